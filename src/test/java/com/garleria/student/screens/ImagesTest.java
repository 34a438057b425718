/*
 * Covers picture screens: previewing picked pictures from a new answer and deleting one, and
 * narrowing the gallery advert's work grid with a search. Picked pictures live in Bimp's static
 * lists, bmp for bitmaps and drr for paths; the screens read these lists and the preview edits
 * them. addWork seeds works into Store.ASKS as asks that carry a picture. Results between the
 * gallery and its search screen are passed by hand through the shadows' result calls.
 */
package com.garleria.student.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.support.utils.AdvertTypeConstants;
import com.garleria.student.ui.ask.GallerySelectedActivity;
import com.garleria.student.ui.ask.NewAnswerActivity;
import com.garleria.student.ui.course.SearchWorkLibraryActivity;
import com.garleria.student.ui.messagev7.imagesupload.Bimp;
import com.garleria.student.ui.messagev7.imagesupload.PhotoActivity;
import com.garleria.lib.ptr.PullToRefreshGridView;

@RunWith(AppTestRunner.class)
public class ImagesTest {

    @Test
    public void photoPreviewDeletesFromThePickedPictures() {
        // Two 4 by 4 bitmaps and two paths are added in the same order, so index 1 means b.jpg in
        // both lists.
        Bimp.bmp.add(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Bimp.bmp.add(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Bimp.drr.addAll(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        // Bimp.max is set to 2, matching the two picked pictures.
        Bimp.max = 2;
        NewAnswerActivity answer = Robolectric.buildActivity(NewAnswerActivity.class, NewAnswerActivity.newIntent()).setup().get();
        GridView grid = (GridView) answer.findViewById(R.id.askImageLayout);
        // Clicking the second cell opens the preview on that picture, which is shown as 2 of 2.
        grid.performItemClick(null, 1, 1);
        PhotoActivity photo = AppDriver.next(PhotoActivity.class);
        assertEquals("2/2", ((TextView) photo.findViewById(R.id.index_photo_tv)).getText().toString());
        // Deleting in the preview removes the shown picture from both static lists, leaving only
        // a.jpg.
        photo.findViewById(R.id.del_photo_tv).performClick();
        assertEquals(1, Bimp.bmp.size());
        assertEquals(Arrays.asList("/sdcard/a.jpg"), Bimp.drr);
    }

    @Test
    public void galleryAdvertListsWorksAndSearchNarrowsThem() {
        addWork("石膏几何素描", "/files/sketch.png");
        // more than a page of works
        for (int i = 0; i < 11; i++) {
            addWork("色彩静物", "/files/color.png");
        }
        // The activity for advert type 8 is looked up from the app's advert map. A throwaway
        // Activity serves as the intent's context.
        Intent intent = new Intent(Robolectric.setupActivity(Activity.class), AdvertTypeConstants.getActivityMap().get(8));
        intent.putExtra("id", "");
        intent.putExtra("title", "超级图库");
        GallerySelectedActivity gallery = Robolectric.buildActivity(GallerySelectedActivity.class, intent).setup().get();
        AppDriver.settle();
        GridView grid = ((PullToRefreshGridView) gallery.findViewById(R.id.list_works_library_lv)).getRefreshableView();
        // Before any search, the grid must hold at least two works.
        assertTrue(grid.getAdapter().getCount() >= 2);

        gallery.findViewById(R.id.search_works_library_ib).performClick();
        // The search screen is started for a result. Its intent is taken from the gallery's shadow
        // and used to build the search screen by hand.
        Intent started = shadowOf(gallery).getNextStartedActivityForResult().intent;
        SearchWorkLibraryActivity search = Robolectric.buildActivity(SearchWorkLibraryActivity.class, started).setup().get();
        ((EditText) search.findViewById(R.id.content_search_library_photo_et)).setText("石膏几何");
        // Pressing Enter ends the search with result code 100. That code and the search screen's
        // result intent are then handed back to the gallery through receiveResult.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(100, shadowOf(search).getResultCode());
        shadowOf(gallery).receiveResult(started, 100, shadowOf(search).getResultIntent());
        AppDriver.settle();
        // Only the one work whose content holds the search text remains.
        assertEquals(1, grid.getAdapter().getCount());
        // more comes from the search, which has no second page
        gallery.onPullUpToRefresh(null);
        AppDriver.settle();
        assertEquals(1, grid.getAdapter().getCount());
    }

    /** An ask with a picture, as posting one leaves it on the server. */
    private static void addWork(String content, String pic) {
        // The picture map uses the same path for id, pic and thumbpic.
        Map<String, Object> picture = new HashMap<String, Object>();
        picture.put("id", pic);
        picture.put("pic", pic);
        picture.put("thumbpic", pic);
        Map<String, Object> ask = new HashMap<String, Object>();
        // Ids follow the list's size, so asks added in order get 1, 2 and so on. Every seeded work
        // has owner mid 1.
        ask.put("id", Store.ASKS.size() + 1);
        ask.put("mid", 1);
        ask.put("content", content);
        ask.put("first", 669);
        ask.put("eid", 670);
        ask.put("picture", Arrays.asList(picture));
        // The ask is added under the Store class lock, as other Store writers in these tests do.
        synchronized (Store.class) {
            Store.ASKS.add(ask);
        }
    }
}
