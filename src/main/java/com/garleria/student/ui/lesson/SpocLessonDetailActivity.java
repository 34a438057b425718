/*
 * Opens a lesson detail screen for a lesson id passed as an intent extra, and binds its list view
 * through annotation injection.
 */
package com.garleria.student.ui.lesson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garleria.student.R;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import me.maxwin.view.ScrollXListView;

public class SpocLessonDetailActivity extends CustomActionBarActivity {

    /**
     * Starts the screen from any context, putting the id under the "id" key that onCreate reads
     * back.
     */
    public static void startInstance(Context context, String id) {
        Intent intent = new Intent(context, SpocLessonDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    private String mLessonId;

    @ViewInject(R.id.teacher_center_listView)
    private ScrollXListView teacher_center_listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoc_lesson_layout);
        // Injection must come after setContentView so the annotated list field can find its view
        // in the inflated layout.
        ViewUtils.inject(this);
        mLessonId = getIntent().getStringExtra("id");
    }

}
