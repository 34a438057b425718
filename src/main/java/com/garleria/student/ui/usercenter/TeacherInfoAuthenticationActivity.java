/*
 * Shows a teacher profile form for the RegisterUserBean passed in by startInstance and sends taps
 * on its fields to chooser screens. onCreate inflates the layout, lets ViewUtils fill the
 * @ViewInject fields, reads the bean and only then wires the listeners. The sex field opens a
 * chooser with request code 100 and category opens one with 99; confirm reads the six text fields
 * into one toast.
 */
package com.garleria.student.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.bean.Conditions;
import com.garleria.student.bean.RegisterUserBean;
import com.garleria.student.ui.messagev7.SydneyBackgroudActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class TeacherInfoAuthenticationActivity extends SydneyBackgroudActivity {

    @ViewInject(R.id.upload_image)
    private ImageView upload_image;
    @ViewInject(R.id.confirm)
    private View confirm;
    @ViewInject(R.id.realName)
    private TextView realName;//真实姓名
    @ViewInject(R.id.sex)
    private TextView sex;//性别
    @ViewInject(R.id.school)
    private TextView school;//学校
    @ViewInject(R.id.info)
    private TextView info;//简介
    @ViewInject(R.id.job)
    private TextView job;//专业
    @ViewInject(R.id.category)
    private TextView category;

    private RegisterUserBean userBean;

    /**
     * The bean travels as a Serializable extra under the key "bean", which onCreate reads back
     * with the same key and casts.
     */
    public static void startInstance(Context context, RegisterUserBean userBean) {
        Intent intent = new Intent(context, TeacherInfoAuthenticationActivity.class);
        intent.putExtra("bean", userBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_info_layout);
        // Must run after setContentView so the annotated fields are found in the inflated layout,
        // and before initListener, which dereferences them.
        ViewUtils.inject(this);
        userBean = (RegisterUserBean) getIntent().getSerializableExtra("bean");

        initListener();
    }


    private void initListener() {
        sex.setOnClickListener(this);
        job.setOnClickListener(this);
        category.setOnClickListener(this);
        upload_image.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the cases below add this screen's
        // behaviour.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirm://确认修改
                setConfirm();
                break;
            case R.id.sex://性别
                // Each option pairs an id with a label, here 0, 1 and 2 for the three choices; 100
                // is passed to the chooser as the request code.
                List<Conditions> lists = new ArrayList<Conditions>();
                lists.add(new Conditions(0, "女"));
                lists.add(new Conditions(1, "男"));
                lists.add(new Conditions(2, "保密"));
                UserInfoChooseDialogActivity.startInstance(this, "性别", lists, 100);
                break;
            case R.id.category://艺术方向
                List<Conditions> directionLists = new ArrayList<Conditions>();
                directionLists.add(new Conditions(669, "美术类"));
                directionLists.add(new Conditions(670, "音乐与舞蹈类"));
                directionLists.add(new Conditions(671, "影视与传播类"));
                // Clears any earlier direction before choosing again; userBean is null here if the
                // screen was started without the "bean" extra.
                userBean.direction = "";
                UserInfoChooseActivity.startInstance(this, "艺术方向",  directionLists, 99);
                break;
        }
    }



    /**
     * 确定修改基本信息
     */
    private void setConfirm() {
        String realName2 = realName.getText().toString();
        String sex2 = sex.getText().toString();
        String school2 = school.getText().toString();
        String info2 = info.getText().toString();
        String job2 = job.getText().toString();
        String category2 = category.getText().toString();

        // Fields are joined with no separators, so "Li", "男", "X" and the rest empty give the
        // toast "Li男X".
        toast(realName2+sex2+school2+info2+job2+category2);

    }



}
