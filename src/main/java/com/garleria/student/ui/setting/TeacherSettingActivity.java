package com.garleria.student.ui.setting;

/**
 * 老师的设置，与学生的设置相同
 */
public class TeacherSettingActivity extends SettingActivity {
}
