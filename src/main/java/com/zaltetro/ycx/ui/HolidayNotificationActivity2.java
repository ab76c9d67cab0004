/*
 * Shows a holiday notice as a floating image over the screen and closes it with an exit animation.
 * The HolidayNotificationObject extra gives the image path and the jump target. Type "home" loads
 * the image with no entry animation, and any other type plays one. Window flags let outside
 * touches pass through while still reporting them. An outside touch, a touch on the root view or
 * the close button then runs the exit animation and returns hasLoaded with result code 1000.
 * Tapping the image opens its jump page in PSWebUrlActivity and closes without that result.
 */
package com.zaltetro.ycx.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.analytics.MobclickAgent;
import com.jaltatia.mobile.leviathan.entity.HolidayNotificationObject;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.center.PSWebUrlActivity;
import com.zaltetro.ycx.home.GSHomeFragment;
import com.zaltetro.ycx.util.EUtils;

public class HolidayNotificationActivity2 extends com.jaltatia.mobile.leviathan.activity.BaseActivity{

    @Bind(R.id.notification_imageView)
    ImageView notificationImageView;
    @Bind(R.id.notification_dismiss)
    ImageView dismiss;
    @Bind(R.id.notification_relative)
    RelativeLayout relativeLayout;

    /**
     * Result code sent back with the hasLoaded extra when the exit animation ends.
     */
    private static final int RESULT = 1000;
    private HolidayNotificationObject object;
    private View view;
    /**
     * Value returned to the caller under the hasLoaded extra.
     */
    private boolean hasLoaded = false;
    private String type = "";
    /**
     * Set to "notificationImageView" once the image is tapped; from then on, root-view touches no
     * longer close the screen.
     */
    private String click = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psholiday_notification);
        ButterKnife.bind(this);
        // setListener runs after bind and before init, since it needs the bound image view and the
        // inflated root view; the image's click handler reads object only when tapped, after init
        // has set it.
        setListener();
        init();
    }

    private void init(){
        object = (HolidayNotificationObject) getIntent().getSerializableExtra("HolidayNotificationObject");
       // Without the notice object nothing can be shown, so the screen closes before any image
       // load or listener setup below.
       if (object == null) {
            finish();
            return;
        }
        type = getIntent().getStringExtra("type");

        // Only the exact value "home" skips the entry animation; that branch builds the URL with
        // EUtils.getImageUrl instead of the prefix used in startAnimation.
        if (!type.equals("home")){
            startAnimation();
        }else {
            String url = EUtils.getImageUrl(object.getImgUrl());
            // Glide decodes a Bitmap and hands it over asynchronously; the background drawable
            // below is set at once, before the bitmap arrives.
            Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    notificationImageView.setImageBitmap(resource);
                }
            });
            notificationImageView.setBackgroundResource(R.drawable.gs_holiday_image_background);

        }
        // NOT_TOUCH_MODAL sends touches outside the window to the windows behind it, while
        // WATCH_OUTSIDE_TOUCH still delivers an ACTION_OUTSIDE event here, which onTouchEvent uses
        // to close.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    private void setListener(){
        // The first child of the content frame, which is the root of the layout set in onCreate.
        view = getRootView(this);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //关闭动画
                if (!click.equals("notificationImageView")) {
                    hasLoaded = false;
                    finishActivity();
                }
                // Returns false so the touch is not consumed and normal handling continues.
                return false;
            }
        });

        notificationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click = "notificationImageView";
                //跳转
                if (!object.getJumpPath().equals("[NULL]")) {

                    // 跳转
                    PSWebUrlActivity.type = "ADFileName";
                    // PSWebUrlActivity.type is a static field, so it is assigned before the page
                    // is started.
                    PSWebUrlActivity.actionStartWebUrl(
                            getContext(),
                            getString(R.string.app_service_protocol_title),
                            object.getJumpPath());

                    // Resets a static flag on GSHomeFragment; this path finishes directly, with no
                    // exit animation and no result set.
                    GSHomeFragment.hasLoaded = false;
                    finish();
                    MobclickAgent.onEvent(getContext(), "floatingActivity");
                }
            }
        });
    }



    private void startAnimation(){

        // The image path from the object is appended to this host; the ycx.image.url setting
        // points it at another one (a run on this machine).
        String url = System.getProperty("ycx.image.url", "http://xxdj.oss-cn-beijing.aliyuncs.com/") + object.getImgUrl();
        Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                notificationImageView.setImageBitmap(resource);
            }
        });
        notificationImageView.setBackgroundResource(R.drawable.gs_holiday_image_background);
        // The entry animation plays on the container, not on the window.
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.dialog_enter);
        relativeLayout.startAnimation(animation);

    }

    /**
     * 关闭动画
     */
    private void finishActivity(){
        // Nothing closes until onAnimationEnd, which sets the result and then finishes; the
        // listener is attached before the animation's first frame is drawn.
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.dialog_exit);
        relativeLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.i("TAG","start");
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

    /**获取根view*/
    private View getRootView(Activity activity)
    {
        // Works only after setContentView, when the content frame has its child.
        return ((ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(0);
    }


    /**MotionEvent.ACTION_OUTSIDE 点击屏幕结束dialog*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Arrives because of the WATCH_OUTSIDE_TOUCH flag set in init; the event is consumed by
        // returning true, and the exit animation starts.
        if (action == MotionEvent.ACTION_OUTSIDE) {
            finishActivity();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }

}
