/*
 * Shows live conditions for one motorway as two direction lists, and lets the user switch roads
 * from a slide-out menu. The road id comes from the host MotorwayDetailActivity, and the two
 * direction names come from the local RoadOldDAL table. Road-line data is requested through
 * doRequest and parsed in OnHttpTaskComplete into a left and a right list for
 * XListViewMotorwayAdapter. Picking another road, from the menu or through the adapter's
 * MotorwayIDChangeListener callback, goes through doChangeAgain, which reloads the data and
 * updates roadLinesNum, the labels and the activity's id and title. The host must be a
 * MotorwayDetailActivity, since getActivity() is cast to it in several places.
 */
package com.belrero.hubeigst.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.widget.pulllistview.XListView;
import com.belrero.hubeigst.MotorwayDetailActivity;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.adapter.RoadChooseAdapter;
import com.belrero.hubeigst.adapter.XListViewMotorwayAdapter;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.MotorwayDetailMDL;
import com.belrero.hubeigst.model.RoadOldMDL;
import com.belrero.hubeigst.sql.RoadOldDAL;
import com.belrero.hubeigst.webservice.TrafficWS;
import com.belrero.lib.net.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高速详情关注界面
 */
public class MotorwayWatchFragment extends BaseFragment implements XListViewMotorwayAdapter.MotorwayIDChangeListener {
    private XListView xListView;
    private List<MotorwayDetailMDL> dataList;
    private View rootView;
    private List<MotorwayDetailMDL> leftDataList;
    private List<MotorwayDetailMDL> rightDataList;
    private XListViewMotorwayAdapter xListViewMotorwayAdapter;
    private TextView tv_backwards, tv_ahead;
    /**
     * Id of the road currently shown; pull-to-refresh reads it, and setRoadLinesNum replaces it
     * when another road is chosen.
     */
    private String roadLinesNum;
    /**
     * Empty string when no user is logged in; it is sent with every road-line request.
     */
    private String userid;
    private List<RoadOldMDL> roadOldMDLs;
    private RoadChooseAdapter roadChooseAdapter;
    private ImageView iv_slideMenu;
    private ListView lv_road_menu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_motorway_watch, null);
        initData();
        return rootView;
    }

    private void initData() {
        // The road id is read from the host activity, so it must be set there before this view is
        // created; the same id selects the local record whose direction1 and direction2 fill the
        // two labels.
        roadLinesNum = ((MotorwayDetailActivity) getActivity()).getRoadoldIDString();
        RoadOldMDL roadOldMDL = new RoadOldDAL(getActivity()).selectByRoadOldid(roadLinesNum);
        tv_backwards = (TextView) rootView.findViewById(R.id.tv_backwards);
        tv_ahead = (TextView) rootView.findViewById(R.id.tv_ahead);
        tv_backwards.setText(roadOldMDL.getDirection1());//反方向名字
        tv_ahead.setText(roadOldMDL.getDirection2());//正方向名字
        xListView = (XListView) rootView.findViewById(R.id.xListView_watch);
        xListView.setDividerHeight(0);
        xListView.setBackgroundColor(getResources().getColor(R.color.white));
        // Only pull-to-refresh is used, because a whole road arrives in one response; load-more is
        // off and onLoadMore just ends the footer state.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);

        dataList = new ArrayList<MotorwayDetailMDL>();
        if (CurrApplication.user != null) {
            userid = CurrApplication.user.getUserid();
        } else {
            userid = "";
        }
        loadData(roadLinesNum, userid);
        xListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                loadData(roadLinesNum, userid);
                xListView.setRefreshTime("刚刚");
                xListView.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                xListView.stopLoadMore();
            }
        });

        xListView.refreshDrawableState();

        // 右边道路转换
        iv_slideMenu = (ImageView) rootView.findViewById(R.id.iv_slide_menu_btn);
        lv_road_menu = (ListView) rootView.findViewById(R.id.lv_road_menu);
        // The menu lists every locally stored road, and menu positions index straight into
        // roadOldMDLs, which the item click below relies on.
        roadOldMDLs = new RoadOldDAL(CurrApplication.getInstance()).selectAll();
        roadChooseAdapter = new RoadChooseAdapter(roadOldMDLs, roadLinesNum);
        lv_road_menu.setAdapter(roadChooseAdapter);
        iv_slideMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initRoadSlideMenu(roadLinesNum);
            }
        });

        lv_road_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RoadOldMDL roadMenuChoose = roadOldMDLs.get(position);
                String roadNewID = roadMenuChoose.getRoadoldid();
                String roadName = roadMenuChoose.getShortname();
                doChangeAgain(roadNewID, roadName);
                // The menu was visible for the click, so this toggle hides it after switching.
                initRoadSlideMenu(null);
            }
        });
    }

    private void initRoadSlideMenu(String roadLinesNum) {
        if (this.lv_road_menu.isShown()) {
            this.lv_road_menu.setVisibility(View.GONE);
            iv_slideMenu.setImageResource(R.drawable.slide_menu_btn_close);
        } else {
            lv_road_menu.setVisibility(View.VISIBLE);
            iv_slideMenu.setImageResource(R.drawable.slide_menu_btn_open);
        }
    }

    public void loadData(String roadLinesNum, String userid) {
        doRequest(TrafficWS.getRoadLines, TrafficWS.getRoadLinesParams(roadLinesNum, userid), "");
    }

    @Override
    public void OnHttpTaskComplete(String result, String type) {
        // Both direction lists are reset before parsing; the list view's adapter is replaced only
        // when the status check passes.
        leftDataList = new ArrayList<MotorwayDetailMDL>();
        rightDataList = new ArrayList<MotorwayDetailMDL>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (JsonUtil.GetJsonStatu(jsonObject)) {
                Gson gson = new Gson();
                String iscare = JsonUtil.GetStringWithData(jsonObject, "iscare");
                // iscare drives the host's follow toggle: "0" unchecks it, "1" checks it, and any
                // other value leaves it as it is.
                if (iscare.equals("0")) {
                    //未关注
                    ((MotorwayDetailActivity) getActivity()).setRightChecked(false);
                } else if (iscare.equals("1")) {
                    //已关注
                    ((MotorwayDetailActivity) getActivity()).setRightChecked(true);
                }
                String leftData = JsonUtil.GetStringWithData(jsonObject, "left");
                String rightData = JsonUtil.GetStringWithData(jsonObject, "right");
                leftDataList = gson.fromJson(leftData, new TypeToken<List<MotorwayDetailMDL>>() {
                }.getType());
                rightDataList = gson.fromJson(rightData, new TypeToken<List<MotorwayDetailMDL>>() {
                }.getType());
                // The right-hand list is reversed in place, so a response of [A, B, C] for that
                // direction reaches the adapter as [C, B, A], while the left list keeps response
                // order.
                Collections.reverse(rightDataList);
                xListViewMotorwayAdapter = new XListViewMotorwayAdapter(getActivity(), leftDataList,
                        rightDataList);
                xListViewMotorwayAdapter.setMotorwayIDChangeListener(this);
                xListView.setAdapter(xListViewMotorwayAdapter);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When the status check fails, an adapter set by an earlier load is just refreshed; after
        // a first failed load the list stays empty.
        if (xListViewMotorwayAdapter != null) {
            xListViewMotorwayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void doChangeAgain(String newRoadID, String roadName) {
        // The request uses the new id directly, before roadLinesNum is updated below.
        loadData(newRoadID, userid);
        // The menu adapter is rebuilt so that it is constructed with the newly chosen road id.
        roadChooseAdapter = new RoadChooseAdapter(roadOldMDLs, newRoadID);
        lv_road_menu.setAdapter(roadChooseAdapter);
        // Later refreshes read roadLinesNum, so it must follow the chosen road.
        setRoadLinesNum(newRoadID);
        RoadOldMDL roadOldMDL = new RoadOldDAL(getActivity()).selectByRoadOldid(newRoadID);
        tv_backwards.setText(roadOldMDL.getDirection1());//反方向名字
        tv_ahead.setText(roadOldMDL.getDirection2());//正方向名字
        // The activity's id is updated as well, so the other tabs, the follow box and a recreated
        // view read the newly chosen road.
        ((MotorwayDetailActivity) getActivity()).setRoadoldIDString(newRoadID);
        ((MotorwayDetailActivity) getActivity()).setTitle(roadName);
    }

    /**
     * Only changes the id used by later refreshes; it neither reloads data nor updates the labels.
     */
    public void setRoadLinesNum(String roadLinesNum) {
        this.roadLinesNum = roadLinesNum;
    }
}
