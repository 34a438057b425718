/*
 * Shows the activity_sample_photo layout and closes when its ll_layout area is tapped.
 */
package com.garleria.student.ui.lesson;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.garleria.student.R;

public class SamplePhotoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_photo);
        
        
        RelativeLayout llLayout = (RelativeLayout)findViewById(R.id.ll_layout);
        
        // Tapping anywhere in ll_layout finishes the activity, returning to the screen that opened
        // it.
        llLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                SamplePhotoActivity.this.finish();
            }
        });
    }
    
}
