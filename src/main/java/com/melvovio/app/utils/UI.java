/*
 * Small view helpers: tinting a drawable with one colour, applying the sans-serif typeface across
 * a view tree, and building a row background with a pressed state.
 */
package com.melvovio.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

public class UI {

	public static Drawable getColorOverlay(Context c, int drawable, int color) {
		// mutate() gives this drawable its own state, so the colour filter does not tint other
		// drawables loaded from the same resource; SRC_IN keeps the drawable's shape and alpha and
		// fills it with the colour.
		Drawable d = c.getResources().getDrawable(drawable, null).mutate();
		d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		return d;
	}

	/**
	 * Gives every TextView below the group the app's typeface, keeping its style.
	 */
	public static void setFont(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			// Recursion reaches nested groups at any depth.
			if (group.getChildAt(i) instanceof ViewGroup)
				setFont((ViewGroup) group.getChildAt(i));
			else if (group.getChildAt(i) instanceof TextView) {
				TextView tv = (TextView) group.getChildAt(i);
				tv.setTypeface(Typeface.SANS_SERIF, tv.getTypeface() == null ? Typeface.NORMAL : tv.getTypeface().getStyle());
			}
		}
	}

	/**
	 * A row background that darkens while pressed.
	 */
	public static Drawable getBackground() {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Color.parseColor("#DDDDDD")));
		// The empty state set matches every state, and StateListDrawable uses the first entry that
		// matches, so this default must come after the pressed entry.
		d.addState(new int[0], new ColorDrawable(Color.WHITE));
		return d;
	}
}
