/*
 * Builds an AlertDialog whose rows are the ename of each Conditions in the "list" argument, in
 * list order. A tap passes the Conditions at the same index to the host activity, if it implements
 * DialogItemClick. Otherwise the tap only closes the dialog. With no arguments at all, the dialog
 * lists nothing.
 */
package com.garleria.student.ui.global;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garleria.student.bean.Conditions;

import java.util.ArrayList;

/**
 * A dialog listing Conditions (given in the arguments under "list"); the chosen one goes to the
 * host activity, which implements DialogItemClick.
 */
public class ListDialogFragment extends DialogFragment {

	public interface DialogItemClick {
		void dialogItemClickedListener(Conditions conditions);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		@SuppressWarnings("unchecked")
		final ArrayList<Conditions> list = getArguments() == null ? new ArrayList<Conditions>()
				: (ArrayList<Conditions>) getArguments().getSerializable("list");
		// items runs parallel to list, so the "which" index in the click maps straight back to the
		// same Conditions.
		String[] items = new String[list.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = list.get(i).ename;
		}
		return new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Checked at click time, so a host that does not implement the interface gets no
				// callback and causes no cast error.
				if (getActivity() instanceof DialogItemClick) {
					((DialogItemClick) getActivity()).dialogItemClickedListener(list.get(which));
				}
			}
		}).create();
	}
}
