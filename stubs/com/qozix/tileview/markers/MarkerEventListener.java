// Stand-in for the qozix tile view library's com.qozix.tileview.markers.MarkerEventListener (not
// on Maven Central): told of taps on a marker view.
package com.qozix.tileview.markers;

import android.view.View;

public interface MarkerEventListener {
	void onMarkerTap(View view, int x, int y);
}
