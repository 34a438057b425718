/*
 * Builds AlertDialogs for buying or refunding lessons. Each one is inflated from a layout whose
 * confirm view calls a caller-supplied click listener, and prices and lesson counts are written
 * into the view text, often as HTML with the amount in orange. Every builder method stores its
 * dialog in the shared dialog field before returning it. All but the refund-summary dialog post
 * message 0 to the class's own Handler on confirm, so handleMessage dismisses whichever dialog was
 * built last. Building a second dialog from the same instance leaves the first out of reach of
 * that auto-dismiss.
 */
package com.garleria.student.ui.lesson.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garleria.student.R;

public class DialogHelper implements Handler.Callback {

	/**
	 * Holds only the most recently created dialog; each getter overwrites it, and handleMessage
	 * dismisses this reference.
	 */
	private AlertDialog dialog = null;
	/**
	 * Created with this object as its callback, so it binds to the Looper of the thread
	 * constructing the helper, and that thread must have one.
	 */
	private Handler mHandler = new Handler(this);

	public AlertDialog getSpocBuyTipDialog(Context context, String price,
			final View.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_spoc_buy_all_item, null);

		// The price travels as the confirm view's tag so the listener can read it back with
		// v.getTag().
		view.findViewById(R.id.tv_comfirm).setTag(price);
		view.findViewById(R.id.tv_comfirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dismiss is posted rather than called directly, so it runs on a later
						// looper pass, after listener.onClick below has returned.
						mHandler.obtainMessage(0).sendToTarget();
						listener.onClick(v);
					}
				});
		builder.setView(view);
		this.dialog = builder.create();
		return dialog;
	}

	public AlertDialog getSpocBuyOnceTipDialog(Context context, String price,
			final View.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_spoc_buy_one_item, null);

		// This method sets no price tag on the confirm view, so v.getTag() in the listener does
		// not carry the price here.
		TextView comfirm = (TextView) view.findViewById(R.id.tv_comfirm);
		comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.obtainMessage(0).sendToTarget();
				listener.onClick(v);
			}
		});

		TextView content = (TextView) view.findViewById(R.id.tv_content);
		String resource = "您播放的视频需要购买后才能观看。" + "<br/><br/>"
				+ "<font color=#ff9d09>" + "单次购买价格：" + price + "元</font><br/><br/>"
				+ "购买课程后七天里，您可以就课程内容追问授课教师，老师将优先解答。"
				+ "<br/>如果下次需要购买全部课程，本次课程的费用将会自动从中扣除。";
		// Html.fromHtml turns the br tags into line breaks and the font tag into the orange price
		// line.
		content.setText(Html.fromHtml(resource));

		builder.setView(view);
		this.dialog = builder.create();
		return dialog;
	}

	public AlertDialog getSpocOnceReturnTipDialog(Context context,
			String price, final View.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_spoc_buy_one_item, null);

		// Reuses the single-purchase layout, overriding the title and confirm label so it reads as
		// a refund prompt.
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		title.setText("退费提示");

		TextView comfirm = (TextView) view.findViewById(R.id.tv_comfirm);
		comfirm.setText("确认");
		comfirm.setTag(price);
		comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.obtainMessage(0).sendToTarget();
				listener.onClick(v);
			}
		});
		TextView content = (TextView) view.findViewById(R.id.tv_content);
		String resource = "您将取消本次私播课的购买。" + "<br/><br/>"
				+ "<font color=#ff9d09>" + "退费的金额是：" + price + "元</font>"
				+ "<br/><br/>" + "*退费之后您将终止当前的学习";
		content.setText(Html.fromHtml(resource));

		builder.setView(view);
		this.dialog = builder.create();
		return dialog;
	}

	public AlertDialog getSpocBuySurplusTipDialog(Context context,
			String totalNum, String alreadLearn, String buyPrice,
			final View.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_spoc_buy_one_item, null);

		TextView comfirm = (TextView) view.findViewById(R.id.tv_comfirm);
		comfirm.setText("确认购买");
		comfirm.setTag(buyPrice);
		comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.obtainMessage(0).sendToTarget();
				listener.onClick(v);
			}
		});
		TextView content = (TextView) view.findViewById(R.id.tv_content);
		// The count actually bought is derived from the string arguments: totalNum "10" and
		// alreadLearn "3" give 7. Integer.valueOf throws NumberFormatException for an empty or
		// non-numeric count.
		String resource = "总课次：" + totalNum + "次" + "<br/>" + "已学："
				+ alreadLearn + "次" + "<br/>" + "实际购买："
				+ (Integer.valueOf(totalNum) - Integer.valueOf(alreadLearn))
				+ "次" + "<br/>" + "本次学费：" + "<font color=#ff9d09>" + buyPrice
				+ "元</font>" + "<br/><hr><br/>"
				+ "SPOC课时费较高，上过的课程无法退费。请慎重选择。<br/>"
				+ "购买完成之后，你可以在学习期间，随时向教师提问，授课老师将优先解答。";
		content.setText(Html.fromHtml(resource));

		builder.setView(view);
		this.dialog = builder.create();
		return dialog;
	}

	public AlertDialog getTeleBuyTipDialog(Context context,
			final View.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_spoc_buy_one_item, null);

		TextView comfirm = (TextView) view.findViewById(R.id.tv_comfirm);
		comfirm.setText("确认购买");
		comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.obtainMessage(0).sendToTarget();
				listener.onClick(v);
			}
		});
		TextView content = (TextView) view.findViewById(R.id.tv_content);
		// Plain text, so line breaks come from \n and setText is used without Html.fromHtml.
		String resource = "1.购买电话课之后，您可以提前通过私信跟老师沟通，告知自身情况、明确授课内容。\n\n"
				+ "2.私信的时间不算在收费时长之内。";
		content.setText(resource);

		builder.setView(view);
		this.dialog = builder.create();
		return dialog;
	}

	public AlertDialog getSpocReturnTipDialog(Context context,
			String totalNum, String alreadLearn, String returnPrice,
			final View.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Empty or null counts become "0" so the subtraction below can parse them; with both empty
		// the remaining count shows 0.
		if (TextUtils.isEmpty(totalNum)) {
			totalNum = "0";
		}

		if (TextUtils.isEmpty(alreadLearn)) {
			alreadLearn = "0";
		}

		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_spoc_return_item, null);

		view.findViewById(R.id.tv_comfirm).setTag(returnPrice);
		// The listener is attached directly with no message 0, so the helper does not dismiss this
		// dialog on confirm; the caller has to close it.
		view.findViewById(R.id.tv_comfirm).setOnClickListener(listener);

		TextView tv_total = (TextView) view.findViewById(R.id.tv_total);
		tv_total.setText("总课次：" + totalNum + "次");

		TextView tv_already = (TextView) view.findViewById(R.id.tv_already);
		tv_already.setText("已学：" + alreadLearn + "次");

		TextView tv_surplus = (TextView) view.findViewById(R.id.tv_surplus);
		tv_surplus.setText("剩余课程："
				+ (Integer.valueOf(totalNum) - Integer.valueOf(alreadLearn))
				+ "次");

		TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
		String price = "退费金额：<font color=#ff9d09>" + returnPrice
				+ "元</font>";
		tv_price.setText(Html.fromHtml(price));

		builder.setView(view);
		this.dialog = builder.create();
		return dialog;
	}

	// Message 0 is sent by the confirm buttons to close the current dialog
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (null != dialog)
				dialog.dismiss();
			break;
		}
		// Returning false lets Handler go on to its own handleMessage, which does nothing for a
		// plain Handler.
		return false;
	}
}
