/*
 * Fills one guide page with the course summary taken from its host activity: the student's photo,
 * name, province and grade, the course title, the minutes left and the order time. It works only
 * inside TeacherCourseGuideActivity, whose course field must be set before this view is created.
 */
package com.garleria.student.ui.lesson;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.bean.MyStudent;
import com.lidroid.xutils.BitmapUtils;

public class TeacherCourseGuideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_teacher_course_guide, null);
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        TeacherCourseGuideActivity activity =  (TeacherCourseGuideActivity) getActivity();
        MyStudent course = activity.course;
        String[] abridge = getResources().getStringArray(R.array.classes);
        ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
        // Loads the image at member.face into the photo view.
        bitmapUtils.display(iv_photo, course.member.face);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(course.title);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(course.member.username);
        TextView tv_province = (TextView) view.findViewById(R.id.tv_province);
        tv_province.setText(course.member.province);
        TextView tv_grade = (TextView) view.findViewById(R.id.tv_grade);
        // Grades index the classes array from 1, and 0 also maps to the first entry: grade 3 reads
        // index 2, while grade 1 and grade 0 both read index 0. A grade beyond the array's length
        // would throw.
        tv_grade.setText(abridge[course.member.grade != 0 ? course.member.grade - 1 : course.member.grade]);
        TextView tv_left_time = (TextView) view.findViewById(R.id.tv_left_time);
        tv_left_time.setText("剩余时长："+course.surplustime+"分钟");
        TextView tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
        tv_order_time.setText("下单："+course.ordtime);
        return view;
    }
}
