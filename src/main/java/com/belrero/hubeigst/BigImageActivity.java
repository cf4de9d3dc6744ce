/*
 * Makes one zoomable PhotoView per URL and loads each image through the shared image helper. The
 * views are paged by a BasePageAdapter, and the title follows the selected page as "n/total".
 */
package com.belrero.hubeigst;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belrero.gstbaselib.adapter.BasePageAdapter;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.widget.gallery.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a report's photos full size, one page each. The "imageurl" extra holds one URL or several
 * joined by commas.
 */
public class BigImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_bigimage);
		// getExtras() must not be null here. A missing key gives "", and "".split(",") returns one
		// empty string, so one page is still built.
		String[] urls = getIntent().getExtras().getString("imageurl", "").split(",");
		// Three URLs give "1/3" before any page change.
		setTitle("1/" + urls.length);
		List<View> pages = new ArrayList<View>();
		for (String url : urls) {
			PhotoView photo = new PhotoView(this);
			CurrApplication.imgHelper.display(photo, url);
			pages.add(photo);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.pic_gallery);
		pager.setAdapter(new BasePageAdapter(this, pages));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based, so the second of three pages shows "2/3".
				setTitle((position + 1) + "/" + pages.size());
			}
		});
	}
}
