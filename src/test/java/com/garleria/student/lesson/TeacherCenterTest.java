package com.garleria.student.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.garleria.server.MessageApi;
import com.garleria.server.Store;
import com.garleria.student.AppDriver;
import com.garleria.student.AppTestRunner;
import com.garleria.student.R;
import com.garleria.student.bean.Ask;
import com.garleria.student.app.HomeActivity;
import com.garleria.student.ui.global.WebviewActivity;
import com.garleria.student.ui.setting.TeacherSettingActivity;
import com.garleria.student.ui.social.IncludeFragmentActivity;
import com.garleria.student.ui.usercenter.StudentPartnerMoreActivity;
import com.garleria.student.ui.usercenter.TeacherAnswerActivityV7;

@RunWith(AppTestRunner.class)
public class TeacherCenterTest {

    private static Map<String, Object> ask(Store.User author, String content) {
        Map<String, Object> ask = new HashMap<String, Object>();
        ask.put("id", 900000 + Store.ASKS.size());
        ask.put("content", content);
        ask.put("eid", 669);
        ask.put("time", System.currentTimeMillis() / 1000);
        ask.put("mid", author.id);
        Store.ASKS.add(ask);
        return ask;
    }

    private static String first(ListView list) {
        return ((Ask) list.getAdapter().getItem(list.getHeaderViewsCount())).content;
    }

    @Test
    public void teacherCentreShowsWhatTheTeacherDidAndOpensItsEntries() {
        Store.User teacher = Lessons.login(true);
        synchronized (Store.class) {
            Store.User student = Store.addUser();
            student.username = "小李";
            student.follows.add(teacher.id);
            MessageApi.reply(teacher, student, ask(student, "色彩怎么调灰？"));
            ask(student, "速写怎么练？");
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab_index", 2)).setup().get();
        AppDriver.settle();
        assertEquals(teacher.username, ((TextView) home.findViewById(R.id.name_fragment_teacher_user_centerv7_tv)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.num_fans_fragment_teacheruser_center_tv)).getText().toString());

        home.findViewById(R.id.answer_fragment_teacher_user_centerv7_ll).performClick();
        TeacherAnswerActivityV7 answers = AppDriver.next(TeacherAnswerActivityV7.class);
        assertEquals("色彩怎么调灰？", first((ListView) answers.findViewById(R.id.fragment_undeterminedresponse_lv)));
        home.findViewById(R.id.unanswer_fragment_teacher_user_centerv7_ll).performClick();
        IncludeFragmentActivity toAnswer = AppDriver.next(IncludeFragmentActivity.class);
        assertEquals("速写怎么练？", first((ListView) toAnswer.findViewById(R.id.list_all_ask_v2_xlv)));
        home.findViewById(R.id.recommend_fragment_teacher_user_centerv7_ll).performClick();
        assertTrue(AppDriver.next(WebviewActivity.class).getIntent().getStringExtra("url").contains("recommer_student"));
        home.findViewById(R.id.fans_fragment_teacher_user_centerv7_ll).performClick();
        AppDriver.next(StudentPartnerMoreActivity.class);
        home.findViewById(R.id.setting_teacher_user_center_tv).performClick();
        AppDriver.next(TeacherSettingActivity.class);
    }
}
