/*
 * Builds the friends section of a user's detail page: the users this user follows, the fans and
 * the groups, each shown as a row of PartnerView cells under a header with its count. getView
 * inflates the layout once, keeps its text views and containers in fields, and stores the counts.
 * setData reads those fields, so it must follow getView; otherwise each section is skipped by its
 * null check. Tapping a cell opens that teacher's, student's or group's page, and tapping a header
 * opens the full list through onClick.
 */
package com.garleria.student.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.FanAndFollow;
import com.garleria.student.bean.GroupBean;
import com.garleria.student.bean.Partner;
import com.garleria.student.ui.group.GroupIntroduceActivity;
import com.garleria.student.ui.view.PartnerView;

import java.util.List;

public class PartnerViewCreater implements View.OnClickListener {

	private Context mContext;
	private LinearLayout ll_focus_container;
	private LinearLayout ll_fans_container;
	private LinearLayout ll_groups_container;
	private TextView tv_fans_num;
	private TextView tv_focus_num;
	private TextView tv_groups_num;
	private String fanNum;
	private String focusNum;
	private int groupNum;
	/**
	 * Id of the user whose relations are shown; onClick passes it to the full-list screen.
	 */
	private String id;
	/**
	 * Picks the PartnerView mode used for followed users.
	 */
	private boolean isSelf;
	private RelativeLayout rl_group;
	private RelativeLayout rl_fans;
	private RelativeLayout rl_focus;

	public PartnerViewCreater(Context mContext,String userId) {
		this.mContext = mContext;
		this.id = userId;
		// When the logged-in user's id equals the viewed id, the user is looking at their own page
		// and isSelf becomes true.
		if (YiKaoApplication.getUserId_2().equals(userId)) {
			isSelf  = true;
		} else {
			isSelf = false;
		}
	}

	/**
	 * The counts are stored on every call, but lookups and listeners run only when view2 is null.
	 * A view passed back in keeps the references found when it was inflated, so one creator should
	 * stay paired with one view.
	 */
	public View getView(View view2, String fanNum, String focusNum, int groupNum) {
		this.fanNum = fanNum;
		this.focusNum = focusNum;
		this.groupNum = groupNum;
		if (view2 == null) {
			view2 = View.inflate(mContext,
					R.layout.fragment_student_detail_friends, null);

			tv_focus_num = (TextView) view2.findViewById(R.id.tv_focus_num);
			tv_fans_num = (TextView) view2.findViewById(R.id.tv_fans_num);
            tv_groups_num = (TextView) view2.findViewById(R.id.tv_groups_num);

			ll_focus_container = (LinearLayout) view2
					.findViewById(R.id.ll_focus_container);
			ll_fans_container = (LinearLayout) view2
					.findViewById(R.id.ll_fans_container);
			ll_groups_container = (LinearLayout) view2.findViewById(R.id.ll_groups_container);
			
			rl_focus = (RelativeLayout) view2.findViewById(R.id.rl_focus);
            rl_fans = (RelativeLayout) view2.findViewById(R.id.rl_fans);
            rl_group = (RelativeLayout) view2.findViewById(R.id.rl_group);
            
            rl_fans.setOnClickListener(this);
            rl_focus.setOnClickListener(this);
            rl_group.setOnClickListener(this);

			// The containers are emptied only here, on a fresh inflate; setData only appends cells
			// to them.
			ll_fans_container.removeAllViews();
			ll_focus_container.removeAllViews();
			ll_groups_container.removeAllViews();

		}
		return view2;
	}

	public void setData(Partner partner) {

		List<FanAndFollow> follows = partner.follow;
		List<FanAndFollow> fans = partner.fans;
		List<GroupBean> groups = partner.groups;

		// 关注
		if (follows != null && tv_focus_num != null) {
			// The count shown is the focusNum string from getView, not the list size, so "12"
			// shows as "(12)" however many cells the list holds.
			tv_focus_num.setText("(" + focusNum + ")");

			for (final FanAndFollow follow : follows) {
			    PartnerView partnerView;
			    // Followed users get mode 2 on one's own page and 1 otherwise; fans always use
			    // mode 1.
			    if (isSelf) {
			    	partnerView= new PartnerView(mContext, follow,2);
			    }else {
			    	partnerView= new PartnerView(mContext, follow,1);
				}

				// Captured for the click handler. Teachers are opened by follow.id and students by
				// this copy, which holds the same value.
				final String id = follow.id;

				partnerView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent;
						// isteacher chooses between the teacher detail page and the student detail
						// page.
						if (follow.isteacher) {
							//教师
							intent = TeacherDetailActivityV3.newIntent(follow.id);
						}else {
							//学生
							intent = StudentDetailActivityV2.newCommunicationIntent(id);
						}
						mContext.startActivity(intent);
						
					}
				});
				ll_focus_container.addView(partnerView);

			}
		}
		
		// 粉丝
		if (fans != null && tv_fans_num != null) {
			tv_fans_num.setText("(" + fanNum + ")");
			for (final FanAndFollow fan : fans) {
				PartnerView partnerView = new PartnerView(mContext, fan,1);
				final String id = fan.id;

				partnerView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Intent intent;
						if (fan.isteacher) {
							//教师
							intent = TeacherDetailActivityV3.newIntent(fan.id);
						}else {
							//学生
							intent = StudentDetailActivityV2.newCommunicationIntent(id);
						}
						mContext.startActivity(intent);

					}
				});
				ll_fans_container.addView(partnerView);
			}
		}

		// 群组
        if (groups != null && tv_groups_num!= null) {
            tv_groups_num.setText("(" + groupNum + ")");
            for (GroupBean group : groups) {
                // Groups use the GroupBean constructor, and a tap opens the group introduction
                // page for that groupId.
                PartnerView partnerView = new PartnerView(mContext, group);
                final  String groupId = group.groupId;
                        
                ll_groups_container.addView(partnerView);

                partnerView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = GroupIntroduceActivity.getInstance(mContext, groupId);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
	}

    @Override
    public void onClick(View v) {
        // Header rows open this user's full list: 1 for followed users, 2 for fans, 3 for groups.
        // Any other id does nothing.
        switch (v.getId()) {
        case R.id.rl_focus:
            mContext.startActivity(StudentPartnerMoreActivity.newIntent(id, 1));
            break;
        case R.id.rl_fans:
            mContext.startActivity(StudentPartnerMoreActivity.newIntent(id, 2));
            break;
        case R.id.rl_group:
            mContext.startActivity(StudentPartnerMoreActivity.newIntent(id, 3));
            break;

        default:
            break;
        }
    }
}
