package com.garleria.student.support.utils;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listener for a TextView without a movement method: a tap on a ClickableSpan (a mention
 * link) clicks it and consumes the touch; any other touch goes on to the views below (a pager or
 * a list row).
 */
public class MyOnTouchForTextView implements View.OnTouchListener {

	private TextView textView;

	public MyOnTouchForTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		CharSequence text = textView.getText();
		if (!(text instanceof Spanned)) {
			return false;
		}
		int action = event.getAction();
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
			return false;
		}
		Layout layout = textView.getLayout();
		if (layout == null) {
			return false;
		}
		int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
		int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
		int line = layout.getLineForVertical(y);
		int offset = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] links = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
		if (links.length == 0) {
			return false;
		}
		if (action == MotionEvent.ACTION_UP) {
			links[0].onClick(textView);
		}
		return true;
	}
}
