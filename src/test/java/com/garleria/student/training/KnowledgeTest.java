/*
 * Opens course screens the way the ask list's adverts do, looking up the screen class for each
 * advert type. It walks knowledge categories, the category popup filter, a lesson's web page and
 * video page, the course video search, and a video's teacher. The advert helper builds and settles
 * each screen, and the title helpers read the beans behind a grid's adapter through
 * Training.items, so assertions compare list text such as "[速写入门]". The find and shownGrid helpers
 * locate a WebView and a GridView by type rather than by id.
 */
package com.garleria.student.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.garleria.lib.ptr.PullToRefreshGridView;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.bean.KnowledgeDetailPoint;
import com.garleria.student.bean.KnowledgePoint;
import com.garleria.student.bean.MovieListBean;
import com.garleria.student.screens.Screens;
import com.garleria.student.support.utils.AdvertTypeConstants;
import com.garleria.student.ui.course.CourseMovieActivity;
import com.garleria.student.ui.course.SearchMovieActivity;
import com.garleria.student.ui.course.YiKaoCourseActivity;
import com.garleria.student.ui.course.movie.CourseMovieDetailsActivity;
import com.garleria.student.ui.course.movie.TeacherMovieActivity;
import com.garleria.student.ui.course.point.YiKaoCourseDetailActivity;
import com.garleria.student.ui.course.point.YiKaoCourseListActivity;

/** Job 28: the knowledge courses, their lessons and videos, and the course videos of the ask list's adverts. */
@RunWith(AppTestRunner.class)
public class KnowledgeTest {

