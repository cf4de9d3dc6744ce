/*
 * Shows road points of interest on a map with one of them selected, plus a bottom panel with its
 * name, address, toll lane counts, distance and a favourite toggle. init reads the "pois" list and
 * "index" from the extras and adds two markers for each usable point, one normal and one selected,
 * into parallel lists. It then selects the chosen point, fills the panel and checks whether that
 * point is already a favourite. Tapping a marker switches the selected point. The first location
 * fix stores the user's position and fills in the distance. Map view lifecycle calls are forwarded
 * from the activity.
 */
package com.belrero.hubeigst;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.PoiTypeEnum;
import com.belrero.hubeigst.model.MyMapPoiMDL;
import com.belrero.hubeigst.model.RoadPoiMDL;
import com.belrero.hubeigst.sql.MyMapPoiDAL;
import com.belrero.hubeigst.sql.RoadPoiDAL;
import com.belrero.lib.data.NumberUtil;
import com.belrero.locmap.LocationHelper;
import com.belrero.locmap.model.LatLngMDL;
import com.belrero.locmap.model.LocationMDL;
import com.belrero.locmap.model.MarkerMDL;
import com.belrero.locmap.widget.MyMapView;

import java.util.ArrayList;
import java.util.List;

public class MapPoiActivity extends BaseActivity
{
  Button btnLocation;
  Button btnZoomDown;
  Button btnZoomUp;
  Button btnBack;
  ToggleButton tgTraffic;
  TextView tv_name;
  TextView tv_address;
  TextView tv_distance;
  TextView tvFav;
  MyMapView myMapView;
  /**
   * Index into the extras list, not into list; the two differ when addMarkers skips points.
   */
  int selectIndex = 0;
  /**
   * Currently selected point; the Go and favourite buttons act on it.
   */
  MyMapPoiMDL item;
  RelativeLayout rlFav;
  RelativeLayout rlGo;
  /**
   * Coordinates of the selected point, written only by loadMenu when a location fix exists.
   */
  double lat = 0.0D; double lon = 0.0D;
  /**
   * Holds the first location fix only. It stays null until afterLocation runs, so the distance and
   * the locate button do nothing before then.
   */
  LocationMDL mLocation;
  TextView tv_entraceetc_num;
  TextView tv_entraceroad_num;
  TextView tv_exitetc_num;
  TextView tv_exitroad_num;
  LinearLayout ll_chargestation;
  /**
   * list, unSelectmarkers and selectMarkers are filled in step by addMarkers, so index i in each
   * of them refers to the same point.
   */
  List<MyMapPoiMDL> list;
  List<MarkerMDL> unSelectmarkers;
  List<MarkerMDL> selectMarkers;

