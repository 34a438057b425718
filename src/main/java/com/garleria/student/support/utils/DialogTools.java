/*
 * Builds the app's dialogs and popups. Most methods set up an AlertDialog.Builder and return it,
 * so the caller decides when to create and show it. showListDialog, getCustomDialog, getGridDialog
 * and showCustomerPopupWindow show their UI right away. The custom-layout variants fill a layout's
 * title, content and buttons, and each button dismisses the dialog and forwards to the caller's
 * listener. Methods that cast the context to Activity need an Activity context, and no state is
 * kept between calls.
 */
package com.garleria.student.support.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garleria.student.R;

import java.util.List;

public class DialogTools {


    /**
     * Delegates to the six-argument getAlertDialog with a null negative listener, so the negative
     * button only closes the dialog; the builder is returned unshown.
     */
    public static AlertDialog.Builder showTakeTitleAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener, String negative_tip){
        return getAlertDialog(context, title, message, okListener, negative_tip, null);
    }

    /**
     * Besides the positive and negative buttons, this variant adds a neutral button labelled tip
     * and bound to neutralListener; the positive label is fixed.
     */
    public static AlertDialog.Builder getAlertDialog(Context context, CharSequence title, CharSequence msg,
                                                     DialogInterface.OnClickListener positiveListener, String negative_tip, DialogInterface.OnClickListener negativeListener,
                                                     CharSequence tip, DialogInterface.OnClickListener neutralListener) {
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setTitle(title);
        build.setMessage(msg);
        build.setCancelable(true);
        build.setPositiveButton("确定", positiveListener);
        build.setNegativeButton(negative_tip, negativeListener);
        build.setNeutralButton(tip, neutralListener);
        return build;
    }

    /**
     * Unlike the getAlertDialog variants, this creates and shows the list at once and returns
     * nothing; the listener receives the tapped item's index.
     */
    public static void showListDialog(Context context, CharSequence[] items, DialogInterface.OnClickListener listener){
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setItems(items, listener);
        build.setCancelable(true);
        build.create().show();

    }

    /**
     * Same as the eight-argument variant without a neutral button; cancelListener runs when the
     * negative_tip button is pressed.
     */
    public static AlertDialog.Builder getAlertDialog(Context context, String title, String msg, DialogInterface.OnClickListener okListener, String negative_tip,
                                                     DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setTitle(title);
        build.setMessage(msg);
        build.setCancelable(true);
        build.setPositiveButton("确定", okListener);
        build.setNegativeButton(negative_tip, cancelListener);
        return build;
    }

    /**
     * The only plain-message variant whose positive label comes from the caller instead of the
     * fixed text.
     */
    public static AlertDialog.Builder getAlertDialog(Context context, String title, String msg, String positive_tip,DialogInterface.OnClickListener okListener, String negative_tip,
                                                     DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setTitle(title);
        build.setMessage(msg);
        build.setCancelable(true);
        build.setPositiveButton(positive_tip, okListener);
        build.setNegativeButton(negative_tip, cancelListener);
        return build;
    }

    /**
     * Single-button variant with no negative button, so the user leaves the dialog through
     * okListener's button or by cancelling it.
     */
    public static AlertDialog.Builder getAlertDialog(Context context,String title,String msg,DialogInterface.OnClickListener okListener){
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(true);
        builder.setPositiveButton("确定",okListener);
        return builder;
    }

    /**
     * 列表dialog
     * @param context
     * @param title
     * @param msgList
     * @param onMsgItemClickListener
     * @return
     */
    public static AlertDialog.Builder getAlertDialog(Context context, String title, String[] msgList, DialogInterface.OnClickListener onMsgItemClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setCancelable(true);
        // Tapping an item passes its index in msgList to the listener and closes the dialog; the
        // fixed negative button has a null listener and only closes it.
        builder.setItems(msgList, onMsgItemClickListener);
        builder.setNegativeButton("取消", null);
        return builder;
    }

    /**
     * 列表dialog
     * @param context
     * @param msgList
     * @param onMsgItemClickListener
     * @return
     */
    public static AlertDialog.Builder getAlertDialog(Context context, String[] msgList, DialogInterface.OnClickListener onMsgItemClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // No title and no buttons, so the dialog closes only through an item tap or a cancel.
        builder.setItems(msgList, onMsgItemClickListener);
		builder.setCancelable(true);
        return builder;
    }

    /**
     * 带单选框的dialog
     * @param context
     * @param title
     * @param msgList
     * @param onMsgItemClickListener
     * @return
     */
    public static AlertDialog.Builder getChoiceDialog(Context context, String title, String[] msgList, int checkedItem, DialogInterface.OnClickListener onMsgItemClickListener,
                                                      String negationTitle, DialogInterface.OnClickListener negationOnClickListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // checkedItem is the index shown as selected at start; a tap on a row reports its index to
        // the listener, and closing the dialog is left to that listener or the negative button.
        builder.setSingleChoiceItems(msgList, checkedItem, onMsgItemClickListener);
        builder.setNegativeButton(negationTitle, negationOnClickListener);
        return builder;
    }

    /**
     * 注册 登录 没有登录dialog
     * @param context
     * @param pListener
     * @return
     */
    public static Dialog getCustomDialog(final Context context, final View.OnClickListener pListener, String title, String content, String msgBtn, String cancelBtn){
        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a layout set earlier.
        final Dialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        int screenWidth = Util.getScreenWidth((Activity) context);
        // Pads each side by a twelfth of the screen width; for a 720 px wide screen that is 60 px
        // per side, leaving 600 px for the layout.
        window.getDecorView().setPadding(screenWidth / 12, 0, screenWidth / 12, 0);
        alertDialog.getWindow().setContentView(R.layout.login_dialog);
        TextView title_tv = (TextView) alertDialog.findViewById(R.id.title_login_dialog);
        TextView content_tv = (TextView) alertDialog.findViewById(R.id.content_login_dialog);
        final Button sure_btn = (Button) alertDialog.findViewById(R.id.sure_login_dialog);
        Button cancel_btn = (Button) alertDialog.findViewById(R.id.cancel_login_dialog);
        ImageView close_iv = (ImageView)alertDialog.findViewById(R.id.cancel_login_dialog_iv);
        title_tv.setText(title);
        content_tv.setText(content);
        sure_btn.setText(msgBtn);
        cancel_btn.setText(cancelBtn);

        sure_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The caller's listener runs before the dismiss, so it can still read the dialog's
                // views; a null listener makes this button only close the dialog.
                if(pListener != null)
                    pListener.onClick(v);
                alertDialog.dismiss();
            }
        });

        // The cancel button and the close icon only dismiss and report nothing to the caller.
        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        return alertDialog;
    }

    /**
     * grideview 弹出对话框
     * @param context
     * @param title
     * @param adapter
     * @param gridOnItemClickListener
     * @return
     */
    public static Dialog getGridDialog(final Context context, String title, BaseAdapter adapter, final DialogOnItemClickListener gridOnItemClickListener){
        final Dialog alertDialog = new AlertDialog.Builder(context).create();
        // Shown first for the same reason as in getCustomDialog: the layout set below must replace
        // the content AlertDialog installs on show.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        int screenWidth = Util.getScreenWidth((Activity) context);
        window.getDecorView().setPadding(screenWidth / 12, 0, screenWidth / 12, 0);
        alertDialog.getWindow().setContentView(R.layout.dialog_grid_list);
        TextView title_tv = (TextView) alertDialog.findViewById(R.id.title_dialog_grid);
        GridView content_gv = (GridView) alertDialog.findViewById(R.id.content_dialog_grid);
        title_tv.setText(title);
        content_gv.setAdapter(adapter);
        content_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The dialog closes before the callback runs, so a callback that opens another
                // dialog is not covered by this one. The listener is called with no null check, so
                // callers must pass one.
                alertDialog.dismiss();
                gridOnItemClickListener.onItemClick(adapterView, view, i, l);
            }
        });
        return alertDialog;
    }


    /**
     * Callback for getGridDialog, receiving the same arguments as AdapterView.OnItemClickListener:
     * the clicked position and row id.
     */
    public interface DialogOnItemClickListener{
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l);
    }

    /**
     * 得到时间选择dialog, old_time 形如 "yyyy-MM-dd HH:mm"
     */
	public static DatePickerDialog getDateChioceDialog(String old_time, Context context, String title, DatePickerDialog.OnDateSetListener onDateSetListener, DialogInterface.OnClickListener onClickListener) {
		// These stay 0 if parsing fails, and fields parsed before the failure keep their values.
		// For a string like "yyyy-MM-dd HH:mm" the month is the text between the two dashes, so
		// "03" gives 2, because DatePickerDialog counts months from 0.
		int year = 0;
		int month = 0;
		int day = 0;
		Time temp = new Time("GMT+8");
		temp.setToNow();
		try {
			year = Integer.parseInt(old_time.substring(0, 4));
			month = Integer.parseInt(old_time.substring(old_time.indexOf("-") + 1, old_time.lastIndexOf("-"))) - 1;
			// The day runs from the last dash to the first space, so a string with no space makes
			// indexOf return -1 and substring throw; the catch then leaves day at 0.
			day = Integer.parseInt(old_time.substring(old_time.lastIndexOf("-") + 1, old_time.indexOf(" ")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		DatePickerDialog datePickerDialog = new DatePickerDialog(context, DatePickerDialog.THEME_HOLO_LIGHT, onDateSetListener, year, month, day);
		datePickerDialog.setTitle(title);
        // Replaces the dialog's positive button with the fixed label and the caller's
        // onClickListener.
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", onClickListener);
		return datePickerDialog;
	}

    /**
     * Callback shape for a positive-button press that also carries the picked year, month and day.
     */
    public interface DatePickerDialogOnClickListener{
        public void onPositiveClick(DialogInterface dialog, int which, int year, int month, int day);
    }

    /**
     * 取代原生dialog
     */
    public static Dialog getCustomerDialog(Context context, String title, String content, String[] btn_text, List<View.OnClickListener> listeners){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        // Created but not shown; the caller shows it. The button listeners capture this instance
        // so each click can dismiss it.
        final AlertDialog dialog = builder.create();
        View view = View.inflate(context, R.layout.dialog_customer, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        // An empty or null title hides the title view entirely instead of leaving a blank line.
        if(TextUtils.isEmpty(title)){
            tv_title.setVisibility(View.GONE);
        }else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }
        tv_content.setText(content);
        LinearLayout ll_btns = (LinearLayout) view.findViewById(R.id.ll_btns);
        int i = 0;
        for (String text : btn_text) {
            Button button = new Button(context);
            button.setBackgroundResource(R.drawable.shape_customer_dialog_button);
            button.setText(text);
            button.setTextColor(Color.parseColor("#FF0179F1"));
            // dismisses the dialog, then runs the listener stored in the button's tag
            final View.OnClickListener defaultOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    View.OnClickListener onClickListener = (View.OnClickListener) v.getTag();
                    if(onClickListener != null) onClickListener.onClick(v);
                }
            };
            try{
                // If listeners has fewer entries than btn_text, or is null, get throws, the catch
                // skips the tag, and that button only dismisses the dialog.
                View.OnClickListener onClickListener = listeners.get(i);
                button.setTag(onClickListener);
                button.setOnClickListener(defaultOnClickListener);
            }catch (Exception e){
                button.setOnClickListener(defaultOnClickListener);
            }finally {
                button.setOnClickListener(defaultOnClickListener);
            }

            ll_btns.addView(button);
            // Layout params are read after addView because the LinearLayout assigns them there.
            // Weight 1 on every button splits the row evenly, so three buttons each take a third.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
            layoutParams.weight = 1;
            button.setLayoutParams(layoutParams);
            i++;
        }
        // Zero spacing lets the inflated layout fill the dialog with no AlertDialog margins.
        dialog.setView(view, 0,0,0,0);
        return dialog;
    }


    public static PopupWindow showCustomerPopupWindow(Context context, String title, String[] buttonText, List<View.OnClickListener> listeners){
        // Each button needs exactly one listener at the same index; a length mismatch throws
        // before anything is inflated or shown.
        if(buttonText.length != listeners.size()) throw new IllegalArgumentException("buttonText.length must equals listeners.size()");
        View popupView = View.inflate(context, R.layout.view_custmoer_popupwindow, null);
        // A full-screen, focusable popup; taps on v_left, the area beside the buttons, act as
        // outside taps and dismiss it.
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, true);
        LinearLayout ll_container = (LinearLayout) popupView.findViewById(R.id.ll_container);
        TextView tv_title = (TextView) popupView.findViewById(R.id.tv_title);
        if(TextUtils.isEmpty(title)){
            tv_title.setVisibility(View.GONE);
        }else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setTextColor(Color.parseColor("#ff999999"));
            tv_title.setText(title);
        }
        View v_left = popupView.findViewById(R.id.v_left);
        TextView tv_cancel = (TextView) popupView.findViewById(R.id.tv_cancel);
        int i = 0;
        for (String text : buttonText) {
            TextView tv = new TextView(context);
            View divider = new View(context);
            tv.setGravity(Gravity.CENTER);
            // Each entry adds two children, a 40 dp text row and then a 1 dp divider, so n buttons
            // add 2n views. Params are read after addView because the container creates them
            // there.
            ll_container.addView(tv);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;
            layoutParams.height = Util.dip2px(context, 40);
            tv.setLayoutParams(layoutParams);
            tv.setText(text);
            tv.setBackgroundResource(R.drawable.selector_popup_btn);
            tv.setClickable(true);


            ll_container.addView(divider);
            LinearLayout.LayoutParams dividerlayoutParams = (LinearLayout.LayoutParams) divider.getLayoutParams();
            dividerlayoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;
            dividerlayoutParams.height = Util.dip2px(context, 1f);
            divider.setBackgroundColor(Color.parseColor("#ffe8e8e8"));
            divider.setLayoutParams(dividerlayoutParams);

            // Captured per row so each row calls its own listener. The popup is dismissed before
            // the listener runs, and a null entry would throw on click.
            final View.OnClickListener onClickListener = listeners.get(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    onClickListener.onClick(v);
                }
            });
            i++;
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Shown at the bottom of the activity's decor view, which again requires an Activity
        // context.
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View.OnClickListener DissMissOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        };
        // The cancel text and the side area only dismiss and report nothing to any listener.
        tv_cancel.setOnClickListener(DissMissOnClickListener);
        v_left.setOnClickListener(DissMissOnClickListener);

        return popupWindow;
    }

}