    @Test
    public void aKnowledgeCategoryLeadsToItsLessonsTheirPageVideosAndShare() {
        YiKaoCourseActivity courses = advert(YiKaoCourseActivity.class, 11, "");
        GridView points = ((PullToRefreshGridView) courses.findViewById(R.id.grid_knowledge_point_gv)).getRefreshableView();
        // Both categories show before any filter; the popup below narrows the grid to one.
        assertEquals("[速写入门, 色彩基础]", pointTitles(points));

        // the category popup: 速写作品, then 人物
        courses.findViewById(R.id.category_knowledge_point_tv).performClick();
        // The popup's root view is read by reflection, first the activity's popupWindow field and
        // then that object's rootView field; renaming either field breaks this line.
        View popup = ReflectionHelpers.getField(ReflectionHelpers.getField(courses, "popupWindow"), "rootView");
        AppDriver.withText(popup, "速写作品").performClick();
        AppDriver.withText(popup, "人物").performClick();
        popup.findViewById(R.id.submit_popup_window_category_btn).performClick();
        AppDriver.settle();
        // The filtered titles are read from the same points grid, whose adapter now holds only the
        // matching point.
        assertEquals("[速写入门]", pointTitles(points));

        // Clicking position 0 of the filtered grid opens the lessons of its only point.
        points.performItemClick(null, 0, 0);
        YiKaoCourseListActivity lessons = AppDriver.next(YiKaoCourseListActivity.class);
        ListView list = (ListView) lessons.findViewById(R.id.list_my_collection_sub_xlv);
        List<KnowledgeDetailPoint> found = Training.items(list.getAdapter(), KnowledgeDetailPoint.class);
        assertEquals(2, found.size());
        // Passing getHeaderViewsCount as the position clicks the first lesson rather than a header
        // row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        YiKaoCourseDetailActivity lesson = AppDriver.next(YiKaoCourseDetailActivity.class);
        // The lesson page's WebView is found by type in the window's view tree, and its last
        // loaded url names the lesson by id 11.
        String url = shadowOf(find(lesson.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("a=knowledge_detail&id=11"));
        ((ViewPager) lesson.findViewById(R.id.content_point_detail_vp)).setCurrentItem(1);
        AppDriver.settle();
        // After moving to pager item 1, the videos are read from the first fragment whose view
        // holds a grid.
        assertEquals("[速写示范：人物动态]", movieTitles(shownGrid(lesson)));
        lesson.findViewById(R.id.operation_myactionbar_v7_iv).performClick();
        Training.closeShareBoard();

        // the advert of type 12 opens a knowledge point's lessons by its id
        lessons = advert(YiKaoCourseListActivity.class, 12, "2");
        list = (ListView) lessons.findViewById(R.id.list_my_collection_sub_xlv);
        // Type 12 takes the point id as an int, here 2, and only the first lesson's title is
        // checked.
        assertEquals("冷暖关系", Training.items(list.getAdapter(), KnowledgeDetailPoint.class).get(0).title);
    }

    @Test
    public void courseVideosSearchAndAVideosTeacherFollowedWithHisOtherVideos() {
        Store.User me = Screens.login(false);
        // Type 9 gets an empty id string plus the title extra, and it lists all course videos.
        CourseMovieActivity videos = advert(CourseMovieActivity.class, 9, "");
        GridView grid = ((PullToRefreshGridView) videos.findViewById(R.id.pullGridView_course_movie_list_gv)).getRefreshableView();
        assertEquals("[速写示范：人物动态, 色彩静物的冷暖]", movieTitles(grid));
        videos.findViewById(R.id.search_course_movie_list_ib).performClick();
        SearchMovieActivity search = AppDriver.next(SearchMovieActivity.class);
        ((EditText) search.findViewById(R.id.content_search_movie_list_et)).setText("冷暖");
        // Only a key-down ENTER is dispatched, and that is enough to start the search here.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppDriver.settle();
        assertEquals("[色彩静物的冷暖]", movieTitles(((PullToRefreshGridView) search.findViewById(R.id.grid_search_movie_list_gv)).getRefreshableView()));

        CourseMovieDetailsActivity video = advert(CourseMovieDetailsActivity.class, 10, "1");
        video.findViewById(R.id.focus_course_movie_details_tv).performClick();
        AppDriver.settle();
        // Following the video's teacher adds id 501 to the logged-in user's follows in the store.
        assertTrue(me.follows.contains(501));
        video.findViewById(R.id.more_course_movie_details_tv).performClick();
        TeacherMovieActivity others = AppDriver.next(TeacherMovieActivity.class);
        assertEquals("[色彩静物的冷暖]", movieTitles(((PullToRefreshGridView) others.findViewById(R.id.grid_my_focus_list_gv)).getRefreshableView()));
    }

    /** The screen as the ask list's advert of that type opens it, with the advert's url as its id. */
    private static <T extends Activity> T advert(Class<T> type, int advertType, String url) {
        // The intent targets the class that the advert map gives for the type, and the assertion
        // below fails if that mapping differs from the screen the caller expects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertTypeConstants.getActivityMap().get(advertType));
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // types 10 and 12 carry the id as an int, the others as the url text
        if (advertType == 10 || advertType == 12) {
            // Integer.valueOf throws NumberFormatException for an empty or non-numeric url, so
            // callers pass a number for types 10 and 12; advert(CourseMovieDetailsActivity.class,
            // 10, "1") puts the int 1 as the id.
            intent.putExtra("id", Integer.valueOf(url));
        } else {
            intent.putExtra("id", url);
            intent.putExtra("title", "广告");
        }
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        AppDriver.settle();
        return screen;
    }

    /**
     * Walks the fragments in the manager's list order and returns the grid of the first one whose
     * view contains any GridView, so an earlier fragment wins even when a later one is on screen.
     * Fragments without a view are skipped; with no match, an AssertionError ends the test.
     */
    private static GridView shownGrid(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            GridView grid = f.getView() == null ? null : find(f.getView(), GridView.class);
            if (grid != null) {
                return grid;
            }
        }
        throw new AssertionError("no grid");
    }

    /**
     * Depth-first search that checks the root before its children, and each child's whole subtree
     * before the next child. It returns the first view of the type, or null when the tree holds
     * none.
     */
    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Joins the point titles in adapter order with List.toString, giving "[a, b]" text to compare.
     */
    private static String pointTitles(GridView grid) {
        List<String> out = new ArrayList<String>();
        for (KnowledgePoint p : Training.items(grid.getAdapter(), KnowledgePoint.class)) {
            out.add(p.title);
        }
        return out.toString();
    }

    private static String movieTitles(GridView grid) {
        List<String> out = new ArrayList<String>();
        for (MovieListBean m : Training.items(grid.getAdapter(), MovieListBean.class)) {
            out.add(m.title);
        }
        return out.toString();
    }
}
