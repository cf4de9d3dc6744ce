/*
 * Builds the rows of a motorway list where each row is one point from leftDataList, showing its
 * segment distance, its name, a milepost looked up through RoadPoiDAL, and two icon columns for
 * the left and right sides. getView fills a fresh row and sets the hub area's look and click
 * action by point type. It then calls JudgeLeftAccident for the row's own left entry and
 * JudgeRightAccident for the next right entry, and collapses icon columns that are empty on both
 * sides. Clicks open dialogs or the service station screen through the stored context, and the
 * information icons route to the adapter's own onClick. The ll_hub and roadPoiRemark fields are
 * overwritten on every getView call.
 */
package com.belrero.hubeigst.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.gstbaselib.util.CommomUtils;
import com.belrero.hubeigst.HighWayServiceStationDetailActivity;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.common.EventTypeEnum;
import com.belrero.hubeigst.common.PoiTypeEnum;
import com.belrero.hubeigst.model.MotorwayDetailMDL;
import com.belrero.hubeigst.model.RoadPoiMDL;
import com.belrero.hubeigst.sql.RoadPoiDAL;
import com.belrero.hubeigst.util.CommonUtils;
import com.belrero.hubeigst.widget.gallery.dialog.AccidentInfoDialog;
import com.belrero.hubeigst.widget.gallery.dialog.HubInfoDialog;
import com.belrero.hubeigst.widget.gallery.dialog.MonitorInfoDialog;
import com.belrero.hubeigst.widget.gallery.dialog.StationInfoDialog;
import com.belrero.lib.activity.ActivityUtil;
import com.belrero.lib.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Row count follows leftDataList alone, while rightDataList is read one step ahead, so both lists
 * must be supplied and rightDataList must hold at least one entry whenever a row is drawn.
 */
public class XListViewMotorwayAdapter extends BaseAdapter implements View.OnClickListener{
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Holds the remark from the latest hub-row lookup. getView copies it into a local before
	 * building the click listener.
	 */
	private String roadPoiRemark;
	private String roadStationID;
	private RoadPoiMDL roadPoiMDL;
	/**
	 * Refers to the hub area of whichever row was inflated last. Each getView call reassigns it
	 * just before attaching that row's listener, so it only means something within a single call.
	 */
	private LinearLayout ll_hub;

	private List<MotorwayDetailMDL> leftDataList;
	private List<MotorwayDetailMDL> rightDataList;
	/**
	 * The lists are kept by reference, so later changes to them show after notifyDataSetChanged.
	 * The service-station launch casts this context to Activity, so it must be one for that click
	 * to work.
	 */
	public XListViewMotorwayAdapter(Context context,
			List<MotorwayDetailMDL> leftDataList,
			List<MotorwayDetailMDL> rightDataList) {
		this.context = context;
		this.leftDataList = leftDataList;
		this.rightDataList = rightDataList;
		// The inflater is built from the application instance, while dialogs and the activity
		// launch use the context field.
		layoutInflater = LayoutInflater.from(CurrApplication.getInstance());
	}

