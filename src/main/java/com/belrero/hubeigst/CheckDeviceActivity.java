/*
 * Acts as a launch gate based on the screen's physical diagonal. Screens under 8 inches are sent
 * to SplashActivity and this activity finishes. Larger screens stay on the activity_checkdevice
 * layout.
 */
package com.belrero.hubeigst;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class CheckDeviceActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkdevice);
		if(!isBigPhone()){
			Intent intent =new Intent(this,SplashActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	@SuppressWarnings("deprecation")
	private boolean isBigPhone(){
		DisplayMetrics dm = getResources().getDisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        double x = Math.pow(dm.widthPixels,2);  
        double y = Math.pow(dm.heightPixels,2);  
        double diagonalPixels = Math.sqrt(x+y);// 屏幕尺寸  
       
        // density is dpi/160, so this divides pixels by dpi to get inches. For example, 1080×1920
        // at density 3 gives about 2203 px / 480 ≈ 4.6 inches, which is not big.
        if(diagonalPixels / (160 * dm.density) >= 8){  
            return true;  
        }else  
            return false;  
	}
}
