/*
 * Uploads image files in the background on the IntentService worker thread and keeps a database
 * queue of the files that fail. actionUploadFile hands over a list of file paths. Each path goes
 * through PSNetworkUtil.apiUploadImg, the reply is parsed as a BaseResponse, and each failure is
 * stored as a StaffFileInfo record with a fresh id. After that pass, an actionUploadOldFile intent
 * is queued. It reads every stored record, retries it and deletes it on success, so failures from
 * the pass just ended are retried once straight away. Intents are handled one at a time, in the
 * order they were started.
 */
package com.zaltetro.ycx.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.zaltetro.ycx.entity.StaffFileInfo;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.util.StaffFileDBHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片服务
 */
public class PSUploadFileService extends IntentService {
    private static final String ACTION_UPLOAD_FILE = "com.zaltetro.yicaxiestaffapp.ACTION_UPLOAD_FILE";
    private static final String ACTION_UPLOAD_OLD_FILE = "com.zaltetro.yicaxiestaffapp.ACTION_UPLOAD_OLD_FILE";
    /**
     * Extra key for the ArrayList of file paths carried by an upload intent.
     */
    private static final String KEY_EXTRA_FILES = "key_extra_files";
    /** The id of the last record queued: ids rise with time, as the queue reads the newest first. */
    private static long lastQueuedId;

    protected String getTAG() {
        return getClass().getSimpleName();
    }

    public PSUploadFileService() {
        super("UploadFileService");
    }

    /**
     * Starts this service to perform action Upload File. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void actionUploadFile(Context context, ArrayList<String> files) {
        Intent intent = new Intent(context, PSUploadFileService.class);
        intent.setAction(ACTION_UPLOAD_FILE);
        // readyToUploadFiles empties the list it reads back under this key.
        intent.putStringArrayListExtra(KEY_EXTRA_FILES, files);
        context.startService(intent);
    }

    /**
     * Starts this service to perform action Upload Old File. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void actionUploadOldFile(Context context) {
        Intent intent = new Intent(context, PSUploadFileService.class);
        intent.setAction(ACTION_UPLOAD_OLD_FILE);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or an unknown action matches neither branch and does nothing.
        final String action = intent == null ? null : intent.getAction();
        if (ACTION_UPLOAD_FILE.equals(action)) {
            readyToUploadFiles(intent.getStringArrayListExtra(KEY_EXTRA_FILES));
        } else if (ACTION_UPLOAD_OLD_FILE.equals(action)) {
            readyToUploadOldFiles();
        }
    }

    private void readyToUploadOldFiles() {
        List<StaffFileInfo> staffFileInfos = StaffFileDBHandler.GetInstance().queryAll(this);
        // With nothing stored, no network call is made and no Gson is built.
        if (staffFileInfos == null || staffFileInfos.size() == 0) {
            return;
        }
        Gson gson = new Gson();
        Log.i("TAG","size is --> " + staffFileInfos.size());
        // The list works as a queue: the head is always taken and is removed at the end of each
        // pass whatever the outcome, so each record is tried once per run.
        while (!staffFileInfos.isEmpty()) {
            // 遍历 queue
            StaffFileInfo fileInfo = staffFileInfos.get(0);
            String fileUrl = fileInfo.getFileUri();
            String res = null;
            try {
                // An exception leaves res null, Gson turns a null string into a null response, and
                // that counts as a failure below.
                res = PSNetworkUtil.getInstance().apiUploadImg(this, fileUrl);
            } catch (Exception e) {
                Log.e(getTAG(), "upload img exception.", e);
            }

            Log.d(getTAG(), "uploadImg->Response:" + res);
            BaseResponse response = null;
            try {
                response = gson.fromJson(res, BaseResponse.class);
            } catch (Exception e) {
                Log.e(getTAG(), "parse img response exception.", e);
            }

            // Only a parsed, successful reply deletes the record; after any failure it stays in
            // the database for a later run.
            if (response != null && response.isSucRsp()) {
                // 上传成功，从数据库删除
                try {
                    StaffFileDBHandler.GetInstance().removeData(this, fileInfo.getId());
                } catch (Exception e) {
                    Log.e(getTAG(), "save file ===> failed to upload", e);
                }
            }
            // Removes the head, since it is equal to itself; this is what ends the loop.
            staffFileInfos.remove(fileInfo);
        }
    }

    private void readyToUploadFiles(List<String> files) {
        Gson gson = new Gson();
        while (!files.isEmpty()) {
            // 遍历 queue
            String fileUrl = files.get(0);
            String res = null;
            try {
                res = PSNetworkUtil.getInstance().apiUploadImg(this, fileUrl);
            } catch (Exception e) {
                Log.e(getTAG(), "upload img exception.", e);
            }


            Log.d(getTAG(), "uploadImg->Response:" + res);
            BaseResponse response = null;
            try {
                response = gson.fromJson(res, BaseResponse.class);
            } catch (Exception e) {
                Log.e(getTAG(), "parse img response exception.", e);
            }

            // A failed call, an unparsable reply, or a reply that is not a success each store the
            // path for a retry.
            if (response == null || !response.isSucRsp()) {
                // 仍然是失败，存入数据库
                StaffFileInfo fileInfo = new StaffFileInfo();
                fileInfo.setFileUri(fileUrl);
                // Ids rise strictly within one process, even inside one millisecond: two failures
                // at time 1000 get 1000 and then max(1000, 1001) = 1001. The static field starts
                // over when the process does.
                lastQueuedId = Math.max(System.currentTimeMillis(), lastQueuedId + 1);
                fileInfo.setId(lastQueuedId);

                try {
                    StaffFileDBHandler.GetInstance().addOrUpdateData(this, fileInfo);
                } catch (Exception e) {
                    Log.e(getTAG(), "save file ===> failed to upload", e);
                }
            }
            // remove(Object) drops the first equal string, which is the head just tried, so a path
            // listed twice is uploaded twice.
            files.remove(fileUrl);
        }
        // Runs after every batch, even one with no failures, so records stored by earlier batches
        // are retried too; the new intent waits behind any intents already queued.
        actionUploadOldFile(this);
    }
}
