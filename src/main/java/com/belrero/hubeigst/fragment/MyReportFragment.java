/*
 * Shows the logged-in user's own traffic reports as a paged list with pull-to-refresh and
 * load-more, ten items per request. Each page is requested through doRequest and appended in
 * OnHttpTaskComplete to dataList, which ReportListAdapter reads directly. trafficReportMDLs holds
 * only the most recent page and decides whether load-more stays enabled. Each row shows the
 * reporter, a relative time, the report type and remark, a grid of attached images and the place.
 * Tapping a row or its place opens ReportMapActivity with the whole list and the chosen item, and
 * tapping an image opens BigImageActivity.
 */
package com.belrero.hubeigst.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.widget.pulllistview.XListView;
import com.belrero.hubeigst.BigImageActivity;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.ReportMapActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.TrafficReportMDL;
import com.belrero.hubeigst.util.CommonUtils;
import com.belrero.hubeigst.webservice.UserWS;
import com.belrero.lib.activity.ActivityUtil;
import com.belrero.lib.data.DateTimeUtil;
import com.belrero.lib.net.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的上报
 */
public class MyReportFragment extends BaseFragment {
    private ReportListAdapter reportListAdapter;
    private XListView xListView;
    /**
     * dataList collects every loaded page for display; trafficReportMDLs holds only the last page
     * parsed.
     */
    private List<TrafficReportMDL> dataList, trafficReportMDLs;
    /**
     * Number of the last requested page, starting from 1.
     */
    private int choosePage;
    private LinearLayout ll_load_data_state;
    private ImageView iv_load_state;
    private TextView tv_load_state;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setBaseContentLayout(R.layout.fragment_road_condition_detail);
        xListView = (XListView) view.findViewById(R.id.xListView);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The map screen receives both the full list and the tapped report.
                bundle.putSerializable("object", (Serializable) dataList);
                // 列表带有头部，位置需减一
                bundle.putSerializable("item", (Serializable) dataList.get(position - 1));
                ActivityUtil.openActivity(getActivity(), ReportMapActivity.class,
                        bundle);
            }
        });
        ll_load_data_state = (LinearLayout) view.findViewById(R.id.ll_load_data_state);
        iv_load_state = (ImageView) view.findViewById(R.id.iv_load_state);
        tv_load_state = (TextView) view.findViewById(R.id.tv_load_state);
        initPlugins();
        return view;
    }

    private void initPlugins() {
        xListView.setVisibility(View.VISIBLE);
        xListView.setDividerHeight(0);
        xListView.setBackgroundColor(getResources().getColor(R.color.white));
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);

        dataList = new ArrayList<TrafficReportMDL>();
        trafficReportMDLs = new ArrayList<TrafficReportMDL>();
        choosePage = 1;
        // The first page is requested before the adapter is attached; the adapter wraps dataList
        // itself, so rows that the response appends show up through it.
        loadData(choosePage);
        reportListAdapter = new ReportListAdapter(getActivity(), dataList);
        xListView.setAdapter(reportListAdapter);
        xListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh empties the shown rows, restarts at page 1 and turns load-more back on,
                // which an earlier short page may have turned off.
                dataList.clear();
                reportListAdapter.notifyDataSetChanged();
                choosePage = 1;
                loadData(choosePage);
                xListView.setPullLoadEnable(true);
                onFinishLoad();

            }

            @Override
            public void onLoadMore() {
                // The page is advanced first; a last page of at least 10 items means more may
                // exist, while a shorter or null page ends paging by turning load-more off.
                choosePage++;
                //最大加载量是10
                if (trafficReportMDLs != null && trafficReportMDLs.size() >= 10) {
                    loadData(choosePage);
                    onFinishLoad();
                } else {
                    xListView.setPullLoadEnable(false);
                    onFinishLoad();
                }
            }

            private void onFinishLoad() {

                xListView.stopRefresh();
                xListView.stopLoadMore();
                xListView.setRefreshTime("刚刚");
                if (trafficReportMDLs != null) {
                    // The last page is emptied after each refresh or load-more; the next parsed
                    // response replaces it, and until then onLoadMore sees fewer than 10 items.
                    trafficReportMDLs.clear();
                }

            }
        });
        xListView.refreshDrawableState();
    }

    private void loadData(int choosePage) {
        // Needs a logged-in user, since CurrApplication.user is dereferenced; the page number and
        // the fixed page size of 10 are sent as strings.
        doRequest(UserWS.getMyTrafficReport, UserWS.getMyTrafficReportParams(choosePage + "", "10", CurrApplication.user.getUserid()), "");

    }

    @Override
    public void OnHttpTaskComplete(String result, String type) {

        try {
            JSONObject jsonObject = new JSONObject(result);
            if (JsonUtil.GetJsonStatu(jsonObject)) {
                // The parsed page replaces trafficReportMDLs; it can be null, an empty list or a
                // full page, and each case is handled below.
                trafficReportMDLs = JsonUtil.fromJson(
                        jsonObject, new TypeToken<List<TrafficReportMDL>>() {
                        }.getType());
                // A non-empty page is appended to the rows already shown, so pages build up until
                // a refresh clears dataList.
                if (trafficReportMDLs != null && trafficReportMDLs.size() > 0) {
                    xListView.setVisibility(View.VISIBLE);
                    ll_load_data_state.setVisibility(View.GONE);
                    for (int i = 0; i < trafficReportMDLs.size(); i++) {
                        dataList.add(trafficReportMDLs.get(i));
                    }
                    reportListAdapter.notifyDataSetChanged();
                }
                // Only a null page switches to the empty-state layout; an empty list leaves the
                // current view as it is.
                if (trafficReportMDLs == null) {
                    xListView.setVisibility(View.GONE);
                    ll_load_data_state.setVisibility(View.VISIBLE);
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also runs after a failed status or parse, using whatever page was stored last: a page of
        // 7 items or null turns load-more off, while exactly 10 keeps it on.
        if (trafficReportMDLs == null || trafficReportMDLs.size() < 10) {
            xListView.setPullLoadEnable(false);
        }
    }

    /**
     * Row adapter for the reports; it holds the same list reference as the fragment's dataList, so
     * rows appended there appear after notifyDataSetChanged.
     */
    private class ReportListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater layoutInflater;
        private List<TrafficReportMDL> dataList;
        private ReportGridAdapter reportGridAdapter;
        private String reportFiles;
        private List<String> imageList;

        public ReportListAdapter(Context context, List<TrafficReportMDL> dataList) {
            this.context = context;
            this.dataList = dataList;
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated once, and its child views are cached in a ViewHolder stored as the
            // tag and reused when the row is recycled.
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.xlist_friendreport_item, null);

                viewHolder = new ViewHolder();
                viewHolder.iv_userPhoto = (ImageView) convertView
                        .findViewById(R.id.iv_userPhoto);
                viewHolder.tv_userName = (TextView) convertView
                        .findViewById(R.id.tv_userName);
                viewHolder.tv_comment_time = (TextView) convertView
                        .findViewById(R.id.tv_comment_time);
                viewHolder.tv_comment_content = (TextView) convertView
                        .findViewById(R.id.tv_comment_content);
                viewHolder.gv_comment_image = (GridView) convertView
                        .findViewById(R.id.gv_comment_image);
                viewHolder.tv_comment_location = (TextView) convertView
                        .findViewById(R.id.tv_comment_location);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A report with no iconfile shows the default user drawable; otherwise the image
            // helper loads the icon.
            if (dataList.get(position).iconfile == null) {
                viewHolder.iv_userPhoto.setBackgroundResource(R.drawable.ic_username);
            } else {
                CurrApplication.imgHelper.display(viewHolder.iv_userPhoto,
                        dataList.get(position).iconfile);
            }

            viewHolder.tv_userName.setText(dataList.get(position).username);
            viewHolder.tv_comment_time.setText(DateTimeUtil
                    .timeAgo(dataList.get(position).occtime));
            viewHolder.tv_comment_content.setText(CommonUtils.getReportType(dataList
                    .get(position).eventtype) + ":" + dataList.get(position).remark);

            // 图片数据封装
            viewHolder.gv_comment_image = (GridView) convertView
                    .findViewById(R.id.gv_comment_image);
            // files holds image addresses separated by commas: "a.jpg,b.jpg" gives two grid cells,
            // a value without a comma gives one, and an empty or null value gives an empty grid.
            reportFiles = dataList.get(position).files;
            imageList = new ArrayList<String>();
            if (!TextUtils.isEmpty(reportFiles)) {
                if (reportFiles.contains(",")) {
                    String[] iconFiles = reportFiles.split(",");
                    for (int i = 0; i < iconFiles.length; i++) {
                        imageList.add(iconFiles[i]);
                    }
                } else {
                    imageList.add(reportFiles);
                }

            }
            // A new grid adapter is built for every bound row, so a recycled row shows the images
            // of the report now bound to it.
            reportGridAdapter = new ReportGridAdapter(context, imageList);
            viewHolder.gv_comment_image.setAdapter(reportGridAdapter);
            viewHolder.gv_comment_image
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            initImagePlugins(imageList);
                        }
                    });

            viewHolder.tv_comment_location.setText(dataList.get(position).occplace);
            viewHolder.tv_comment_location.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("object", (Serializable) dataList);
                    // Unlike the row click on the list, this uses the adapter position itself,
                    // with no header offset.
                    bundle.putSerializable("item", (Serializable) dataList.get(position));
                    ActivityUtil.openActivity(getActivity(), ReportMapActivity.class,
                            bundle);
                    System.out.println("------" + dataList.get(position).occplace);
                }
            });
            return convertView;
        }

        private void initImagePlugins(List<String> imageList) {
        }

        /**
         * Grid of one report's images; each cell loads its address through the shared image helper
         * and, when tapped, opens BigImageActivity for that address with an empty flag.
         */
        private class ReportGridAdapter extends BaseAdapter {
            private Context context;
            private LayoutInflater layoutInflater;
            private List<String> imageList;


            public ReportGridAdapter(Context context, List<String> imageList) {
                super();
                this.context = context;
                this.imageList = imageList;

                layoutInflater = LayoutInflater.from(context);
            }

            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public Object getItem(int position) {
                return imageList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View inflate = layoutInflater.inflate(R.layout.gridview_item_report,
                        null);
                ImageView iv_report_image = (ImageView) inflate
                        .findViewById(R.id.iv_report_image);
                CurrApplication.imgHelper.display(iv_report_image,
                        imageList.get(position));
                iv_report_image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("imageurl", imageList.get(position));
                        bundle.putString("flag", "");
                        Intent intent = new Intent(getActivity(), BigImageActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                return inflate;
            }

        }
    }

    /**
     * Holds the views of one report row, so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        ImageView iv_userPhoto;
        TextView tv_userName;
        TextView tv_comment_time;
        TextView tv_comment_content;
        GridView gv_comment_image;
        TextView tv_comment_location;
    }
}
