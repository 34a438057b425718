/*
 * Shows a list dialog of comment operations and forwards the chosen index to the listener. The
 * items shown come from listener.getItems(), not from the msgList argument.
 */
package com.garleria.student.ui.find;

import android.content.Context;
import android.content.DialogInterface;

import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.ui.interfaces.CommentOperationChooseListener;

public class CommentOperationController implements DialogInterface.OnClickListener{

	private Context context;
	private boolean isSelf;
	
	private CommentOperationChooseListener listener;
	
	public CommentOperationController(Context context,CommentOperationChooseListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * Stores isSelf and shows the dialog with this controller as its click handler.
	 */
	public void createDialog(boolean isSelf, String[] msgList) {
		this.isSelf = isSelf;
		DialogTools.getAlertDialog(context, listener.getItems(),
				this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		listener.onItemClickCallback(which);
	}
	
}
