/*
 * Receives push messages and turns those whose custom content is a JSON object into status bar
 * notifications that open either a news detail screen or a road condition screen. onTextMessage
 * parses the custom content and hands it to showNotification, which reads the type and id keys to
 * pick the target activity. When the push library reports a shown notification, a broadcast with a
 * fixed action is sent. The registration and tag callbacks do nothing.
 */
package com.belrero.hubeigst.receive;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.belrero.hubeigst.NewsDetailActivity;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.RoadConditionActivity;
import com.belrero.lib.net.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tpush 消息接收器
 */
public class MessageReceiver extends XGPushBaseReceiver {
    public static final String LogTag = "TPushReceiver";
    /**
     * Built once per receiver instance and reused for every shown-notification broadcast; it
     * carries no extras.
     */
    private Intent intent = new Intent("com.belrero.liaoninggst.xgpull");

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerMessage) {
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

    /*
     *  @param context 上下文
     *  @param message 收到的消息
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // 获取自定义key-value
        if (context != null && message != null) {
            // Messages without custom content are ignored, and content that is not valid JSON
            // raises JSONException, which is only printed, so no notification appears.
            if(message.getCustomContent() != null){
                try {
                    JSONObject json = new JSONObject(message.getCustomContent());
                    showNotification(context, json, message.getTitle(), message.getContent());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        context.sendBroadcast(intent);
    }

    private void processCustomMessage(Context context, JSONObject obj) {
        String message = obj.toString();
        if (!"".equals(message)) {
            Intent msgIntent = new Intent("com.belrero.push.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            context.sendBroadcast(msgIntent);
        }
    }

    private void showNotification(Context context, JSONObject obj, String title, String content) {
        // Null title or content become empty strings, so the notification text and ticker are
        // never null.
        if (title == null) {
            title = "";
        }
        if (content == null) {
            content = "";
        }

        Notification mNotification = new Notification();//创建Notification对象

        mNotification.icon = R.drawable.ic_launcher;
        mNotification.defaults |= Notification.DEFAULT_VIBRATE;//添加振动
        // 点击过后自动消失
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotification.tickerText = content;

        String type = JsonUtil.GetString(obj, "type");
        String id = JsonUtil.GetString(obj, "id");

        // Type "2" opens news detail with the id under newsid, and type "1" opens road condition
        // with the id under id; any other type builds the notification but never posts it.
        if (type.equals("2")) {
            Intent intent = new Intent(context, NewsDetailActivity.class);
            intent.putExtra("newsid", id);
            // 设置pendingintent ，点击通知进入
            PendingIntent pendingIntent=PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // Request code 0 with FLAG_CANCEL_CURRENT cancels an earlier pending intent for the
            // same activity, so a tap delivers only the latest id.
            mNotification.setLatestEventInfo(context, title, content,pendingIntent);
            // 更新状态栏
            NotificationManager nm=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Both types use notification id 0, so each new push replaces the notification this
            // receiver posted before.
            nm.notify(0, mNotification);
        } else if (type.equals("1")) {
            Intent intent = new Intent(context, RoadConditionActivity.class);
            intent.putExtra("id", id);
            // 设置pendingintent ，点击通知进入
            PendingIntent pendingIntent=PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            mNotification.setLatestEventInfo(context, title, content,pendingIntent);
            // 更新状态栏
            NotificationManager nm=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(0, mNotification);
        }
    }

}
