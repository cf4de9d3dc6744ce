/*
 * Loads travel-tip events page by page into goOutList, shown through an inner CommonAdapter. The
 * first load, pull-down and load-more all go through loadGoOutData. isPullToRefresh, set by
 * whichever path started the request, tells OnHttpTaskComplete whether to clear goOutList before
 * appending. initView must run before initPullToRefresh, which attaches listeners to the list view
 * that initView finds.
 */
package com.belrero.hubeigst.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.adapter.CommonAdapter;
import com.belrero.hubeigst.adapter.CommonViewHolder;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.common.EventTypeEnum;
import com.belrero.hubeigst.model.EventMDL;
import com.belrero.hubeigst.webservice.TrafficWS;
import com.belrero.hubeigst.widget.gallery.LoadMoreListView;
import com.belrero.pulltorefresh.MaterialPullToRefreshLayout;
import com.belrero.lib.data.DateTimeUtil;
import com.belrero.lib.net.FastJsonUtils;
import com.belrero.pulltorefresh.PtrDefaultHandler;
import com.belrero.pulltorefresh.PtrFrameLayout;
import com.belrero.pulltorefresh.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Same event list as GoOutRemindFragment, but on a pull-to-refresh layout with a LoadMoreListView.
 * Pages are numbered from 1, as on the other event lists.
 */
public class GoOutRemindReviewFragment extends BaseFragment {

    private LoadMoreListView lv_road_condition;
    private GoOutRemindAdapter goOutRemindAdapter;
    private MaterialPullToRefreshLayout mprl_ptr_framelayout;
    /**
     * True for a request started by pull-down and false for load-more; it is read when the
     * response arrives.
     */
    private boolean isPullToRefresh = false;
    private List<EventMDL> goOutList;
    /**
     * Holds the most recent page as parsed; its size decides whether load-more stays enabled.
     */
    private List<EventMDL> refreshGoOutList;
    private int choosePage;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = setBaseContentLayout(R.layout.fragment_road_condition_content);
        goOutList = new ArrayList<>();
        refreshGoOutList = new ArrayList<>();
        initView();
        initPullToRefresh();
        return rootView;
    }

    private void initPullToRefresh() {
        mprl_ptr_framelayout = (MaterialPullToRefreshLayout) rootView.findViewById(R.id
                .mprl_ptr_framelayout);
        // The first load is started through the refresh path, so it runs onRefreshBegin with page
        // 1.
        mprl_ptr_framelayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mprl_ptr_framelayout.autoRefresh(false);
            }
        }, 100);
        mprl_ptr_framelayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when lv_road_condition cannot scroll further up, so it
                // does not compete with list scrolling.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_road_condition, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // After 100 ms the flag and page are reset and the request is sent.
                // refreshComplete then closes the header immediately, not when data arrives.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isPullToRefresh = true;
                        choosePage = 1;
                        goOutRemindAdapter.notifyDataSetChanged();
                        loadGoOutData(choosePage);
                        frame.refreshComplete();
                    }
                }, 100);
            }
        });
        lv_road_condition.setOnLoadMoreListener(new LoadMoreListView
                .OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more clears isPullToRefresh so that the next response is appended rather
                // than replacing the list.
                choosePage++;
                isPullToRefresh = false;
                loadGoOutData(choosePage);
            }
        });
    }

    private void loadGoOutData(int choosePage) {
        // Same endpoint and arguments as the other travel-tip list; only the page number varies.
        doRequest(TrafficWS.getTrafficMessage, TrafficWS.getTrafficMessageParams("0", EventTypeEnum
                .出行提示.getCode(), choosePage + ""), "0");
    }

    private void initView() {
        lv_road_condition = (LoadMoreListView) rootView.findViewById(R.id.lv_road_condition);
        // goOutList is passed by reference, so OnHttpTaskComplete only needs to change it and
        // notify. The application context is used here, not the activity.
        goOutRemindAdapter = new GoOutRemindAdapter(CurrApplication.getInstance(), goOutList,
                R.layout.xlist_road_condition_item);
        lv_road_condition.setAdapter(goOutRemindAdapter);
        goOutRemindAdapter.notifyDataSetChanged();
    }


    /**
     * The type parameter is unchecked: initListData casts each item to EventMDL, so only EventMDL
     * lists may be given.
     */
    private class GoOutRemindAdapter<T> extends CommonAdapter<T> {

        public GoOutRemindAdapter(Context context, List<T> listA, int resID) {
            super(context, listA, resID);
        }

        @Override
        public void initListData(CommonViewHolder commonViewHolder, T data) {
            EventMDL eventMDL = (EventMDL) data;
            TextView tv_content_news = (TextView) commonViewHolder.getView(R.id.tv_content_news);
            TextView tv_road_refresh_time = (TextView) commonViewHolder.getView(R.id.tv_road_refresh_time);
            tv_content_news.setText(eventMDL.getRemark());
            // Each row shows the event remark and the age of its intime. The item layout's title,
            // method, range and station parts are hidden.
            tv_road_refresh_time.setText(DateTimeUtil.timeAgo(eventMDL.getIntime()));
            commonViewHolder.getView(R.id.rl_title).setVisibility(View.GONE);
            commonViewHolder.getView(R.id.ll_road_method).setVisibility(View.GONE);
            commonViewHolder.getView(R.id.ll_post_range).setVisibility(View.GONE);
            commonViewHolder.getView(R.id.tv_station_num).setVisibility(View.GONE);
            commonViewHolder.getView(R.id.tv_station_content).setVisibility(View.GONE);
        }
    }

    /**
     * A successful refresh response clears goOutList first; load-more pages are appended. A
     * response with a false status changes nothing.
     */
    @Override
    public void OnHttpTaskComplete(String result, String msg) {
        JSONObject jsonObject = JSON.parseObject(result);
        boolean status = FastJsonUtils.GetJsonStatu(jsonObject);
        if (status) {
            if (refreshGoOutList != null) {
                refreshGoOutList.clear();
            }
            if (isPullToRefresh) {
                goOutList.clear();
            }
            String eventsJson = FastJsonUtils.getData(jsonObject);
            refreshGoOutList = JSON.parseArray(eventsJson, EventMDL.class);
            if (refreshGoOutList != null && refreshGoOutList.size() != 0) {
                for (int i = 0; i < refreshGoOutList.size(); i++) {
                    EventMDL eventMDL = refreshGoOutList.get(i);
                    goOutList.add(eventMDL);
                }
                goOutRemindAdapter.notifyDataSetChanged();
            } else {
                // Runs for any empty successful page, including a load-more page that follows
                // earlier data.
                setPagePic(R.drawable.load_no_data, "暂无数据", null,"");
            }
            // Load-more stays on only when a page has more than 10 events: a page of 10 turns it
            // off, and a page of 11 keeps it on.
            if (refreshGoOutList == null || refreshGoOutList.size() <= 10) {
                lv_road_condition.setCanLoadMore(false);
                lv_road_condition.onLoadMoreComplete();
            } else {
                lv_road_condition.setCanLoadMore(true);
            }

        }
    }
}
