/*
 * A started-only service, since onBind returns null. Every reprint request, whether from creation
 * or from a broadcast, is queued on one worker thread, so pollReprint never runs twice at once and
 * runs in request order.
 */
package com.dh.library.lan.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dh.library.constant.Constant;
import com.dh.library.lan.LANPrintAssistUtil;
import com.dh.library.util.BroadCastTool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 局域网打印失败任务重打服务: 创建时重打一次失败的打印任务, 之后每收到ERROR_PRINT_JOB_REPRINT广播再重打
 */
public class LANRePrintService extends Service {

    private ExecutorService reprintThreadPool;

    @Override
    public void onCreate() {
        super.onCreate();
        reprintThreadPool = Executors.newSingleThreadExecutor();
        BroadCastTool.listen(this, new BroadCastTool.CallBack() {
            @Override
            public void Broad(String intention, Context context, Intent intent) {
                reprint();
            }
        }, Constant.ERROR_PRINT_JOB_REPRINT);
        reprint();
    }

    /**
     * pollReprint reads the database, so it runs off the main thread.
     */
    private void reprint() {
        // Only the application context is captured by the queued task, so pending work does not
        // hold the service itself.
        final Context context = getApplicationContext();
        reprintThreadPool.execute(() -> LANPrintAssistUtil.getInstance().pollReprint(context));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Listening stops before the executor shuts down, so no broadcast can submit to a
        // shut-down pool, which would throw; shutdown still lets reprints already queued finish.
        BroadCastTool.unListen(this);
        reprintThreadPool.shutdown();
        super.onDestroy();
    }
}
