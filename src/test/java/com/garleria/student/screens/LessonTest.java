/*
 * Checks that pressing play on a course movie records a play and updates the count label. It also
 * checks that the position reached in the full-screen player carries back to the inline video. The
 * details screen is held through its controller so that it can be paused while the player is in
 * front, and resumed after the player's result is delivered by hand.
 */
package com.garleria.student.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.garleria.server.MovieApi;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.ui.course.movie.CourseMovieDetailsActivity;
import com.garleria.student.ui.course.movie.MoviePlayerActivity;

@RunWith(AppTestRunner.class)
public class LessonTest {

    @Test
    public void courseMovieCountsAPlayAndResumesWhereFullScreenStopped() {
        Intent intent = new Intent(Robolectric.setupActivity(Activity.class), CourseMovieDetailsActivity.class);
        intent.putExtra("id", 1);
        intent.putExtra("course_movie_title", "速写示范：人物动态");
        ActivityController<CourseMovieDetailsActivity> details = Robolectric.buildActivity(
                CourseMovieDetailsActivity.class, intent).setup();
        AppDriver.settle();
        // Robolectric's VideoView counts onResume's start() without a path as playing, so the first press pauses.
        details.get().findViewById(R.id.play_course_movie_details_btn).performClick();
        details.get().findViewById(R.id.play_course_movie_details_btn).performClick();
        // After the second press starts playback, settle lets the play be recorded: MovieApi.PLAYS
        // then holds 1 for movie id 1.
        AppDriver.settle();
        assertEquals(Integer.valueOf(1), MovieApi.PLAYS.get(1));
        // The count label is expected to read 13 plays after settling.
        assertEquals("播放:13次", ((TextView) details.get().findViewById(R.id.count_course_movie_details_tv)).getText().toString());
        details.get().findViewById(R.id.full_screen_course_movie_details_iv).performClick();
        // The details screen is paused, as it would be behind the player, before the started
        // player is picked up.
        details.pause();
        MoviePlayerActivity player = AppDriver.next(MoviePlayerActivity.class);
        VideoView full = (VideoView) player.findViewById(R.id.video_movie_player_vv);
        // The player must receive the movie's path, ending in movie1.mp4.
        assertTrue(shadowOf(full).getVideoPath().endsWith("/files/movie1.mp4"));
        // VideoView.seekTo takes milliseconds, so the player is left 4200 ms in.
        full.seekTo(4200);
        player.findViewById(R.id.back_movie_player_tv).performClick();
        // The back control must set result code 1.
        assertEquals(1, shadowOf(player).getResultCode());
        // The player's result is passed to the details screen by hand, with the player's intent as
        // the request, before resume.
        shadowOf(details.get()).receiveResult(player.getIntent(), shadowOf(player).getResultCode(),
                shadowOf(player).getResultIntent());
        details.resume();
        VideoView inline = (VideoView) details.get().findViewById(R.id.videoview_course_movie_details_img);
        // After resume, the inline video must sit at 4200 ms, where full screen stopped.
        assertEquals(4200, inline.getCurrentPosition());
    }
}
