/*
 * Shows a grid of camera items for a road, fetched through the TrafficWS getCCTVList request,
 * along with a slide-out menu for choosing another road. Requests are sent with doRequest, and
 * replies come back to OnHttpTaskComplete. That method routes each reply by request type, either
 * to the camera grid or to the road's "iscare" follow state, and calls DialogHelper.endLoading in
 * a finally block. Choosing a road updates the activity's title and road ID, requests the follow
 * state, and reloads the cameras. The screen size is read once in onCreateView and given to each
 * grid adapter.
 */
package com.belrero.hubeigst.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.belrero.gstbaselib.adapter.BasePageAdapter;
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.util.DialogHelper;
import com.belrero.gstbaselib.widget.PointView;
import com.belrero.hubeigst.MotorwayDetailActivity;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.adapter.MotorwayCameraAdapter;
import com.belrero.hubeigst.adapter.RoadChooseAdapter;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.MotorwayCCTVMDL;
import com.belrero.hubeigst.model.RoadOldMDL;
import com.belrero.hubeigst.sql.RoadOldDAL;
import com.belrero.hubeigst.webservice.TrafficWS;
import com.belrero.hubeigst.widget.gallery.dialog.MonitorInfoDialog;
import com.belrero.lib.data.Constant;
import com.belrero.lib.net.JsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高速公路实况
 */
public class MotorwayCameraFragment extends BaseFragment{

	/**
	 * The initial road ID comes from the activity and is not updated when another road is picked
	 * from the menu.
	 */
	private String roadID;

	private GridView gv_monitor_camera;

	private LinearLayout ll_load_data_state;
	private ImageView iv_load_state;
	private TextView tv_load_state;
	
	AlertDialog alertDialog; 
	private CheckBox cb_monitor_collect;
	private TextView tv_monitor_name;
	private TextView tv_monitor_time;
	private List<View> monitorViewList;
	private BasePageAdapter monitorViewPagerAdapter;
	private ViewPager vp_monitor;
	
	private List<MotorwayCCTVMDL> cctvList;
	private PointView pointView;

	private View rootView;

	private ImageView iv_slideMenu;
	private ListView lv_road_menu;
	private RoadChooseAdapter roadChooseAdapter;
	private List<RoadOldMDL> roadOldMDLs;

	private HttpUtils httpUtils = null;

	/**
	 * This holds the latest camera list, and grid taps index into it. It stays null until the
	 * first successful getCCTVList reply.
	 */
	private List<MotorwayCCTVMDL> motorwayCCTVMDLs;
	private MotorwayCameraAdapter motorwayCameraAdapter;

