/*
 * Wraps LocalBroadcastManager so in-process broadcasts can be sent with string or list extras and
 * received through a CallBack. Each receiver registers once for a set of actions and forwards each
 * matching intent's action, context and intent to its CallBack. The static listen and unListen
 * keep at most one receiver per Context in the shared dic map. The same Context must be passed to
 * unListen to unregister, and the map keeps that Context until then.
 */
package com.dh.library.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;

public class BroadCastTool extends BroadcastReceiver {
    /**
     * Static map keyed by Context; an entry keeps its Context reachable until unListen removes it.
     */
    public static HashMap<Context, BroadCastTool> dic = new HashMap<>();

    /**
     * Guards register and unRegister, so repeated calls neither add a second registration nor
     * unregister twice.
     */
    private boolean isRegistered = false;
    Context context;
    CallBack call;

    public abstract static class CallBack {
        public abstract void Broad(String intention, Context context, Intent intent);
    }

    /*****************************
     * @方法说明：接收广播处理函数
     *****************************/
    @Override
    public void onReceive(Context context, Intent intent) {
        // action may be null if the intent has none; it is passed on unchanged.
        String action = intent.getAction();
        //通过onreceive处理来自registerBrodcast的action广播
        if (call != null)
            call.Broad(action, context, intent);
    }

    /*****************************
     * @方法说明：按动作注册广播接收器
     *****************************/
    public void register(Context context, CallBack call, String... action) {
        // A second register call while registered is ignored, so the first context, callback and
        // actions stay in place.
        if (!isRegistered) {
            this.context = context;
            this.call = call;
            IntentFilter filter = new IntentFilter();
            // With no actions given, the filter matches no intents, yet the receiver is still
            // registered.
            for (String s : action) {
                filter.addAction(s);
            }
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
            isRegistered = true;
        }
    }

    /*****************************
     * @方法说明：注销广播接收器
     *****************************/
    public void unRegister() {
        if (isRegistered) {
            // Uses the context saved by register, so unRegister needs no argument.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            isRegistered = false;
        }
    }

    /*****************************
     * @方法说明：开始监听广播
     *****************************/
    public static void listen(Context context, CallBack call, String... action) {
        // A second listen for the same Context is ignored, even with a different callback or
        // actions; call unListen first to change them.
        if (!dic.containsKey(context)) {
            BroadCastTool tool = new BroadCastTool();
            tool.register(context, call, action);
            dic.put(context, tool);
        }
    }

    /*****************************
     * @方法说明：取消监听广播
     *****************************/
    public static void unListen(Context context) {
        // Unregisters the receiver and removes its entry; an unknown Context does nothing.
        if (dic.containsKey(context)) {
            BroadCastTool tool = dic.get(context);
            if (tool != null) {
                tool.unRegister();
            }
            dic.remove(context);
        }
    }

    /*****************************
     * @方法说明：自定义广播内容（单扩展）
     *****************************/
    public static void sendBroadCast(Context context, String intentAction, String key, String value) {
        Intent intent = new Intent();
        intent.setAction(intentAction);
        intent.putExtra(key, value);
        // Delivery reaches only receivers registered with LocalBroadcastManager in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /*****************************
     * @方法说明：自定义广播内容（无扩展）
     *****************************/
    public static void sendBroadCast(Context context, String intentAction) {
        Intent intent = new Intent();
        intent.setAction(intentAction);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /*****************************
     * @方法说明：自定义广播内容（多扩展）
     *****************************/
    public static void sendBroadCast(Context context, String intentAction, HashMap<String, String> intentExtraMap) {
        Intent intent = new Intent();
        intent.setAction(intentAction);
        // Each map entry becomes a String extra; a null map throws NullPointerException here.
        for (String key : intentExtraMap.keySet()) {
            intent.putExtra(key, intentExtraMap.get(key));
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /*****************************
     * @方法说明：自定义广播内容-传递数组
     *****************************/
    public static <T> void sendBroadCast(Context context, String intentAction, String key, ArrayList<T> values) {
        Intent intent = new Intent();
        intent.setAction(intentAction);
        // The raw cast lets a list of any element type compile; receivers read it back under key
        // as a Parcelable list.
        intent.putParcelableArrayListExtra(key, (ArrayList) values);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
