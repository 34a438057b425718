/*
 * Lets the logged-in user pick a home location in two steps on a single list: first a province,
 * then a city inside it. onCreate fills the list with the first-level entries through getData. The
 * first tap stores the province, switches isFirstRank off and loads that province's entries from
 * courseCategoryDBTask. The second tap sends both ids to the user-info edit URL. On a reply it
 * returns result code 2 with the province and city names, closes and broadcasts a refresh; on an
 * error it shows a failure toast and stays on the city list.
 */
package com.garleria.student.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Conditions;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.StringConstants;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProvinceChooseActivity extends CustomActionBarActivity {

    private ListView list_lv;
    private BaseAdapter adapter;
    /**
     * True while the list shows provinces. It is never set back, so every later tap is a city
     * choice.
     */
    private boolean isFirstRank = true;
    /**
     * Kept from the first tap because the second tap needs both ids.
     */
    private Conditions provinceConditions;
    private Conditions cityConditions;

    public static Intent getInstance(Context context) {
        Intent intent = new Intent(context, ProvinceChooseActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.fragment_regulations);
        setFirstTitle("选择所在地");
        // The progress bar is hidden because the list is filled right away in onCreate.
        findViewById(R.id.progress_prospectus_list_pb).setVisibility(View.GONE);
        list_lv = (ListView) findViewById(R.id.list_prospectus_list_lv);
        list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object itemAtPosition = parent.getItemAtPosition(position);
                // Only Conditions items react to taps; any other item is ignored.
                if (itemAtPosition instanceof Conditions) {
                    Conditions condition = (Conditions) itemAtPosition;// 转型一下
                    if (isFirstRank) {
                        isFirstRank = false;
                        List<Conditions> list;
                        provinceConditions = condition;
                        // Loads the entries for the tapped province's id and replaces the list's
                        // adapter with them.
                        list = courseCategoryDBTask
                                .queryThirdData(condition.id);
                        adapter = new ArrayAdapter<Conditions>(
                                mContext,
                                android.R.layout.simple_list_item_1,
                                list);
                        list_lv.setAdapter(adapter);
                    }else {
                        cityConditions = condition;
                        showLoadingDialog("正在提交，请稍候");
                        // The URL carries the user id, the province id and the city id; for
                        // example, province 5 and city 51 add "&province=5&city=51".
                        String url = UrlConstants.EDID_USER_INFO + "&mid="
                                + YiKaoApplication.getUserId_2() + "&province="
                                + provinceConditions.id + "&city=" + cityConditions.id;
                        //请求有消息返回
                        RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // Any reply counts as success, because the response body is not
                                // checked.
                                dismissLoadingDialog();
                                Intent intent = new Intent();
                                intent.putExtra("province", provinceConditions.ename);
                                intent.putExtra("city", cityConditions.ename);
                                // The caller gets result code 2 and reads the names from the
                                // "province" and "city" extras.
                                setResult(2, intent);
                                finish();
                                
                                //广播通知个人信息刷新
                                sendBroadcast(new Intent(StringConstants.NEED_REFRESH_BROADCAST_RECEIVER));
                                toast("修改成功");
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On failure the list stays on the cities, so the user can tap
                                // another city to retry with the same province.
                                dismissLoadingDialog();     
                                toast("修改失败,请稍后再试");
                            }
                        });
                    }
                    
                }
            }
        });
        getData();
    }

    private void getData() {
        List<Conditions> allCourseCagetory = new ArrayList<Conditions>();
        
        // The first list is fetched with the fixed key 30, using the same query the province tap
        // uses.
        List<Conditions> queryThirdData = courseCategoryDBTask.queryThirdData(30);
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1,
                queryThirdData);
        list_lv.setAdapter(adapter);
    }

}
