/*
 * Searches lessons using the shared search screen: the server's data array becomes Lesson items in
 * the list, or the empty view is shown when there are none.
 */
package com.garleria.student.ui.lesson;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.student.bean.Lesson;
import com.garleria.student.ui.group.CommonSearchActivity;

import java.util.List;

import org.json.JSONObject;

public class LessonSearchActivity extends CommonSearchActivity<Lesson> {

    /**
     * The adapter class is stored as a Serializable extra under "askId", with att_pro alongside
     * it.
     */
    public static Intent getInstance(Context context, Class<InternalLessonFragment.LessonAdapter> lIstener, String att_pro) {
        Intent intent = new Intent(context, LessonSearchActivity.class);
        intent.putExtra("askId", lIstener);
        intent.putExtra("att_pro", att_pro);
        return intent;
    }

    @Override
    protected void onResponse(JSONObject response) {
        super.onResponse(response);
        Gson gson = new Gson();
        List<Lesson> list = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<Lesson>>() {
        }.getType());

        // An empty result leaves the adapter untouched and only attaches the empty placeholder.
        if (!list.isEmpty()) {
            initAdapter(list);
        }else{
            list_xlv.setEmptyView(empty_iv);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }


}
