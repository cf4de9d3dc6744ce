/*
 * Declares a single callback for loading more items.
 */
package com.belrero.gstbaselib.inter;

public interface LoadMoreInterface {
	void loadmore();
}
