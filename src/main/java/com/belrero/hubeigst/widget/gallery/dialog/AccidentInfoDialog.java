/*
 * Shows a bottom-anchored dialog whose ViewPager holds one page per traffic event. The constructor
 * builds the dialog and sends one POST per event number to the traffic-info path. doTrafficInfo
 * parses each successful response into EventMDL objects and gives each object a freshly inflated
 * page, filled in through initEventContent. Pages from all responses pile up in the shared
 * eventViewList; after each response a new adapter over the whole list is set and the dialog is
 * shown. Nothing is shown when there is no network or when no response succeeds.
 */
package com.belrero.hubeigst.widget.gallery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belrero.gstbaselib.adapter.BasePageAdapter;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.model.EventMDL;
import com.belrero.hubeigst.webservice.TrafficWS;
import com.belrero.lib.data.Constant;
import com.belrero.lib.net.JsonUtil;
import com.belrero.lib.net.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccidentInfoDialog {
    private BasePageAdapter accidentViewPagerAdapter;
    /**
     * eventContentView and the TextView fields below point at the page most recently inflated by
     * initEventContent, and are overwritten for every event.
     */
    private View eventContentView;
    private EventMDL eventMdl;
    private List<EventMDL> eventMdlList;
    private LinearLayout ll_header_content;
    private TextView tv_accident_content;
    private TextView tv_accident_direction;
    private TextView tv_hub_dis;
    private TextView tv_report_time;
    private TextView tv_station_dis;

    private HttpUtils httpUtils = null;

    // 事故详情 ViewPager
    private ViewPager vp_accident;
    private Context context;
    private Dialog dialog;
    private View rootView;
    private List<View> eventViewList;

    public AccidentInfoDialog(final Context context, List<String> eventNumList) {
        this.context = context;
        // Constant.CONN_TIMEOUT sets the connection timeout of the one HttpUtils used for every
        // request this dialog sends.
        httpUtils = new HttpUtils(Constant.CONN_TIMEOUT);
        if (dialog == null || (!dialog.isShowing())) {
            dialog = new Dialog(context, R.style.motorway_dialog);
            dialog.setCanceledOnTouchOutside(false);
            rootView = LayoutInflater.from(context).inflate(R.layout.dialog_motorway_accident, null);
            // One request is sent per event number. Replies may arrive in any order, so page order
            // follows arrival, not the order of eventNumList.
            for (String eventNum : eventNumList){
                doRequest(TrafficWS.getTrafficInfo, TrafficWS.getTrafficInfoParams(eventNum));
            }
            vp_accident = (ViewPager) rootView.findViewById(R.id.vp_accident);
            eventViewList = new ArrayList<View>();
            // Cancel only dismisses the dialog. Requests already sent still complete, and a later
            // successful reply reaches doTrafficInfo, which calls dialog.show() again.
            rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    public void doRequest(final String methodUrl, RequestParams params) {
        // Without a connection, the request is skipped entirely and no callback runs.
        if (NetWorkUtil.checkNet(context)) {
            httpUtils.send(HttpRequest.HttpMethod.POST, Constant.IP_FORMAL + methodUrl, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Only the traffic-info path is handled; the reply to any other methodUrl
                    // passed here is ignored.
                    if (methodUrl.equals(TrafficWS.getTrafficInfo)){
                        doTrafficInfo(responseInfo.result);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                }
            });
        }
    }

    private void doTrafficInfo(String result){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            // A false status from JsonUtil.GetJsonStatu ends processing, so that response adds no
            // pages and does not show the dialog.
            if (!JsonUtil.GetJsonStatu(jsonObject)) {
                return;
            }
            eventMdlList = JsonUtil.fromJson(jsonObject, new TypeToken<List<EventMDL>>(){}.getType());
            for (EventMDL event : eventMdlList){
                if (eventViewList.size() == 0){
                    eventMdl = eventMdlList.get(0);
                }
                eventMdl = event;
                // initEventContent must run before the fields are filled, because it points the
                // view fields at the new page.
                initEventContent();
                // The header row, with stake range, node names, direction and time, is shown only
                // when both stakes are non-empty. Otherwise it is hidden and only the remark
                // appears.
                if (!TextUtils.isEmpty(eventMdl.getStartstake()) && !TextUtils.isEmpty(eventMdl.getEndstake())) {
                    ll_header_content.setVisibility(View.VISIBLE);
                    tv_hub_dis.setText(eventMdl.getStartstake() + "~" + eventMdl.getEndstake());
                    tv_station_dis.setText(eventMdl.getStartnodename() + "~" + eventMdl.getEndnodename());
                    tv_accident_direction.setText(eventMdl.getDirectionname());
                    tv_report_time.setText(eventMdl.getIntime());
                } else {
                    ll_header_content.setVisibility(View.GONE);
                }
                tv_accident_content.setText(eventMdl.getRemark());
                eventViewList.add(eventContentView);
            }
            // A new adapter over the full list is set after every response. For example, two
            // events from a first reply and one from a second leave three pages.
            accidentViewPagerAdapter = new BasePageAdapter(context, eventViewList);
            vp_accident.setAdapter(accidentViewPagerAdapter);
            // Clearing the decor padding and setting full width, content height and bottom gravity
            // makes the dialog sit as a sheet along the bottom edge.
            Window win = dialog.getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            win.setAttributes(lp);
            dialog.setContentView(rootView);
            dialog.show();
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initEventContent(){
        eventContentView = LayoutInflater.from(context).inflate(R.layout.item_accident_content,null);
        ll_header_content = (LinearLayout) eventContentView.findViewById(R.id.ll_header_content);
        tv_hub_dis = (TextView) eventContentView.findViewById(R.id.tv_hub_dis);
        tv_station_dis = (TextView) eventContentView.findViewById(R.id.tv_station_dis);
        tv_accident_direction = (TextView) eventContentView.findViewById(R.id.tv_accident_direction);
        tv_report_time = (TextView) eventContentView.findViewById(R.id.tv_report_time);
        tv_accident_content = (TextView) eventContentView.findViewById(R.id.tv_accident_content);
    }
}
