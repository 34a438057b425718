/*
 * Hosts a MyLessonFragment that lists lessons from the teacher course-list URL, under the title
 * "我的课程" (my courses).
 */
package com.garleria.student.ui.lesson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garleria.student.R;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

public class MyLessonActivity extends CustomActionBarActivity {

    public static Intent getIntent(Context context){
        Intent intent = new Intent(context,MyLessonActivity.class);
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lesson_layout);
        findViewById(R.id.addCourse).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
            }
        });
        setFirstTitle("我的课程");
        // Adds the fragment only on first creation: after recreation the fragment manager restores
        // the one already added, and adding again would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,MyLessonFragment.getInstance(UrlConstants.COURSE_LIST_TEACHER)).commit();
        }
    }
    
}
