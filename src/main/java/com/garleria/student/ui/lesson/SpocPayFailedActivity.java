/*
 * Shows the failed-purchase screen with two ways out. The action bar button goes back to the home
 * screen on its second tab. A feedback link opens the feedback agent's own screen.
 */
package com.garleria.student.ui.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garleria.student.R;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.umeng.fb.FeedbackAgent;

/**
 * 购买课程失败
 */
public class SpocPayFailedActivity extends CustomActionBarActivity {


    public static Intent newIntent() {
        Intent intent = new Intent(YiKaoApplication.getInstance(), SpocPayFailedActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoc_pay_failed);
        setFirstTitle("购买失败");
        operationTextView.setText("更多课程");
        operationTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the home activity, switches the application's stored home activity to tab
                // index 1, then closes this screen so Back does not return here.
                Intent intent = new Intent(YiKaoApplication.getInstance(), HomeActivity.class);
                SpocPayFailedActivity.this.startActivity(intent);
                YiKaoApplication.getInstance().getHomeActivity().setTabSelection(1);
                SpocPayFailedActivity.this.finish();

            }
        });
        findViewById(R.id.tv_feedback).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new agent is made on each tap, with this activity as its context.
                FeedbackAgent agent = new FeedbackAgent(SpocPayFailedActivity.this);
                agent.startFeedbackActivity();

            }
        });
    }
}
