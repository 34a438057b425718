/*
 * Shell activity that shows an "@me" title and hosts TeacherMessageNewQuizFragment in the layout's
 * container, where the list and its loading are handled.
 */
package com.garleria.student.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garleria.student.R;
import com.garleria.student.ui.message.teacher.TeacherMessageNewQuizFragment;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

public class TeacherAltActivityV7 extends CustomActionBarActivity {

    public static Intent getIntent(Context context) {
        Intent i = new Intent(context, TeacherAltActivityV7.class);
        return i;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFirstTitleVisible();
        setFirstTitle("@我的");
        setContentView(R.layout.activity_include_list_fragment);

        // Adding only when there is no saved state lets a recreated activity reuse the fragment
        // the fragment manager restored, instead of stacking a second one.
        if (savedInstanceState == null) {
            TeacherMessageNewQuizFragment teacherMessageNewQuizFragment = TeacherMessageNewQuizFragment.getInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.container,teacherMessageNewQuizFragment).commit();
        }
    }
}
