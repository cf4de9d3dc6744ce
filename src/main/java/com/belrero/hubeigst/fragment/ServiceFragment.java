/*
 * Shows a swipe-to-refresh list of service areas whose data the host pushes in through loadData,
 * while refresh and load-more gestures go back to host listeners and the host ends each spinner
 * with setEndRefresh or setEndLoadMore. What a tap opens depends on the "ServiceType" argument
 * read in init. loadKeyData posts a keyword search itself. A successful reply swaps in a second
 * adapter over serviceMDLList, with distances from mLocationMDL when that is set. The next
 * loadData call switches back to the default list. setmLocationMDL must be called before results
 * arrive for distances to appear, and the listeners must be set before the user pulls.
 */
package com.belrero.hubeigst.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.inter.LoadMoreInterface;
import com.belrero.gstbaselib.inter.LoadRefreshInterface;
import com.belrero.gstbaselib.widget.swiperefreshlayout.RefreshLayout;
import com.belrero.hubeigst.HighWayServiceStationDetailActivity;
import com.belrero.hubeigst.MapPoiActivity;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.adapter.NaviSearchServiceAdapter;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.MyMapPoiMDL;
import com.belrero.hubeigst.model.ServiceMDL;
import com.belrero.hubeigst.webservice.ServiceareaWS;
import com.belrero.lib.activity.ActivityUtil;
import com.belrero.lib.data.Constant;
import com.belrero.lib.data.NumberUtil;
import com.belrero.lib.net.JsonUtil;
import com.belrero.lib.net.NetWorkUtil;
import com.belrero.lib.string.StringUtils;
import com.belrero.locmap.model.LocationMDL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFragment extends BaseFragment {
	/**
	 * Reference point for search-result distances; only replies that arrive after setmLocationMDL
	 * has been called get distances, and a null value leaves every distance unset.
	 */
	private LocationMDL mLocationMDL;
	public void setmLocationMDL(LocationMDL mLocationMDL) {
		this.mLocationMDL = mLocationMDL;
	}
	View view = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run after this assignment, because every findViewById in it goes through view.
		view = setBaseContentLayout(R.layout.view_swiperefreshlayout_nodivider);
		init();
	}

	ListView listView;
	RefreshLayout rfLayout;
	/**
	 * The adapter created in init wraps this same list object, so loadData refills it in place
	 * rather than replacing it, and row positions in the default tap handler index into it.
	 */
	List<ServiceMDL> mylist;
	NaviSearchServiceAdapter adapter;
	LoadRefreshInterface refreshListener;
	LoadMoreInterface loadmoreListener;

	private String serviceType;

	private HttpUtils httpUtils;

	/**
	 * Holds the latest keyword-search result; the search click listener reads this field at tap
	 * time, so a later search changes what each position opens.
	 */
	private List<ServiceMDL> serviceMDLList;

	/**
	 * Kept so loadData can reattach the default tap handling after a search replaced it.
	 */
	private AdapterView.OnItemClickListener itemClickListener;

	/**
	 * True while the list shows the search adapter; loadData checks it so the switch back happens
	 * only once.
	 */
	private boolean showingSearch;

	private void init() {
		serviceMDLList = new ArrayList<>();
		httpUtils=new HttpUtils(Constant.CONN_TIMEOUT);
		// The "ServiceType" argument must be set before onCreate; "isNear" and "isMotorway" pick
		// the tap action, and any other value makes taps do nothing.
		serviceType = getArguments().getString("ServiceType");
		listView = (ListView) view.findViewById(R.id.listView);
		rfLayout = (RefreshLayout) view.findViewById(R.id.rfLayout);
		mylist = new ArrayList<ServiceMDL>();
		adapter = new NaviSearchServiceAdapter(getActivity(), mylist);
		listView.setAdapter(adapter);

		rfLayout.setColorScheme(android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		rfLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull-to-refresh re-enables load-more before asking the host to reload, so a
				// footer hidden at the end of earlier data shows again.
				setHideListFoot(false);
				refreshListener.loadrefresh();
			}
		});

		rfLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				if (loadmoreListener != null)
					loadmoreListener.loadmore();

			}
		});
		listView.setOnItemClickListener(itemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For "isNear" every row goes to the map as a POI list with the tapped index, e.g.
				// tapping the third row sends all rows plus index 2; for "isMotorway" only the
				// tapped row's poiid is passed.
				if (serviceType.equals("isNear")) {
					List<MyMapPoiMDL> pois = toMapPois(mylist);
					Bundle bundle = new Bundle();
					bundle.putSerializable("pois",(Serializable)pois);
					bundle.putInt("index", position);
					ActivityUtil.openActivity(getActivity(), MapPoiActivity.class,bundle);
				} else if (serviceType.equals("isMotorway")) {
					Bundle bundle = new Bundle();
					bundle.putString("serviceid", mylist.get(position).poiid);
					ActivityUtil.openActivity(getActivity(),
							HighWayServiceStationDetailActivity.class,bundle);
				}
			}
		});
	}
	/**
	 * Builds one POI per item in list order so the tapped position matches its POI; the address is
	 * always empty and coordinates are parsed from the item's strings.
	 */
	private List<MyMapPoiMDL> toMapPois(List<ServiceMDL> datas){
		List<MyMapPoiMDL> pois = new ArrayList<MyMapPoiMDL>();
		for (ServiceMDL item:datas) {
			MyMapPoiMDL poi = new MyMapPoiMDL();
			poi.setAddress("");
			poi.setLatitude(StringUtils.Convert2Double(item.latitude));
			poi.setLongitude(StringUtils.Convert2Double(item.longitude));
			poi.setName(item.name);
			pois.add(poi);
		}
		return pois;
	}
	/**
	 * Replaces the default list contents; if search results are showing, it first puts back the
	 * original adapter and click listener so the new data becomes visible.
	 */
	public void loadData(List<ServiceMDL> datas) {
		mylist.clear();
		mylist.addAll(datas);
		if (showingSearch) {
			showingSearch = false;
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemClickListener);
		}
		adapter.notifyDataSetChanged();
	}

	public void loadKeyData(String keyword) {
		// Only the keyword is filled in; the other servicelist parameters are sent as empty
		// strings.
		doServiceKeyRequest(ServiceareaWS.servicelist,
				ServiceareaWS.servicelistParams("", "", "", keyword, ""),
				ServiceareaWS.servicelist);
	}

	public void setRefreshListener(LoadRefreshInterface refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setLoadmoreListener(LoadMoreInterface loadmoreListener) {
		this.loadmoreListener = loadmoreListener;
	}

	/**
	 * Search replies come through the callback in doServiceKeyRequest, not through this method.
	 */
	@Override
	public void OnHttpTaskComplete(String result, String type) {
	}

	/**
	 * Passing true hides the load-more footer; false enables it again.
	 */
	public void setHideListFoot(boolean isHide) {
		rfLayout.canLoad(!isHide);
	}

	public void setEndLoadMore() {
		rfLayout.setLoading(false);
	}

	public void setEndRefresh() {
		rfLayout.setRefreshing(false);
	}

	private void doServiceKeyRequest(String methodUrl, RequestParams params,
			final String msg) {
		// When checkNet reports no network, no request is sent and the list stays as it is.
		if (NetWorkUtil.checkNet(getActivity())) {
			httpUtils.send(HttpRequest.HttpMethod.POST, Constant.IP_FORMAL+ methodUrl,
					params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo)
						{
							String result = responseInfo.result;
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								// Results are applied only when GetJsonStatu accepts the reply;
								// otherwise, and on a JSONException, the current list stays on
								// screen.
								if (JsonUtil.GetJsonStatu(jsonObject)) {
									serviceMDLList = JsonUtil.fromJson(
											jsonObject,
											new TypeToken<List<ServiceMDL>>() {
											}.getType());
									if(mLocationMDL!=null){
										for (ServiceMDL mdl : serviceMDLList) {
											double x = StringUtils
													.Convert2Double(mdl.longitude);
											double y = StringUtils
													.Convert2Double(mdl.latitude);
											// Items whose parsed longitude or latitude is not
											// above zero keep no distance. The value from
											// getDistance is divided by 1000 and rounded to two
											// places, e.g. 12345 becomes 12.345 before rounding,
											// then stored as a string.
											if (x > 0 && y > 0) {
												double dis = CurrApplication.locHelper
														.getDistance(
																x,
																y,
																mLocationMDL
																		.getLongitude(),
																mLocationMDL
																		.getLatitude());
												mdl.setDistance(NumberUtil
														.round(dis / 1000, 2)
														+ "");
											}
										}
									}
									
									// From here on the list shows serviceMDLList through a new
									// adapter, and taps always open the detail screen with that
									// list's id and name, until loadData restores mylist and the
									// first adapter.
									NaviSearchServiceAdapter serviceAdapter = new NaviSearchServiceAdapter(
											getActivity(), serviceMDLList);
									showingSearch = true;
									listView.setAdapter(serviceAdapter);
									listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,long id) {
											Bundle bundle = new Bundle();
											bundle.putString("serviceid",
													serviceMDLList
															.get(position).poiid);
											bundle.putString("servicename",
													serviceMDLList.get(position).name);
											ActivityUtil
													.openActivity(
															getActivity(),
															HighWayServiceStationDetailActivity.class,bundle);
										}

									});

									adapter.notifyDataSetChanged();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// A failed request leaves the list and its adapter unchanged.
						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		}
	}
}
