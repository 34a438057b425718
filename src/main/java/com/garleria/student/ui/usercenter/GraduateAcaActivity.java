/*
 * Lets the user edit the graduate school name, prefilled from the "gra_aca" extra. Both the "提交"
 * bar text and the submit menu item send the trimmed text through getData. getData puts the
 * URL-encoded name and the user id into the profile-edit request. On success it returns the name
 * with result code 2 and closes, and on failure the screen stays open.
 */
package com.garleria.student.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class GraduateAcaActivity extends CustomActionBarActivity {

    private EditText editText;

    private TextView hinTextView;

    /**
     * Read from the "gra_aca" extra; initView writes it into the field and takes its length.
     */
    private String defaultString;// 默认显示的院校

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_name);
        setFirstTitleVisible();
        setOperationLayoutText("提交");
        // The bar's operation text submits in the same way as the menu item.
        operationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = editText.getText().toString().trim();
                getData(string);
            }
        });
        // Must be read before initView, which uses it to prefill the field.
        defaultString = getIntent().getStringExtra("gra_aca");
        initView();
        setFirstTitle("毕业院校");
        hinTextView.setText("请输入真实院校");
    }

    private void initView() {
        editText = (EditText) findViewById(R.id.content_inputname_et);
        hinTextView = (TextView) findViewById(R.id.hint_inputname_tv);

        editText.setText(defaultString);
        // Puts the cursor after the prefilled text, e.g. a 4-character name gives selection 4.
        editText.setSelection(defaultString.length());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.input_name, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.submit_input_name:
                String string = editText.getText().toString().trim();
                getData(string);

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * bm is sent as schoolname, UTF-8 URL-encoded so spaces and Chinese characters are escaped,
     * e.g. a space becomes "+".
     */
    private void getData(final String bm) {
        JsonObjectRequest request = null;
        try {
            request = new JsonObjectRequest(0, UrlConstants.EDID_USER_INFO + "&mid="
                    + YiKaoApplication.getUserId_2()
                    + "&schoolname=" + URLEncoder.encode(bm, "UTF-8"), null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null && response.optBoolean("success")) {
                                Intent intent = new Intent();
                                intent.putExtra("graduate_aca", bm);
                                // Returns the submitted name itself, not a server copy, under
                                // "graduate_aca" with result code 2.
                                setResult(2, intent);
                                finish();
                            }
                        }
                    }, null);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // queue is inherited from the base activity; the request is added, then the queue is
        // started.
        queue.add(request);
        queue.start();

    }

}
