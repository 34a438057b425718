/*
 * Shell activity that shows an "answers" title and hosts a new MyAnswerFragment in the layout's
 * container.
 */
package com.garleria.student.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garleria.student.R;
import com.garleria.student.ui.message.teacher.MyAnswerFragment;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

public class TeacherAnswerActivityV7 extends CustomActionBarActivity {

    public static Intent getIntent(Context context) {
        Intent i = new Intent(context, TeacherAnswerActivityV7.class);
        return i;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFirstTitleVisible();
        setFirstTitle("回答");
        setContentView(R.layout.activity_include_list_fragment);

        // Added only on first creation; after recreation the fragment manager restores the
        // fragment already there.
        if (savedInstanceState == null) {
            MyAnswerFragment myAnswerFragment = new MyAnswerFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container,myAnswerFragment).commit();
        }
    }
}
