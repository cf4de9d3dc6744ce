package com.belrero.pulltorefresh;

import android.view.View;

/**
 * The pull check of the screens' PtrHandlers: a pull is allowed whenever the content is scrolled
 * to its top.
 */
public class PtrDefaultHandler {

	/**
	 * True when the content cannot scroll further up, so a downward drag may pull the header.
	 */
	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
		return !content.canScrollVertically(-1);
	}
}
