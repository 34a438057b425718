/*
 * Loads a friend list from a URL given at creation: a successful response's "data" array is parsed
 * with Gson into Friend objects. The parsed page is handed to the adapter as a first page or a
 * later page, depending on the inherited page counter. Rows inflate fragment_friends_item_layout
 * and gather the avatar, name and category views into a holder. Item clicks do nothing.
 */
package com.garleria.student.ui.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.student.R;
import com.garleria.student.bean.Friend;
import com.garleria.student.ui.adapter.AbstBaseAdapter;
import com.garleria.student.ui.social.AbstListFragment;

import java.util.List;

import org.json.JSONObject;

public class FriendsFragment extends AbstListFragment {

    private AbstBaseAdapter<Friend> adapter;
    private List<Friend> list;
    
    /**
     * Stores the URL in the arguments under "url" and returns the base list fragment type.
     */
    public static AbstListFragment getInstance(String url) {
        AbstListFragment f = new FriendsFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        // Null or unsuccessful responses leave the adapter unchanged.
        if (response != null && response.optBoolean("success")) {
            Gson gson = new Gson();
            list = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<Friend>>() {
            }.getType());
            initAdapter(list);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built once the activity exists; initAdapter relies on it being set.
        adapter = new FriendsAdapter(mContext);
        list_xlv.setAdapter(adapter);
    }

    private void initAdapter(List<Friend> list) {
        // Page 0 goes to addFirstPageData and any other page to addOtherPageData.
        if (page == 0) {
            adapter.addFirstPageData(list);
        } else {
            adapter.addOtherPageData(list);
        }
    }
    
    private class FriendsAdapter extends AbstBaseAdapter<Friend> {
        public FriendsAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            ViewHolder viewHolder = null;
            final Friend item = datas.get(position);
            // A new row is inflated only when there is no view to recycle, and the holder then
            // collects its three child views.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.fragment_friends_item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar_ask_detail_list_item_riv);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name_ask_detail_list_item_tv);
                viewHolder.categary = (TextView) convertView.findViewById(R.id.class_ask_detail_list_item_tv);
            }
            return convertView;
        }

    }
    
    class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView categary;
        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
    
}
