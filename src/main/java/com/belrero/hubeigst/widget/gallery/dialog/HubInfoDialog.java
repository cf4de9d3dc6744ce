/*
 * Resolves a comma-separated list of road ids to RoadOldMDL records through RoadOldDAL and reports
 * the chosen road to a MotorwayIDChangeListener. With more than one record, it shows a bottom
 * dialog listing each record's short name; a tap passes that position's id and name to
 * doChangeAgain, then dismisses. With one record, it calls doChangeAgain at once without any
 * dialog. The id array and the record list are built in the same order, so one list position
 * indexes both.
 */
package com.belrero.hubeigst.widget.gallery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.hubeigst.R;
import com.belrero.hubeigst.adapter.XListViewMotorwayAdapter;
import com.belrero.hubeigst.model.RoadOldMDL;
import com.belrero.hubeigst.sql.RoadOldDAL;

import java.util.ArrayList;
import java.util.List;

public class HubInfoDialog {

    private Button btn_close;
    private Dialog dialog;
    private List<RoadOldMDL> hubRoadNameList;
    private String[] roadPoiRemarkid;
    private View rootView;

    /**
     * Each row is built as a new TextView showing the road's short name, centred horizontally, and
     * convertView is not reused.
     */
    private class RoadHubAdapter extends BaseAdapter {
        private Context context;
        private List<RoadOldMDL> hubRoadName;

        public RoadHubAdapter(Context context, List<RoadOldMDL> hubRoadName) {
            this.context = context;
            this.hubRoadName = hubRoadName;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            return hubRoadName != null ? hubRoadName.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return hubRoadName.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            // Reads the colour state list R.color.darkgray and applies it only when one is
            // returned.
            ColorStateList csl = context.getResources().getColorStateList(R.color.darkgray);
            if (csl != null) {
                textView.setTextColor(csl);
            }
            // setPadding takes pixels, so each row gets ten pixels above and below.
            textView.setPadding(0, 10, 0, 10);
            textView.setText(hubRoadName.get(position).getShortname());
            return textView;
        }
    }

    public HubInfoDialog(Context context, String roadPoiRemark,
            final XListViewMotorwayAdapter.MotorwayIDChangeListener motorwayIDChangeListener) {
        // 下面的代码 得到的是多个RoadOldID
        roadPoiRemarkid = roadPoiRemark.split(",");
        // 再按照RoadOldID查询对应的RoadName
        RoadOldDAL roadOldDAL = new RoadOldDAL(context);
        hubRoadNameList = new ArrayList<>();

        // One lookup per id, and each result is added whatever it is, which keeps the record list
        // aligned with roadPoiRemarkid.
        for (String aRoadPoiRemarkid : roadPoiRemarkid) {
            RoadOldMDL roadOldMDL = roadOldDAL.selectByRoadOldid(aRoadPoiRemarkid);
            hubRoadNameList.add(roadOldMDL);
        }
        // For example, "12,34" gives two ids and two records, so the chooser opens, while "12"
        // gives one and skips it. An empty roadPoiRemark still splits into one empty id, so it
        // also takes the else branch.
        if (hubRoadNameList.size() > 1) {
            dialog = new Dialog(context, R.style.motorway_dialog);
            dialog.setCanceledOnTouchOutside(false);
            rootView = LayoutInflater.from(context).inflate(R.layout.dialog_motorway_choose_item, null);
            ListView lv_choose_road = (ListView) rootView.findViewById(R.id.lv_choose_road);
            lv_choose_road.setAdapter(new RoadHubAdapter(context, hubRoadNameList));
            lv_choose_road.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The id comes from the split array at the tapped position, not from the
                    // record.
                    String roadid = roadPoiRemarkid[position]; //此处的roadid为RoadOldId
                    String roadName = hubRoadNameList.get(position).getShortname();
                    motorwayIDChangeListener.doChangeAgain(roadid, roadName);
                    dialog.dismiss();
                }
            });
            rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Clearing the decor padding and setting full width, content height and bottom gravity
            // makes the chooser sit along the bottom edge.
            Window win = dialog.getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            win.setAttributes(lp);
            dialog.setContentView(rootView);
            dialog.show();
        } else {
            // 还是需要取到roadoldID
            String roadNewid = hubRoadNameList.get(0).getRoadoldid();
            String roadNewName = hubRoadNameList.get(0).getShortname();
            motorwayIDChangeListener.doChangeAgain(roadNewid, roadNewName);

        }
    }

}
