package com.garleria.student.ui.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garleria.student.R;
import com.garleria.student.bean.Playground;
import com.garleria.student.ui.ask.NewAnswerActivity;

public class PlaygroundActivity extends IncludeFragmentActivity {

	private Playground playground;

	public static Intent getIntent(Context context, String fragmentClass, String requestUrl, String title, Playground ask) {
		Intent intent = new Intent(context, PlaygroundActivity.class);
		intent.putExtra("title", title);//设置页面标题
		intent.putExtra("course_movie_title", ask.title);//设置页面标题
		intent.putExtra("class", fragmentClass);
		intent.putExtra("url", requestUrl);
		intent.putExtra("ask", ask);
		return intent;
	}

	@Override
	public boolean isNeedShowTip() {
		return true;
	}

	@Override
	protected int getContentId() {
		return R.layout.activity_playground_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		playground = (Playground) getIntent().getSerializableExtra("ask");

		View newTopic = findViewById(R.id.newTopic);
		newTopic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewAnswerActivity.skipTo(mContext, String.valueOf(playground.id));
			}
		});
	}
}
