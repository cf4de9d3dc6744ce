/*
 * Shows a collapsible list of entries fetched from the server, each title opening onto a single
 * block of text. onCreate hides the default group indicator and fires the request through
 * doRequest. The response arrives in OnHttpTaskComplete, which fills two parallel lists and then
 * attaches the adapter. The inner adapter reads those lists straight from the activity's fields,
 * so index i of the titles list and index i of the contents list always describe the same record.
 */
package com.belrero.hubeigst;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.model.ETCHandleMDL;
import com.belrero.hubeigst.webservice.ETCCardWS;
import com.belrero.lib.net.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EtcHandleActivity extends BaseActivity {

	private ExpandableListView el_etc_handle;

	/**
	 * Parallel lists, null until the first response: entry i of parent is a group title and entry
	 * i of children is the only text shown under it.
	 */
	private List<String> parent = null;
	private List<String> children = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_etc_handle);
		setTitle("ETC办理");

		el_etc_handle = (ExpandableListView) findViewById(R.id.el_etc_handle);
		// Removes the built-in expand indicator because getGroupView draws its own arrow.
		el_etc_handle.setGroupIndicator(null);

		initData();
	}

	private void initData() {
		doRequest(ETCCardWS.loadetchandle, ETCCardWS.loadetchandleParams());
	}
	
	@Override
	public void OnHttpTaskComplete(String result, String type) {
		// Both lists are recreated on every response, so if the status check fails or the JSON
		// does not parse they stay empty and no adapter is attached by this call.
		parent = new ArrayList<String>();
		children = new ArrayList<String>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			List<ETCHandleMDL> etcHandleMDLs = new ArrayList<ETCHandleMDL>();
			if (JsonUtil.GetJsonStatu(jsonObject)) {
				etcHandleMDLs = JsonUtil.fromJson(jsonObject,
						new TypeToken<List<ETCHandleMDL>>() {
						}.getType());
				for (int i = 0; i < etcHandleMDLs.size(); i++) {
					parent.add(etcHandleMDLs.get(i).title);
					children.add(etcHandleMDLs.get(i).content);
				}
				el_etc_handle.setAdapter(new ETCHandleAdapter());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void OnHttpFailure(String msg) {
		super.OnHttpFailure(msg);
	}

	private class ETCHandleAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// childPosition is ignored because every group has exactly one child, the content
			// string at the group's index.
			return children.get(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is never reused.
			View inflate = LayoutInflater.from(EtcHandleActivity.this).inflate(
					R.layout.view_etc_handle_children_item, null);
			final TextView children_textview = (TextView) inflate
					.findViewById(R.id.children_textview);
			children_textview.setText(children.get(groupPosition));
			return inflate;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return parent.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return parent.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View inflate = LayoutInflater.from(EtcHandleActivity.this).inflate(
					R.layout.view_etc_handle_parent_item, null);
			TextView tv = (TextView) inflate.findViewById(R.id.parent_textview);
			final View tv_divide = inflate.findViewById(R.id.tv_divide);
			// The outer field is qualified because the ViewGroup parameter named parent hides it
			// here.
			tv.setText(EtcHandleActivity.this.parent.get(groupPosition));

			ImageView iv_arrow = (ImageView) inflate
					.findViewById(R.id.iv_arrow);
			if (groupPosition == getGroupCount() - 1) {
				tv_divide.setVisibility(View.VISIBLE);
			}
			// The arrow shows the expand state. For the last group only, the divider shows while
			// collapsed and hides while expanded: with 3 groups, expanding group 2 hides its
			// divider.
			if (isExpanded) {
				iv_arrow.setImageResource(R.drawable.btn_arrow_down);
				if (groupPosition == getGroupCount() - 1) {
					tv_divide.setVisibility(View.GONE);
				}
			} else {
				iv_arrow.setImageResource(R.drawable.btn_user_rectangle);
				if (groupPosition == getGroupCount() - 1) {
					tv_divide.setVisibility(View.VISIBLE);
				}
			}

			return inflate;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

}