	int height;
	int width;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_motorway_camera, null);
		// The HttpUtils client is created with the shared connection timeout from Constant.
		httpUtils = new HttpUtils(Constant.CONN_TIMEOUT);

		// The default display's pixel height and width are read once here and reused for every
		// MotorwayCameraAdapter created later.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		height = display.getHeight();
		width = display.getWidth();

		initPlugins();
		return rootView;
	}

	private void initPlugins() {

		roadID = ((MotorwayDetailActivity)getActivity()).getRoadoldIDString();

		gv_monitor_camera = (GridView) rootView.findViewById(R.id.gv_monitor_camera);
		gv_monitor_camera.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// A MonitorInfoDialog is built for the tapped camera, and the road menu is hidden
				// in case it is open.
				MotorwayCCTVMDL model = motorwayCCTVMDLs.get(position);
				new MonitorInfoDialog(getActivity(), model);

				lv_road_menu.setVisibility(View.GONE);
			}
		});

		// Tapping the rl_parent view closes the road menu.
		rootView.findViewById(R.id.rl_parent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lv_road_menu.setVisibility(View.GONE);
			}
		});

		iv_slideMenu = (ImageView) rootView.findViewById(R.id.iv_slide_menu_btn);
		lv_road_menu = (ListView) rootView.findViewById(R.id.lv_road_menu);

		roadOldMDLs = new RoadOldDAL(getActivity()).selectAll();
		roadChooseAdapter =new RoadChooseAdapter(roadOldMDLs, roadID);
		lv_road_menu.setAdapter(roadChooseAdapter);

		iv_slideMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initRoadSlideMenu(roadID);
			}
		});

		lv_road_menu.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id)
			{
				// The tapped position indexes roadOldMDLs, the same list given to the menu
				// adapter.
				RoadOldMDL roadMenuChoose = roadOldMDLs.get(position);
				String roadNewID = roadMenuChoose.getRoadoldid();
				String roadName = roadMenuChoose.getShortname();

				roadChooseAdapter = new RoadChooseAdapter(roadOldMDLs, roadNewID);
				lv_road_menu.setAdapter(roadChooseAdapter);

				((MotorwayDetailActivity) getActivity()).setTitle(roadName);

				((MotorwayDetailActivity) getActivity()).setRoadoldIDString(roadNewID);
				// If no user is logged in, userid keeps its initial value and is sent that way.
				String userid = "";
				if (CurrApplication.user != null) {
					userid = CurrApplication.user.getUserid();
				}

				((MotorwayDetailActivity)getActivity()).setTitle(roadName);
				// The getRoadLines reply is handled by doCollectRoadMethod, which sets the
				// activity's follow check. This request and the camera request from loadData each
				// reach the endLoading call in OnHttpTaskComplete.
				doRequest(TrafficWS.getRoadLines, TrafficWS.getRoadLinesParams(roadNewID, userid), "");

				loadData(roadNewID);

				// The menu is visible when an item is tapped, so this toggle closes it; the
				// argument is not read.
				initRoadSlideMenu(null);
			}
		});

		ll_load_data_state = (LinearLayout) rootView.findViewById(R.id.ll_load_data_state);
		iv_load_state = (ImageView) rootView.findViewById(R.id.iv_load_state);
		tv_load_state = (TextView) rootView.findViewById(R.id.tv_load_state);

		loadData(roadID);
	}

	/**
	 * Shows a loading dialog. OnHttpTaskComplete closes it once a result arrives.
	 */
	private void loadData(String roadID) {
		DialogHelper.showLoading(getActivity(), "加载中...");
		// The road ID is the second parameter. The request type TrafficWS.getCCTVList is the key
		// OnHttpTaskComplete matches to route the reply.
		doRequest(TrafficWS.getCCTVList, TrafficWS.getCCTVListParams("", roadID), "");
	}	
	
	/**
	 * The menu is toggled by whether it is currently shown, and the button icon is swapped to
	 * match. roadLinesNum is not used.
	 */
	private void initRoadSlideMenu(String roadLinesNum) {
        if (lv_road_menu.isShown()) {
        	lv_road_menu.setVisibility(View.GONE);
        	iv_slideMenu.setImageResource(R.drawable.slide_menu_btn_close);
        } else {
        	lv_road_menu.setVisibility(View.VISIBLE);
        	iv_slideMenu.setImageResource(R.drawable.slide_menu_btn_open);
        }
    }
	

	@Override
	public void OnHttpTaskComplete(String result, String type) {
		try {
			// An unparseable result only prints a JSONException and leaves the views unchanged. A
			// reply of any other type is ignored. In every case, endLoading still runs in the
			// finally block.
			JSONObject json = new JSONObject(result);
			if (type.equals(TrafficWS.getCCTVList)) {
				doGetCCTVListInfo(json);
			} else if (type.equals(TrafficWS.getRoadLines)) {
				doCollectRoadMethod(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			DialogHelper.endLoading();
		}
	}
	
	private void doCollectRoadMethod(JSONObject json) {
		// The reply is acted on only when GetJsonStatu reports success. An "iscare" of "0"
		// unchecks the activity's right control and "1" checks it; any other value leaves it as it
		// is.
		if (JsonUtil.GetJsonStatu(json)) {
			String iscare = JsonUtil.GetStringWithData(json, "iscare");
			if (iscare.equals("0")) {
				((MotorwayDetailActivity)getActivity()).setRightChecked(false);
			} else if (iscare.equals("1")) {
				((MotorwayDetailActivity)getActivity()).setRightChecked(true);
			}
		}
	}

	private void doGetCCTVListInfo(JSONObject json) {
		if (JsonUtil.GetJsonStatu(json)) {
			// On success, the list is replaced outright. An empty list hides the grid and shows
			// the ll_load_data_state view. A non-empty list gets a new adapter sized to the
			// screen. A failed status keeps both the previous list and the previous grid.
			motorwayCCTVMDLs = JsonUtil.fromJson(json, new TypeToken<List<MotorwayCCTVMDL>>(){}.getType());
			
			if (motorwayCCTVMDLs.size() == 0) {
				gv_monitor_camera.setVisibility(View.GONE);
				ll_load_data_state.setVisibility(View.VISIBLE);
			} else {
				gv_monitor_camera.setVisibility(View.VISIBLE);
				ll_load_data_state.setVisibility(View.GONE);
				motorwayCameraAdapter = new MotorwayCameraAdapter(getActivity(), motorwayCCTVMDLs, height, width);
				gv_monitor_camera.setAdapter(motorwayCameraAdapter);
			}
		}
	}
}
