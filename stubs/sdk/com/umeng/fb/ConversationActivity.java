// Stand-in for the Umeng feedback SDK's ConversationActivity: shows R.layout.umeng_fb_conversation; the send
// button keeps the typed reply in FeedbackAgent (there is no feedback server), lists it with the earlier ones and
// empties the field; an empty reply is not sent.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.garleria.student.R;

public class ConversationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_fb_conversation);
		final EditText replyContent = (EditText) findViewById(R.id.umeng_fb_reply_content);
		final ArrayAdapter<String> replies = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				FeedbackAgent.getReplies());
		((ListView) findViewById(R.id.umeng_fb_reply_list)).setAdapter(replies);
		findViewById(R.id.umeng_fb_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String reply = replyContent.getText().toString().trim();
				if (!TextUtils.isEmpty(reply)) {
					FeedbackAgent.addReply(reply);
					replies.add(reply);
					replyContent.setText("");
				}
			}
		});
	}
}
