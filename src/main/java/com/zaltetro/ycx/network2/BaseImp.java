/*
 * Abstract base for request builders. Subclasses turn their own arguments into a parameter string
 * through getParams. getCommonParams supplies the JSON fields that every request shares, read from
 * the logged-in user, the device and the app package.
 */
package com.zaltetro.ycx.network2;

import android.content.Context;
import android.util.Log;

import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.PackageUtil;
import com.jaltatia.mobile.leviathan.utils.TelephonyUtil;
import com.zaltetro.ycx.PSApplication;

import org.json.JSONObject;

public abstract class BaseImp {
    protected abstract String getParams(Object ...args);

    protected String getCommonParams() {
        JSONObject object = new JSONObject();
        Context context = PSApplication.getContext();
        try {
            // The login id is read first because the login key lookup below is keyed by it.
            String loginId = EchoUserInfoManager.getInstance().getLoginUserId(context);
            object.put("loginId", loginId);
            // The login key defaults to an empty string when none is stored for this id.
            object.put("loginKey", EchoUserInfoManager.getInstance().getUserSettingInfo(context, loginId, "key_login_key", ""));
            object.put("deviceId", TelephonyUtil.getIMEI(context));
            object.put("version", PackageUtil.getAppVersionName(context));
            object.put("deviceType", "1");
        } catch (Exception e) {
            Log.e("kuan", "getCommonParams", e);
            // Any failure returns an empty string rather than partial JSON, so callers must handle
            // an empty result.
            return "";
        }
        return object.toString();
    }
}
