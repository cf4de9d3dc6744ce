/*
 * Reports network state from the active network that ConnectivityManager gives: whether one is
 * connected or connecting, and whether it is Wi-Fi.
 */
package com.belrero.lib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {
	/**
	 * 网络连接情况
	 * @param context
	 * @return
	 */
	public static boolean checkNet(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		if (info != null && info.isConnectedOrConnecting()) {
			return true;
		} else {
			return false;
		}
		
	}
	
    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is absent or no network is active, which checkNet treats as
        // offline.
        return conn == null ? null : conn.getActiveNetworkInfo();
    }
	
    /**
     * 判断是否是wifi连接/ 1为wifi连接，其他情况为0
     */
    public static int getNetWorkType(Context context) {
    	int type = 0;
    	NetworkInfo info = getNetworkInfo(context);
    	// Any network other than Wi-Fi, such as mobile data, gives 0, and so does having no
    	// network.
    	if(checkNet(context)){
    		if(info.getType() == ConnectivityManager.TYPE_WIFI){
    			type = 1;
    		}
    	}else{
    		type = 0;
    	}
    	return type;
    }
    
}
