/*
 * Declares a single callback for reloading or refreshing content.
 */
package com.belrero.gstbaselib.inter;

public interface LoadRefreshInterface {
	void loadrefresh();
}
