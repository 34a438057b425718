/*
 * Hosts TeacherMessageZanFragment under the title "赞了我的" inside the container of a shared list
 * layout; getIntent builds a plain intent with no extras.
 */
package com.garleria.student.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garleria.student.R;
import com.garleria.student.ui.message.teacher.TeacherMessageZanFragment;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

public class TeacherZanActivityV7 extends CustomActionBarActivity {
    public static Intent getIntent(Context context){
        Intent intent = new Intent(context,TeacherZanActivityV7.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setFirstTitleVisible();
        setFirstTitle("赞了我的");
        setContentView(R.layout.activity_include_list_fragment);


        // Added only on first creation; after recreation the fragment manager restores the earlier
        // fragment, and adding again would put a second copy in the container.
        if (savedInstanceState == null) {
            TeacherMessageZanFragment zanFragment = TeacherMessageZanFragment.getInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, zanFragment)
                    .commit();
        }

}
}
