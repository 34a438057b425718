/*
 * Checks the large picture screens. The first test adds a question with one picture to Store.ASKS,
 * finds it by its text in the works-gallery search, and opens it large. From the large view it
 * collects the picture and follows its author, checks the picture in the collection screen's
 * picture tab, then uncollects it and refreshes that tab until it is empty. The Image read before
 * the uncollect keeps the values it was loaded with. The second test checks that the multi-image
 * screen opens on the image it was given.
 */
package com.garleria.student.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.garleria.lib.ptr.PullToRefreshGridView;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.bean.Image;
import com.garleria.student.ui.course.BookImageLargeActivity;
import com.garleria.student.ui.course.SearchWorkLibraryActivity;
import com.garleria.student.ui.global.LargeImagesActivity;
import com.garleria.student.ui.global.listener.LargeMoreImageOnClickListener;
import com.garleria.student.ui.usercenter.MyCollectionActivity;
import com.garleria.student.ui.usercenter.mycollection.MyCollectionPicFragment;

/** Job 51: large images; a picture of the works gallery collected and its author followed from the large view. */
@RunWith(AppTestRunner.class)
public class LargeImageTest {

    @Test
    public void aGalleryPictureIsCollectedAndItsAuthorFollowed() {
        Store.User author = Profiles.add("作者");
        Map<String, Object> picture = new HashMap<String, Object>();
        // 7001 is both the question's id and its picture's id, and the collected item is later
        // expected to carry it.
        picture.put("id", 7001);
        picture.put("pic", "/files/topic.png");
        picture.put("thumbpic", "/files/topic.png");
        Map<String, Object> ask = new HashMap<String, Object>();
        ask.put("id", 7001);
        ask.put("mid", author.id);
        // The search below finds the question by this content text.
        ask.put("content", "速写");
        ask.put("picture", Arrays.asList(picture));
        synchronized (Store.class) {
            Store.ASKS.add(ask);
        }
        Store.User me = Profiles.login("学生");
        SearchWorkLibraryActivity search = Robolectric.buildActivity(SearchWorkLibraryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchWorkLibraryActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.content_search_library_photo_et)).setText("速写");
        // The Enter key submits the search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppDriver.settle();
        GridView grid = ((PullToRefreshGridView) search.findViewById(R.id.grid_search_library_photo_gv)).getRefreshableView();
        // The single result's image is tapped to open the large view.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_item_works_library_iv).performClick();
        BookImageLargeActivity large = AppDriver.next(BookImageLargeActivity.class);

        large.findViewById(R.id.collect_book_large_image_tb).performClick();
        // The longer settle gives the collect request time to finish before the follow is clicked.
        AppDriver.settle(2000);
        large.findViewById(R.id.focus_book_large_image_tb).performClick();
        AppDriver.settle();
        assertTrue(me.follows.contains(author.id));

        // the screen's picture tab is one shared fragment: the screen is closed again, as the user's back would
        ActivityController<MyCollectionActivity> mine = Robolectric.buildActivity(MyCollectionActivity.class).setup();
        AppDriver.settle(2000);
        PullToRefreshGridView collection = null;
        // Picks out the picture tab's fragment among those the screen holds.
        for (Fragment f : mine.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MyCollectionPicFragment) {
                collection = (PullToRefreshGridView) f.getView().findViewById(R.id.grid_my_collection_pic_gv);
            }
        }
        GridView pictures = collection.getRefreshableView();
        // Taken before the uncollect, so it keeps the values it was loaded with.
        Image collected = (Image) pictures.getAdapter().getItem(0);
        // collected no more: a pull down shows the collection anew, without it
        large.findViewById(R.id.collect_book_large_image_tb).performClick();
        AppDriver.settle(2000);
        // Setting the refreshing state reloads the collection, as a pull down does.
        collection.setRefreshing(true);
        AppDriver.settle();
        assertEquals(0, pictures.getAdapter().getCount());
        // The screen is closed because its picture tab is a shared fragment.
        mine.pause().stop().destroy();
        assertEquals(7001, collected.id);
        // One collect counted, marked collected, and the author followed (isFocus 1) at the time
        // of loading.
        assertEquals(1, collected.collectCount);
        assertTrue(collected.isCollection);
        assertEquals(1, collected.isFocus);
    }

    @Test
    public void largeImagesStartAtTheTappedOne() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 1 of the three images is the second one.
        new LargeMoreImageOnClickListener(caller,
                LargeImagesActivity.imageUrlConvertArrayList(Arrays.asList("/files/a.png", "/files/b.png", "/files/c.png")), 1)
                .onClick(null);
        LargeImagesActivity large = AppDriver.next(LargeImagesActivity.class);
        // The title shows the position plus one over the count: 1 + 1 = 2, over 3.
        assertEquals("2/3", ((TextView) large.findViewById(R.id.title_large_images_tv)).getText().toString());
    }
}
