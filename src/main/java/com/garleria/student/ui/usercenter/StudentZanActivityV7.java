/*
 * Shell activity that sets a "liked me" title and hosts StudentZanFragment in the layout's
 * container; the list itself lives in the fragment.
 */
package com.garleria.student.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garleria.student.R;
import com.garleria.student.ui.message.StudentZanFragment;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

public class StudentZanActivityV7 extends CustomActionBarActivity {

    public static Intent getIntent(Context context) {
        Intent i = new Intent(context, StudentZanActivityV7.class);
        return i;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFirstTitleVisible();
        setFirstTitle("赞了我的");
        setContentView(R.layout.activity_include_list_fragment);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            StudentZanFragment studentZanFragment = StudentZanFragment.getInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.container,studentZanFragment).commit();
        }
    }
}
