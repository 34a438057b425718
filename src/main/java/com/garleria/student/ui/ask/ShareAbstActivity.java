/*
 * Base activity that builds the UMeng share controller in onCreate and shows the share icon as the
 * action-bar operation, for subclasses such as SchoolExamWebview.
 */
package com.garleria.student.ui.ask;

import android.os.Bundle;

import com.garleria.student.R;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class ShareAbstActivity extends CustomActionBarActivity {
    protected UMSocialService mController;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Subclasses can use mController only after calling super.onCreate.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        Util.initUMController(this,mController);
        setOperationResource(R.drawable.share_icon);
    }

}
