/*
 * Shows a pull-to-refresh list of institutions loaded from SERACH_ORG in an embedded fragment. The
 * search button switches to InstitutionsSearchActivity and closes this screen. The action-bar
 * button opens AddInstitution, also closing this screen. Rows are drawn by InstitutionsCreator, so
 * tapping one posts the selection and finishes this activity.
 */
package com.garleria.student.ui.usercenter.institutions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.student.R;
import com.garleria.student.bean.Institutions;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.social.AbstListFragment;
import com.garleria.student.ui.social.SuperAbstListFragment;

import java.lang.reflect.Type;
import java.util.List;

public class InstitutionsMainActivity extends CustomActionBarActivity {
    public static Intent getInstance(Context context) {
        return new Intent(context, InstitutionsMainActivity.class);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.search:
                startActivity(InstitutionsSearchActivity.getInstance(mContext));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_circle_layout);
        findViewById(R.id.search).setOnClickListener(this);
        // The list fragment is added on each onCreate into friendFragmentContainer, with the
        // search URL as its only argument.
        getSupportFragmentManager().beginTransaction().add(R.id.friendFragmentContainer, InstitutionsListFragment.getInstance(UrlConstants.SERACH_ORG)).commit();
        setOperationLayoutText("其它机构");
        operationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddInstitution.startInstance(mContext);
                finish();
            }
        });
    }

    public static class InstitutionsListFragment extends SuperAbstListFragment<Institutions> {
        private InstitutionsCreator creator;

        /**
         * The URL is passed as a fragment argument under the key "url" rather than by a setter, so
         * it is kept when the fragment is rebuilt.
         */
        public static AbstListFragment getInstance(String requestUrl) {
            AbstListFragment instance = new InstitutionsListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", requestUrl);
            instance.setArguments(bundle);
            return instance;
        }

        /**
         * Swaps the request URL and starts a refresh from the top of the list so the new source
         * replaces what is shown.
         */
        public void setUrl(String url) {
            requestUrl = url;
            list_xlv.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
            list_xlv.setRefreshing(false);
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The creator is made once per attach, after the superclass's onAttach, so getView has
            // it before any row is drawn.
            creator = new InstitutionsCreator(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return creator.createView(adapter.getData().get(position), convertView);
        }

        @Override
        public Type getInstanceType() {
            return new TypeToken<List<Institutions>>() {
            }.getType();
        }
    }
}
