/*
 * Exercises an institution's detail screen: its signed-up members with a follow, its album of
 * albums, pictures and videos, and its web home page and course list. It also covers the collect
 * toggle checked against My Collection, sharing, and phone and online consults. Tests first log
 * users in through Screens, and one signs a second user up through Training.signUp so the member
 * list has a known first row. Each visit opens a fresh details screen through open, and the
 * helpers reach the popup menu by reflection, the shown grid among fragments, and the collected
 * institutions on the collection screen.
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
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.garleria.lib.ptr.PullToRefreshGridView;
import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.bean.Album;
import com.garleria.student.bean.Course;
import com.garleria.student.bean.Image;
import com.garleria.student.bean.MovieListBean;
import com.garleria.student.bean.StudioRegister;
import com.garleria.student.bean.TrainClass;
import com.garleria.student.easemob.activity.ChatActivity;
import com.garleria.student.screens.Screens;
import com.garleria.student.support.utils.AdvertTypeConstants;
import com.garleria.student.ui.course.train.MyTrainCourseListActivity;
import com.garleria.student.ui.global.WebviewActivity;
import com.garleria.student.ui.social.IncludeFragmentActivity;
import com.garleria.student.ui.studio.StudioDetailsActivity;
import com.garleria.student.ui.studio.StudioRegisterActivity;
import com.garleria.student.ui.studio.TrainAlbumlActivity;
import com.garleria.student.ui.usercenter.MyCollectionActivity;
import com.garleria.student.ui.usercenter.mycollection.MyCollectionOrgFragment;
import com.garleria.student.ui.view.ImageTextView;

/** Job 24: an institution's page, its members, consults, album, home page, classes, collection and consult buttons. */
@RunWith(AppTestRunner.class)
public class StudioTest {

    @Test
    public void anInstitutionsPageLeadsToItsMembersAlbumHomePageAndClasses() {
        Store.User other = Screens.login(false);
        // Another student signs up for class 101 of institution 1 before the current user logs in,
        // so the member list has that student first and following can be checked.
        Training.signUp(other, "101", "1");
        Store.User me = Screens.login(false);
        StudioDetailsActivity studio = open("1");
        assertEquals("青石美术画室", text(studio, R.id.book_name_book_large_image_tv));

        // the members who signed up, one followed from the list
        studio.findViewById(R.id.num_activity_training_class_details_tv).performClick();
        StudioRegisterActivity members = AppDriver.next(StudioRegisterActivity.class);
        ListView rows = (ListView) members.findViewById(R.id.studio_register_xlv);
        assertEquals(other.username, Training.items(rows.getAdapter(), StudioRegister.class).get(0).username);
        // The first member row is built straight from the adapter at the header count, and its
        // follow button is clicked on that built view.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        row.findViewById(R.id.focus_studio_register_tv).performClick();
        AppDriver.settle();
        // The follow is checked in the store by the other student's id.
        assertTrue(me.follows.contains(other.id));

        // the album: its albums, the pictures of one, and the videos
        studio.findViewById(R.id.image_activity_training_class_details_fl).performClick();
        TrainAlbumlActivity album = AppDriver.next(TrainAlbumlActivity.class);
        // The album screen's grid comes from its visible fragment, and clicking item 0 opens the
        // pictures of the first album.
        GridView albums = grid(album);
        assertEquals("[画室环境, 学生作品]", titles(albums));
        albums.performItemClick(null, 0, 0);
        IncludeFragmentActivity pictures = AppDriver.next(IncludeFragmentActivity.class);
        assertEquals(3, Training.items(grid(pictures).getAdapter(), Image.class).size());
        ((ViewPager) album.findViewById(R.id.content_train_class_detail_vp)).setCurrentItem(1);
        AppDriver.settle();
        // After the pager moves to item 1, grid is called again so the videos fragment's grid is
        // read, not the albums one.
        assertEquals(2, Training.items(grid(album).getAdapter(), MovieListBean.class).size());

        // the home page and all its classes
        studio.findViewById(R.id.home_activity_training_class_details_iv).performClick();
        WebviewActivity home = AppDriver.next(WebviewActivity.class);
        String url = shadowOf((WebView) home.findViewById(R.id.prospectus_detail_webview)).getLastLoadedUrl();
        // The home page url names the institution by id 1.
        assertTrue(url, url.contains("a=training_detail&id=1"));
        studio.findViewById(R.id.other_class_activity_training_class_details_tv).performClick();
        MyTrainCourseListActivity classes = AppDriver.next(MyTrainCourseListActivity.class);
        ListView courses = ((PullToRefreshListView) classes.findViewById(R.id.list_my_train_course_prlv)).getRefreshableView();
        assertEquals(4, Training.items(courses.getAdapter(), Course.class).size());
    }

