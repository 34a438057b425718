/*
 * Hosts a fragment through IncludeFragmentActivity, with the title, fragment class name and URL
 * passed as Intent extras. It also adds an image view showing the launcher icon as a custom action
 * in the bar.
 */
package com.garleria.student.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.garleria.student.R;
import com.garleria.student.ui.social.IncludeFragmentActivity;

public class FriendsActivity extends IncludeFragmentActivity{
    
    /**
     * Packs the values under the keys "title", "class" and "url"; the fragment class is passed as
     * a name string.
     */
    public static Intent getIntent(Context context, String clazz, String url, String title) {
        Intent rtIntent = new Intent(context, FriendsActivity.class);
        rtIntent.putExtra("title", title);
        rtIntent.putExtra("class", clazz);
        rtIntent.putExtra("url", url);
        return rtIntent;
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView cancel = new ImageView(mContext);
        cancel.setImageResource(R.drawable.ic_launcher);
        addCustomOperationView(cancel);
    }
}
