/*
 * Adds orderby=hot to both the initial and the filtered request URLs of the shared ask list, so
 * every load of this tab is ordered by hotness.
 */
package com.garleria.student.ui.ask.fragment;

import com.garleria.student.bean.Conditions;
import com.garleria.student.ui.ask.AllAskFragment;

import java.util.Map;

public class AllAskByHotFragment extends AllAskFragment {

	@Override
	protected String generateUrlByCondition(Map<String, Conditions> resultMap) {
		String url = super.generateUrlByCondition(resultMap);
		return url + "&orderby=hot";
	}
	
	@Override
	protected String generateInitUrl() {
		String url = super.generateInitUrl();
		return url + "&orderby=hot";
	}
}
