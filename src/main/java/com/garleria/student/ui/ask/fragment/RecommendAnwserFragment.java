/*
 * Replaces the shared ask list's URLs with one fixed recommended-answers URL carrying the user id
 * from YiKaoApplication. Both builders ignore the base URL and the filter map, so chosen filter
 * conditions have no effect here.
 */
package com.garleria.student.ui.ask.fragment;

import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.bean.Conditions;
import com.garleria.student.support.utils.UrlConstants;
import com.garleria.student.ui.ask.AllAskFragment;

import java.util.Map;

/**
 * 推荐回答
 */

public class RecommendAnwserFragment extends AllAskFragment {
	
	@Override
	protected String generateUrlByCondition(
			Map<String, Conditions> resultMap) {
		return UrlConstants.RECOMMER_ANSWER + "&mid=" + YiKaoApplication.getUserId_2();
	}
	
	@Override
	protected String generateInitUrl() {
		return UrlConstants.RECOMMER_ANSWER + "&mid=" + YiKaoApplication.getUserId_2();
	}
}
