/*
 * Runs app start-up. onCreate stores the application Context in a static field, then sets up the
 * image loader, push, analytics, WeChat registration and the location service. Code that has no
 * Context of its own reads it back through getContext().
 */
package com.zaltetro.ycx;

import android.content.Context;

import com.jaltatia.mobile.leviathan.application.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.zaltetro.ycx.model.LocationService;
import com.zaltetro.ycx.util.DeviceUuidFactory;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's Application: the app-wide Context that code without one reads through getContext(),
 * and the start-up of the services the screens rely on.
 */
public class PSApplication extends BaseApplication {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Holds the application context, not an Activity, so keeping it static keeps no screen alive;
     * it is null until onCreate runs.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the calls below, so any of them that use getContext() already get a value.
        context = getApplicationContext();
        DeviceUuidFactory.getInstance();
        // ImageLoader must be given a configuration before any display call, so it is set up here
        // with the library defaults.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        JPushInterface.init(this);
        TCAgent.init(this);
        WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, false).registerApp(WECHAT_APP_ID);
        LocationService.getInstance(this);
    }
}
