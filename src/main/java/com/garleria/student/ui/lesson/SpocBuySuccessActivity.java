/*
 * Confirmation screen titled "支付完成" (payment complete) that calls
 * TelephoneLessonDetailActivity.refresh when created and offers two exits: the student's course
 * list, or the home screen on tab 1.
 */
package com.garleria.student.ui.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.usercenter.StudentMyCourseActivity;

public class SpocBuySuccessActivity extends CustomActionBarActivity{

    
    public static Intent newIntent(){
        Intent intent = new Intent(YiKaoApplication.getInstance(), SpocBuySuccessActivity.class);
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setFirstTitle("支付完成");
        // Relabels the inherited action-bar text as "更多课程" (more courses); its click is wired
        // below.
        operationTextView.setText("更多课程");
        setContentView(R.layout.activity_spoc_buy_success);
        Button btn_my_lesson = (Button)findViewById(R.id.btn_my_lesson);
        btn_my_lesson.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                startActivity(new Intent(YiKaoApplication.getInstance(), StudentMyCourseActivity.class));
                // Both exits finish this screen after navigating, so Back does not return to it.
                finish();
            }
        });
        //更多课程
        operationTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YiKaoApplication.getInstance(), HomeActivity.class);
                startActivity(intent);
                // Selects tab 1 on the home activity instance the application holds, called right
                // after startActivity.
                YiKaoApplication.getInstance().getHomeActivity().setTabSelection(1);
                finish();
            }
        });
        
        // Calls the static refresh on TelephoneLessonDetailActivity each time this screen is
        // created.
        TelephoneLessonDetailActivity.refresh();
    }
    
}
