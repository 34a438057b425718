/*
 * Search screen for institutions built on CommonSearchActivity, which receives the adapter class
 * and search URL as intent extras. Each response's data array is parsed into Institutions rows
 * drawn by InstitutionsCreator. An empty result shows a view offering to add a new institution, as
 * the action-bar button also does. Both routes open AddInstitution and close this screen.
 */
package com.garleria.student.ui.usercenter.institutions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.student.R;
import com.garleria.student.bean.Institutions;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.group.CommonSearchActivity;

import java.util.List;

import org.json.JSONObject;

public class InstitutionsSearchActivity extends CommonSearchActivity<Institutions> {
    public static Intent getInstance(Context mContext) {
        Intent instance = new Intent(mContext, InstitutionsSearchActivity.class);
        // The adapter class and the search URL travel as extras under the keys askId and att_pro.
        instance.putExtra("askId", InstitutionsAdapter.class);
        instance.putExtra("att_pro", UrlConstants.SERACH_ORG);
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOperationLayoutText("其它机构");
        operationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddInstitution.startInstance(mContext);
                finish();
            }
        });
    }

    @Override
    protected void onResponse(JSONObject jsonobject) {
        super.onResponse(jsonobject);
        // A response without a data array is ignored, and the list is left as it was.
        if (jsonobject.optJSONArray("data") == null) {
            return;
        }
        List<Institutions> instance = new Gson().fromJson(jsonobject.optJSONArray("data").toString(), new TypeToken<List<Institutions>>() {
        }.getType());
        if (!instance.isEmpty()) {
            initAdapter(instance);
        } else {
            // The empty layout is added only while no empty view is set, so repeated empty
            // searches do not stack copies in emptyViewContainer.
            if (list_xlv.getEmptyView() == null) {
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.empty_view_institu_search, null);
                inflate.findViewById(R.id.comfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddInstitution.startInstance(mContext);
                        finish();
                    }
                });
                emptyViewContainer.addView(inflate);
                list_xlv.setEmptyView(emptyViewContainer);
            }
        }
    }

    public static class InstitutionsAdapter extends AbstBaseAdapter<Institutions> {
        private InstitutionsCreator creator;

        public InstitutionsAdapter(Context context) {
            super(context);
            creator = new InstitutionsCreator(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows come from the adapter's datas list, in the order the response gave them.
            return creator.createView(datas.get(position), convertView);
        }
    }
}
