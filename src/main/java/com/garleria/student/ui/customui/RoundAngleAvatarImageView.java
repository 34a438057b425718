/*
 * An ImageView subclass with no behavior of its own; each of its three constructors passes its
 * arguments unchanged to the matching ImageView constructor.
 */
package com.garleria.student.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundAngleAvatarImageView extends ImageView {

	public RoundAngleAvatarImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public RoundAngleAvatarImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundAngleAvatarImageView(Context context) {
		super(context);
	}

}
