/*
 * Opens a question's detail page whenever a comment control is tapped, using the question id given
 * at construction.
 */
package com.garleria.student.ui.global.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garleria.student.ui.ask.AskDetailActivity;

/**
 * 所有的点击评论都跳转到问题的详情页
 * 
 */
public class CommentOnClickLIstener implements View.OnClickListener {

	private Context context;
	private int askId;
	private int index;

	/**
	 * 
	 * @param context
	 * @param askid
	 * @param index 
	 */
	public CommentOnClickLIstener(Context context, int askid, int index) {
		this.context = context;
		this.askId = askid;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// The stored index is not used; the detail page always gets 1 and true.
		Intent intent = AskDetailActivity.newIntent(askId, 1, true);
		context.startActivity(intent);
	}

}
