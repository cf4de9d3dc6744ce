/*
 * Fills each news row from a NewsMDL through CommonAdapter's per-row callback, and hands the
 * picture URL to the application's shared image helper.
 */
package com.belrero.hubeigst.adapter;

import android.content.Context;

import com.belrero.hubeigst.R;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.NewsMDL;

import java.util.List;

/**
 * News rows: the picture, the title and how often the article was read.
 */
public class NewsAdapter extends CommonAdapter<NewsMDL> {

	public NewsAdapter(Context mCon, List<NewsMDL> datas) {
		super(mCon, datas, R.layout.view_item_news);
	}

	@Override
	public void initListData(CommonViewHolder holder, NewsMDL item) {
		holder.setText(R.id.tvTitle, item.getTitle());
		// The read count follows a fixed label, so a viewcount of "12" shows as "阅读 12".
		holder.setText(R.id.tvViewCount, "阅读 " + item.getViewcount());
		CurrApplication.imgHelper.display(holder.getView(R.id.ivIcon1), item.getJpgurl());
	}
}
