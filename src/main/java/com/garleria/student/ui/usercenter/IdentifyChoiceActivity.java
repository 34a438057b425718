/*
 * Shows a grid of strings passed in by the caller, lets the user pick one, and returns that string
 * to the caller as the activity result. Callers launch it through startInstanceForResult, which
 * stores the array under a private extra key. onCreate reads the array back, and initListener
 * sizes the grid and installs the adapter. The item click handler highlights the tapped cell, puts
 * its text under RESULT_DATA_KEY and finishes.
 */
package com.garleria.student.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.garleria.student.R;
import com.garleria.student.ui.messagev7.SydneyBackgroudActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 选择班级的activity
 */
public class IdentifyChoiceActivity extends SydneyBackgroudActivity implements AdapterView.OnItemClickListener {

    private static final String DATA_KEY = "key";

    /**
     * Callers read the chosen string from the result Intent under this key.
     */
    public static final String RESULT_DATA_KEY = "result_key";
    @ViewInject(R.id.classs)
    private GridView classGV;
    private String[] classes;
    /**
     * Holds the most recently tapped grid cell, so its highlight can be reset when another cell is
     * tapped.
     */
    private View adapterPointer;

    public static void startInstanceForResult(Activity context, String[] showData, int requestCode) {
        Intent intent = new Intent(context, IdentifyChoiceActivity.class);
        intent.putExtra(DATA_KEY, showData);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_choice_layout_v2);
        ViewUtils.inject(this);
        // The array arrives only through startInstanceForResult, and initListener reads its
        // length, so the extra must be present.
        classes = getIntent().getStringArrayExtra(DATA_KEY);
        initListener();
    }

    private void initListener() {

        // Four or more entries get three columns, e.g. 5 classes give 3 columns; up to three
        // entries get two.
        if (classes.length > 3) {
            classGV.setNumColumns(3);
        } else {
            classGV.setNumColumns(2);
        }
        classGV.setAdapter(new ClassAdapter(mContext, R.layout.classes_textview_item, classes));
        classGV.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapterPointer != null) {
            adapterPointer.setBackgroundResource(R.drawable.edittext_login_selector);
        }
        view.setBackgroundResource(R.drawable.indentify_choice_drawable);
        adapterPointer = view;
        classGV.setTag(position);
        Object item = parent.getAdapter().getItem(position);
        // The launching Intent is reused as the result Intent, so its original extras travel back
        // along with the chosen value.
        Intent intent = getIntent();
        intent.putExtra(RESULT_DATA_KEY, item.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    private class ClassAdapter extends ArrayAdapter<String> {
        public ClassAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }
    }
}
