/*
 * Shows a floating advertisement image in a dialog-style activity. init reads the ad object, a
 * type and a file name from the intent. For type "home" it loads the image named by
 * Util.readFile("NOTIFICATION.txt") from the yicaxie folder on external storage. For any other
 * type, startAnimation loads the same file, downloads and saves it on a background thread when it
 * is missing, and plays an enter animation. A touch outside, a touch on the root view or a tap on
 * the dismiss icon plays the exit animation and returns hasLoaded as a result. Tapping the image
 * opens the ad's jump path in PSWebUrlActivity unless that path is "[NULL]".
 */
package com.zaltetro.ycx.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.HolidayNotificationObject;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.center.PSWebUrlActivity;
import com.zaltetro.ycx.image.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 悬浮广告界面
 */
@Deprecated
@InjectLayout(id = R.layout.dialog_holiday_notification)
public class PSHolidayNotificationActivity extends BaseActivity {

    /**
     * Declared static, so the field belongs to the class rather than to each instance.
     */
    @InjectView(id = R.id.notification_relative)
    private static RelativeLayout relativeLayout;
    @InjectView(id = R.id.notification_dismiss)
    private ImageView dismiss;
    @InjectView(id = R.id.notification_imageView)
    private SimpleDraweeView notificationImageView;

    private String fileName;
    private HolidayNotificationObject object;
    private String click_id = "ad_click_id";
    private View view;
    private Bitmap bitmap = null;

    /**
     * Starts false and is only ever assigned false here; it goes back to the caller as the
     * "hasLoaded" result extra.
     */
    private boolean hasLoaded = false;

    private String type = "";

    /**
     * Result code passed to setResult when the exit animation ends.
     */
    private static final int RESULT = 1000;

    /**
     * Becomes "notificationImageView" once the image is tapped; from then on the root touch
     * listener no longer closes the screen.
     */
    private String click = "";

    @Override
    public String getPageUmengFlag() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setListener();
    }
    private void init(){
        object = (HolidayNotificationObject) getIntent().getSerializableExtra("HolidayNotificationObject");
        type  =  getIntent().getStringExtra("type");
        fileName = getIntent().getStringExtra("fileName");
        // Any type other than "home" goes through startAnimation, which adds the download fallback
        // and the enter animation. The "home" path reads the local file only and sets a framed
        // background.
        if(!type.equals("home")){
            startAnimation();
        }else{
            File sdcardDir = Environment.getExternalStorageDirectory();
            File folder = new File(sdcardDir.getPath() + "/yicaxie");
            // This local variable shadows the field, so the file looked up is the name read from
            // NOTIFICATION.txt, not the intent extra.
            String fileName = Util.readFile("NOTIFICATION.txt");
            File file = new File(folder, fileName);
            Log.i("holidayFileName", fileName);
            try {
                bitmap = ImageUtils.getLocalBitmapByFilePath(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // On a missing file, bitmap keeps its earlier value, null on first use, and the
                // view is given that value below.
                Util.showShortToast(this, "获取本地图片失败");
            }
            notificationImageView.setImageBitmap(bitmap);
            notificationImageView.setBackgroundResource(R.drawable.gs_holiday_image_background);
        }
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it.
        // FLAG_WATCH_OUTSIDE_TOUCH makes such touches arrive in onTouchEvent as ACTION_OUTSIDE.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    private void setListener(){
        // The root is the first child of the content frame, that is, the layout this activity set.
        view = this.getRootView(this);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the root closes the screen unless the image was tapped first.
                // Returning false lets the event carry on to the views below.
                if(!click.equals("notificationImageView")){
                    hasLoaded = false;
                    finishActivity();
                }
                return false;
            }
        });
        notificationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click = "notificationImageView";
                // "[NULL]" is the marker for an ad with no link; tapping such an ad only records
                // the click.
                if(!(object.getJumpPath().equals("[NULL]"))){
                    // Sets the static type on the web activity before starting it and clears
                    // GSHomeFragment.hasLoaded. It then closes with plain finish(), with no exit
                    // animation and no setResult.
                    PSWebUrlActivity.type = "ADFileName";
                    PSWebUrlActivity.actionStartWebUrl(getContext(), getString(R.string.app_service_protocol_title), object.getJumpPath());
                    GSHomeFragment.hasLoaded = false;
                    finish();
                    // Records the tap as the "floatingActivity" event in Umeng analytics.
                    MobclickAgent.onEvent(getContext(), "floatingActivity");
                }
            }
        });
    }

    private void startAnimation(){
        File sdcardDir = Environment.getExternalStorageDirectory();
        File folder = new File(sdcardDir.getPath() + "/yicaxie");
        // mkdir creates only the last folder level; the storage root itself must already exist.
        if (!folder.exists()) {
            folder.mkdir();
        }
        String savedName = Util.readFile("NOTIFICATION.txt");
        File file = new File(folder, savedName);
        try {
            bitmap = ImageUtils.getLocalBitmapByFilePath(file);
        } catch (FileNotFoundException e) {
            // 本地没有缓存图片时从服务器下载并保存
            fileName = "http://oss.example/" + savedName;
            // The download runs off the UI thread; only the final setImageBitmap is posted back
            // with runOnUiThread, because views must be changed on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    bitmap = ImageUtils.downLoadImageByUri(PSHolidayNotificationActivity.this, fileName);
                    // The saved copy is named from today's date in yyyy_MM_dd form plus ".png".
                    // That name is stored in the field and passed to setADFileName.
                    String fileName = new SimpleDateFormat("yyyy_MM_dd").format(new Date());
                    fileName += ".png";
                    PSHolidayNotificationActivity.this.fileName = fileName;
                    EchoUserInfoManager.getInstance().setADFileName(getContext(), fileName);
                    ImageUtils.saveBitmapToSDCard(bitmap, fileName);
                    File sdcardDir = Environment.getExternalStorageDirectory();
                    File folder = new File(sdcardDir.getPath() + "/yicaxie");
                    File file = new File(folder, fileName);
                    try {
                        // The image is read back from the file just saved, not taken from the
                        // downloaded bitmap.
                        bitmap = ImageUtils.getLocalBitmapByFilePath(file);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notificationImageView.setImageBitmap(bitmap);
                            }
                        });
                    } catch (FileNotFoundException e3) {
                        e3.printStackTrace();
                    }
                }
            }).start();
        }
        // In the download case this runs before the thread finishes, so the view first gets the
        // old or null bitmap until the thread posts the new one.
        notificationImageView.setImageBitmap(bitmap);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
        relativeLayout.startAnimation(animation);
    }

    private void finishActivity(){
        // The activity stays open during the exit animation; the result is set and the activity
        // finished only in onAnimationEnd.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.dialog_exit);
        relativeLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.i("TAG", "start");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent();
                intent.putExtra("hasLoaded", hasLoaded);
                setResult(RESULT, intent);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private View getRootView(Activity context)
    {
        // android.R.id.content is the frame that holds the inflated layout, and child 0 is its
        // root view.
        return ((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside touches reach this method only because of FLAG_WATCH_OUTSIDE_TOUCH; the event is
        // consumed once the exit starts.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            finishActivity();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
    }

}
