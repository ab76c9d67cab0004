/*
 * onBind returns null, so the service cannot be bound and is used only through startService; each
 * start triggers one message load.
 */
package com.zaltetro.ycx.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zaltetro.ycx.common.PSLoadMessageUtils;

/**
 * 消息同步服务：登录后启动，把服务器上比本地时间戳新的消息拉取到消息数据库
 */
public class PSMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The request runs asynchronously on the application context, so the service stops at once.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PSLoadMessageUtils.readyToLoadMessage(getApplicationContext());
        stopSelf(startId);
        // START_NOT_STICKY keeps the system from restarting the service after it is killed, so a
        // lost start is not replayed.
        return START_NOT_STICKY;
    }
}
