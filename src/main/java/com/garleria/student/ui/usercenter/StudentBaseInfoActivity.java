/*
 * Shows a student profile and, for the viewer's own profile, lets each field be edited through
 * dialogs or child activities. The profile comes from the launching intent or, when that is
 * absent, from a network fetch; either way setData fills the views and wires the click handlers.
 * Each edit is sent as query parameters to an edit endpoint, and a successful edit broadcasts an
 * index-refresh intent carrying the member id. Child results arrive in onActivityResult keyed by
 * result code, while an avatar change runs through ImageCrop, then a token request, then an upload
 * whose callbacks this activity implements.
 */
package com.garleria.student.ui.usercenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.lib.volley.toolbox.JsonObjectRequest;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Conditions;
import com.garleria.student.bean.StudentMember;
import com.garleria.student.support.ImageCrop;
import com.garleria.student.support.database.CourseCategoryDBTask;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.DatePickDialogUtil;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.QiNiuUploadUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.support.utils.Util;
import com.garleria.student.ui.lesson.BindNumberActivity;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.usercenter.school.ProvinceListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONObject;

/**
 * Acts as its own click listener, upload listener and crop callback, so row taps, upload steps and
 * crop results all arrive on this one instance.
 */
public class StudentBaseInfoActivity extends CustomActionBarActivity
        implements View.OnClickListener, QiNiuUploadUtils.QiniuUploadUitlsListener, ImageCrop.ImageCropInterface {

    /**
     * Builds the launch intent with the profile bean and a flag saying whether it is the viewer's
     * own; a null bean makes onCreate fall back to fetching the profile from the server.
     */
    public static Intent newIntent(StudentMember bean, boolean isSelf) {
        Intent intent = new Intent(YiKaoApplication.getInstance(), StudentBaseInfoActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("is_self", isSelf);
        return intent;
    }

    private TextView tv_nick_name, tv_mark, tv_sex, birthday, tv_birth, tv_first, tv_second, tv_grade, tv_school,
            tv_city_name, tv_area, tv_content, tv_num, tv_rtime, tv_account;
    private RelativeLayout rl_nick, rl_mark, rl_sex, rl_birth, rl_art, rl_grade, rl_school, rl_city, rl_content, rl_bind;
    /**
     * Filled either from the intent or by getData, and it must be non-null before setData runs.
     */
    private StudentMember member;
    private boolean isSelf;
    private ImageCrop imageCrop;
    private ImageView iv_nick, iv_face, iv_mark, iv_sex, iv_birth, iv_art, iv_grade, iv_school, iv_city, iv_content,
            iv_bind;
    /**
     * Grade labels from resources; a stored grade g is shown at index g-1, so grade 1 maps to the
     * first label.
     */
    private String[] grades;
    private QiNiuUploadUtils qiNiuUploadUtils;
    private LinearLayout ll_account, changeFace;
    /**
     * Major picked in the dialog, kept here until the edit request succeeds so
     * saveAfterRequestNetwork can store it application-wide.
     */
    private String alreadyMajorName;
    private int alreadyMajorId;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_student_base_infl);
        setFirstTitle("基本资料");
        Intent intent = getIntent();
        member = (StudentMember) intent.getSerializableExtra("bean");
        // A missing is_self extra defaults to true, which gives the editable own-profile layout.
        isSelf = intent.getBooleanExtra("is_self", true);
        grades = getResources().getStringArray(R.array.classes);
        // initView reads isSelf and grades and goes on to call setData or getData, so both fields
        // must be set before this call.
        initView();
        imageCrop = new ImageCrop(this);
        imageCrop.setImageCropInter(this);
        qiNiuUploadUtils = QiNiuUploadUtils.getInstance(this);
    }

    private void initView() {
        rl_nick = (RelativeLayout) findViewById(R.id.rl_nick);
        rl_mark = (RelativeLayout) findViewById(R.id.rl_mark);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        rl_birth = (RelativeLayout) findViewById(R.id.rl_birth);
        rl_art = (RelativeLayout) findViewById(R.id.rl_art);
        rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
        rl_school = (RelativeLayout) findViewById(R.id.rl_school);
        rl_city = (RelativeLayout) findViewById(R.id.rl_city);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        rl_bind = (RelativeLayout) findViewById(R.id.rl_bind);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_mark = (TextView) findViewById(R.id.tv_mark);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        birthday = (TextView) findViewById(R.id.birthday);
        tv_birth = (TextView) findViewById(R.id.tv_birth);
        tv_first = (TextView) findViewById(R.id.tv_first);
        tv_second = (TextView) findViewById(R.id.tv_second);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_city_name = (TextView) findViewById(R.id.tv_city_name);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_num = (TextView) findViewById(R.id.tv_account);
        tv_rtime = (TextView) findViewById(R.id.tv_rtime);
        iv_nick = (ImageView) findViewById(R.id.iv_nick);
        iv_face = (ImageView) findViewById(R.id.iv_face);
        iv_mark = (ImageView) findViewById(R.id.iv_mark);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        iv_birth = (ImageView) findViewById(R.id.iv_birth);
        iv_art = (ImageView) findViewById(R.id.iv_art);
        iv_grade = (ImageView) findViewById(R.id.iv_grade);
        iv_school = (ImageView) findViewById(R.id.iv_school);
        iv_city = (ImageView) findViewById(R.id.iv_city);
        iv_content = (ImageView) findViewById(R.id.iv_content);
        iv_bind = (ImageView) findViewById(R.id.iv_bind);
        ll_account = (LinearLayout) findViewById(R.id.ll_account);
        changeFace = (LinearLayout) findViewById(R.id.changeFace);

        // The arrow icons double as edit flags: onClick opens an editor only when the matching
        // icon is VISIBLE, so own profiles unlock the personal fields while other profiles unlock
        // the remark row instead.
        if (isSelf) {
            iv_mark.setVisibility(View.GONE);
            rl_mark.setVisibility(View.GONE);
            iv_sex.setVisibility(View.VISIBLE);
            // The row label reads birthday for own profiles and constellation for others, matching
            // what setData writes into tv_birth.
            birthday.setText("生日" + "        ");
            iv_nick.setVisibility(View.VISIBLE);
            iv_birth.setVisibility(View.VISIBLE);
            iv_art.setVisibility(View.VISIBLE);
            iv_grade.setVisibility(View.VISIBLE);
            iv_school.setVisibility(View.VISIBLE);
            iv_city.setVisibility(View.VISIBLE);
            iv_content.setVisibility(View.VISIBLE);
            ll_account.setVisibility(View.VISIBLE);
            iv_city.setVisibility(View.VISIBLE);
        } else {
            iv_mark.setVisibility(View.VISIBLE);
            rl_mark.setVisibility(View.VISIBLE);
            iv_nick.setVisibility(View.GONE);
            iv_sex.setVisibility(View.GONE);
            birthday.setText("星座" + "        ");
            iv_city.setVisibility(View.GONE);
            iv_birth.setVisibility(View.GONE);
            iv_art.setVisibility(View.GONE);
            iv_grade.setVisibility(View.GONE);
            iv_school.setVisibility(View.GONE);
            iv_content.setVisibility(View.GONE);
            ll_account.setVisibility(View.GONE);
        }
        // A passed-in bean is shown directly; otherwise the profile is loaded from the server.
        if (member != null) {
            setData();
        } else {
            getData();
        }
    }

    /**
     * Fetches the current user's profile, sending the same user id as both id and mid with page 0,
     * then parses data.member into member with Gson and calls setData.
     */
    private void getData() {
        // Non-cancelable loading dialog; both the success and the error listener dismiss it.
        showLoadingDialogDisCancle("正在加载...");
        String url = UrlConstants.STUDENT_INDEX + "&id=" + YiKaoApplication.getUserId_2() + "&p=" + 0 + "&mid="
                + YiKaoApplication.getUserId_2();
        RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                dismissLoadingDialog();
                // When success is false the dialog closes but the views stay unfilled and no click
                // listeners are attached.
                if (response != null && response.optBoolean("success")) {
                    Gson gson = new Gson();
                    member = gson.fromJson(response.optJSONObject("data").optJSONObject("member").toString(),
                            new TypeToken<StudentMember>() {
                            }.getType());
                    setData();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                System.out.println("get index error = " + error.getMessage());
                toast("网络异常");
                // A network error closes the activity, since the screen has no data to show.
                finish();
            }

        });
    }

    /**
     * Fills every view from member and only then attaches the click listeners, so no editor can
     * open before data exists.
     */
    private void setData() {
        tv_nick_name.setText(member.username);
        // Sex codes 0, 1 and 2 map to female, male and private; any other value leaves the text as
        // it is.
        switch (member.sex) {
        case 0:
            tv_sex.setText("女");
            break;
        case 1:
            tv_sex.setText("男");
            break;
        case 2:
            tv_sex.setText("保密");
            break;
        default:
            break;
        }
        if (isSelf) {
            if (!TextUtils.isEmpty(member.birthday)) {
                // The own profile shows the formatted date followed by its sign, e.g. 2001-05-09
                // becomes 2001年05月09日 with the sign in parentheses.
                tv_birth.setText(getFormatDate(member.birthday) + " (" + getConstellation(member.birthday) + ")");
            }
            // With no phone, the account row becomes a grey bind prompt and its arrow is shown,
            // which enables the bind editor in onClick.
            if (TextUtils.isEmpty(member.phone)) {
                tv_num.setTextColor(0xff999999);
                tv_num.setText("马上去绑定");
                iv_bind.setVisibility(View.VISIBLE);
            } else {
                tv_num.setTextColor(0xff000000);
                tv_num.setText(member.phone);
                iv_bind.setVisibility(View.GONE);
            }
        } else {
            // For other profiles the remark row shows the placeholder in grey when no remark
            // exists; onClick compares against that exact placeholder text to choose the remark
            // mode.
            if (TextUtils.isEmpty(member.rname)) {
                tv_mark.setTextColor(0xff999999);
                tv_mark.setText("设置备注");
            } else {
                tv_mark.setTextColor(0xff000000);
                tv_mark.setText(member.rname);
            }

            if (!TextUtils.isEmpty(member.birthday)) {
                tv_birth.setText(getConstellation(member.birthday));
            }
        }
        tv_first.setText(member.ename);
        // Grade 0 and grade 1 both select index 0; otherwise grade g shows grades[g-1], e.g. grade
        // 3 shows the third label.
        tv_grade.setText(grades[member.grade == 0 ? 0 + member.grade : member.grade - 1]);
        tv_school.setText(member.schoolname);
        tv_city_name.setText(member.provincename);
        tv_area.setText(member.cityname);
        tv_content.setText(member.content);
        tv_rtime.setText(getFormatDate(member.regtime));

        rl_nick.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_art.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        rl_birth.setOnClickListener(this);
        rl_grade.setOnClickListener(this);
        rl_school.setOnClickListener(this);
        rl_content.setOnClickListener(this);
        rl_bind.setOnClickListener(this);
        rl_mark.setOnClickListener(this);
        changeFace.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(member.face, iv_face);
    }

    /**
     * Each row opens its editor only when its arrow is visible, as initView and setData decide;
     * most editors are child activities started for a result that onActivityResult then handles by
     * result code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.changeFace: // 头像
            // The avatar row is gated by isSelf directly rather than by an icon.
            if (isSelf) {
                imageCrop.showDialog("更换头像");
            }
            break;
        case R.id.rl_nick: // 昵称
            if (iv_nick.getVisibility() == View.VISIBLE) {
                startActivityForResult(InputNameActivity.newIntent(member.username), 0);
            }
            break;
        case R.id.rl_mark: // 设置备注
            if (iv_mark.getVisibility() == View.VISIBLE) {
                int type = 2;
                // Type 1 means no remark exists yet (the placeholder is showing); type 2 means an
                // existing remark is being edited.
                if ("设置备注".equals(tv_mark.getText().toString())) {
                    type = 1;
                }
                startActivityForResult(InputMarkActivity.newIntent(member.id, type), 0);
            }
            break;
        case R.id.rl_sex: // 性别
            if (iv_sex.getVisibility() == View.VISIBLE) {
                changeSex();
            }
            break;
        case R.id.rl_birth: // 生日
            if (iv_birth.getVisibility() == View.VISIBLE) {
                showBirthChioceDialog();
            }
            break;
        case R.id.rl_art: // 专业
            if (iv_art.getVisibility() == View.VISIBLE) {
                changeMajor();
            }
            break;
        case R.id.rl_grade: // 年级
            if (iv_grade.getVisibility() == View.VISIBLE) {
                showGradeChioceDialog();
            }
            break;
        case R.id.rl_school: // 学校
            if (iv_school.getVisibility() == View.VISIBLE) {
                Intent intent = ProvinceListActivity.newIntent();
                startActivityForResult(intent, 0);
            }
            break;
        case R.id.rl_city: // 地区
            if (iv_city.getVisibility() == View.VISIBLE) {
                startActivityForResult(ProvinceChooseActivity.getInstance(mContext), 0);
            }
            break;
        case R.id.rl_content: // 签名
            if (iv_content.getVisibility() == View.VISIBLE) {
                Intent intent = InputUserInfoActivity.newIntent(1);
                intent.putExtra("name", member.content);
                // Started with request code 5, but the returned signature is read by result code
                // in onActivityResult.
                startActivityForResult(intent, 5);
            }
            break;
        case R.id.rl_bind: // 绑定手机号
            if (iv_bind.getVisibility() == View.VISIBLE) {
                startActivityForResult(BindNumberActivity.newIntent(), 0);
            }
            break;
        default:
            break;
        }
    }

    // 显示学生年级dialog
    private void showGradeChioceDialog() {
        // Shows grades in a grid; a pick updates the label at once and sends grade as position
        // plus one, e.g. the first label sends grade=1, which setData maps back to index 0.
        BaseAdapter adapter = new GradeAdapter(this, R.layout.item_dialog_grade, grades);
        Dialog dialog = DialogTools.getGridDialog(this, "请选择年级", adapter,
                new DialogTools.DialogOnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_grade.setText(grades[position]);
                requestNetwork("&grade=" + (position + 1), 2);
            }
        });
        dialog.show();
    }

    // 显示选择生日dialog
    private void showBirthChioceDialog() {
        // Seeds the date picker from the tv_birth text; with no birthday shown it starts at today
        // minus one day, with the month shifted up by one because Calendar months start at zero.
        int year = 0, month = 0, day = 0;
        String birth = tv_birth.getText().toString();
        if (TextUtils.isEmpty(birth)) {
            Calendar calendar = new GregorianCalendar();
            if (year == 0) {
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH) + 1;
                day = calendar.get(Calendar.DAY_OF_MONTH) - 1;
            }
        } else {
            // Parses the displayed form, e.g. 2001年05月09日 followed by the sign gives 2001, 5 and
            // 9; a parse failure is swallowed, keeping any values parsed so far and leaving the
            // rest at 0.
            try {
                year = Integer.parseInt(birth.substring(0, 4));
                month = Integer.parseInt(birth.substring(birth.indexOf("年") + 1, birth.indexOf("月")));
                day = Integer.parseInt(birth.substring(birth.indexOf("月") + 1, birth.indexOf("日")));
            } catch (Exception e) {
            }
        }

        DatePickDialogUtil datePickDialogUtil = new DatePickDialogUtil(StudentBaseInfoActivity.this, year + "年" + month + "月" + day + "日");
        // The picker is handed tv_birth, the birthday parameter prefix and the value 4.
        datePickDialogUtil.dateTimePicKDialog(tv_birth, "&birthday=", 4);
    }

    // 性别修改
    private void changeSex() {
        // Labels are indexed 0, 1 and 2, and the preselected item is found by matching the tv_sex
        // text, falling back to the third entry when the text matches neither of the first two.
        final String[] strings = { "女", "男", "保密" };
        int defaultSex = 2;
        if ("女".equals(tv_sex.getText().toString().trim())) {
            defaultSex = 0;
        } else if ("男".equals(tv_sex.getText().toString().trim())) {
            defaultSex = 1;
        }
        new AlertDialog.Builder(StudentBaseInfoActivity.this).setTitle("请选择性别")
                .setSingleChoiceItems(strings, defaultSex, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        // The label changes before the server answers and is set again on success;
                        // no error listener is given, so a failed request leaves the new label in
                        // place.
                        tv_sex.setText(strings[which]);
                        // 0: GET
                        JsonObjectRequest jr = new JsonObjectRequest(0,
                                UrlConstants.EDID_USER_INFO + "&mid=" + YiKaoApplication.getUserId_2() + "&sex="
                                        + (which + 1),
                                null, new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        if (response != null && response.optBoolean("success")) {
                                            tv_sex.setText(strings[which]);
                                            // On success, other screens are told to refresh this
                                            // member through the index-refresh broadcast.
                                            Intent intent = new Intent("com.garleria.yikaojiuguo.indexrefresh");
                                            intent.putExtra("id", member.id);
                                            sendBroadcast(intent);
                                        }
                                    }

                                }, null);
                        // The request goes through queue, which is started right after adding; it
                        // sends sex as the dialog position plus one, e.g. choosing the second
                        // entry sends sex=2.
                        queue.add(jr);
                        queue.start();
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Sends one edit as a GET, with param appended after the user id; index tells
     * saveAfterRequestNetwork what to persist. With no error listener, the loading dialog is
     * dismissed only when a response arrives.
     */
    public void requestNetwork(String param, final int index) {
        showLoadingDialog();
        String url = UrlConstants.EDIT_USER_INFO_V9 + "&mid=" + YiKaoApplication.getUserId_2() + param;
        RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                dismissLoadingDialog();
                if (response != null && response.optBoolean("success")) {
                    toast("操作成功");
                    saveAfterRequestNetwork(index);
                }
            }

        }, null);
    }

    /**
     * Only index 3 (the major) stores extra state, saving the pending major name and id in the
     * application; every index then broadcasts the refresh intent with the member id.
     */
    private void saveAfterRequestNetwork(int index) {
        switch (index) {
        case 3:
            YiKaoApplication.putMajorInfo(alreadyMajorName, alreadyMajorId);
            break;
        default:
            break;
        }
        Intent intent = new Intent("com.garleria.yikaojiuguo.indexrefresh");
        intent.putExtra("id", member.id);
        sendBroadcast(intent);
    }

    // 修改专业
    private void changeMajor() {
        // Reads major categories from the local category table; names and ids go into parallel
        // arrays so the dialog's chosen position indexes both.
        ArrayList<Conditions> expertises = CourseCategoryDBTask.getInstance().query(668, 0);
        String majorName[] = new String[expertises.size()];
        int majorId[] = new int[expertises.size()];
        int i = 0;
        for (Conditions expertise : expertises) {
            majorName[i] = expertise.getEname();
            majorId[i] = expertise.getId();
            i++;
        }
        AlertDialog.Builder builder = DialogTools.getAlertDialog(this, majorName, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The pending major is kept in fields so saveAfterRequestNetwork can store it once
                // the server accepts request 3.
                alreadyMajorName = majorName[which];
                tv_first.setText(alreadyMajorName);
                alreadyMajorId = majorId[which];
                requestNetwork("&category=" + alreadyMajorId, 3);
            }
        });
        builder.create().show();
    }

    /**
     * Turns a dash-separated date into Chinese year-month-day text, e.g. 2001-05-09 gives
     * 2001年05月09日; empty input gives an empty string, and any other input needs at least two
     * dashes.
     */
    private String getFormatDate(String birthday) {
        String result = "";
        if (TextUtils.isEmpty(birthday)) {

        } else {
            String temp[] = birthday.split("-");
            result = temp[0] + "年" + temp[1] + "月" + temp[2] + "日";
        }
        return result;
    }

    /**
     * Passes the month minus one and the day to Util, e.g. 2001-05-09 passes 4 and 9; empty input
     * gives an empty string.
     */
    private String getConstellation(String birthday) {
        String result = "";
        if (TextUtils.isEmpty(birthday)) {

        } else {
            String temp[] = birthday.split("-");
            result = Util.getConstellationByDate(Integer.parseInt(temp[1]) - 1, Integer.parseInt(temp[2]));
        }
        return result;
    }

    /**
     * Every result goes first to imageCrop, then the switch acts on resultCode, not requestCode;
     * for codes 1 to 6 the child must return a non-null intent, since data is read without a
     * check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imageCrop.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
        // The nickname, area, signature, phone and remark results only update text here; this
        // method sends no request for them.
        case 1: {
            String input_name = data.getStringExtra("input_name");
            tv_nick_name.setText(input_name);
            break;
        }
        case 2: {
            String province = data.getStringExtra("province");
            String city = data.getStringExtra("city");
            tv_city_name.setText(province);
            tv_area.setText(city);
            break;
        }
        // School result: the name is shown, URL-encoded as UTF-8 and sent with the school id;
        // index 5 means only the refresh broadcast follows a success.
        case 3: {
            Conditions conditions = (Conditions) data.getSerializableExtra("conditions");
            tv_school.setText(conditions.ename);
            String ename = "";
            try {
                ename = URLEncoder.encode(conditions.ename, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            requestNetwork("&school=" + conditions.id + "&schoolname=" + ename, 5);
            break;
        }
        case 4: {
            String input_sign = data.getStringExtra("input_sign");
            tv_content.setText(input_sign);
            break;
        }
        case 5: {
            String phone = data.getStringExtra("phone");
            tv_num.setText(phone);
            break;
        }
        case 6: {
            // 更改备注
            String mark = data.getStringExtra("mark");
            tv_mark.setText(mark);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Last step of the avatar flow: the filename from the upload response is shown in iv_face, and
     * either outcome closes the upload dialog.
     */
    @Override
    public void onSucess(String fileUrl, JSONObject jsonObject) {
        dismissLoadingDialog();
        if (jsonObject.optBoolean("success")) {
            toast("上传成功");
            ImageLoader.getInstance().displayImage(jsonObject.optString("filename"), iv_face);
        } else {
            toast("上传失败");
        }
    }

    /**
     * Upload errors only close the dialog and show no message.
     */
    @Override
    public void onError(int errorCode, String msg) {
        dismissLoadingDialog();

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onCancel() {

    }

    /**
     * Second step: a successful token response replaces the loading dialog with a non-cancelable
     * upload dialog and uploads with 8, the same value as the mediatype parameter of the token
     * request; on failure the dialog just closes and nothing is uploaded.
     */
    @Override
    public void getToken(JSONObject jsonObject) {
        dismissLoadingDialog();
        if (jsonObject != null && jsonObject.optBoolean("success")) {
            showLoadingDialogDisCancle("正在上传...");
            qiNiuUploadUtils.uploadFile(8, jsonObject.optString("data"));
        }
    }

    /**
     * First step after cropping: shows a loading dialog and requests an upload token for the
     * current user, whose answer comes back in getToken.
     */
    @Override
    public void pickFromCrop(File saveBitmapFile, Bitmap compressedBitmap) {
        String url = UrlConstants.GET_OTHER_TOKEN + "&mid=" + YiKaoApplication.getUserId_2() + "&mediatype=8";
        showLoadingDialog();
        qiNiuUploadUtils.getToken(url);
    }

    /**
     * Grade grid adapter; super gets no items, so getCount returns the array length itself and
     * getView builds each cell from gradeName.
     */
    private class GradeAdapter extends ArrayAdapter<String> {
        private int resource;
        private Context context;
        private String[] gradeName;

        public GradeAdapter(Context context, int resource, String[] gradeName) {
            super(context, resource);
            this.resource = resource;
            this.context = context;
            this.gradeName = gradeName;
        }

        @Override
        public int getCount() {
            return gradeName.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated for every position and filled with that grade's label.
            View view = LayoutInflater.from(context).inflate(resource, parent, false);
            TextView item_tv;
            item_tv = (TextView) view.findViewById(R.id.name_item_dialog_grade_tv);
            item_tv.setText(gradeName[position]);
            return view;
        }

    }
}
