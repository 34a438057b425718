/*
 * Shows an introduction page whose createLesson view opens AddLessonActivity and closes this page.
 * getInstance builds the launching intent, and onCreate inflates the layout before
 * ViewUtils.inject fills the annotated view fields.
 */
package com.garleria.student.ui.lesson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CreateLessonIntroduceActivity extends CustomActionBarActivity {
    @ViewInject(R.id.add_edit_group_iv)
    private ImageView add_edit_group_iv;

    @ViewInject(R.id.createLesson)
    private TextView   createLesson;

    public static Intent getInstance(Context context) {
        Intent intent = new Intent(context, CreateLessonIntroduceActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_lesson_layout);
        // Injection must follow setContentView; until it runs, createLesson is null.
        ViewUtils.inject(this);
        createLesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AddLessonActivity.getInstance(mContext));
                // Finishing takes the intro off the back stack, so pressing back on the add screen
                // skips it.
                finish();
            }
        });
    }
}