	@Override
	public int getCount() {
		// A null left list gives an empty list, so the list view does not go on to call getItem or
		// getView.
		return leftDataList != null ? leftDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return leftDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Gathers one row's views. It is built anew in every getView call and is not stored on the row
	 * view, so it only groups lookups within that call.
	 */
	public class ViewHolder {
		ImageView iv_left_hub_road, iv_right_hub_road,iv_left_hub_ctrl1, iv_left_hub_ctrl2, iv_right_hub_ctrl1, iv_right_hub_ctrl2, iv_motorway_hub_left,
				iv_motorway_hub_right, iv_left_monitor, iv_left_car_accident, iv_left_eating,
				iv_left_construction, iv_left_information, iv_left_etc, iv_right_monitor,
				iv_right_car_accident, iv_right_eating, iv_right_construction,
				iv_right_information, iv_right_etc;
		TextView tv_motorway_distance, tv_left_eating, tv_right_eating;
		TextView tv_motorway_hub_miles,tv_motorway_hub_name;
		LinearLayout ll_left_eating, ll_right_eating,ll_motorway_content;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is replaced, so each row starts from
		// the layout's default visibilities and carries no listeners from another position.
		// Inflating with a null parent means the XML root's layout parameters are not applied.
		convertView = layoutInflater.inflate(R.layout.xlist_motorway_item,
				null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.iv_left_hub_road = (ImageView) convertView.findViewById(R.id.iv_left_hub_road);
		viewHolder.iv_right_hub_road = (ImageView) convertView.findViewById(R.id.iv_right_hub_road);
		viewHolder.iv_left_hub_ctrl1 = (ImageView) convertView.findViewById(R.id.iv_left_hub_ctrl1);
		viewHolder.iv_left_hub_ctrl2 = (ImageView) convertView.findViewById(R.id.iv_left_hub_ctrl2);
		viewHolder.iv_right_hub_ctrl1 = (ImageView) convertView.findViewById(R.id.iv_right_hub_ctrl1);
		viewHolder.iv_right_hub_ctrl2 = (ImageView) convertView.findViewById(R.id.iv_right_hub_ctrl2);
		viewHolder.iv_motorway_hub_left = (ImageView) convertView.findViewById(R.id.iv_motorway_hub_left);
		viewHolder.iv_motorway_hub_right = (ImageView) convertView.findViewById(R.id.iv_motorway_hub_right);
		viewHolder.tv_motorway_distance = (TextView) convertView.findViewById(R.id.tv_motorway_distance);
		viewHolder.iv_left_monitor = (ImageView) convertView.findViewById(R.id.iv_left_monitor);
		viewHolder.iv_left_car_accident = (ImageView) convertView.findViewById(R.id.iv_left_car_accident);
		viewHolder.ll_left_eating = (LinearLayout) convertView.findViewById(R.id.ll_left_eating);
		viewHolder.tv_left_eating = (TextView) convertView.findViewById(R.id.tv_left_eating);
		viewHolder.iv_left_eating = (ImageView) convertView.findViewById(R.id.iv_left_eating);
		viewHolder.iv_left_construction = (ImageView) convertView.findViewById(R.id.iv_left_construction);
		viewHolder.iv_left_information = (ImageView) convertView.findViewById(R.id.iv_left_information);
		viewHolder.iv_left_etc = (ImageView) convertView.findViewById(R.id.iv_left_etc);
		viewHolder.iv_right_monitor = (ImageView) convertView.findViewById(R.id.iv_right_monitor);
		viewHolder.iv_right_car_accident = (ImageView) convertView.findViewById(R.id.iv_right_car_accident);
		viewHolder.iv_right_eating = (ImageView) convertView.findViewById(R.id.iv_right_eating);
		viewHolder.ll_right_eating = (LinearLayout) convertView.findViewById(R.id.ll_right_eating);
		viewHolder.tv_right_eating = (TextView) convertView.findViewById(R.id.tv_right_eating);
		viewHolder.iv_right_construction = (ImageView) convertView.findViewById(R.id.iv_right_construction);
		viewHolder.iv_right_information = (ImageView) convertView.findViewById(R.id.iv_right_information);
		viewHolder.iv_right_etc = (ImageView) convertView.findViewById(R.id.iv_right_etc);
		viewHolder.tv_motorway_hub_name = (TextView) convertView.findViewById(R.id.tv_motorway_hub_name);
		viewHolder.tv_motorway_hub_miles = (TextView) convertView.findViewById(R.id.tv_motorway_hub_miles);
		viewHolder.ll_motorway_content = (LinearLayout) convertView.findViewById(R.id.ll_motorway_content);
		ll_hub = (LinearLayout) convertView.findViewById(R.id.ll_hub);
		// When miles is null or empty the label keeps its layout text; for example, miles "12.5"
		// shows "12.5km".
		if(!TextUtils.isEmpty(leftDataList.get(position).miles)){
			viewHolder.tv_motorway_distance.setText(leftDataList.get(position).miles+"km");
		}
		// Only the last row hides its content section, so in a list of 4 points it is hidden at
		// position 3 alone.
		if(position == getCount() - 1){
			viewHolder.ll_motorway_content.setVisibility(View.GONE);
		}
		viewHolder.tv_motorway_hub_name.setText(leftDataList.get(position).name);
		// If no record is found, or its miles value is empty, the milepost label keeps its layout
		// text; otherwise it shows K followed by the CommomUtils conversion.
		RoadPoiMDL roadMDL = new RoadPoiDAL(context).selectByPoiid(leftDataList.get(position).poiid);
		if(roadMDL != null && !TextUtils.isEmpty(roadMDL.getMiles())){
			viewHolder.tv_motorway_hub_miles.setText("K"+CommomUtils.Convert2Miles(roadMDL.getMiles()));
		}
		// The three pointtype checks are separate ifs. A null pointtype, or one matching none of
		// them, keeps the layout's default hub images and gets no ll_hub listener.
		if (leftDataList.get(position).pointtype != null && leftDataList.get(position).pointtype.equals(PoiTypeEnum.互通立交.getCode())) {
			viewHolder.iv_left_hub_road.setVisibility(View.VISIBLE);
			viewHolder.iv_right_hub_road.setVisibility(View.VISIBLE);
			viewHolder.iv_motorway_hub_left.setVisibility(View.VISIBLE);
			viewHolder.iv_motorway_hub_right.setVisibility(View.VISIBLE);
			
			
			// This second lookup supplies the remark. If it returns null, the field keeps whatever
			// an earlier hub row stored, and that value is what the dialog receives.
			RoadPoiMDL roadPoiMDL = new RoadPoiDAL(context)
					.selectByPoiid(leftDataList.get(position).poiid);
			if (roadPoiMDL != null) {
				roadPoiRemark = roadPoiMDL.getRemark();
			}
			// roadPoiRemark is shared by all rows, so the click keeps this row's value.
			final String hubRemark = roadPoiRemark;
			ll_hub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener field is read at click time, so a listener set after the rows
					// are drawn still reaches the dialog. It is null until
					// setMotorwayIDChangeListener is called.
					new HubInfoDialog(context, hubRemark, motorwayIDChangeListener);
				}
			});
		}
		// Toll-station rows hide the hub images. The POI record and roadoldid are fetched only
		// when the hub area is clicked, using the position captured by the listener.
		if (leftDataList.get(position).pointtype != null && leftDataList.get(position).pointtype
				.equals(PoiTypeEnum.收费站.getCode())) {
			viewHolder.iv_left_hub_road.setVisibility(View.GONE);
			viewHolder.iv_right_hub_road.setVisibility(View.GONE);
			viewHolder.iv_motorway_hub_left.setVisibility(View.GONE);
			viewHolder.iv_motorway_hub_right.setVisibility(View.GONE);
			ll_hub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RoadPoiDAL dal=new RoadPoiDAL(context);
					 RoadPoiMDL roadPoiMDL = dal.selectByPoiid(leftDataList.get(position).poiid);
					 String roadStationID = leftDataList.get(position).roadoldid;
					 new StationInfoDialog(context, roadPoiMDL, roadStationID);
				}
			});
		}
		// Rows with this pointtype also hide the hub images, and their hub listener does nothing,
		// so clicking the hub area has no effect.
		if (leftDataList.get(position).pointtype != null && leftDataList.get(position).pointtype
				.equals("1002002")) {
			viewHolder.iv_left_hub_road.setVisibility(View.GONE);
			viewHolder.iv_right_hub_road.setVisibility(View.GONE);
			viewHolder.iv_motorway_hub_left.setVisibility(View.GONE);
			viewHolder.iv_motorway_hub_right.setVisibility(View.GONE);
			ll_hub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		// Both side methods must run before the checks below, because those checks read the
		// visibilities the methods set. Each side marks a missing item INVISIBLE, not GONE.
		JudgeLeftAccident(viewHolder,position);
		JudgeRightAccident(viewHolder,position);
		// A column becomes GONE only when both sides lack its item, which removes its slot. If one
		// side shows the item, the other side stays INVISIBLE so both sides keep matching slots.
		// Both etc icons are set INVISIBLE whenever both entries are non-null, so that column is
		// then removed.
		if(viewHolder.iv_left_monitor.getVisibility() == View.INVISIBLE && viewHolder.iv_right_monitor.getVisibility() == View.INVISIBLE){
			viewHolder.iv_left_monitor.setVisibility(View.GONE);
			viewHolder.iv_right_monitor.setVisibility(View.GONE);
		}
		if(viewHolder.iv_left_car_accident.getVisibility() == View.INVISIBLE && viewHolder.iv_right_car_accident.getVisibility() == View.INVISIBLE){
			viewHolder.iv_left_car_accident.setVisibility(View.GONE);
			viewHolder.iv_right_car_accident.setVisibility(View.GONE);
		}
		if(viewHolder.iv_left_construction.getVisibility() == View.INVISIBLE && viewHolder.iv_right_construction.getVisibility() == View.INVISIBLE){
			viewHolder.iv_left_construction.setVisibility(View.GONE);
			viewHolder.iv_right_construction.setVisibility(View.GONE);
		}
		if(viewHolder.ll_left_eating.getVisibility() == View.INVISIBLE && viewHolder.ll_right_eating.getVisibility() == View.INVISIBLE){
			viewHolder.ll_left_eating.setVisibility(View.GONE);
			viewHolder.ll_right_eating.setVisibility(View.GONE);
		}
		if(viewHolder.iv_left_information.getVisibility() == View.INVISIBLE && viewHolder.iv_right_information.getVisibility() == View.INVISIBLE){
			viewHolder.iv_left_information.setVisibility(View.GONE);
			viewHolder.iv_right_information.setVisibility(View.GONE);
		}
		if(viewHolder.iv_left_etc.getVisibility() == View.INVISIBLE && viewHolder.iv_right_etc.getVisibility() == View.INVISIBLE){
			viewHolder.iv_left_etc.setVisibility(View.GONE);
			viewHolder.iv_right_etc.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Reads the right entry one step ahead of position, clamped to the last index. With five right
	 * entries, positions 0 to 3 read indices 1 to 4, and position 4 reads index 4 again. An empty
	 * rightDataList gives index -1 and get throws.
	 */
	private void JudgeRightAccident(ViewHolder viewHolder,int position) {
		final MotorwayDetailMDL motorwayDetailMDL;
		if(position < rightDataList.size()-1){
			motorwayDetailMDL = rightDataList.get(position+1);
		}else{
			motorwayDetailMDL = rightDataList.get(rightDataList.size()-1);
		}
		if(motorwayDetailMDL != null){
			// The monitor and information icons show only for a non-null, non-empty id string. The
			// monitor dialog receives the whole entry, not just the ids.
			if(motorwayDetailMDL.sidecctvids != null && !motorwayDetailMDL.sidecctvids.equals("")){
				viewHolder.iv_right_monitor.setVisibility(View.VISIBLE);
				viewHolder.iv_right_monitor.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new MonitorInfoDialog(context, motorwayDetailMDL);
					}
				});
			}else{
				viewHolder.iv_right_monitor.setVisibility(View.INVISIBLE);
			}
			if(motorwayDetailMDL.vmsids != null && !motorwayDetailMDL.vmsids.equals("")){
				viewHolder.iv_right_information.setVisibility(View.VISIBLE);
				viewHolder.iv_right_information.setOnClickListener(this);
			}else{
				viewHolder.iv_right_information.setVisibility(View.INVISIBLE);
			}
			viewHolder.iv_right_etc.setVisibility(View.INVISIBLE);
			// Only the first id of a comma list is looked up for the label, so "s1,s2" looks up
			// s1, yet the click passes the full string as serviceid. The label drops the name's
			// last three characters, so a name shorter than three throws. If the lookup returns
			// null, the block stays visible with its layout text and no click action.
			if(!TextUtils.isEmpty(motorwayDetailMDL.servicepoiids)){
				viewHolder.ll_right_eating.setVisibility(View.VISIBLE);
				RoadPoiDAL dal = new RoadPoiDAL(context);
				RoadPoiMDL roadPoiMDL;
				if(motorwayDetailMDL.servicepoiids.contains(",")){
					roadPoiMDL = dal.selectByPoiid(motorwayDetailMDL.servicepoiids.split(",")[0]);
				}else{
					roadPoiMDL = dal.selectByPoiid(motorwayDetailMDL.servicepoiids);
				}
				if(roadPoiMDL != null){
					viewHolder.tv_right_eating.setText(roadPoiMDL.getName().substring(0, roadPoiMDL.getName().length()-3));
					viewHolder.tv_right_eating.setTextColor(context.getResources().getColor(R.color.white));
					viewHolder.ll_right_eating.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle=new Bundle();
							bundle.putString("serviceid", motorwayDetailMDL.servicepoiids);
							ActivityUtil.openActivity((Activity) context, HighWayServiceStationDetailActivity.class, bundle);
						}
					});
				}
			}else{
				viewHolder.ll_right_eating.setVisibility(View.INVISIBLE);
			}
			
			// eventids is matched by substring against each type code, so one string can show both
			// the accident and construction icons. In that case both open the dialog with the same
			// full id list.
			if (motorwayDetailMDL.eventids != null) {
				if (motorwayDetailMDL.eventids
						.contains(EventTypeEnum.交通事件.getCode())) {
					viewHolder.iv_right_car_accident.setVisibility(View.VISIBLE);
					// The pattern splits on a single backslash character, and each piece keeps the
					// text before its first slash, so a/1\b/2 yields the ids a and b.
					String[] str=motorwayDetailMDL.eventids
							.split("\\\\");
					
					final List<String> eventIds = new ArrayList<String>();
					for (int i = 0; i < str.length; i++) {
						eventIds.add(str[i].split("/")[0]);
					}
					viewHolder.iv_right_car_accident.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// isFastDoubleClick stops a rapid repeat tap from opening a second
							// dialog.
							if(!CommonUtils.isFastDoubleClick()){
								new AccidentInfoDialog(context, eventIds);
							}
						}
					});
				} else {
					viewHolder.iv_right_car_accident.setVisibility(View.INVISIBLE);
				}
				
				if (motorwayDetailMDL.eventids
						.contains(EventTypeEnum.施工事件.getCode())) {
					viewHolder.iv_right_construction.setVisibility(View.VISIBLE);
					String[] str=motorwayDetailMDL.eventids
							.split("\\\\");
					
					final List<String> eventIds = new ArrayList<String>();
					for (int i = 0; i < str.length; i++) {
						eventIds.add(str[i].split("/")[0]);
					}
					viewHolder.iv_right_construction.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!CommonUtils.isFastDoubleClick()){
								new AccidentInfoDialog(context, eventIds);
							}
						}
					});
				} else {
					viewHolder.iv_right_construction.setVisibility(View.INVISIBLE);
				}

			}else{
				viewHolder.iv_right_car_accident.setVisibility(View.INVISIBLE);
				viewHolder.iv_right_construction.setVisibility(View.INVISIBLE);
			}
			// stationeventids must hold an id, a slash, then at least two status characters. For
			// example, x/12 gives ids [x], first character 1 and second character 2; a value with
			// no slash or fewer characters throws. An empty value leaves both control icons at
			// layout defaults with no listener.
			String stationeventids = motorwayDetailMDL.stationeventids;
			if(!TextUtils.isEmpty(stationeventids)){
				String[] str = stationeventids.split("/");
				final List<String> ids = new ArrayList<String>();
				ids.add(str[0]);
				String substring = str[1];
				String On_or_offstr = new StringBuilder()
						.append(substring.charAt(0)).toString();
				String airStatusstr = new StringBuilder()
						.append(substring.charAt(1)).toString();
				// This side sets only ctrl1, from the first character: 1 and 2 each choose a
				// drawable, and any other character hides it. ctrl2 keeps its layout visibility
				// but still gets the same click action.
				if ("1".equals(On_or_offstr)) {
					viewHolder.iv_right_hub_ctrl1
							.setVisibility(View.VISIBLE);
					viewHolder.iv_right_hub_ctrl1
							.setBackgroundResource(R.drawable.control_10);
				} else if ("2".equals(On_or_offstr)) {
					viewHolder.iv_right_hub_ctrl1
							.setVisibility(View.VISIBLE);
					viewHolder.iv_right_hub_ctrl1
							.setBackgroundResource(R.drawable.control_02_right);
				} else {
					viewHolder.iv_right_hub_ctrl1
							.setVisibility(View.GONE);
				}
				viewHolder.iv_right_hub_ctrl1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!CommonUtils.isFastDoubleClick()){
							new AccidentInfoDialog(context, ids);
						}
					}
				});
				viewHolder.iv_right_hub_ctrl2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!CommonUtils.isFastDoubleClick()){
							new AccidentInfoDialog(context, ids);
						}
					}
				});
			}
		}
	}

	/**
	 * Follows the same steps as JudgeRightAccident but reads leftDataList at the row's own
	 * position, with no offset. A null entry leaves every left icon at its layout default.
	 */
	private void JudgeLeftAccident(ViewHolder viewHolder, int position) {
		final MotorwayDetailMDL motorwayDetailMDL = leftDataList.get(position);
		if(motorwayDetailMDL != null){
			if(motorwayDetailMDL.sidecctvids != null && !motorwayDetailMDL.sidecctvids.equals("")){
				viewHolder.iv_left_monitor.setVisibility(View.VISIBLE);
				viewHolder.iv_left_monitor.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new MonitorInfoDialog(context, motorwayDetailMDL);
					}
				});
			}else{
				viewHolder.iv_left_monitor.setVisibility(View.INVISIBLE);
			}
			if(motorwayDetailMDL.vmsids != null && !motorwayDetailMDL.vmsids.equals("")){
				viewHolder.iv_left_information.setVisibility(View.VISIBLE);
				viewHolder.iv_left_information.setOnClickListener(this);
			}else{
				viewHolder.iv_left_information.setVisibility(View.INVISIBLE);
			}
			viewHolder.iv_left_etc.setVisibility(View.INVISIBLE);
			// Same lookup and label trimming as on the right side; the full id string is again
			// what the service screen receives.
			if(!TextUtils.isEmpty(motorwayDetailMDL.servicepoiids)){
				viewHolder.ll_left_eating.setVisibility(View.VISIBLE);
				RoadPoiDAL dal = new RoadPoiDAL(context);
				RoadPoiMDL roadPoiMDL;
				if(motorwayDetailMDL.servicepoiids.contains(",")){
					roadPoiMDL = dal.selectByPoiid(motorwayDetailMDL.servicepoiids.split(",")[0]);
				}else{
					roadPoiMDL = dal.selectByPoiid(motorwayDetailMDL.servicepoiids);
				}
				if(roadPoiMDL != null){
					viewHolder.tv_left_eating.setText(roadPoiMDL.getName().substring(0, roadPoiMDL.getName().length()-3));
					viewHolder.tv_left_eating.setTextColor(context.getResources().getColor(R.color.white));
					viewHolder.ll_left_eating.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle=new Bundle();
							bundle.putString("serviceid", motorwayDetailMDL.servicepoiids);
							ActivityUtil.openActivity((Activity) context, HighWayServiceStationDetailActivity.class, bundle);
						}
					});
				}
			}else{
				viewHolder.ll_left_eating.setVisibility(View.INVISIBLE);
			}
			// A null eventids hides both event icons on this side, so each can still be collapsed
			// with its right counterpart.
			if (motorwayDetailMDL.eventids != null) {
				if (motorwayDetailMDL.eventids
						.contains(EventTypeEnum.交通事件.getCode())) {
					viewHolder.iv_left_car_accident.setVisibility(View.VISIBLE);
					String[] str=motorwayDetailMDL.eventids
							.split("\\\\");
					final List<String> eventIds = new ArrayList<String>();
					for (int i = 0; i < str.length; i++) {
						eventIds.add(str[i].split("/")[0]);
					}
					viewHolder.iv_left_car_accident.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!CommonUtils.isFastDoubleClick()){
								new AccidentInfoDialog(context, eventIds);
							}
						}
					});
					
				} else {
					viewHolder.iv_left_car_accident.setVisibility(View.INVISIBLE);
				}
				
				if (motorwayDetailMDL.eventids
						.contains(EventTypeEnum.施工事件.getCode())) {
					viewHolder.iv_left_construction.setVisibility(View.VISIBLE);
					String[] str=motorwayDetailMDL.eventids
							.split("\\\\");
					
					final List<String> eventIds = new ArrayList<String>();
					for (int i = 0; i < str.length; i++) {
						eventIds.add(str[i].split("/")[0]);
					}
					viewHolder.iv_left_construction.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!CommonUtils.isFastDoubleClick()){
								new AccidentInfoDialog(context, eventIds);
							}
						}
					});
				} else {
					viewHolder.iv_left_construction.setVisibility(View.INVISIBLE);
				}

			}else{
				viewHolder.iv_left_car_accident.setVisibility(View.INVISIBLE);
				viewHolder.iv_left_construction.setVisibility(View.INVISIBLE);
			}
			String stationeventids = motorwayDetailMDL.stationeventids;
			if(!TextUtils.isEmpty(stationeventids)){
				String[] str = stationeventids.split("/");
				final List<String> ids = new ArrayList<String>();
				ids.add(str[0]);
				String substring = str[1];
				String On_or_offstr = new StringBuilder()
						.append(substring.charAt(0)).toString();
				String airStatusstr = new StringBuilder()
						.append(substring.charAt(1)).toString();
				// The left side sets only ctrl2, from the second character: 1 and 2 each choose a
				// drawable, and anything else hides it. ctrl1 keeps its layout visibility but
				// still opens the dialog with the same id.
				if ("1".equals(airStatusstr)) {
					viewHolder.iv_left_hub_ctrl2
							.setVisibility(View.VISIBLE);
					viewHolder.iv_left_hub_ctrl2
							.setBackgroundResource(R.drawable.control_01);
				} else if ("2".equals(airStatusstr)) {
					viewHolder.iv_left_hub_ctrl2
							.setVisibility(View.VISIBLE);
					viewHolder.iv_left_hub_ctrl2
							.setBackgroundResource(R.drawable.control_02_left);
				} else {
					viewHolder.iv_left_hub_ctrl2
							.setVisibility(View.GONE);
				}
				viewHolder.iv_left_hub_ctrl1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!CommonUtils.isFastDoubleClick()){
							new AccidentInfoDialog(context, ids);
						}
					}
				});
				viewHolder.iv_left_hub_ctrl2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!CommonUtils.isFastDoubleClick()){
							new AccidentInfoDialog(context, ids);
						}
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_information:
			ToastUtil.showShort(context, "left information");
			break;
		case R.id.iv_left_etc:
			ToastUtil.showShort(context, "left etc");
			break;
		case R.id.iv_right_information:
			ToastUtil.showShort(context, "right information");
			break;
		case R.id.iv_right_etc:
			ToastUtil.showShort(context, "right etc");
			break;
		}
	}
	
	/**
	 * Null by default. It is passed on only through the hub dialog, and only if it is set before a
	 * hub area is clicked.
	 */
	private MotorwayIDChangeListener motorwayIDChangeListener = null;
	public void setMotorwayIDChangeListener(
			MotorwayIDChangeListener motorwayIDChangeListener) {
		this.motorwayIDChangeListener = motorwayIDChangeListener;
	}
	/**
	 * The adapter does not call doChangeAgain itself. It only hands the listener to HubInfoDialog.
	 */
	public interface MotorwayIDChangeListener{
		public void doChangeAgain(String ID,String orderType);
	}
}
