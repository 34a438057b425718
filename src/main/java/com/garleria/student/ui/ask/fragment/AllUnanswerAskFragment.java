/*
 * Adds isask=2 to both the initial and the filtered URLs built by the shared ask list, so this tab
 * always requests the same subset, whichever filters are chosen.
 */
package com.garleria.student.ui.ask.fragment;

import com.garleria.student.bean.Conditions;
import com.garleria.student.ui.ask.AllAskFragment;

import java.util.Map;

/**
 * 未解决提问
 */

public class AllUnanswerAskFragment extends AllAskFragment {
	
	@Override
	protected String generateInitUrl() {
		String url = super.generateInitUrl();
		return url + "&isask=2";
	}
	
	@Override
	protected String generateUrlByCondition(Map<String, Conditions> resultMap) {
		String url = super.generateUrlByCondition(resultMap);
		return url + "&isask=2";
	}
}
