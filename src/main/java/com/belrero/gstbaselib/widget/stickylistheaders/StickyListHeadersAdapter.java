package com.belrero.gstbaselib.widget.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter for a sticky-header list; each item also reports a header id, and adjacent items with
 * equal ids share one header.
 */
public interface StickyListHeadersAdapter extends ListAdapter {
    /**
     * @return A view which contains the decoration for a header
     * AdapterView ({@link android.widget.ListView},
     * {@link android.widget.GridView}, etc.).
     */
    public View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Returns the header id for the item at the given position.
     *
     * @see android.widget.AdapterView#getItemIdAtPosition(int)
     */
    public long getHeaderId(int position);
}
