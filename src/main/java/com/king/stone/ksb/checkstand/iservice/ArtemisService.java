/*
 * Ties the handheld LAN HTTP server to this Android service's lifetime: onCreate starts the
 * instance obtained with the application context, onDestroy stops it, and onBind returns null so
 * the service cannot be bound.
 */
package com.king.stone.ksb.checkstand.iservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 手持机局域网服务: 创建时打开ArtemisHttpServer的监听, 销毁时停止
 */
public class ArtemisService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        ArtemisHttpServer.getInstance(getApplicationContext()).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        ArtemisHttpServer.getInstance(getApplicationContext()).stop();
        super.onDestroy();
    }
}
