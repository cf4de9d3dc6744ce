/*
 * Lists the user's saved map places, read from the local MyMapPoiDAL store, inside a child
 * SearchPoiFragment, each with its distance from the device. Loading waits for a location fix: the
 * first non-null fix from the shared CurrApplication.locHelper is kept in mLocationMDL and
 * locating is closed. loadData then converts the stored rows into PoiInfoMDL items held in
 * nearPois. Pull-to-refresh in the child and onResume both reload from that same cached fix.
 */
package com.belrero.hubeigst.fragment;

import android.os.Bundle;
import android.os.Handler;

import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.inter.LoadRefreshInterface;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.MyMapPoiMDL;
import com.belrero.hubeigst.sql.MyMapPoiDAL;
import com.belrero.lib.data.NumberUtil;
import com.belrero.locmap.LocationHelper;
import com.belrero.locmap.model.LocationMDL;
import com.belrero.locmap.model.PoiInfoMDL;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyFavFragment extends BaseFragment {
    SearchPoiFragment fragment;
    LocationMDL mLocationMDL;
    /**
     * Shared list handed to the child fragment; each load clears and refills it in place, so the
     * child receives the same list object every time.
     */
    List<PoiInfoMDL> nearPois = new ArrayList<PoiInfoMDL>();
    boolean isRefresh = false;
    int index = 1, size = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.fragment_content);
        fragment = new SearchPoiFragment();
        // The child fragment does the displaying; it is placed into rlFragment inside the base
        // content layout set just above.
        getFragmentManager().beginTransaction().replace(R.id.rlFragment, fragment)
                .commit();
        CurrApplication.locHelper.setLocationListener(new LocationHelper.Locationlistener() {

            @Override
            public void locationFail(String error) {
            }

            @Override
            public void locationComplete(LocationMDL location) {
                // Only the first fix is used: once mLocationMDL is set, later callbacks are
                // ignored, and locating is stopped here.
                if (mLocationMDL == null && location != null) {
                    CurrApplication.locHelper.closeLocation();
                    mLocationMDL = location;
                    loadData(mLocationMDL);
                }
            }
        });

        fragment.setRefreshListener(new LoadRefreshInterface() {

            @Override
            public void loadrefresh() {
                // Refresh is ignored until a fix exists, because the distances need mLocationMDL.
                if (mLocationMDL != null) {
                    isRefresh = true;
                    loadData(mLocationMDL);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // With nothing loaded yet, locating starts and its first fix triggers loadData, or a stored
        // fix is used directly. Otherwise the cached list is shown again after 1000 ms.
        if (nearPois.size() == 0 && mLocationMDL == null) {
            CurrApplication.locHelper.openLocation(null);
        } else if (nearPois.size() == 0) {
            loadData(mLocationMDL);
        } else {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    fragment.loadData(nearPois);
                    fragment.setHideListFoot(true);
                }
            }, 1000);
        }
    }

    private void loadData(final LocationMDL mLocationMDL) {
        if (isRefresh) {
            // The flag is cleared and the child's refresh indicator stopped before reading, so a
            // pull-to-refresh ends even when the query returns null.
            isRefresh = false;
            fragment.setEndRefresh();
        }
        // Favourites are stored with type "3". If the result is null, nearPois and the displayed
        // list stay as they were.
        List<MyMapPoiMDL> list = new MyMapPoiDAL(getActivity()).selectAllByType("3");
        if (list != null) {
            List<PoiInfoMDL> poiInfoMDLs = new ArrayList<PoiInfoMDL>();
            for (MyMapPoiMDL mdl : list) {
                PoiInfoMDL poiInfoMDL = new PoiInfoMDL();
                poiInfoMDL.setAddress(mdl.getAddress());
                poiInfoMDL.setLatitude(mdl.getLatitude());
                poiInfoMDL.setLongitude(mdl.getLongitude());
                poiInfoMDL.setName(mdl.getName());
                poiInfoMDLs.add(poiInfoMDL);
            }
            nearPois.clear();
            nearPois.addAll(poiInfoMDLs);
            for (PoiInfoMDL item : nearPois) {
                double lat = item.getLatitude();
                double lon = item.getLongitude();
                // Only places with positive latitude and longitude get a distance, and the rest
                // keep no distance text; getDistance takes longitude before latitude for both
                // points.
                if (lat > 0 && lon > 0) {
                    double dis = LocationHelper.getDistance(lon, lat,
                            mLocationMDL.getLongitude(), mLocationMDL.getLatitude());
                    // The distance is divided by 1000 and rounded to two decimals, so 12340 is
                    // shown as "12.34".
                    item.setDistance(NumberUtil.round(dis / 1000, 2) + "");
                }
            }
            fragment.loadData(nearPois);
            fragment.setHideListFoot(true);
        }
    }

    @Override
    public void OnHttpTaskComplete(String result, String type) {
    }

}
