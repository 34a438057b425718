/*
 * Writes a review on institution 6 as a student, attaching a picture by answering the gallery and
 * crop requests that the write screen starts. It then opens all reviews and checks that the first
 * entry holds the text, four stars and a picture. A second test logs in as a teacher and checks
 * that adding a review is refused with a toast and that no screen starts. Both tests reach the
 * institution through open, which builds and settles the details screen.
 */
package com.garleria.student.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.CommentList;
import com.garleria.student.screens.Screens;
import com.garleria.student.ui.studio.AllStudioEvaluateActivity;
import com.garleria.student.ui.studio.NewEvaluateActivity;
import com.garleria.student.ui.studio.StudioDetailsActivity;

/** Job 25: an institution's reviews, and a student writing one with a rating, text and a photo. */
@RunWith(AppTestRunner.class)
public class ReviewsTest {

    @Test
    public void aStudentsReviewWithAPhotoShowsAmongTheReviews() throws Exception {
        Screens.login(false);
        StudioDetailsActivity studio = open();
        studio.findViewById(R.id.add_comment_studio_details_tv).performClick();
        NewEvaluateActivity write = AppDriver.next(NewEvaluateActivity.class);
        ((EditText) write.findViewById(R.id.content_newtopic_v7_edit)).setText("老师很负责");
        ((RatingBar) write.findViewById(R.id.newtopic_v7_rb)).setRating(4);

        // a photo from the gallery, cropped
        write.findViewById(R.id.add_newtopic_v7_img).performClick();
        // Item 1 of the picker dialog is the gallery choice; the gallery intent it starts is read
        // back next and answered with a file uri.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(write).getNextStartedActivityForResult().intent;
        shadowOf(write).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/photo.png")));
        // Answering the gallery starts the crop request, which must be taken off the queue before
        // its result can be delivered.
        Intent crop = shadowOf(write).getNextStartedActivityForResult().intent;
        // The crop result intent carries no data, so an 8 by 8 PNG is written at the app's cropped
        // path first, with its parent folders made if they are missing.
        File cropped = new File(YiKaoApplication.GLOBAL_CROPPED_PATH);
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(write).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // The action bar's text button sends the review, and the screen finishing shows that the
        // upload was accepted.
        write.findViewById(R.id.operation_myactionbar_v7_tv).performClick();
        AppDriver.settle(2000);
        assertEquals(true, write.isFinishing());

        studio = open();
        studio.findViewById(R.id.look_all_evaluate_evaluate_training_class_details_list_ll).performClick();
        AllStudioEvaluateActivity all = AppDriver.next(AllStudioEvaluateActivity.class);
        ListView list = ((PullToRefreshListView) all.findViewById(R.id.list_my_collection_sub_xlv)).getRefreshableView();
        List<CommentList> reviews = Training.items(list.getAdapter(), CommentList.class);
        // Index 0 is checked because the new review is expected at the top of the list.
        assertEquals("老师很负责", reviews.get(0).body);
        assertEquals(4, reviews.get(0).star);
        assertNotNull(reviews.get(0).pic.pic);
    }

    @Test
    public void aTeacherIsRefused() {
        Screens.login(true);
        open().findViewById(R.id.add_comment_studio_details_tv).performClick();
        assertEquals("亲爱的老师!暂不支持你发表评论奥...", ShadowToast.getTextOfLatestToast());
        // A null next intent shows that the teacher's click started no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static StudioDetailsActivity open() {
        StudioDetailsActivity studio = Robolectric.buildActivity(StudioDetailsActivity.class,
                StudioDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), "6")).setup().get();
        AppDriver.settle();
        return studio;
    }
}
