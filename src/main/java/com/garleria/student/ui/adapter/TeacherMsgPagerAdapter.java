/*
 * Serves the five tabs of a teacher's message screen through a FragmentStatePagerAdapter. TITLES
 * gives both the page titles and the page count, and getItem maps indexes 0 to 4 onto one fragment
 * class each in the same order. Each fragment is created the first time its index is asked for and
 * kept in a field, so later calls return that same instance.
 */
package com.garleria.student.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garleria.student.ui.base.BaseFragment;
import com.garleria.student.ui.message.SystemFragment;
import com.garleria.student.ui.message.teacher.MyAnswerFragment;
import com.garleria.student.ui.message.teacher.TeacherMessageNewQuizFragment;
import com.garleria.student.ui.message.teacher.TeacherMessageNewZhuiWenFragment;
import com.garleria.student.ui.message.teacher.TeacherMessageZanFragment;

/**
 * 老师消息Adapter
 */
public class TeacherMsgPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "TeacherMsgPagerAdapter";

    private FragmentManager fragmentManager;

    /**
     * The order of these titles must match the switch cases in getItem, and their count sets
     * getCount.
     */
    private final String[] TITLES = { "回答", "追问", "提问", "赞", "系统" };

    private MyAnswerFragment myAnswerFragment = null;
    /**
     * This is public so code holding the adapter can reach the 提问 fragment once it has been
     * created.
     */
    public TeacherMessageNewQuizFragment teacherMessageNewQuizFragment = null;
    private SystemFragment systemFragment = null;
    private TeacherMessageZanFragment teacherMessageZanFragment = null;
    private TeacherMessageNewZhuiWenFragment teacherMessageNewZhuiWenFragment = null;

    public TeacherMsgPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public BaseFragment getItem(int i) {
        // Each case builds its fragment only on the first request and returns the cached one after
        // that.
        BaseFragment fragment = null;
        switch (i) {
        case 0:
            if (myAnswerFragment == null) {
                myAnswerFragment = new MyAnswerFragment();
            }
            fragment = myAnswerFragment;

            break;

        case 1:
            if (teacherMessageNewZhuiWenFragment == null) {
                teacherMessageNewZhuiWenFragment = new TeacherMessageNewZhuiWenFragment();
            }
            fragment = teacherMessageNewZhuiWenFragment;

            break;

        case 2:
            if (teacherMessageNewQuizFragment == null) {
                teacherMessageNewQuizFragment = new TeacherMessageNewQuizFragment();
            }
            fragment = teacherMessageNewQuizFragment;

            break;

        case 3:
            if (teacherMessageZanFragment == null) {
                teacherMessageZanFragment = new TeacherMessageZanFragment();
            }
            fragment = teacherMessageZanFragment;

            break;
        case 4:
            if (systemFragment == null) {
                systemFragment = new SystemFragment();
            }
            fragment = systemFragment;
            break;
        // An index outside 0 to 4 returns null.
        default:
            break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }
}
