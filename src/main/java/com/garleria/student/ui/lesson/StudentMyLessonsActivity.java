/*
 * Shows the my-lessons layout; onCreate only sets the content view, so any behaviour comes from
 * the layout and the base activity.
 */
package com.garleria.student.ui.lesson;

import android.os.Bundle;

import com.garleria.student.R;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

public class StudentMyLessonsActivity extends CustomActionBarActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lessons_layout);

    }
}
