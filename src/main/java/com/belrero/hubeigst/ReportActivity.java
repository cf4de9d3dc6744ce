/*
 * Screen for reporting a traffic event: the user picks a category, attaches photos, gets a GPS
 * position with a reverse-geocoded address, and submits it all in one background POST. Photos live
 * in the static list BitmapUtil.tempSelectBitmap, which the grid adapter, the grid click handler,
 * the camera result, the submit handler and clearData all read or change. The grid always ends
 * with a camera cell while the list is below the album limit. Location arrives asynchronously:
 * latitude and longitude are set on the first fix, and occplace is set by the geocode callback or
 * by a pick on the recommendation screen. submitTask sends the collected fields in a fixed order
 * and closes the screen on success.
 */
package com.belrero.hubeigst;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.client.HttpRequest;
import com.qozix.os.AsyncTask;
import com.belrero.gstbaselib.util.DialogHelper;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.GlobalData;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.ImageItemMDL;
import com.belrero.hubeigst.util.BitmapUtil;
import com.belrero.hubeigst.webservice.UserWS;
import com.belrero.lib.data.Constant;
import com.belrero.lib.file.FileUtils;
import com.belrero.lib.net.JsonUtil;
import com.belrero.lib.sys.SystemUtil;
import com.belrero.lib.widget.ToastUtil;
import com.belrero.locmap.LocationHelper;
import com.belrero.locmap.LocationHelper.Locationlistener;
import com.belrero.locmap.LocationHelper.OnGeocodeSearchListener;
import com.belrero.locmap.model.LocationMDL;
import com.belrero.locmap.model.RegeocodeResultMDL;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReportActivity extends BaseActivity implements OnClickListener {

    /**
     * Request code for the camera intent; onActivityResult checks for it before reading the
     * thumbnail.
     */
    private final static int TAKE_PICTURE = 1;
    /**
     * Request code for LocationRecommendActivity; its reply is matched against RECOMMEND_RESULT
     * rather than RESULT_OK.
     */
    private final static int RECOMMEND_REQUEST = 2;
    /**
     * Package-private, so other classes in this package can reference it; it is the result code
     * that marks a chosen address.
     */
    final static int RECOMMEND_RESULT = 3;

    /**
     * Holds this activity; anonymous listeners use it for toasts, intents and the LocationHelper
     * singleton.
     */
    private Context context;

    // 拥挤堵车
    private Button btn_report_crowded;

    // 交通事故
    private Button btn_report_accident;

    // 施工封路
    private Button btn_report_construction;

    private Button btn_report_lost;

    // 积水
    private Button btn_report_water;

    private Button btn_report_control;

    private GridView noScrollGridView;
    private GridAdapter gridAdapter;// 自定义适配器
    /**
     * Bottom sheet with camera, album and cancel actions, shown when the trailing camera cell of
     * the grid is tapped.
     */
    private PopupWindow actionPopupWindow;
    private RelativeLayout rl_pop_parent;
    /**
     * Inner panel of the popup; it gets the slide-in animation on open, and popWindowClose clears
     * that animation.
     */
    private LinearLayout ll_popup;

    private ImageView iv_report_location;
    private TextView tv_report_location_result;

    private EditText et_report_infomation;

    // 提交
    private Button btn_report_submit;

    /**
     * Base64-style strings from encodeBitmap, one per photo that encoded without error; rebuilt on
     * every submit.
     */
    private List<String> imageListTemp;
    /**
     * Address text sent with the report; stays null until a geocode or a recommendation pick sets
     * it.
     */
    private String occplace;
    /**
     * Latitude and longitude are stored as strings from the first fix; they stay null if GPS was
     * off or no fix arrived before submit.
     */
    private String latitude;
    private String longitude;
    private String userid;
    /**
     * Comma-joined encoded images, or empty when there are none.
     */
    private String imagedata;
    private String content;
    /**
     * Category code sent to the server; each category button overwrites it.
     */
    private String eventsubtype;

    // 选择图标的UI效果
    private ImageView iv_crowded;
    private ImageView iv_accident;
    private ImageView iv_construction;
    private ImageView iv_lost;
    private ImageView iv_water;
    private ImageView iv_control;

    private LinearLayout ll_report_location;
    /**
     * Last submission started, kept so a still-running one can be cancelled before a new one
     * starts.
     */
    private submitTask task;

    /**
     * Sets the base layout and title, then wires all views and starts locating through initPlugin.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_report);
        setTitle("一键报料");
        context = this;
        initPlugin();
    }

    private void initPlugin() {
        iv_crowded = (ImageView) findViewById(R.id.iv_crowded);
        iv_accident = (ImageView) findViewById(R.id.iv_accident);
        iv_construction = (ImageView) findViewById(R.id.iv_construction);
        iv_lost = (ImageView) findViewById(R.id.iv_lost);
        iv_water = (ImageView) findViewById(R.id.iv_warter);
        iv_control = (ImageView) findViewById(R.id.iv_control);

        // Crowded is the default category, so its tick is shown to match the eventsubtype set
        // below.
        iv_crowded.setVisibility(View.VISIBLE);// 默认选择效果

        btn_report_crowded = (Button) findViewById(R.id.btn_report_crowded);
        btn_report_accident = (Button) findViewById(R.id.btn_report_accident);
        btn_report_construction = (Button) findViewById(R.id.btn_report_construction);
        btn_report_lost = (Button) findViewById(R.id.btn_report_lost);
        btn_report_water = (Button) findViewById(R.id.btn_report_water);
        btn_report_control = (Button) findViewById(R.id.btn_report_control);

        btn_report_crowded.setOnClickListener(this);
        btn_report_accident.setOnClickListener(this);
        btn_report_construction.setOnClickListener(this);
        btn_report_lost.setOnClickListener(this);
        btn_report_water.setOnClickListener(this);
        btn_report_control.setOnClickListener(this);

        ll_report_location = (LinearLayout) findViewById(R.id.ll_report_location);
        iv_report_location = (ImageView) findViewById(R.id.iv_report_location);
        tv_report_location_result = (TextView) findViewById(R.id.tv_report_location_result);

        // Tapping the location icon runs the whole locate-and-geocode sequence again.
        iv_report_location.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                initLocationRecommend();
            }
        });

        et_report_infomation = (EditText) findViewById(R.id.et_report_infomation);

        initActionGridView();
        initActionPopWindow();

        // Starts locating at once, so an address can appear without any tap.
        initLocationRecommend();

        // Default category code for crowded, matching the tick shown above.
        eventsubtype = "1015001";
        btn_report_submit = (Button) findViewById(R.id.btn_report_submit);
        btn_report_submit.setOnClickListener(this);
    }

    // 初始化地址
    private void initLocationRecommend() {

        // Without GPS no listener is registered and no location request is made, so latitude,
        // longitude and occplace keep their current values.
        if (SystemUtil.isGPSOPen(context)) {
            // The listener is registered before openLocation is called further down, so the first
            // fix cannot arrive with no listener set.
            LocationHelper.getInstance(context).setLocationListener(
                    new Locationlistener() {

                        @Override
                        public void locationComplete(LocationMDL location) {
                            // Concatenating with an empty string turns the double into text, e.g.
                            // 30.5 becomes "30.5".
                            latitude = location.getLatitude() + "";
                            longitude = location.getLongitude() + "";
                            // Location updates stop after the first fix; the icon tap is the only
                            // way to get a fresh position.
                            LocationHelper.getInstance(context)
                                    .closeLocation();

                            // Reverse geocode of the fix within a 1000 radius, using the named
                            // provider; results come back through the listener below.
                            LocationHelper
                                    .getInstance(context)
                                    .getRegeocodeAddress(
                                            location.getLatitude(),
                                            location.getLongitude(),
                                            1000,
                                            "autonavi",
                                            new OnGeocodeSearchListener() {

                                                @Override
                                                public void onRegeocodeSearched(
                                                        final String[] names) {
                                                    // The first name is taken as the address shown and
                                                    // sent.
                                                    tv_report_location_result
                                                            .setText(names[0]);
                                                    occplace = names[0];
                                                    // The click handler is set only after a geocode
                                                    // succeeds, so before that tapping the address text
                                                    // does nothing.
                                                    tv_report_location_result
                                                            .setOnClickListener(new OnClickListener() {

                                                                @Override
                                                                public void onClick(
                                                                        View v) {
                                                                    Intent intent = new Intent(
                                                                            context,
                                                                            LocationRecommendActivity.class);
                                                                    // The whole array of candidate names is passed
                                                                    // along, so the user can pick another one; the
                                                                    // choice comes back in onActivityResult.
                                                                    intent.putExtra(
                                                                            "Recommends",
                                                                            names);
                                                                    startActivityForResult(
                                                                            intent,
                                                                            RECOMMEND_REQUEST);
                                                                }
                                                            });

                                                }

                                                // Structured geocode results are ignored; only the
                                                // plain name array is used.
                                                @Override
                                                public void onRegeocodeSearched(
                                                        RegeocodeResultMDL mdl) {

                                                }

                                                @Override
                                                public void onRegeocodeSearchedFail(
                                                        String msg) {
                                                    ToastUtil.showShort(
                                                            context, msg);
                                                }

                                            });

                        }

                        @Override
                        public void locationFail(String msg) {
                            // A failed fix only shows the message; coordinates keep their previous
                            // values.
                            ToastUtil.showShort(context, msg);
                        }
                    });
            LocationHelper.getInstance(context).openLocation();
        } else {
            // Asks the user to turn on GPS and shows the location row, which holds the icon used
            // to retry.
            ToastUtil.showShort(context, "请开启GPS");
            ll_report_location.setVisibility(View.VISIBLE);
        }

    }

    private void showAllRecommendPop() {
    }

    /**
     * Sets up the photo grid, whose cells mirror BitmapUtil.tempSelectBitmap plus a trailing
     * camera cell.
     */
    private void initActionGridView() {
        noScrollGridView = (GridView) findViewById(R.id.noScrollgridview);
        // A transparent selector removes the default highlight on tapped cells.
        noScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridAdapter = new GridAdapter(this.context);
        // Posts a refresh right away so the grid shows photos already in the shared list.
        gridAdapter.refreshView();
        noScrollGridView.setAdapter(gridAdapter);

        noScrollGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // The index equal to the photo count is the camera cell, e.g. with 2 photos, index
                // 2 opens the action popup.
                if (position == BitmapUtil.tempSelectBitmap.size()) {

                    ll_popup.startAnimation(AnimationUtils.loadAnimation(
                            context, R.anim.pop_push_bottom_in));
                    actionPopupWindow.showAtLocation(
                            parent,
                            Gravity.BOTTOM, 0, 0);

                } else {
                    Intent intent = new Intent(context,
                            ReportGalleryActivity.class);
                    intent.putExtra("position", "1");
                    // The id comes from getItemId and equals the cell position, so the gallery
                    // gets the tapped photo's index.
                    intent.putExtra("ID", id);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Builds the bottom popup once; every later show reuses this window and its listeners.
     */
    private void initActionPopWindow() {
        actionPopupWindow = new PopupWindow(this.context);
        View view = this.getLayoutInflater().inflate(R.layout.pop_item, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        actionPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        actionPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable plus outside-touchable lets a touch outside the popup dismiss it.
        actionPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        actionPopupWindow.setFocusable(true);
        actionPopupWindow.setOutsideTouchable(true);
        actionPopupWindow.setContentView(view);

        // Tapping the dimmed area around the panel closes the popup.
        rl_pop_parent = (RelativeLayout) view
                .findViewById(R.id.rl_pop_parent);

        Button btn_popupwindows_camera = (Button) view
                .findViewById(R.id.btn_popupwindows_camera);
        Button btn_popupwindows_Photo = (Button) view
                .findViewById(R.id.btn_popupwindows_Photo);
        Button btn_popupwindows_cancel = (Button) view
                .findViewById(R.id.btn_popupwindows_cancel);

        rl_pop_parent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindowClose();
            }
        });

        btn_popupwindows_camera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The camera starts first, then the popup closes; the photo arrives in
                // onActivityResult under TAKE_PICTURE.
                takePhoto();
                popWindowClose();
            }
        });

        btn_popupwindows_Photo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The album screen is started without a request code; the grid picks up its
                // changes through onRestart.
                Intent intent = new Intent(ReportActivity.this.context,
                        AlbumActivity.class);
                ReportActivity.this.startActivity(intent);
                ReportActivity.this.overridePendingTransition(
                        R.anim.base_push_bottom_in, R.anim.base_push_bottom_out);
                popWindowClose();
            }

        });
        btn_popupwindows_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindowClose();
            }
        });
    }

    private void takePhoto() {
        // With no output file given, the camera app returns only a small thumbnail in the "data"
        // extra.
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * Grid adapter with no model of its own: counts and bitmaps come straight from
     * BitmapUtil.tempSelectBitmap, with one extra camera cell while the list is below
     * GlobalData.ALBUM_MAX_SELECTED.
     */
    public class GridAdapter extends BaseAdapter {
        private int selectPosition = -1;

        private LayoutInflater mLayoutInflater;
        protected static final int GRIDVIEW_REFRESH = 1;

        /**
         * Created with the adapter on the main thread, so refresh messages from refreshView's
         * worker thread are handled there, where adapter notifications belong; it notifies the
         * activity's gridAdapter field.
         */
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                case GRIDVIEW_REFRESH:
                    gridAdapter.notifyDataSetChanged();
                    break;
                }
                super.handleMessage(msg);
            };
        };

        public GridAdapter(Context context) {

            mLayoutInflater = LayoutInflater.from(context);

        }

        /**
         * Adds the camera cell unless the limit is reached, e.g. 3 photos give 4 cells, while a
         * full list gives exactly the limit and no camera cell.
         */
        @Override
        public int getCount() {
            if (BitmapUtil.tempSelectBitmap.size() == GlobalData.ALBUM_MAX_SELECTED) {
                return GlobalData.ALBUM_MAX_SELECTED;
            }
            return (BitmapUtil.tempSelectBitmap.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            // Cells are built from the shared list by position, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id passed to the gallery on click.
            return position;
        }

        public void setSelectPosition(int position) {
            selectPosition = position;
        }

        public int getSelectPosition() {
            return selectPosition;
        }

        /**
         * Recycles cells through GridViewHolder; a cell shows the camera icon when its position
         * equals the photo count, and the photo at that index otherwise.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder gridViewHolder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(
                        R.layout.gridview_item_camera, parent, false);
                gridViewHolder = new GridViewHolder();
                gridViewHolder.iv_camera = (ImageView) convertView
                        .findViewById(R.id.iv_camera);
                convertView.setTag(gridViewHolder);

            } else {
                gridViewHolder = (GridViewHolder) convertView.getTag();
            }

            // The camera icon is decoded from resources each time this cell is bound.
            if (position == BitmapUtil.tempSelectBitmap.size()) {
                gridViewHolder.iv_camera.setImageBitmap(BitmapFactory
                        .decodeResource(getResources(), R.drawable.camera));
                if (position == GlobalData.ALBUM_MAX_SELECTED) {
                    gridViewHolder.iv_camera.setVisibility(View.GONE);
                }
            } else {
                // Index is below the photo count here, so get(position) is in range.
                gridViewHolder.iv_camera.setImageBitmap(BitmapUtil.tempSelectBitmap
                        .get(position).getBitmap());
            }

            return convertView;
        }

        /**
         * Sends one GRIDVIEW_REFRESH message from a worker thread in both branches; the only
         * difference is that maxSize is raised by one when it differs from the photo count.
         */
        public void refreshView() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (BitmapUtil.maxSize == BitmapUtil.tempSelectBitmap.size()) {
                        Message message = new Message();
                        message.what = GRIDVIEW_REFRESH;
                        handler.sendMessage(message);
                    } else {
                        BitmapUtil.maxSize++;
                        Message message = new Message();
                        message.what = GRIDVIEW_REFRESH;
                        handler.sendMessage(message);
                    }

                }
            }).start();

        }
    }

    /**
     * Returning to this screen after it was stopped, e.g. from the album or gallery, refreshes the
     * grid so changes to the shared photo list show.
     */
    @Override
    protected void onRestart() {

        gridAdapter.refreshView();

        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Stops updates and drops the listener, whose anonymous classes hold this activity, so the
        // LocationHelper singleton does not call back after destroy.
        LocationHelper.getInstance(context).closeLocation();
        LocationHelper.getInstance(context).setLocationListener(null);
        super.onDestroy();
    }

    /**
     * Handles the camera thumbnail and the chosen address; other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        switch (requestCode) {
        case TAKE_PICTURE:

            // Photos are only added below 9 and only when the camera reported success; a cancelled
            // capture adds nothing.
            if (BitmapUtil.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
                String fileName = String
                        .valueOf(System.currentTimeMillis());
                // The camera thumbnail comes in the "data" extra of the result intent.
                Bitmap bm = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                // A copy is written under the current time in milliseconds as its name; the
                // in-memory bitmap below is what the grid shows and what gets submitted.
                FileUtils.writeFile(baos.toByteArray(), "Photo_Report",
                        fileName);
                ImageItemMDL takePhoto = new ImageItemMDL();
                takePhoto.setBitmap(bm);
                // Adding to the shared list is what makes the photo appear in the grid and be
                // included in the next submit.
                BitmapUtil.tempSelectBitmap.add(takePhoto);
            }

            break;
        case RECOMMEND_REQUEST:
            // Only the custom result code counts; a back press from the recommendation screen
            // leaves the current address unchanged.
            if (resultCode == RECOMMEND_RESULT) {
                String select_recommend = data
                        .getStringExtra("Select_Recommend");
                occplace = select_recommend;
                tv_report_location_result.setText(select_recommend);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Dismisses the popup and clears the panel's entry animation so the next open starts it fresh.
     */
    private void popWindowClose() {
        actionPopupWindow.dismiss();
        ll_popup.clearAnimation();
    }

    /**
     * Caches the cell's image view in the view tag so recycled cells skip findViewById.
     */
    public class GridViewHolder {
        public ImageView iv_camera;
    }

    /**
     * Runs after a successful submit: resets the category code and image string, empties the
     * shared photo list so the next report starts with no photos, and redraws the grid.
     */
    private void clearData() {
        eventsubtype = "10015001";
        imagedata = "";
        BitmapUtil.tempSelectBitmap.clear();
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Sends one report in the background; the seven string params arrive in the order execute
     * passes them and map one to one onto addMyTrafficReportParams.
     */
    class submitTask extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject taskjson = null;
            try {
                // Synchronous POST is fine here because it runs on the task's worker thread; the
                // local content shadows the field of the same name.
                String content = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST,
                        Constant.IP_FORMAL + UserWS.addMyTrafficReport,
                        UserWS.addMyTrafficReportParams(params[0], params[1],
                                params[2], params[3], params[4], params[5],
                                params[6])).readString();
                taskjson = new JSONObject(content);
            } catch (Exception e) {
                // Any failure in sending, reading or JSON parsing leaves the result null, and
                // onPostExecute handles that as a non-success.
                e.printStackTrace();
            }
            return taskjson;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            DialogHelper.endLoading();
            // The button is enabled again whether or not the server accepted the report.
            btn_report_submit.setClickable(true);
            // On success the form is cleared and the screen closes; otherwise the server's "msg"
            // is shown and the user can retry.
            if (JsonUtil.GetJsonStatu(result)) {
                showLongToast("报料成功");
                clearData();
                ReportActivity.this.finish();
            } else {
                showShortToast(JsonUtil.GetString(result, "msg"));
            }
        }

        /**
         * Shows a blocking progress dialog and disables submit so a second tap cannot start a
         * parallel request.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.showLoading(ReportActivity.this, "正在提交");
            btn_report_submit.setClickable(false);
        }
    }

    /**
     * Category buttons set eventsubtype and show only their own tick; the submit button gathers
     * the fields and starts submitTask.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_report_crowded:
            eventsubtype = "1015001";
            iv_crowded.setVisibility(View.VISIBLE);
            iv_accident.setVisibility(View.INVISIBLE);
            iv_construction.setVisibility(View.INVISIBLE);
            iv_lost.setVisibility(View.INVISIBLE);
            iv_water.setVisibility(View.INVISIBLE);
            iv_control.setVisibility(View.INVISIBLE);
            break;
        case R.id.btn_report_accident:
            // Codes do not follow button order: accident is 1015003 and construction 1015002.
            eventsubtype = "1015003";
            iv_crowded.setVisibility(View.INVISIBLE);
            iv_accident.setVisibility(View.VISIBLE);
            iv_construction.setVisibility(View.INVISIBLE);
            iv_lost.setVisibility(View.INVISIBLE);
            iv_water.setVisibility(View.INVISIBLE);
            iv_control.setVisibility(View.INVISIBLE);
            break;
        case R.id.btn_report_construction:
            eventsubtype = "1015002";
            iv_crowded.setVisibility(View.INVISIBLE);
            iv_accident.setVisibility(View.INVISIBLE);
            iv_construction.setVisibility(View.VISIBLE);
            iv_lost.setVisibility(View.INVISIBLE);
            iv_water.setVisibility(View.INVISIBLE);
            iv_control.setVisibility(View.INVISIBLE);
            break;
        case R.id.btn_report_lost:
            eventsubtype = "1015004";
            iv_crowded.setVisibility(View.INVISIBLE);
            iv_accident.setVisibility(View.INVISIBLE);
            iv_construction.setVisibility(View.INVISIBLE);
            iv_lost.setVisibility(View.VISIBLE);
            iv_water.setVisibility(View.INVISIBLE);
            iv_control.setVisibility(View.INVISIBLE);
            break;
        case R.id.btn_report_water:
            eventsubtype = "1015005";
            iv_crowded.setVisibility(View.INVISIBLE);
            iv_accident.setVisibility(View.INVISIBLE);
            iv_construction.setVisibility(View.INVISIBLE);
            iv_lost.setVisibility(View.INVISIBLE);
            iv_water.setVisibility(View.VISIBLE);
            iv_control.setVisibility(View.INVISIBLE);
            break;
        case R.id.btn_report_control:
            eventsubtype = "1015006";
            iv_crowded.setVisibility(View.INVISIBLE);
            iv_accident.setVisibility(View.INVISIBLE);
            iv_construction.setVisibility(View.INVISIBLE);
            iv_lost.setVisibility(View.INVISIBLE);
            iv_water.setVisibility(View.INVISIBLE);
            iv_control.setVisibility(View.VISIBLE);
            break;
        // Builds every field fresh on each tap, so photos or text changed after a failed attempt
        // are picked up.
        case R.id.btn_report_submit:
            imageListTemp = new ArrayList<String>();
            // "0" is sent when no user is logged in or the user id is empty.
            userid = "0";
            if (CurrApplication.user != null
                    && !TextUtils.isEmpty(CurrApplication.user.getUserid()))
                userid = CurrApplication.user.getUserid();

            imagedata = "";

            // Each photo is encoded in turn; one that throws IOException is logged and left out,
            // so the list may hold fewer strings than photos.
            BitmapUtil bitmapUtil = new BitmapUtil();
            for (int i = 0; i < BitmapUtil.tempSelectBitmap.size(); i++) {
                Bitmap image = BitmapUtil.tempSelectBitmap.get(i).getBitmap();

                try {
                    String forAddString = bitmapUtil.encodeBitmap(image);
                    imageListTemp.add(forAddString);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            System.out.println(imageListTemp.size());
            // Joins with commas, e.g. encoded images A, B, C give "A,B,C"; no photos give an empty
            // string.
            if (imageListTemp != null && imageListTemp.size() > 0) {
                imagedata = imageListTemp.get(0);
                for (int i = 1; i < imageListTemp.size(); i++) {
                    imagedata += ("," + imageListTemp.get(i));
                }
            }

            // Surrounding whitespace is trimmed; empty text is still submitted.
            content = et_report_infomation.getText().toString().trim();
            // A task still running is cancelled with interruption before the new one replaces it
            // in the field.
            if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
            task = new submitTask();
            // Argument order must match params[0] to params[6] in doInBackground.
            task.execute(eventsubtype, userid, latitude, longitude, occplace,
                    imagedata, content);
            break;
        }
    }
}