    @Test
    public void collectingTogglesAndListsTheInstitutionAmongMyCollectionAndItShares() {
        Screens.login(false);
        // as the ask list's advert of type 2 opens it
        Intent advert = new Intent(RuntimeEnvironment.getApplication(), AdvertTypeConstants.getActivityMap().get(2)).putExtra("id", 2);
        StudioDetailsActivity studio = Robolectric.buildActivity(StudioDetailsActivity.class, advert).setup().get();
        AppDriver.settle();
        // The collect item lives in the screen's popup menu, so its label is read from the popup's
        // content view.
        ImageTextView collect = popupItem(studio, R.id.collect_popup_studio_detail_itv);
        assertEquals("收藏", collect.getTextView().getText().toString());
        collect.performClick();
        AppDriver.settle();
        assertEquals("取消收藏", collect.getTextView().getText().toString());
        // collected builds My Collection afresh, so each check reads the list as the store holds
        // it at that moment.
        assertEquals("[远山美术集训营]", collected().toString());

        collect.performClick();
        AppDriver.settle();
        assertEquals("收藏", collect.getTextView().getText().toString());
        assertEquals("[]", collected().toString());
        // and collected again, it shows as collected on the next visit
        collect.performClick();
        AppDriver.settle();
        studio = open("2");
        assertEquals("取消收藏", popupItem(studio, R.id.collect_popup_studio_detail_itv).getTextView().getText().toString());

        popupItem(studio, R.id.share_popup_studio_detail_itv).performClick();
        Training.closeShareBoard();
    }

    @Test
    public void consultsByPhoneAndOnlineAreCountedAndListed() {
        Store.User me = Screens.login(false);
        StudioDetailsActivity studio = open("4");
        studio.findViewById(R.id.phone_consult_studio_details_rl).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // ACTION_DIAL only opens the dialler with the number filled in; no call is placed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:031166661111", dial.getDataString());
        studio.findViewById(R.id.online_consult_studio_details_rl).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent names the institution's chat user, 604 for institution 4.
        assertEquals("604", chat.getStringExtra("extra_to_em_username"));
        AppDriver.settle();

        // Reopening institution 4 shows this user's consults as one person, 1人咨询, and that user is
        // the first listed row.
        studio = open("4");
        assertEquals("1人咨询", text(studio, R.id.num_consult_activity_training_class_details_tv));
        studio.findViewById(R.id.num_consult_activity_training_class_details_tv).performClick();
        StudioRegisterActivity consults = AppDriver.next(StudioRegisterActivity.class);
        ListView rows = (ListView) consults.findViewById(R.id.studio_register_xlv);
        StudioRegister row = Training.items(rows.getAdapter(), StudioRegister.class).get(0);
        assertEquals(me.username, row.username);

        // an institution without online consult refuses it
        studio = open("5");
        studio.findViewById(R.id.online_consult_studio_details_rl).performClick();
        assertEquals("该机构暂未开通在线咨询功能！", ShadowToast.getTextOfLatestToast());
    }

    private static StudioDetailsActivity open(String id) {
        StudioDetailsActivity studio = Robolectric.buildActivity(StudioDetailsActivity.class,
                StudioDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
        AppDriver.settle();
        return studio;
    }

    private static ImageTextView popupItem(StudioDetailsActivity studio, int id) {
        // Reads the private popupWindow field by reflection, so renaming it in the activity breaks
        // every popupItem call.
        PopupWindow popup = ReflectionHelpers.getField(studio, "popupWindow");
        return (ImageTextView) popup.getContentView().findViewById(id);
    }

    /**
     * Moves the pager to page 1 so the institutions fragment is created, then gathers names from
     * every MyCollectionOrgFragment in the manager; with nothing collected the result prints as
     * "[]".
     */
    private static List<String> collected() {
        MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ((ViewPager) mine.findViewById(R.id.content_my_collection_vp)).setCurrentItem(1);
        AppDriver.settle();
        List<String> out = new ArrayList<String>();
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyCollectionOrgFragment) {
                ListView list = (ListView) f.getView().findViewById(R.id.list_my_collection_sub_xlv);
                for (TrainClass c : Training.items(list.getAdapter(), TrainClass.class)) {
                    out.add(c.name);
                }
            }
        }
        return out;
    }

    /**
     * Keeps the last fragment whose view exists and which is visible and marked user visible, so
     * with a pager the current page's fragment is picked. At least one must match, since otherwise
     * shown stays null and the lookup throws NullPointerException.
     */
    private static GridView grid(Activity activity) {
        View shown = null;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.isVisible() && f.getUserVisibleHint()) {
                shown = f.getView();
            }
        }
        return ((PullToRefreshGridView) shown.findViewById(R.id.grid_base_grid_list_gv)).getRefreshableView();
    }

    /**
     * Returns album titles in adapter order as List.toString text, such as "[画室环境, 学生作品]".
     */
    private static String titles(GridView grid) {
        List<String> out = new ArrayList<String>();
        for (Album a : Training.items(grid.getAdapter(), Album.class)) {
            out.add(a.title);
        }
        return out.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
