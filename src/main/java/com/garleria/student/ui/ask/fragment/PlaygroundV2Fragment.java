/*
 * Restricts the shared ask list to one topic by adding a topicid parameter to both the initial and
 * the filtered request URLs. getInstance stores the topic id in the fragment arguments, and both
 * URL builders read it back under the same key.
 */
package com.garleria.student.ui.ask.fragment;

import android.os.Bundle;

import com.garleria.student.bean.Conditions;
import com.garleria.student.ui.ask.AllAskFragment;

import java.util.Map;

public class PlaygroundV2Fragment extends AllAskFragment {

	/**
	 * Create the fragment through this factory, since the URL builders call getArguments() and
	 * expect the key set here; a null topicid ends up in the URL as the text "null".
	 */
	public static PlaygroundV2Fragment getInstance(String topicid) {
		PlaygroundV2Fragment mFragment = new PlaygroundV2Fragment();
		Bundle bundle = new Bundle();
		bundle.putString("aa88b6f4b3b7c94c759c632a9e14124b", topicid);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	protected String generateUrlByCondition(Map<String, Conditions> resultMap) {
		String url = super.generateUrlByCondition(resultMap);
		String topicId = getArguments().getString("aa88b6f4b3b7c94c759c632a9e14124b");
		return url + "&topicid=" + topicId;
	}

	@Override
	protected String generateInitUrl() {
		String url = super.generateInitUrl();
		String topicId = getArguments().getString("aa88b6f4b3b7c94c759c632a9e14124b");
		return url + "&topicid=" + topicId;
	}
}
