/*
 * A background service that keeps the user's cart in step with the server using two worker
 * threads. actionSynMall uploads the locally stored mall product list and clears its local flag on
 * success. actionDownloadMall fetches the server cart, saves the image domain and stores the list
 * locally. Sync requests that arrive while a sync runs collapse into one pending flag, so one more
 * run follows the current one. Download requests that arrive while a download runs are dropped.
 * Both do nothing unless a login user id is stored.
 */
package com.zaltetro.ycx.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.network.PSNetworkUtil;

import java.util.List;

public class PSMallService extends Service {

    /**
     * Intent actions that onStartCommand routes to the sync or download thread.
     */
    private static final String ACTION_SYN_MALL = "com.zaltetro.ycx.ACTION_SYN_MALL";
    private static final String ACTION_DOWNLOAD_MALL = "com.zaltetro.ycx.ACTION_DOWNLOAD_MALL";
    private static final String TAG = "PSMallService";
    /**
     * Non-null while a sync thread runs. It is read and written under the service's monitor
     * together with mallSynPending.
     */
    private MallSynThread mallSynThread;
    /**
     * Set when a download thread starts and cleared by that thread when it finishes.
     */
    private MallDownloadThread mallDownloadThread;
    /**
     * Records that at least one sync request arrived while a sync was running.
     */
    private boolean mallSynPending;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Starts this service with the sync action; the work happens in onStartCommand.
     */
    public static void actionSynMall(Context context){
        Intent syncIntent = new Intent(context, PSMallService.class);
        syncIntent.setAction(ACTION_SYN_MALL);
        context.startService(syncIntent);
    }

    public static void actionDownloadMall(Context context){
        Intent syncIntent = new Intent(context, PSMallService.class);
        syncIntent.setAction(ACTION_DOWNLOAD_MALL);
        context.startService(syncIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives no action, so neither branch runs.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_SYN_MALL.equalsIgnoreCase(action)){
            startSynMall();
        }else if (ACTION_DOWNLOAD_MALL.equalsIgnoreCase(action)){
            startDownloadMall();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownloadMall() {
        // A request made while a download thread is alive is ignored rather than queued.
        if (mallDownloadThread == null) {
            mallDownloadThread = new MallDownloadThread();
            mallDownloadThread.start();
        }
    }

    /**
     * Uses the same monitor as the thread's finishing block, so the thread check and the pending
     * flag change together.
     */
    private synchronized void startSynMall() {
        if (mallSynThread == null) {
            mallSynThread = new MallSynThread();
            mallSynThread.start();
        } else {
            // Three requests during one run set the flag once, so a single extra sync follows and
            // uploads the latest local data.
            mallSynPending = true;
        }
    }

    private class MallSynThread extends Thread{
        @Override
        public void run() {
            String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(getApplicationContext());
            if (TextUtils.isEmpty(loginUserId)){
                Log.e(TAG, "user not login. ignore.");
            }else{
                List<PSProductInfo> productInfoList = EchoUserInfoManager.getInstance()
                        .getMallProductInfo(getApplicationContext(), loginUserId);
                String result = null;
                try {
                    result = PSNetworkUtil.getInstance().apiSynCart(getApplicationContext(), loginUserId,
                            productInfoList);
                }catch (Exception e){
                    Log.e(TAG, "apiSynCart", e);
                }
                // Both an empty result and "-1" are treated as a failed call.
                if (TextUtils.isEmpty(result) || "-1".equalsIgnoreCase(result)){
                    Log.e(TAG, "apiSynCart failed.");
                }else{
                    Gson mGson = new Gson();
                    BaseResponse baseRsp = null;
                    try{
                        baseRsp = mGson.fromJson(result, BaseResponse.class);
                    }catch (Exception e){
                        Log.e(TAG, "apiSynCart", e);
                    }
                    if (baseRsp == null || !baseRsp.isSucRsp()){
                        Log.e(TAG, "apiSynCart->BaseResponse is null.");
                    }else{
                        Log.d(TAG, "apiSynCart->Succeed syn cart.");
                        // After the server accepts the upload, the local flag is set to false.
                        EchoUserInfoManager.getInstance().updateMallProdctInfoFlag(getApplicationContext(),
                                loginUserId, false);
                    }
                }
            }

            // Clearing the field and checking the flag under the lock means a concurrent
            // startSynMall either sees the old thread and sets the flag, or sees null and starts a
            // new one, so no request is lost.
            synchronized (PSMallService.this) {
                mallSynThread = null;
                if (mallSynPending) {
                    mallSynPending = false;
                    // The lock is already held and Java monitors are reentrant, so this call
                    // starts the follow-up thread directly.
                    startSynMall();
                }
            }
            super.run();
        }
    }

    private class MallDownloadThread extends Thread{
        @Override
        public void run() {
            String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(getApplicationContext());
            if (TextUtils.isEmpty(loginUserId)){
                Log.e(TAG, "user not login. ignore.");
            }else{
                String result = null;
                try {
                    result = PSNetworkUtil.getInstance().apiGetCartList(getApplicationContext(), loginUserId);
                }catch (Exception e){
                    Log.e(TAG, "apiGetCartList", e);
                }
                if (TextUtils.isEmpty(result) || "-1".equalsIgnoreCase(result)){
                    Log.e(TAG, "apiGetCartList failed.");
                }else{
                    Gson mGson = new Gson();
                    BaseResponse baseRsp = null;
                    try{
                        baseRsp = mGson.fromJson(result, BaseResponse.class);
                    }catch (Exception e){
                        Log.e(TAG, "apiGetCartList", e);
                    }
                    if (baseRsp == null || !baseRsp.isSucRsp()){
                        Log.e(TAG, "apiGetCartList->BaseResponse is null.");
                    }else{
                        Log.d(TAG, "apiGetCartList->Succeed download cart.");
                        // The image domain is saved before the list is parsed, so it is kept even
                        // if parsing fails.
                        EchoUserInfoManager.getInstance().saveServerImgBaseUrl(PSMallService.this, baseRsp.getHttpImgDomain());
                        try {
                            // The TypeToken keeps the generic element type, so Gson builds
                            // PSProductInfo objects rather than maps.
                            List<PSProductInfo> productInfoList = mGson.fromJson(baseRsp.getRtnValues(),
                                    new TypeToken<List<PSProductInfo>>(){}.getType());
                            if (!EchoUserInfoManager.getInstance().saveMallProductInfo(
                                    getApplicationContext(), loginUserId, false, productInfoList)){
                                Log.e(TAG, "apiGetCartList->Failed to save mall product info.");
                            }
                        }catch (Exception e){
                            Log.e(TAG, "readyToLoadMallOrderInfo->onReceiveJsonMsg->parse List<PSProductInfo> error.", e);
                        }
                    }
                }
            }

            // Clearing the field lets the next actionDownloadMall start a new thread.
            mallDownloadThread = null;
            super.run();
        }
    }
}
