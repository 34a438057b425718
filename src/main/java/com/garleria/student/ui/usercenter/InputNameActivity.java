/*
 * Lets the user change their nickname. The field starts with the name passed to newIntent, and
 * either the action bar text or the submit_input_name menu item runs submit. submit checks the
 * trimmed name with Util.isCorrectName and a ten-character limit, and getData sends it URL-encoded
 * in a GET request to the edit-user-info endpoint. On success the new name is stored through
 * YiKaoApplication.setUserName, returned under "input_name" with result code 1, and the screen
 * closes; a network error shows a failure toast and also closes the screen.
 */
package com.garleria.student.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class InputNameActivity extends CustomActionBarActivity {

    private EditText editText;
    private String title;
    /**
     * Filled from the "name" extra. initView calls length() on it, so callers must pass a non-null
     * name.
     */
    private String defaultString;

    public static Intent newIntent(String name) {
        Intent intent = new Intent(YiKaoApplication.getInstance(), InputNameActivity.class);
        intent.putExtra("name", name);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_name);
        setFirstTitleVisible();
        setOperationLayoutText("提交");
        operationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        Intent it = getIntent();
        title = it.getStringExtra("graduate_aca");
        defaultString = it.getStringExtra("name");
        setFirstTitle("昵称");
        // Must run after defaultString is read, since it fills the field from it.
        initView();

    }

    private void getData(final String name) {
        JsonObjectRequest jrs = null;
        try {
            // 0 = GET
            jrs = new JsonObjectRequest(0, UrlConstants.EDIT_USER_INFO_V9 + "&mid=" + YiKaoApplication.getUserId_2() + "&username=" + URLEncoder.encode(name, "UTF-8"),
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject object) {
                    // A reply without success set to true leaves the screen open and shows no
                    // message.
                    if (object != null && object.optBoolean("success")) {
                        YiKaoApplication.setUserName(name);
                        Intent intent = new Intent();
                        intent.putExtra("input_name", name);
                        setResult(1, intent);
                        Toast.makeText(InputNameActivity.this, "修改名字成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    Toast.makeText(InputNameActivity.this, "修改名字失败!", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Adds the request to the queue inherited from the base activity, then starts that queue.
        queue.add(jrs);
        queue.start();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.input_name, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.submit_input_name:
                submit();
                break;
        }

        // The selected item is still passed on to the superclass after submit runs.
        return super.onOptionsItemSelected(item);
    }

    private void submit() {
        String name = editText.getText().toString().trim();
        // Both checks use the trimmed string. A valid 11-character name falls through to the
        // too-long toast, while a name of 10 or fewer characters that fails isCorrectName gets the
        // illegal-character toast.
        if (Util.isCorrectName(name) && name.length() <= 10) {
            getData(name);
        } else if (name.length() > 10) {
            Toast.makeText(this, "你输入的名字长度过长，请重新修改！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "你的输入中含有非法字符，请重新输入", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {
        editText = (EditText) findViewById(R.id.content_inputname_et);
        editText.setText(defaultString);
        // Places the cursor after the default text, e.g. at index 4 for a four-character name, so
        // typing continues at the end.
        editText.setSelection(defaultString.length());
    }
}
