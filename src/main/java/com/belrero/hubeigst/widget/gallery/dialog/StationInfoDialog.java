/*
 * Shows a highway station's details in a full-width dialog pinned to the bottom of the screen. The
 * station fields come from the given RoadPoiMDL, and the road's short name is read from the local
 * RoadOldDAL table by routeid. Everything is built and shown inside the constructor, so creating
 * the object displays the dialog at once.
 */
package com.belrero.hubeigst.widget.gallery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.gstbaselib.util.CommomUtils;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.model.RoadOldMDL;
import com.belrero.hubeigst.model.RoadPoiMDL;
import com.belrero.hubeigst.sql.RoadOldDAL;

/**
 * 高速公路站点信息
 */
public class StationInfoDialog {
	private Dialog dialog;
	private Button btn_close;
	private View rootView ;

	public StationInfoDialog(Context context, RoadPoiMDL poiMDL, String routeid) {
		dialog = new Dialog(context, R.style.motorway_dialog);
		// Touches outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);
		rootView = LayoutInflater.from(context).inflate(
				R.layout.dialog_motorway_station_item, null);
		// With a null poiMDL or routeid, the layout is shown with no texts set and no close
		// listener.
		if(poiMDL!=null&&routeid!=null){
			RoadOldMDL oldMDL=new RoadOldDAL(context).selectByRoadOldid(routeid);
			String stationNo=poiMDL.getName();
			String roadname=oldMDL.getShortname();
			String stationName=poiMDL.getAddress();
			String postNum=poiMDL.getMiles();
			String outCar=poiMDL.getExportlanes();
			String outETC=poiMDL.getExportetclanes();
			String inCar=poiMDL.getEntralanes();
			String inETC=poiMDL.getEntraetclanes();
			
			TextView tv_motorway_station_num=(TextView)rootView.findViewById(R.id.tv_motorway_station_num);
			TextView tv_road_name=(TextView)rootView.findViewById(R.id.tv_road_name);
			TextView tv_address=(TextView)rootView.findViewById(R.id.tv_address);
			TextView tv_post_num=(TextView)rootView.findViewById(R.id.tv_post_num);
			TextView tv_exit_car=(TextView)rootView.findViewById(R.id.tv_exit_car);
			TextView tv_exit_etc=(TextView)rootView.findViewById(R.id.tv_exit_etc);
			TextView tv_entry_car=(TextView)rootView.findViewById(R.id.tv_entry_car);
			TextView tv_entry_etc=(TextView)rootView.findViewById(R.id.tv_entry_etc);
			
			tv_motorway_station_num.setText(stationNo);
			tv_road_name.setText(roadname);
			tv_address.setText(stationName);
			// The mileage text is the converted miles value after a "K " prefix.
			tv_post_num.setText("K "+CommomUtils.Convert2Miles(postNum));
			// TextUtils.isEmpty is true for null and for "", so a missing lane count shows "0";
			// the same rule holds for the three counts below.
			if(TextUtils.isEmpty(outCar)){
				tv_exit_car.setText("0");
			}else{
				tv_exit_car.setText(outCar);
			}
			
			if(TextUtils.isEmpty(outETC)){
				tv_exit_etc.setText("0");
			}else{
				tv_exit_etc.setText(outETC);
			}
			
			if(TextUtils.isEmpty(inCar)){
				tv_entry_car.setText("0");
			}else{
				tv_entry_car.setText(inCar);
			}
			
			if(TextUtils.isEmpty(inETC)){
				tv_entry_etc.setText("0");
			}else{
				tv_entry_etc.setText(inETC);
			}		
			btn_close=(Button)rootView.findViewById(R.id.btn_Close);
			btn_close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		
		Window win = dialog.getWindow();
		// Clearing the decor padding lets the MATCH_PARENT width reach both screen edges.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		win.setAttributes(lp);
		dialog.setContentView(rootView);
		dialog.show();
	}
}
