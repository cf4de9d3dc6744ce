/*
 * Binds highway traffic events to list rows and handles the two row buttons: opening a map screen
 * for the event and sharing its remark text. getView inflates or reuses a row, tags the location
 * and share views with the row position, and fills in the remark and the relative refresh time.
 * For every event type except one, it also calls initAllPlugin to fill the road image, road name,
 * stake range and station range, and to attach this adapter as the click listener. onClick reads
 * the position back from the view's tag to pick the event in dataList. initSharePlate builds a
 * separate bottom dialog with SMS, QQ and WeChat share buttons.
 */
package com.belrero.hubeigst.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.RoadNewsPoiActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.EventMDL;
import com.belrero.hubeigst.model.RoadOldMDL;
import com.belrero.hubeigst.sql.RoadOldDAL;
import com.belrero.lib.activity.ActivityUtil;
import com.belrero.lib.data.DateTimeUtil;
import com.belrero.share.ShareHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 高速路况
 */
public class MotorwayConditionAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Must be an Activity for the location button to work, because onClick casts it to one.
	 */
	private Context context;
	private LayoutInflater mLayoutInflater;

	private List<EventMDL> dataList;
	/**
	 * Obtained once, with a null second argument, and used by the SMS, QQ and WeChat buttons of
	 * the bottom share dialog.
	 */
	private ShareHelper shareHelper;

	public MotorwayConditionAdapter(List<EventMDL> dataList, Context context) {
		this.dataList = dataList;
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		shareHelper = ShareHelper.getInstance(context, null);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.xlist_road_condition_item, null);
			// The view with id rl_title is cast to LinearLayout, so the item layout must declare
			// it as one or the cast throws.
			viewHolder.ll_title= (LinearLayout) convertView.findViewById(R.id.rl_title);
			viewHolder.iv_road_num = (ImageView) convertView.findViewById(R.id.iv_road_num);
			viewHolder.tv_road_title = (TextView) convertView.findViewById(R.id.tv_road_title);
			viewHolder.ll_road_content = (LinearLayout) convertView.findViewById(R.id.ll_road_content);
			viewHolder.tv_content_news = (TextView) convertView.findViewById(R.id.tv_content_news);
			viewHolder.ll_post_range = (LinearLayout) convertView.findViewById(R.id.ll_post_range);
			viewHolder.tv_post_num = (TextView) convertView.findViewById(R.id.tv_post_num);
			viewHolder.tv_post_content = (TextView) convertView.findViewById(R.id.tv_post_content);
			viewHolder.rl_station_range = (RelativeLayout) convertView.findViewById(R.id.rl_station_range);
			viewHolder.tv_station_num = (TextView) convertView.findViewById(R.id.tv_station_num);
			viewHolder.tv_station_content = (TextView) convertView.findViewById(R.id.tv_station_content);
			viewHolder.ll_road_method = (LinearLayout) convertView.findViewById(R.id.ll_road_method);
			viewHolder.ll_location = (LinearLayout) convertView.findViewById(R.id.ll_location);
			viewHolder.ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);
			viewHolder.tv_road_refresh_time= (TextView) convertView.findViewById(R.id.tv_road_refresh_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		EventMDL model = dataList.get(position);
		if (model != null) {
			// The position is stored as a tag on both buttons so the shared onClick can tell which
			// event was tapped. It is set on each bind because a recycled row moves to a new
			// position.
			viewHolder.ll_location.setTag(position);
			viewHolder.ll_share.setTag(position);

			viewHolder.tv_content_news.setText(model.getRemark());
			//刷新时间 data转String
			viewHolder.tv_road_refresh_time.setText(DateTimeUtil.timeAgo(model.getIntime()));

			// Events of type "1006003" show only the remark and the refresh time. All
			// road-specific sections are hidden and initAllPlugin is skipped, so no click listener
			// is attached on this path. The null check must come first because equals is called on
			// the event type.
			if (model.getEventtype() != null
					&& model.getEventtype().equals("1006003")) {
				viewHolder.ll_title.setVisibility(View.GONE);
				viewHolder.ll_road_method.setVisibility(View.GONE);
				viewHolder.ll_post_range.setVisibility(View.GONE);
				viewHolder.tv_station_num.setVisibility(View.GONE);
				viewHolder.tv_station_content.setVisibility(View.GONE);
			} else {
				// Visibility is restored explicitly because a recycled row may come from an event
				// of the hidden type.
				viewHolder.ll_title.setVisibility(View.VISIBLE);
				viewHolder.ll_road_method.setVisibility(View.VISIBLE);
				viewHolder.ll_post_range.setVisibility(View.VISIBLE);
				viewHolder.tv_station_num.setVisibility(View.VISIBLE);
				viewHolder.tv_station_content.setVisibility(View.VISIBLE);
				initAllPlugin(viewHolder, model);
			}
		}
		return convertView;
	}

	private void initAllPlugin(ViewHolder viewHolder, EventMDL model) {
		// 加载高速路号；
		viewHolder.iv_road_num.setVisibility(View.VISIBLE);
		// A new RoadOldDAL is created and queried on every bind. When no road matches the event's
		// road id, no image is requested and the row's image is cleared.
		RoadOldDAL roadOldDAL=new RoadOldDAL(context);
		RoadOldMDL roadOldMDL=roadOldDAL.selectByRoadOldid(model.getRoadOldId());
		if(roadOldMDL!=null){
			CurrApplication.imgHelper.display(viewHolder.iv_road_num, roadOldMDL.getPicurl());
		} else {
			viewHolder.iv_road_num.setImageDrawable(null);
		}
		// 高速路名称
		if (!TextUtils.isEmpty(model.getShortName())) {
			// A null or empty short name removes the title view with GONE.
			viewHolder.tv_road_title.setVisibility(View.VISIBLE);
			viewHolder.tv_road_title.setText(model.getShortName());
		} else {
			viewHolder.tv_road_title.setVisibility(View.GONE);
		}
		// 位置桩号
		if (model.getStartstake() != null && model.getEndstake() != null) {
			// Both stakes are needed. If either one is null, the text is cleared so a recycled row
			// does not keep the old range. Example: start "K10" and end "K25" show "K10~K25".
			viewHolder.tv_post_content.setText(model.getStartstake() + "~" + model.getEndstake());
		} else {
			viewHolder.tv_post_content.setText("");
		} 
		// 起止站点
		if (model.getStartnodename() != null && model.getEndnodename() != null) {
			// Follows the same rule as the stakes: both node names must be non-null, otherwise the
			// text is cleared.
			viewHolder.tv_station_content.setText(model.getStartnodename() + "~" + model.getEndnodename());
		} else {
			viewHolder.tv_station_content.setText("");
		}
		// Listeners are attached on each bind. One adapter serves both views, and onClick tells
		// them apart by view id.
		viewHolder.ll_location.setOnClickListener(this);
		viewHolder.ll_share.setOnClickListener(this);
	}

	private class ViewHolder {
		LinearLayout ll_title;
		ImageView iv_road_num;
		TextView tv_road_title;

		LinearLayout ll_road_content;
		TextView tv_content_news;

		LinearLayout ll_post_range;
		TextView tv_post_num;
		TextView tv_post_content;

		RelativeLayout rl_station_range;
		TextView tv_station_num;
		TextView tv_station_content;

		LinearLayout ll_road_method;
		LinearLayout ll_location;
		LinearLayout ll_share;
		TextView tv_road_refresh_time;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_location:
			Bundle bundle = new Bundle();
			// The whole event list goes to RoadNewsPoiActivity under "pois", and the tapped row's
			// index goes under "index". The cast requires the list object itself to be
			// Serializable, otherwise it throws ClassCastException.
			bundle.putSerializable("pois", (Serializable) dataList);
			int position = (Integer) v.getTag();
			bundle.putInt("index", position);
			// The tag holds the position as an Integer, so the cast above unboxes it. This context
			// cast requires the adapter to have been built with an Activity.
			ActivityUtil.openActivity((Activity) context ,RoadNewsPoiActivity.class, bundle);
			break;
		case R.id.ll_share:
			int position2 = (Integer) v.getTag();
			EventMDL model = dataList.get(position2);
			// The row's share button goes through the system chooser, not through the bottom
			// dialog built by initSharePlate.
			shareText(context, "分享到", model);

			break;
		default:
			break;
		}
	}

	/**
	 * 分享文字；
	 * @param context
	 * @param title
	 * @param model
	 */
	public void shareText(Context context, String title, EventMDL model) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the context is not an
		// Activity.
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Add data to the intent, the receiving app will decide
		// what to do with it.
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, model.getRemark());
		// createChooser asks the user to pick the receiving app each time, with title as the
		// chooser heading.
		context.startActivity(Intent.createChooser(shareIntent, title));
	}

	/**
	 * 底部分享面板；
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void initSharePlate(final Context context, int themeResId, final EventMDL model) {
		// Builds and shows a full-width dialog pinned to the bottom of the screen using the given
		// theme. Each channel button shares the model's remark text.
		LayoutInflater inflater=LayoutInflater.from(context);
		View view=inflater.inflate(R.layout.dialog_apprecommand, null);
		final Dialog dialog=new Dialog(context, themeResId);
		// Touches outside the panel do not close it, so btnCancel, or the back key for a default
		// cancelable dialog, is the way out.
		dialog.setCanceledOnTouchOutside(false);
	    Window win = dialog.getWindow();
	    // Clearing the decor padding and setting a MATCH_PARENT width lets the panel span the
	    // screen edge to edge.
	    win.getDecorView().setPadding(0, 0, 0, 0);
	    WindowManager.LayoutParams lp = win.getAttributes(); 
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
	    lp.height =WindowManager.LayoutParams.WRAP_CONTENT; //设置高度
	    lp.gravity=Gravity.BOTTOM;
	    win.setAttributes(lp);
		dialog.setContentView(view);
		dialog.show();
		view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.btnMes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareHelper.shareBySMS(context, model.getRemark());
			}
		});
		view.findViewById(R.id.btnQQ).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareHelper.shareByQQ(context, model.getRemark());
			}
		});
		view.findViewById(R.id.btnWeiXin).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareHelper.shareByWeChat(context, model.getRemark());
			}
		});
		view.findViewById(R.id.btnFriends).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// btnFriends does not use shareHelper. It goes straight to the WeChat API with
				// scene 0.
				shareByweChat(0, model);
			}
		});
	}

	private void shareByweChat(int shareType, EventMDL model) {
		// When WeChat is not installed, a toast is shown and nothing is sent.
		if (!CurrApplication.wechartApi.isWXAppInstalled()) {
			Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}

		WXWebpageObject webpage = new WXWebpageObject();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// Only the remark is carried, as the message description.
		msg.description = model.getRemark();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// The scene selects the WeChat destination and is taken directly from shareType.
		req.scene = shareType;
		CurrApplication.wechartApi.sendReq(req);
	}

}