  @SuppressLint({"InlinedApi"})
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setBaseContentLayoutWithoutTitle(R.layout.activity_mappoi_1);
    init();
    initMapView(savedInstanceState);
  }

  private void init()
  {
    this.btnLocation = ((Button)findViewById(R.id.btnLocation));
    this.btnZoomDown = ((Button)findViewById(R.id.btnzoomdown));
    this.btnZoomUp = ((Button)findViewById(R.id.btnzoomup));
    this.btnBack = ((Button)findViewById(R.id.btnBack));
    this.tgTraffic = ((ToggleButton)findViewById(R.id.tgTraffic));
    this.tv_name = ((TextView)findViewById(R.id.tv_name));
    this.tv_address = ((TextView)findViewById(R.id.tv_address));
    this.tv_distance = ((TextView)findViewById(R.id.tv_distance));
    this.tvFav = ((TextView)findViewById(R.id.tvFav));
    this.rlFav = ((RelativeLayout)findViewById(R.id.rlFav));
    this.rlGo = ((RelativeLayout)findViewById(R.id.rlGo));
    this.myMapView = ((MyMapView)findViewById(R.id.myMapView));
    this.tv_entraceetc_num = ((TextView)findViewById(R.id.tv_entraceetc_num));
    this.tv_entraceroad_num = ((TextView)findViewById(R.id.tv_entraceroad_num));
    this.tv_exitetc_num = ((TextView)findViewById(R.id.tv_exitetc_num));
    this.tv_exitroad_num = ((TextView)findViewById(R.id.tv_exitroad_num));
    this.ll_chargestation = ((LinearLayout)findViewById(R.id.ll_chargestation));
    Bundle bundle = getIntent().getExtras();
    List<MyMapPoiMDL> items = (List<MyMapPoiMDL>)bundle.getSerializable("pois");
    this.selectIndex = bundle.getInt("index");
    // An index past the end of the list leaves item null; then no markers are added and the panel
    // is not filled.
    if ((items != null) && 
      (this.selectIndex < items.size())) {
      this.item = items.get(this.selectIndex);
      addMarkers(items);
      // selectIndex also counts skipped points, so the point is looked up again in the filtered
      // list. Example: with extras [A at latitude 0, B, C] and index 2, item is C, list is [B, C],
      // and position 1 is selected.
      showSelectMark(this.list.indexOf(this.item));
      // mLocation is still null at this point, so the distance is filled in later by
      // afterLocation.
      loadMenu(this.item);
      MyMapPoiDAL mapPoiDAL = new MyMapPoiDAL(this);
      // A stored favourite is matched by coordinates only; when one is found, the label shows 已收藏
      // with the collected icon.
      MyMapPoiMDL mapPoiMDL = mapPoiDAL.selectByLatLng(this.item.getLatitude(), this.item.getLongitude());
      if (mapPoiMDL != null) {
        this.tvFav.setText("已收藏");
        Drawable drawable = getResources().getDrawable(R.drawable.img_etcnetwork_collected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.tvFav.setCompoundDrawables(drawable, null, null, null);
      }
    }

    openLocation(null);

    this.btnZoomDown.setOnClickListener(this.clickListener);
    this.btnZoomUp.setOnClickListener(this.clickListener);
    this.btnLocation.setOnClickListener(this.clickListener);
    this.btnBack.setOnClickListener(this.clickListener);
    this.rlGo.setOnClickListener(this.clickListener);
    this.rlFav.setOnClickListener(this.clickListener);
    this.tgTraffic.setOnCheckedChangeListener(this.checkedListener);
    this.myMapView.setOnMarkerClickListener(this.markListener);
    this.myMapView.initListener();
  }

  /**
   * Shows the selected marker at selectPosition and hides the normal marker there; every other
   * point shows its normal marker. With three points and position 1, selectMarkers[1],
   * unSelectmarkers[0] and unSelectmarkers[2] are visible. A position of -1 shows only normal
   * markers.
   */
  private void showSelectMark(int selectPosition)
  {
    for (int i = 0; i < this.selectMarkers.size(); i++)
    {
      if (i != selectPosition) {
        this.myMapView.setVisible(this.selectMarkers.get(i), false);
      }
      else
        this.myMapView.setVisible(this.selectMarkers.get(selectPosition), true);

    }

    for (int i = 0; i < this.unSelectmarkers.size(); i++)
    {
      if (i == selectPosition)
        this.myMapView.setVisible(this.unSelectmarkers.get(selectPosition), false);
      else
        this.myMapView.setVisible(this.unSelectmarkers.get(i), true);
    }
  }

  /**
   * Rebuilds all three parallel lists from scratch. A point whose type is set but is neither 收费站
   * nor 互通立交 gets no marker and no entry in list, and an empty type gets the generic icons. Both
   * markers of a point are added together and are later shown or hidden by showSelectMark.
   */
  private void addMarkers(List<MyMapPoiMDL> items)
  {
    this.list = new ArrayList<MyMapPoiMDL>();
    this.unSelectmarkers = new ArrayList<MarkerMDL>();
    this.selectMarkers = new ArrayList<MarkerMDL>();

    for (MyMapPoiMDL item : items) {
      double lat = item.getLatitude();
      double lon = item.getLongitude();
      // A latitude or longitude at or below zero is treated as missing, so the point is left out
      // of all three lists.
      if ((lat <= 0.0D) || (lon <= 0.0D)) {
        continue;
      }if (TextUtils.isEmpty(item.getPointType())) {
        MarkerMDL unSelectMarker = this.myMapView.addOverlay(lat, lon, R.drawable.ic_map_unselect_marker);
        this.unSelectmarkers.add(unSelectMarker);

        MarkerMDL selectMarker = this.myMapView.addOverlay(lat, lon, R.drawable.icon_map_select_marker);
        this.selectMarkers.add(selectMarker);
        this.list.add(item); continue;
      }if (item.getPointType().equals(PoiTypeEnum.收费站.getCode())) {
        MarkerMDL unSelectMarker = this.myMapView.addOverlay(lat, lon, R.drawable.icon_map_navisearch_station_f1);
        this.unSelectmarkers.add(unSelectMarker);

        MarkerMDL selectMarker = this.myMapView.addOverlay(lat, lon, R.drawable.icon_map_navisearch_station_f2);
        this.selectMarkers.add(selectMarker);
        this.list.add(item); continue;
      }if (item.getPointType().equals(PoiTypeEnum.互通立交.getCode())) {
        MarkerMDL unSelectMarker = this.myMapView.addOverlay(lat, lon, R.drawable.icon_map_navisearch_conn_f1);
        this.unSelectmarkers.add(unSelectMarker);

        MarkerMDL selectMarker = this.myMapView.addOverlay(lat, lon, R.drawable.icon_map_navisearch_conn_f2);
        this.selectMarkers.add(selectMarker);
        this.list.add(item);
      }
    }
  }

  /**
   * The tapped marker can be either version. Its index in its own list selects the POI from list.
   * The returned view is hidden.
   */
  MyMapView.OnMarkerClickListener markListener = new MyMapView.OnMarkerClickListener()
  {
    public View onMarkerClick(MarkerMDL item, int index, String type) {
      TextView tv = new TextView(MapPoiActivity.this);
      tv.setVisibility(View.GONE);
      // A marker that is in neither list changes nothing, and only the hidden view is returned.
      if (MapPoiActivity.this.unSelectmarkers.contains(item)) {
        MapPoiActivity.this.item = MapPoiActivity.this.list.get(MapPoiActivity.this.unSelectmarkers.indexOf(item));

        MapPoiActivity.this.loadMenu(MapPoiActivity.this.item);
        MapPoiActivity.this.showSelectMark(MapPoiActivity.this.unSelectmarkers.indexOf(item));
      } else if (MapPoiActivity.this.selectMarkers.contains(item)) {
        MapPoiActivity.this.item = MapPoiActivity.this.list.get(MapPoiActivity.this.selectMarkers.indexOf(item));

        MapPoiActivity.this.loadMenu(MapPoiActivity.this.item);
        MapPoiActivity.this.showSelectMark(MapPoiActivity.this.selectMarkers.indexOf(item));
      }
      return tv;
    }
  };
  private View.OnClickListener clickListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      // Each tap of a zoom button changes the zoom level by 0.5.
      if (v.getId() == R.id.btnzoomdown)
        MapPoiActivity.this.myMapView.zoomDown(0.5F);
      else if (v.getId() == R.id.btnzoomup)
        MapPoiActivity.this.myMapView.zoomUp(0.5F);
      else if (v.getId() == R.id.btnLocation) {
        // Does nothing until a first location fix exists.
        if (MapPoiActivity.this.mLocation != null)
          MapPoiActivity.this.myMapView.animateMapStatus(MapPoiActivity.this.mLocation.getLatitude(), MapPoiActivity.this.mLocation.getLongitude());
      }
      else if (v.getId() == R.id.btnBack) {
        MapPoiActivity.this.finish();
      } else if (v.getId() == R.id.rlGo) {
        // Passes the whole selected point as "poi" to the route screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("poi", MapPoiActivity.this.item);

        MapPoiActivity.this.openActivity(MapRoutesActivity.class, bundle);
      }
      else if ((v.getId() == R.id.rlFav) && 
        (MapPoiActivity.this.item != null)) {
        MyMapPoiDAL mapPoiDAL = new MyMapPoiDAL(MapPoiActivity.this);
        MyMapPoiMDL mapPoiMDL = mapPoiDAL.selectByLatLng(MapPoiActivity.this.item.getLatitude(), MapPoiActivity.this.item.getLongitude());
        if (mapPoiMDL != null) {
          MapPoiActivity.this.tvFav.setText("未收藏");
          Drawable drawable = MapPoiActivity.this.getResources().getDrawable(R.drawable.img_etcnetwork_collect);
          drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
          MapPoiActivity.this.tvFav.setCompoundDrawables(drawable, null, null, null);

          mapPoiDAL.deletItem(mapPoiMDL);
          MapPoiActivity.this.showShortToast("取消收藏成功");
        } else {
          MapPoiActivity.this.tvFav.setText("已收藏");
          Drawable drawable = MapPoiActivity.this.getResources().getDrawable(R.drawable.img_etcnetwork_collected);
          drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
          MapPoiActivity.this.tvFav.setCompoundDrawables(drawable, null, null, null);

          // Changes the type on the selected item object itself, so it stays changed for the rest
          // of this screen.
          MapPoiActivity.this.item.setType("3");
          mapPoiDAL.insertItem(MapPoiActivity.this.item);
          MapPoiActivity.this.showShortToast("收藏成功");
        }
      }
    }
  };
  private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener()
  {
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
      // The toggle's checked state directly switches the map's traffic layer on or off.
      if (buttonView.getId() == R.id.tgTraffic)
        MapPoiActivity.this.myMapView.setTrafficEnabled(isChecked);
    }
  };

  /**
   * Fills the bottom panel. The lane count block appears only
   * for the 收费站 point type and needs a RoadPoiDAL row with the same name. Empty counts are shown
   * as "0".
   */
  private void loadMenu(MyMapPoiMDL item) {
    RoadPoiDAL dal = new RoadPoiDAL(this);
    // Looked up by name before the type is checked, although only the toll branch reads the row.
    RoadPoiMDL roadpoi = dal.SelectByName(item.getName());
    this.tv_name.setText(item.getName());
    if (!TextUtils.isEmpty(item.getAddress())) {
      this.tv_address.setText(item.getAddress());
      this.tv_address.setVisibility(View.VISIBLE);
    } else {
      this.tv_address.setVisibility(View.GONE);
    }

    if ((TextUtils.isEmpty(item.getPointType())) || 
      (!item.getPointType().equals(PoiTypeEnum.收费站.getCode())))
      this.ll_chargestation.setVisibility(View.GONE);
    else {
      String entraetc = roadpoi.getEntraetclanes();
      String entralanes = roadpoi.getEntralanes();
      String exitlanes = roadpoi.getExportlanes();
      String exitetc = roadpoi.getExportetclanes();

      if (TextUtils.isEmpty(entraetc)) {
        this.tv_entraceetc_num.setText("0");
      } else {
        this.tv_entraceetc_num.setText(entraetc);
      }
      if (TextUtils.isEmpty(entralanes)) {
        this.tv_entraceroad_num.setText("0");
      } else {
        this.tv_entraceroad_num.setText(entralanes);
      }
      if (TextUtils.isEmpty(exitetc)) {
        this.tv_exitetc_num.setText("0");
      } else {
        this.tv_exitetc_num.setText(exitetc);
      }
      if (TextUtils.isEmpty(exitlanes)) {
        this.tv_exitroad_num.setText("0");
      } else {
        this.tv_exitroad_num.setText(exitlanes);
      }
      this.ll_chargestation.setVisibility(View.VISIBLE);
      this.tv_entraceetc_num.setVisibility(View.VISIBLE);
      this.tv_entraceroad_num.setVisibility(View.VISIBLE);
      this.tv_exitetc_num.setVisibility(View.VISIBLE);
      this.tv_exitroad_num.setVisibility(View.VISIBLE);
    }

    // Skipped before the first fix. Once a fix exists, the distance is recomputed and the map pans
    // to the point.
    if (this.mLocation != null)
    {
      this.lat = item.getLatitude();
      this.lon = item.getLongitude();

      // getDistance takes longitude before latitude for both points.
      double dis = LocationHelper.getDistance(this.lon, this.lat, this.mLocation.getLongitude(), this.mLocation.getLatitude());

      // The distance is divided by 1000 and rounded to two places with a km suffix: a result of
      // 12345 becomes 12.345 before rounding.
      this.tv_distance.setText(NumberUtil.round(dis / 1000.0D, 2) + "km");

      this.myMapView.animateMapStatus(this.lat, this.lon);
    }
  }

  /**
   * Gives the map view its saved state; onResume, onPause and onDestroy below forward the other
   * lifecycle calls in the same way.
   */
  private void initMapView(Bundle savedInstanceState)
  {
    this.myMapView = ((MyMapView)findViewById(R.id.myMapView));

    this.myMapView.onCreate(savedInstanceState);
  }

  protected void onResume() {
    super.onResume();
    this.myMapView.onResume();
  }

  protected void onPause()
  {
    super.onPause();
    this.myMapView.onPause();
  }

  protected void onDestroy()
  {
    super.onDestroy();
    this.myMapView.onDestroy();
  }

  /**
   * Only the first fix is kept and later fixes are ignored. On that first fix the distance to the
   * selected point is shown, the map pans to the point, and the user's position gets its own icon.
   * closeLocation runs on every call, whether or not the fix was used.
   */
  public void afterLocation(LocationMDL location)
  {
    super.afterLocation(location);
    if (this.mLocation == null) {
      this.mLocation = location;

      if (this.item != null) {
        double lat = this.item.getLatitude();
        double lon = this.item.getLongitude();

        double dis = LocationHelper.getDistance(lon, lat, this.mLocation.getLongitude(), this.mLocation.getLatitude());

        this.tv_distance.setText(NumberUtil.round(dis / 1000.0D, 2) + "km");

        this.myMapView.animateMapStatus(lat, lon);
      }

      this.myMapView.addLocationIcon(new LatLngMDL(location.getLatitude(), location.getLongitude()));
    }

    closeLocation();
  }
}
