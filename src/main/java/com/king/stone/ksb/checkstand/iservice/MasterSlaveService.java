/*
 * Keeps the master-slave LAN HTTP server running while this Android service exists: onCreate
 * starts the instance obtained with the application context, onDestroy stops it before the
 * superclass cleanup, and onBind returns null so clients cannot bind.
 */
package com.king.stone.ksb.checkstand.iservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 主从式局域网服务: 创建时打开MasterSlaveHttpServer的监听, 销毁时停止
 */
public class MasterSlaveService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        MasterSlaveHttpServer.getInstance(getApplicationContext()).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        MasterSlaveHttpServer.getInstance(getApplicationContext()).stop();
        super.onDestroy();
    }
}
