package com.belrero.hubeigst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.hubeigst.R;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.NewsMDL;

import java.util.List;

/**
 * News rows: the picture, the title and how often the article was read.
 */
public class NewsAdapter extends BaseAdapter {
	Context mContext;
	List<NewsMDL> mylist;

	public NewsAdapter(Context mCon, List<NewsMDL> datas) {
		mContext = mCon;
		mylist = datas;
	}

	public int getCount() {
		return mylist.size();
	}

	public Object getItem(int position) {
		return mylist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_news, null);
		}
		NewsMDL news = mylist.get(position);
		((TextView) convertView.findViewById(R.id.tvTitle)).setText(news.getTitle());
		((TextView) convertView.findViewById(R.id.tvViewCount)).setText("阅读 " + news.getViewcount());
		CurrApplication.imgHelper.display((ImageView) convertView.findViewById(R.id.ivIcon1), news.getJpgurl());
		return convertView;
	}
}
