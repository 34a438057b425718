/*
 * Shows one of the user's own lessons, passed in whole through the intent, and lets the user edit
 * or delete it. getInstance stores the MyLesson under the extra key "id", and onCreate reads it
 * back to fill the title, buyer count, price per duration, description and star rating. The edit
 * action opens AddLessonActivity by the lesson id and closes this screen. Deletion asks for
 * confirmation and sends a GET to the server; on success it closes the screen and broadcasts a
 * refresh request.
 */
package com.garleria.student.ui.lesson;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garleria.lib.volley.Response;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.MyLesson;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import org.json.JSONObject;

public class LessonDetailActivity extends CustomActionBarActivity {

    TextView title;
    TextView description;
    TextView price;
    TextView alreadyBuyNum;
    TextView deleteLesson;
    TextView lessonContent;
    RatingBar rating;
    private MyLesson myLesson;

    /**
     * onCreate reads the serialized lesson from the "id" extra, so the intent needs to be built
     * here.
     */
    public static Intent getInstance(Context context, MyLesson myLesson) {
        Intent i = new Intent(context, LessonDetailActivity.class);
        i.putExtra("id", myLesson);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_detail_layout);
        title = (TextView) findViewById(R.id.lessonName);
        description = (TextView) findViewById(R.id.lessonDescribe);
        price = (TextView) findViewById(R.id.lessonPrice);
        alreadyBuyNum = (TextView) findViewById(R.id.alreadyBuyNum);
        deleteLesson = (TextView) findViewById(R.id.deleteLesson);
        lessonContent = (TextView) findViewById(R.id.lessonContent);
        rating = (RatingBar) findViewById(R.id.star);
        // Indicator mode makes the rating bar display-only.
        rating.setIsIndicator(true);

        setOperationLayoutText("编辑");
        // The listener reads myLesson only when tapped, which is after onCreate has assigned it
        // below.
        operationTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(AddLessonActivity.getInstance(mContext, myLesson.id));
                finish();
            }
        });

        myLesson = (MyLesson) getIntent().getSerializableExtra("id");
        title.setText(myLesson.title);
        alreadyBuyNum.setText(myLesson.reg + "人已购买");
        description.setText(myLesson.content);
        // For example, price 100 and eachtime 30 show 100元/30分钟.
        price.setText(myLesson.price + "元/" + myLesson.eachtime + "分钟");
        lessonContent.setText(myLesson.describe);

        // A star value that Float.valueOf cannot parse is ignored, and the bar keeps its existing
        // rating.
        try {
            rating.setRating(Float.valueOf(myLesson.star));
        } catch (Exception e) {
        }
        deleteLesson.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogTools.getAlertDialog(mContext, "删除课程", "您将删除一门课程。", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request names the lesson and the current user.
                                String url = UrlConstants.DELETE_COURSE + "&id=" + myLesson.id + "&mid="
                                        + YiKaoApplication.getUserId_2();
                                RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // The screen acts only on an answer whose success is true;
                                        // no error listener is passed.
                                        if (response.optBoolean("success")) {
                                            toast("删除成功");
                                            finish();
                                            // The broadcast tells registered receivers to refresh
                                            // after the deletion.
                                            mContext.sendBroadcast(new Intent(StringConstants.NEED_REFRESH_BROADCAST_RECEIVER));
                                        }
                                    }
                                }, null);

                            }

                        }, "取消", null)
                        .show();
            }
        });
    }

}
