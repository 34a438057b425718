/*
 * Shows one student's followed users, followers or groups in a list that loads more pages when
 * pulled up; newIntent carries the student id and which of the three lists to show. onCreate reads
 * the id and type, sets the title and calls getData for page 0. Each pull-up in onPullUpToRefresh
 * increments page and calls getData again while hasMore holds. getData builds a request URL for
 * the type and appends the parsed rows to partnersList (follows and fans) or groupsList (groups).
 * PartnerAdapter reads the list that matches the same type field, and since type is set only in
 * onCreate, only one of the two lists is ever filled.
 */
package com.garleria.student.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleria.lib.ptr.PullToRefreshBase;
import com.garleria.lib.ptr.PullToRefreshListView;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.FanAndFollow;
import com.garleria.student.bean.GroupBean;
import com.garleria.student.support.network.RequestUtils;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.group.EditGroupActivity;
import com.garleria.student.ui.group.GroupIntroduceActivity;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.view.PartnerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StudentPartnerMoreActivity extends CustomActionBarActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * These values travel in the "lanuch_type" extra and are compared against type to choose the
     * title, the request URL, the list and the row view.
     */
    public static final int FOCUS = 1; //关注
    public static final int FANS = 2; //粉丝
    public static final int GROUPS = 3; //群组

    /**
     * Defaults to FOCUS; onCreate replaces it from the intent and also falls back to FOCUS when
     * the extra is missing.
     */
    private int type = FOCUS;
    private String studentId;	//当前被点击的学生的id
    private List<FanAndFollow> partnersList = new ArrayList<FanAndFollow>();
    private List<GroupBean> groupsList = new ArrayList<GroupBean>();
    /**
     * Zero-based page index sent as the p parameter; page 0 is the only page that shows and hides
     * the loading dialog.
     */
    private int page = 0;
    /**
     * Cleared once a response carries fewer than 15 rows, after which a pull-up only shows a toast
     * and sends no request.
     */
    private boolean hasMore = true;

    private PullToRefreshListView plv;
    private PartnerAdapter adapter;
    private ImageView empty_iv; //显示空的控件


    /**
     * The id and type extras are read back in onCreate under these same keys, so renaming a key
     * means renaming it in both places.
     */
    public static Intent newIntent(String studentId, int type) {
        Intent intent = new Intent(YiKaoApplication.getInstance(), StudentPartnerMoreActivity.class);
        intent.putExtra("id", studentId);
        intent.putExtra("lanuch_type", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_partner_more);

        Intent data = getIntent();
        studentId = data.getStringExtra("id");
        type = data.getIntExtra("lanuch_type", FOCUS);

        if(type == FOCUS) {
            setFirstTitle("关注");
        } else if(type == FANS) {
            setFirstTitle("粉丝");
        } else if (type == GROUPS) {
            setFirstTitle("群组");

            // The create-group action appears only when the student being shown is the logged-in
            // user, as returned by getUserId_2.
            if(studentId.equals(YiKaoApplication.getUserId_2())) {
                operationTextView.setText("创建群");

                operationTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The group editor opens only when isLogin returns true.
                        if(isLogin()) {
                            startActivity(EditGroupActivity.getInstance(StudentPartnerMoreActivity.this));
                        }
                    }
                });
            }
        }

        empty_iv = (ImageView) findViewById(R.id.empty_kao_iv);
        plv = (PullToRefreshListView)findViewById(R.id.plv);
        // PULL_FROM_END allows only pull-up loading, so the labels below are set on the end
        // (footer) loading layout alone.
        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        plv.setOnRefreshListener(this);
        plv.getRefreshableView().setClickable(false);
        plv.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        plv.getLoadingLayoutProxy(false, true).setPullLabel("");
        plv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        plv.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

        adapter = new PartnerAdapter();
        plv.setAdapter(adapter);
        // The empty image shows whenever the adapter count is zero, including while the first page
        // is still loading.
        plv.setEmptyView(empty_iv);
        getData();
    }

    private void getData() {
        if(page == 0) {
            showLoadingDialog();
        }
        String requestUrl = null;
        if(type == FOCUS) {
            // For follows and fans, mid is the student being viewed and id is the logged-in user.
            requestUrl = UrlConstants.MY_FOCUS + "&mid=" + studentId + "&id=" + YiKaoApplication.getUserId_2() + "&p=" + page;
        } else if (type == FANS) {
            requestUrl = UrlConstants.MY_FANS + "&mid=" + studentId + "&id=" + YiKaoApplication.getUserId_2() +"&p=" + page;
        } else if(type == GROUPS) {
            // Your own groups use MY_GROUP keyed by your id alone; another student's groups use
            // OTHER_GROUPS, with mid set to the viewer and uid to the viewed student.
            if(YiKaoApplication.getUserId_2().equals(studentId)) {
                requestUrl = UrlConstants.MY_GROUP + "&mid=" + YiKaoApplication.getUserId_2() +"&p=" + page;
            } else {
                requestUrl = UrlConstants.OTHER_GROUPS + "&mid=" + YiKaoApplication.getUserId_2() + "&uid=" + studentId + "&p=" + page;
            }
        }

        RequestUtils.requesGet(requestUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Matches the page == 0 check in getData, so only the dialog shown for the
                        // first page is dismissed.
                        if(page == 0) {
                            dismissLoadingDialog();
                        }

                        // A missing or false success flag adds no rows and leaves hasMore
                        // unchanged, but the footer is still closed below.
                        if (response != null && response.optBoolean("success")) {
                            Gson gson = new Gson();
                            if(type != GROUPS) {
                                // Rows are appended, never replaced. For example, pages 0 and 1 of
                                // 15 rows each give 30 rows, and a third page of 4 rows brings the
                                // total to 34 and clears hasMore.
                                List<FanAndFollow> list = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<FanAndFollow>>() {}.getType());
                                if(list != null && list.size() !=0 ) {
                                    partnersList.addAll(list);
                                    adapter.notifyDataSetChanged();
                                }
                                if(list.size() < 15) {
                                    hasMore = false;
                                }

                            } else {
                                List<GroupBean> list = gson.fromJson(response.optJSONArray("data").toString(), new TypeToken<List<GroupBean>>() {}.getType());
                                if(list != null && list.size() != 0) {
                                    groupsList.addAll(list);
                                    adapter.notifyDataSetChanged();
                                }
                                // A page shorter than 15 rows is taken as the last one.
                                if(list.size() < 15) {
                                    hasMore = false;
                                }
                            }

                        }
                        // Closes the pull-up footer after every response.
                        plv.onRefreshComplete();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // When page 0 fails, the dialog is only closed. When a later page fails,
                        // page steps back so the next pull-up asks for the same page again: a
                        // failure on page 3 restores page to 2, and the next pull-up requests 3.
                        if(page == 0) {
                            dismissLoadingDialog();
                        } else {
                            page--;
                        }
                        plv.onRefreshComplete();
                        toast("加载失败");
                    }
                });
    }


    /**
     * Reads whichever list matches type, and positions map directly to list indexes, which
     * getItemId returns as ids.
     */
    private class PartnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return type != GROUPS ? partnersList.size() : groupsList.size();
        }

        @Override
        public Object getItem(int position) {
            return type != GROUPS ? partnersList.get(position) : groupsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each branch reuses convertView as a PartnerView when one is given and rebinds it
            // with setBean, or else builds a new view. The click listener is replaced on every
            // bind, so a recycled row opens the item it now shows.
            PartnerView partnerView = null;
            if(type == FOCUS) {
                if(convertView == null) {
                    partnerView = new PartnerView(StudentPartnerMoreActivity.this, partnersList.get(position), 1);
                } else {
                    partnerView = (PartnerView)convertView;
                    partnerView.setBean(partnersList.get(position));
                }

                // The id and teacher flag are copied into final locals so the listener keeps this
                // row's values after the view is recycled.
                final String id = partnersList.get(position).id;
                final boolean isteacher = partnersList.get(position).isteacher;
                partnerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        // Teachers open the teacher detail screen and everyone else opens the
                        // student detail screen.
                        if(isteacher) {
                            intent = TeacherDetailActivityV3.newIntent(id);
                        } else {
                            intent = StudentDetailActivityV2.newCommunicationIntent(id);
                        }
                        startActivity(intent);
                    }
                });
            } else if(type == FANS) {
                // Same binding and click routing as the FOCUS branch.
                if(convertView == null) {
                    partnerView = new PartnerView(StudentPartnerMoreActivity.this, partnersList.get(position), 1);
                } else {
                    partnerView = (PartnerView)convertView;
                    partnerView.setBean(partnersList.get(position));
                }

                final String id = partnersList.get(position).id;
                final boolean isteacher = partnersList.get(position).isteacher;
                partnerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        if(isteacher) {
                            intent = TeacherDetailActivityV3.newIntent(id);
                        } else {
                            intent = StudentDetailActivityV2.newCommunicationIntent(id);
                        }
                        startActivity(intent);
                    }
                });
            } else if(type == GROUPS) {
                if(convertView == null) {
                    partnerView = new PartnerView(StudentPartnerMoreActivity.this, groupsList.get(position));
                } else {
                    partnerView = (PartnerView)convertView;
                    partnerView.setBean(groupsList.get(position));
                }

                // Group rows open the group introduction screen for the groupId of that row.
                final String groupId = groupsList.get(position).groupId;
                partnerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = GroupIntroduceActivity.getInstance(StudentPartnerMoreActivity.this, groupId);
                        startActivity(intent);
                    }
                });
            }

            return partnerView;
        }
    }


    /**
     * Left empty because the mode set in onCreate allows only pulling up.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        System.out.println("pull up ");
        if(hasMore) { //如果还有数据的话
            page++;
            getData();
        } else {
            toast("没有更多数据了");
            plv.onRefreshComplete();
        }
    }

}
