/*
 * Fetches common ETC questions from ETCCardWS and shows each one as an expandable group. Each
 * group has exactly one child, which holds the answer text. OnHttpTaskComplete fills two parallel
 * lists, parent for titles and children for answers, then installs a new adapter. The inner
 * adapter reads those activity fields directly rather than copies, so its counts and texts always
 * follow whatever lists the fields currently hold. The online-service icon only shows a toast.
 */
package com.belrero.hubeigst;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.model.ETCHandleMDL;
import com.belrero.hubeigst.webservice.ETCCardWS;
import com.belrero.lib.net.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * etc 常见问题
 * 
 */
public class ETCQuestionActivity extends BaseActivity {
	private ExpandableListView el_etc_question;
	private ImageView iv_service_online;
	private List<String> parent = null;
	private List<String> children = null;
	private String title;
	private String content;
	private String TitleWord;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_common_problem);
		setTitle("常见问题");
		el_etc_question = (ExpandableListView) findViewById(R.id.el_etc_question);
		iv_service_online = (ImageView) findViewById(R.id.iv_service_online);
		iv_service_online.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(ETCQuestionActivity.this, "在线客服功能即将开放", Toast.LENGTH_SHORT).show();
			}
		});
		 // Removes the default expand arrow. getGroupView draws its own arrow, whose image depends
		 // on isExpanded.
		 el_etc_question.setGroupIndicator(null);//去除默认箭头
		initData();
	}

	private void initData() {
		doRequest(ETCCardWS.loadetcquestion,ETCCardWS.loadetcquestionParams(title, content));
	}

	@Override
	public void OnHttpTaskComplete(String result, String type) {
		// The lists are replaced before parsing. After a failed status or a parse error they are
		// left empty, and no new adapter is set.
		parent = new ArrayList<String>();
		children = new ArrayList<String>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			List<ETCHandleMDL> etcHandleMDLs  = new ArrayList<ETCHandleMDL>();
			// The adapter is installed only when the status check passes. Otherwise the list keeps
			// whatever adapter it had, if any.
			if (JsonUtil.GetJsonStatu(jsonObject)) {
				
				etcHandleMDLs = JsonUtil.fromJson(jsonObject, new TypeToken<List<ETCHandleMDL>>(){}.getType());

				// Index i in parent and children always comes from the same record. getGroup and
				// getChildView rely on that pairing through a shared groupPosition.
				for (int i = 0; i < etcHandleMDLs.size(); i++) {
					parent.add(etcHandleMDLs.get(i).title);
					children.add(etcHandleMDLs.get(i).content);
				}
				el_etc_question.setAdapter(new ETCQuestionAdapter());
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Every group has exactly one child, and that child's text is the answer at the same index.
	 * Group and child ids are plain positions.
	 */
	private class ETCQuestionAdapter extends BaseExpandableListAdapter {
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// childPosition is ignored because getChildrenCount always returns 1, so the only
			// child of a group is its answer.
			return children.get(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call and convertView is never reused, so recycled
			// rows carry no leftover state.
			View inflate = LayoutInflater.from(ETCQuestionActivity.this).inflate(
					R.layout.view_etc_question_children_item, null);

			TextView children_textview = (TextView) inflate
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
				View convertView, ViewGroup viewParent) {
			View inflate = LayoutInflater.from(ETCQuestionActivity.this).inflate(
					R.layout.view_etc_question_parent_item, null);
			TextView tv = (TextView) inflate.findViewById(R.id.parent_textview_1);
			TextView tv_divide_1 = (TextView) inflate.findViewById(R.id.tv_divide_1);
			ImageView iv_type = (ImageView) inflate
					.findViewById(R.id.iv_questiontype);
			// Only the last group can show the divider, and only while it is collapsed. For
			// example, with 5 groups, group 4 shows the divider when collapsed and hides it when
			// expanded, while groups 0 to 3 never show it.
			tv_divide_1.setVisibility(View.GONE); //默认所有父项的分割线消失，只有最后一个父项有分割线
			tv.setText(parent.get(groupPosition));
			// Titles containing "钱" or "优惠" get the ETC icon. All other titles keep the layout's
			// default image.
			if (parent.get(groupPosition).contains("钱")
					|| parent.get(groupPosition).contains("优惠")) {
				iv_type.setBackgroundResource(R.drawable.img_problem_etc);
			}
			ImageView iv_arrow_1 = (ImageView) inflate.findViewById(R.id.iv_arrow_1);
			if(groupPosition == getGroupCount() -1){
				tv_divide_1.setVisibility(View.VISIBLE);
			}
			if (isExpanded) {//展开状态时
				iv_arrow_1.setImageResource(R.drawable.btn_arrow_down);
				if(groupPosition == getGroupCount() -1){
					tv_divide_1.setVisibility(View.GONE);
				}
			} else { //收缩状态时
				iv_arrow_1.setImageResource(R.drawable.btn_user_rectangle);
				if(groupPosition == getGroupCount() -1){
					tv_divide_1.setVisibility(View.VISIBLE);
				}
			}
			return inflate;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, which are stable only while the lists are not reordered. Each
			// response replaces the lists and the adapter together.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
