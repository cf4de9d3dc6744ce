/*
 * Drives a verification-code button through a countdown. While the timer ticks, the button is
 * unclickable, gets the disabled background and shows the remaining seconds. When the timer
 * finishes, the button is clickable again with its original label and green background.
 */
package com.belrero.hubeigst.util;

import android.widget.Button;

import com.belrero.hubeigst.R;

public class TimeCount extends CountDownTimerPausable {

		long millisUntilFinished = 0;
	  Button btnCode;
	  
    public TimeCount(long millisInFuture, long countDownInterval,Button btn) {
        super(millisInFuture, countDownInterval);
        btnCode=btn;
    }
    
    @Override  
    public void onFinish() {//计时完毕时触发  
    	btnCode.setText("获取验证码");
    	btnCode.setClickable(true);
    	btnCode.setBackgroundResource(R.drawable.btn_darkgreen_selector);
    }  
    
    @Override  
    public void onTick(long millisUntilFinished){//计时过程显示  
    	btnCode.setClickable(false);
    	btnCode.setBackgroundResource(R.drawable.bg_roundretangle_btndisable_shape);
    	// Integer division truncates, so 59999 ms left shows 59.
    	btnCode.setText(millisUntilFinished /1000 + "秒后重发");
    	
    }  

}
