/*
 * On each start, asks the server for the index image info and parses it into a
 * HolidayNotificationObject. The image path is compared with the one recorded in NOTIFICATION.txt.
 * An empty path clears the record. A new path is recorded, the image is downloaded and saved to
 * the SD card, and after a pause PSHolidayNotificationActivity is opened with the file name and
 * the object. The object and fileName fields carry data from the callback into downLoadByUri and
 * the intent, so downLoadByUri must run after object is set.
 */
package com.zaltetro.ycx.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.HolidayNotificationObject;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.home.PSHolidayNotificationActivity;
import com.zaltetro.ycx.image.ImageUtils;
import com.zaltetro.ycx.network.PSNetworkUtil;

import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 获取启动页信息并下载
 */
@Deprecated
public class PSDownloadService extends Service {

    /**
     * Set by downLoadByUri from the object's image path; it stays empty until then.
     */
    private String fileName = "";
    private HolidayNotificationObject object;

    /**
     * 下载图片
     */
    public Bitmap downLoadByUri(Context context, String MyUrl) {
        // The file name comes from object.getImgUrl(), the relative path, not from MyUrl, so
        // object must already be set before this runs.
        Bitmap bitmap = ImageUtils.downLoadImageByUri(context, MyUrl);
        this.fileName = object.getImgUrl();
        ImageUtils.saveBitmapToSDCard(bitmap, fileName);
        return bitmap;
    }

    private void getIndexAt(final Context context) {
        PSNetworkUtil.getInstance().apiGetIndexAt(
                context, new AjaxCallBack() {

                    @Override
                    public Object onReceiveJsonMsg(Object t) {
                        // The raw response is taken through toString() and parsed as the common
                        // wrapper.
                        BaseResponse baseRespond = new Gson().fromJson(t.toString(),
                                BaseResponse.class);//解析返回数据
                        if (baseRespond != null) {
                            object = new Gson().fromJson(baseRespond.getRtnValues(),
                                    HolidayNotificationObject.class);
                        } else
                            return super.onReceiveJsonMsg(t);
                        // Every path returns the base class's result, so the useful work happens
                        // here as side effects.
                        if (object == null)
                            return super.onReceiveJsonMsg(t);
                        //图片地址为空时清空记录
                        if (TextUtils.isEmpty(object.getImgUrl())) {
                            try {
                                Util.writeSDFile("NOTIFICATION.txt", "");
                            } catch (IOException e) {
                                e.printStackTrace();
                                Util.showShortToast(context, "写入文件失败");
                            }
                        }
                        //图片地址与已记录的不同时，记录并下载
                        else if (!object.getImgUrl().equals(Util.readFile("NOTIFICATION.txt"))) {
                            try {
                                // The record is written before the download, so a later run with
                                // the same path skips it whatever the download's outcome.
                                Util.writeSDFile("NOTIFICATION.txt",
                                        object.getImgUrl());
                                String url = "http://images.example/" +
                                        object.getImgUrl();
                                //启动页下载
                                downLoadByUri(context, url);

                                // Waits two seconds before opening the notification activity.
                                Thread.sleep(2000);
                                Intent intent = new Intent(context, PSHolidayNotificationActivity.class);
                                intent.putExtra("type", "home");
                                intent.putExtra("fileName", fileName);
                                intent.putExtra("HolidayNotificationObject", object);
                                // NEW_TASK is needed because the activity is started from a
                                // service.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (IOException e) {
                                e.printStackTrace();
                                Util.showShortToast(context, "写入文件失败");
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        return super.onReceiveJsonMsg(t);
                    }
                });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //服务启动图判断处理
        getIndexAt(getApplicationContext());
        // Returns whatever the base Service returns.
        return super.onStartCommand(intent, flags, startId);
    }
}
