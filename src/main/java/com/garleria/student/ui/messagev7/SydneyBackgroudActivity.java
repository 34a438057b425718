/*
 * Reuses the custom action bar screen and, after the base setup, only paints its content area with
 * the e8eff7 colour resource.
 */
package com.garleria.student.ui.messagev7;

import android.os.Bundle;

import com.garleria.student.R;

public class SydneyBackgroudActivity extends CustomActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentLayout.setBackgroundColor(getResources().getColor(R.color.e8eff7));
    }
}
