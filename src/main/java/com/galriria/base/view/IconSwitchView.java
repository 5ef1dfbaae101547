/*
 * Check view that draws its icon on the right of the text, using the inherited checkIcon when it
 * is set and the bundled switch drawable otherwise.
 */
package com.galriria.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galriria.base.R;

public class IconSwitchView extends CheckView {

	public IconSwitchView(Context context) {
		super(context);
	}
	
	public IconSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public IconSwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void updateIcon() {
		if (null != checkIcon) {
			// Passing Drawables makes their intrinsic sizes the bounds.
			setCompoundDrawablesWithIntrinsicBounds(null, null, checkIcon, null);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xlxl_switch_view_icon, 0);
		}
	}
}
