/*
 * Opens a share panel for an order or an invite code and posts the chosen content to WeChat
 * friends, WeChat Moments, QQ or QZone through the Umeng social SDK. For orders,
 * readyToGetOrderShareUrl has to fetch a share object from the server into orderShareObject first;
 * each order share method refuses to post until that field is set. A successful order share is
 * reported to the server through readyToGetCash, which toasts the credited balance and broadcasts
 * a dismiss action. Invite shares take their text from an InviteCodeEntity, fall back to default
 * wording, and only show a toast. Every successful share is also logged as a Umeng social event
 * for the logged-in user.
 */
package com.zaltetro.ycx.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.CouponObject;
import com.jaltatia.mobile.leviathan.entity.InviteCodeEntity;
import com.jaltatia.mobile.leviathan.entity.OrderShareObject;
import com.jaltatia.mobile.leviathan.entity.PSOrderInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.PSShareDialog;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.ReturnCashEntity;
import com.zaltetro.ycx.home.PSShareSuccessActivity;
import com.zaltetro.ycx.image.ImageUtils;
import com.zaltetro.ycx.network.PSNetworkUtil;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Keeps one Context for its whole life and routes every dialog, toast, SDK call and network
 * request through it. The QQ and QZone paths cast it to Activity, so those two platforms need an
 * Activity here.
 */
public class PSShareUtils {

    private Context mContext;

    /**
     * Created on the first call to readyToShowShareDialog and reused after that, so its listener
     * keeps the arguments of that first call.
     */
    private PSShareDialog orderShareDialog;
    /**
     * Built once on first use, like orderShareDialog, so its listener keeps the entity passed on
     * the first call.
     */
    private PSShareDialog inviteShareDialog;
    /**
     * Holds the server result of readyToGetOrderShareUrl. While it is null, all four order share
     * methods only toast that there is nothing to share and return.
     */
    private OrderShareObject orderShareObject;

    /**
     * Set to true once a share object has been parsed and stored. Nothing in this class sets it
     * back to false.
     */
    private boolean hasLoadedSuccess = false;

    //Bitmap对象
    private Bitmap bitmap = null;

    public PSShareUtils(Context context) {
        this.mContext = context;
    }

    /**
     * 准备展示分享订单的弹框
     *
     * @param orderId   订单Id
     * @param orderInfo 订单信息，可以传空
     * @param type      分享类型
     */
    public void readyToShowShareDialog(final String orderId, final PSOrderInfo orderInfo, final String type) {
        // The listener is attached only while the dialog is being built. The orderId, orderInfo
        // and type captured below therefore come from the first call on this instance, and later
        // calls only reopen the same dialog.
        if (orderShareDialog == null) {
            orderShareDialog = new PSShareDialog(mContext);
            orderShareDialog.setOnDialogBtnClickListener(new PSShareDialog.OnDialogBtnClickListener() {
                @Override
                public void onShareToCircle() {
                    Log.i("TAG", "onShareToCircle excute");
                    readyToShareOrderToWhetCircle(orderId, orderInfo, type);
                }

                @Override
                public void onShareToWechat() {
                    Log.i("TAG", "onShareToWechat excute");
                    readyToShareOrderToWhetChat(orderId, orderInfo, type);
                }

                @Override
                public void onShareToQQ() {
                    Log.i("TAG", "onShareToQQ excute");
                    // The QQ path casts mContext to Activity. Any exception thrown while preparing
                    // or posting the share is caught here and dropped, so the tap ends without a
                    // toast.
                    try {
                        readyToShareOrderToQQ(orderId, orderInfo, type);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onShareToQZone() {
                    Log.i("TAG", "onShareToQZone excute");
                    try {
                        readyToShareOrderToQQZone(orderId, orderInfo, type);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onNegBtnClick() {

                }
            });
        }
        // Calls show() only when the dialog is not already visible, so a repeat call leaves an
        // open dialog as it is.
        if (orderShareDialog != null && !orderShareDialog.isShowing()) {
            orderShareDialog.show();
        }
        // Each call logs a Umeng "share" event whose single attribute is the login user id, which
        // is why the map has capacity 1. This happens whether or not the dialog was already open.
        HashMap<String, String> map = new HashMap<String, String>(1);
        map.put("userId", EchoUserInfoManager.getInstance().getLoginUserId(mContext));
        MobclickAgent.onEvent(mContext, "share", map);
    }

    /**
     * Posts the order share to WeChat friends. The title prefers orderInfo's content and falls
     * back to the share object's title; the description and target link always come from
     * orderShareObject, and the image is the app logo. Code 200 logs the social event and claims
     * the reward on channel "0"; any other code shows a failure toast.
     */
    private void readyToShareOrderToWhetChat(final String orderId, final PSOrderInfo orderInfo, final String shareType) {
        // Checked first because the description and link, and the title when orderInfo is null,
        // all come from the server object.
        if (orderShareObject == null) {
            Util.showShortToast(mContext, "暂无可分享的内容");
            return;
        }
        //创建UMSocialService对象
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // 微信平台设置
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        // orderInfo may be null, and only the title depends on it.
        if (orderInfo != null) {
            weixinContent.setTitle(orderInfo.getContent());
        } else {
            weixinContent.setTitle(orderShareObject.getTitle());
        }
        weixinContent.setShareContent(orderShareObject.getDesc());
        weixinContent.setShareImage(new UMImage(mContext, R.mipmap.app_logo_icon));
        weixinContent.setTargetUrl(orderShareObject.getShareUrl());
        mController.setShareMedia(weixinContent);
        // The outcome is handled in onComplete, and that is the only place the reward request is
        // sent from.
        mController.postShare(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity socializeEntity) {
                // Clears the listeners held by the shared SocializeConfig before the result is
                // checked, on success and on failure alike.
                SocializeConfig.getSocializeConfig().cleanListeners();
                // Only code 200 counts as success; every other code goes to the failure toast.
                if (eCode == 200) {
                    if (mContext != null) {
                        String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(mContext);
                        UMPlatformData mediaData = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS, loginUserId);
                        MobclickAgent.onSocialEvent(mContext, mediaData);
                        // Channel "0" tags WeChat friends; the Moments, QQ and QZone paths send
                        // "1", "2" and "3".
                        readyToGetCash(orderId, "0", shareType);
                    }
                } else {
                    if (mContext != null) {
                        Util.showShortToast(mContext, "分享失败");
                    }
                }
            }
        });
    }

    /**
     * Works like the WeChat friends method but uses CircleShareContent and
     * SHARE_MEDIA.WEIXIN_CIRCLE. Success is logged as WEIXIN_CIRCLE and claims the reward on
     * channel "1".
     */
    private void readyToShareOrderToWhetCircle(final String orderId, final PSOrderInfo orderInfo, final String shareType) {
        if (orderShareObject == null) {
            Util.showShortToast(mContext, "暂无可分享的内容");
            return;
        }
        //创建UMSocialService对象
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // 微信平台设置
        CircleShareContent weixinCircleContent = new CircleShareContent();
        if (orderInfo != null) {
            weixinCircleContent.setTitle(orderInfo.getContent());
        } else {
            weixinCircleContent.setTitle(orderShareObject.getTitle());
        }
        weixinCircleContent.setShareContent(orderShareObject.getDesc());
        weixinCircleContent.setShareImage(new UMImage(mContext, R.mipmap.app_logo_icon));
        weixinCircleContent.setTargetUrl(orderShareObject.getShareUrl());
        mController.setShareMedia(weixinCircleContent);
        mController.postShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity socializeEntity) {
                SocializeConfig.getSocializeConfig().cleanListeners();
                if (eCode == 200) {
                    if (mContext != null) {
                        String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(mContext);
                        UMPlatformData mediaData = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE, loginUserId);
                        MobclickAgent.onSocialEvent(mContext, mediaData);
                        readyToGetCash(orderId, "1", shareType);
                    }
                } else {
                    if (mController != null) {
                        Util.showShortToast(mContext, "分享失败");
                    }
                }
            }
        });
    }

    /**
     * Uses the same content rules as the WeChat paths, but builds a QQ SSO handler and registers
     * it with the SDK before posting. The handler takes mContext cast to Activity, and a failed
     * cast is caught by the try in the dialog listener. Success is logged as TENCENT_QQ and claims
     * the reward on channel "2".
     */
    private void readyToShareOrderToQQ(final String orderId, final PSOrderInfo orderInfo, final String shareType) {
        if (orderShareObject == null) {
            Util.showShortToast(mContext, "暂无可分享的内容");
            return;
        }
        //创建UMSocialService对象
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // QQ平台设置
        QQShareContent qqShareContent = new QQShareContent();
        //设置分享文字
        if (orderInfo != null) {
            qqShareContent.setTitle(orderInfo.getContent());
        } else {
            qqShareContent.setTitle(orderShareObject.getTitle());
        }
        qqShareContent.setShareContent(orderShareObject.getDesc());
        qqShareContent.setShareImage(new UMImage(mContext, R.mipmap.app_logo_icon));
        qqShareContent.setTargetUrl(orderShareObject.getShareUrl());
        mController.setShareMedia(qqShareContent);

        // 添加qq支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) mContext, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // Registration comes before postShare in this method, so the QQ handler is added before
        // the post is made.
        qqSsoHandler.addToSocialSDK();
        mController.postShare(mContext, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity socializeEntity) {
                SocializeConfig.getSocializeConfig().cleanListeners();
                if (eCode == 200) {
                    if (mContext != null) {
                        String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(mContext);
                        UMPlatformData mediaData = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ, loginUserId);
                        MobclickAgent.onSocialEvent(mContext, mediaData);
                        readyToGetCash(orderId, "2", shareType);
                    }
                } else {
                    if (mContext != null) {
                        Util.showShortToast(mContext, "分享失败");
                    }
                }
            }
        });
    }

    /**
     * The QZone counterpart of the QQ method. It registers a QZoneSsoHandler, which also needs an
     * Activity context. Success is logged as TENCENT_QZONE and claims the reward on channel "3".
     */
    private void readyToShareOrderToQQZone(final String orderId, final PSOrderInfo orderInfo, final String shareType) {
        if (orderShareObject == null) {
            Util.showShortToast(mContext, "暂无可分享的内容");
            return;
        }
        //创建UMSocialService对象
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // 设置分享到QQ空间的内容
        QZoneShareContent qzone = new QZoneShareContent();
        if (orderInfo != null) {
            qzone.setTitle(orderInfo.getContent());
        } else {
            qzone.setTitle(orderShareObject.getTitle());
        }
        qzone.setShareContent(orderShareObject.getDesc());
        qzone.setShareImage(new UMImage(mContext, R.mipmap.app_logo_icon));
        qzone.setTargetUrl(orderShareObject.getShareUrl());
        mController.setShareMedia(qzone);
        // QQ平台设置
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) mContext, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();
        mController.postShare(mContext, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity socializeEntity) {
                SocializeConfig.getSocializeConfig().cleanListeners();
                if (eCode == 200) {
                    if (mContext != null) {
                        String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(mContext);
                        UMPlatformData mediaData = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QZONE, loginUserId);
                        MobclickAgent.onSocialEvent(mContext, mediaData);
                        readyToGetCash(orderId, "3", shareType);
                    }
                } else {
                    if (mContext != null) {
                        Util.showShortToast(mContext, "分享失败");
                    }
                }
            }
        });
    }

    /**
     * 获取订单分享地址
     */
    public boolean readyToGetOrderShareUrl(String orderId, PSOrderInfo psOrderInfo, String shareType) {
        // Requests the share object for orderId and shareType; psOrderInfo is not used.
        // onReceiveJsonMsg turns the raw reply into an object, and onSuccessAfterJsonParse acts on
        // that object and stores an OrderShareObject for the order share methods.
        PSNetworkUtil.getInstance().apiGetShareOrderUrl(mContext, orderId, shareType, new AjaxCallBack() {
            @Override
            public Object onReceiveJsonMsg(Object o) {
                // Parses in two steps: first the whole reply as a BaseResponse, then its rtnValues
                // string as an OrderShareObject. A failure at either step returns null, which
                // onSuccessAfterJsonParse turns into a retry toast.
                String jsonStr = o.toString();
                Gson gson = new Gson();
                BaseResponse baseResponse;
                try {
                    baseResponse = gson.fromJson(jsonStr, BaseResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("TAG", "baseResponse convert Exception", e);
                    return null;
                }
                // Gson returns null for a null or empty rtnValues instead of throwing, so that
                // case also ends in the retry toast.
                try {
                    return gson.fromJson(baseResponse.getRtnValues(), OrderShareObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("TAG", "OrderShareObject convert Exception", e);
                    return null;
                }
            }

            @Override
            public void onSuccessAfterJsonParse(Object o) {
                super.onSuccessAfterJsonParse(o);
                if (o == null) {
                    Util.showShortToast(mContext, "获取信息失败，请稍后重试");
                    return;
                }
                // A BaseResponse only shows its message when the message is non-empty. An
                // OrderShareObject replaces the stored one and marks the load as done.
                if (o instanceof BaseResponse) {
                    String message = ((BaseResponse) o).getMsg();
                    if (message != null && !TextUtils.isEmpty(message)) {
                        Util.showShortToast(mContext, message);
                    }
                } else if (o instanceof OrderShareObject) {
                    orderShareObject = (OrderShareObject) o;
                    hasLoadedSuccess = true;
                }
            }

            @Override
            public void onFailure(Throwable throwable, int i, String s) {
                super.onFailure(throwable, i, s);
            }
        });
        // Returns hasLoadedSuccess as it stands when this method returns. The flag is only set
        // inside the callback, so a caller sees true only after some request has stored a share
        // object.
        return hasLoadedSuccess;
    }

    /**
     * 获取现金
     */
    private void readyToGetCash(String orderId, final String shareChannel, String shareType) {
        // Claims the share reward for orderId, passing the platform's channel code ("0" to "3")
        // and the share type bound into the dialog. It is called only from an order share's
        // onComplete when the code is 200.
        PSNetworkUtil.getInstance().apiGetCash(mContext, orderId, shareChannel, shareType, new AjaxCallBack() {
            @Override
            public Object onReceiveJsonMsg(Object o) {
                // Parses in two steps like the share URL request: first the whole reply, then
                // rtnValues as a ReturnCashEntity.
                String jsonStr = o.toString();
                Gson gson = new Gson();
                BaseResponse baseResponse;
                try {
                    baseResponse = gson.fromJson(jsonStr, BaseResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("TAG", "BaseResponse Convert Exception", e);
                    return null;
                }
                try {
                    // A refused request is handed on as it is, so its message is shown.
                    if (!baseResponse.isSucRsp()) {
                        return baseResponse;
                    }
                    // Same two-step parse as the share URL request. Any other failure yields null
                    // and a retry toast.
                    return gson.fromJson(baseResponse.getRtnValues(), ReturnCashEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("TAG", "ReturnCashEntity Convert Exception", e);
                    return null;
                }
            }

            @Override
            public void onSuccessAfterJsonParse(Object o) {
                super.onSuccessAfterJsonParse(o);
                if (o == null) {
                    Util.showShortToast(mContext, "获取信息失败，请稍候重试");
                    return;
                }
                if (o instanceof BaseResponse) {
                    String message = ((BaseResponse) o).getMsg();
                    if (message != null && !TextUtils.isEmpty(message)) {
                        Util.showShortToast(mContext, message);
                    }
                } else if (o instanceof ReturnCashEntity) {
                    ReturnCashEntity cashEntity = (ReturnCashEntity) o;
                    // The toast places getMoney() inside fixed text. For example, a money value of
                    // 1.5 gives a message ending in "获得了1.5元余额".
                    Util.showShortToast(mContext, "分享成功，恭喜您获得了" + cashEntity.getMoney() + "元余额");
                    // Sent through mContext only after a reward has been parsed and toasted, so
                    // any receiver registered for DISMISS_RATE_SUCCESS_DIALOG gets the action only
                    // on a paid share.
                    Intent broadcast = new Intent("DISMISS_RATE_SUCCESS_DIALOG");
                    mContext.sendBroadcast(broadcast);
                }
            }

            @Override
            public void onFailure(Throwable throwable, int i, String s) {
                super.onFailure(throwable, i, s);
            }
        });
    }

    /**
     * 分享优惠券接口
     */
    private void apiGetCouponsByShareType(final Context context, String orderId, String shareType) {
        // Fetches the coupon earned for a share and opens PSShareSuccessActivity, passing the
        // coupon's money and unit as extras. It uses the context argument, not mContext, both for
        // the request and for starting the activity. If either parse gives null, the callback ends
        // without starting anything.
        PSNetworkUtil.getInstance().apiGetCouponsByShareType(context, orderId, shareType, new AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Gson gson = new Gson();
                BaseResponse baseResponse = gson.fromJson(o.toString(), BaseResponse.class);
                if (baseResponse != null) {
                    Log.i("TAG", "getRtnValues -> " + baseResponse.getRtnValues());
                    CouponObject couponObject = new Gson().fromJson(baseResponse.getRtnValues(), CouponObject.class);
                    if (couponObject != null) {
                        Intent shareSuccess = new Intent(context, PSShareSuccessActivity.class);
                        shareSuccess.putExtra("money", couponObject.getMoney());
                        shareSuccess.putExtra("unit", couponObject.getUnit());
                        context.startActivity(shareSuccess);
                    }
                }
            }
        });
    }

    /**************************************分享邀请码相关方法*****************************************/
    public void readyToShowShareInviteCodeDialog(final InviteCodeEntity entity) {
        // Follows the same pattern as the order dialog. The dialog is built and wired once, with
        // the first call's entity captured by its listener, shown only when not already open, and
        // a "share" event is logged on every call.
        if (inviteShareDialog == null) {
            inviteShareDialog = new PSShareDialog(mContext);
            inviteShareDialog.setOnDialogBtnClickListener(new PSShareDialog.OnDialogBtnClickListener() {
                @Override
                public void onShareToCircle() {
                    readyShareToWeChatCircle(entity);
                }

                @Override
                public void onShareToWechat() {
                    readyShareToWeChat(entity);
                }

                @Override
                public void onShareToQQ() {
                    readyShareToQQ(entity);
                }

                @Override
                public void onShareToQZone() {
                    readyShareToQQZone(entity);
                }

                @Override
                public void onNegBtnClick() {

                }
            });
        }
        if (inviteShareDialog != null && !inviteShareDialog.isShowing()) {
            inviteShareDialog.show();
        }
        HashMap<String, String> map = new HashMap<String, String>(1);
        String userId = EchoUserInfoManager.getInstance().getLoginUserId(mContext);
        map.put("userId", userId);
        MobclickAgent.onEvent(mContext, "share", map);
    }

    /**
     * Posts the invite to WeChat friends with a fixed short target link and the app logo. A null
     * entity does nothing, not even a toast. Unlike the order paths, success shows its own toast
     * and claims no reward, and the SocializeConfig listeners are not cleared.
     */
    private void readyShareToWeChat(InviteCodeEntity entity) {
        //创建UMSocialService对象
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        if (entity != null) {
            // 微信平台设置
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setTitle(entity.getShareTitle());
            weixinContent.setShareContent(entity.getShareDesc());
            weixinContent.setTargetUrl("http://t.cn/R4Nxx86");
            // The defaults are applied after the entity values are set, so they override an empty
            // title or description. TextUtils.isEmpty treats null and "" the same way.
            if (TextUtils.isEmpty(entity.getShareTitle())) {
                weixinContent.setTitle("首单免费，天天穿新鞋，旧鞋焕新颜！");
            }
            if (TextUtils.isEmpty(entity.getShareDesc())) {
                // The default description embeds the invite code. For example, code AB12 gives a
                // sentence that begins "使用邀请码AB12".
                weixinContent.setShareContent("使用邀请码" + entity.getInviteCode() + "注册易擦鞋，首单免费，天天穿新鞋，旧鞋焕新颜！\n");
            }
            weixinContent.setShareImage(new UMImage(mContext, R.mipmap.app_logo_icon));
            mController.setShareMedia(weixinContent);
            mController.postShare(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity socializeEntity) {
                    if (eCode == 200) {
                        if (mContext != null) {
                            Util.showShortToast(mContext, "分享成功");
                            String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(mContext);
                            UMPlatformData mediaData = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS, loginUserId);
                            MobclickAgent.onSocialEvent(mContext, mediaData);
                        }
                    } else {
                        if (mContext != null) {
                            Util.showShortToast(mContext, "分享失败");
                        }
                    }
                }
            });
        }
    }

    /**
     * The Moments version of readyShareToWeChat. It uses CircleShareContent with the same link,
     * logo and fallback text, and success is logged as WEIXIN_CIRCLE.
     */
    private void readyShareToWeChatCircle(InviteCodeEntity entity) {
        //创建UMSocialService对象
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // 微信平台设置
        if (entity != null) {
            CircleShareContent cicleContent = new CircleShareContent();
            cicleContent.setTitle(entity.getShareTitle());
            cicleContent.setShareContent(entity.getShareDesc());
            cicleContent.setTargetUrl("http://t.cn/R4Nxx86");
            cicleContent.setShareImage(new UMImage(mContext, R.mipmap.app_logo_icon));
            // The fallbacks are applied after the image is set, which has no effect on the result.
            // Title and description still end up as the entity value or the default.
            if (TextUtils.isEmpty(entity.getShareTitle())) {
                cicleContent.setTitle("首单免费，天天穿新鞋，旧鞋焕新颜！");
            }
            if (TextUtils.isEmpty(entity.getShareDesc())) {
                cicleContent.setShareContent("使用邀请码" + entity.getInviteCode() + "注册易擦鞋，首单免费，天天穿新鞋，旧鞋焕新颜！\n");
            }
            mController.setShareMedia(cicleContent);
            mController.postShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity socializeEntity) {
                    if (eCode == 200) {
                        if (mContext != null) {
                            Util.showShortToast(mContext, "分享成功");
                            String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(mContext);
                            UMPlatformData mediaData = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE, loginUserId);
                            MobclickAgent.onSocialEvent(mContext, mediaData);
                        }
                    } else {
                        if (mContext != null) {
                            Util.showShortToast(mContext, "分享失败");
                        }
                    }
                }
            });
        }
    }

    /**
     * The QQ version of the invite share. Like the order QQ path, it registers a QQ SSO handler
     * and needs mContext to be an Activity, but the invite dialog listener calls it without a try.
     * Success is logged as TENCENT_QQ.
     */
    private void readyShareToQQ(InviteCodeEntity entity) {
        //创建UMSocialService对象
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        if (entity != null) {
            QQShareContent qqShareContent = new QQShareContent();
            qqShareContent.setTitle(entity.getShareTitle());
            qqShareContent.setShareContent(entity.getShareDesc());
            qqShareContent.setTargetUrl("http://t.cn/R4Nxx86");
            qqShareContent.setShareImage(new UMImage(mContext, R.mipmap.app_logo_icon));
            if (TextUtils.isEmpty(entity.getShareTitle())) {
                qqShareContent.setTitle("首单免费，天天穿新鞋，旧鞋焕新颜！");
            }
            if (TextUtils.isEmpty(entity.getShareDesc())) {
                qqShareContent.setShareContent("使用邀请码" + entity.getInviteCode() + "注册易擦鞋，首单免费，天天穿新鞋，旧鞋焕新颜！\n");
            }
            mController.setShareMedia(qqShareContent);
            // 添加qq支持
            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) mContext, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            qqSsoHandler.addToSocialSDK();
            mController.postShare(mContext, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity socializeEntity) {
                    if (eCode == 200) {
                        if (mContext != null) {
                            Util.showShortToast(mContext, "分享成功");
                            String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(mContext);
                            UMPlatformData mediaData = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ, loginUserId);
                            MobclickAgent.onSocialEvent(mContext, mediaData);
                        }
                    } else {
                        if (mContext != null) {
                            Util.showShortToast(mContext, "分享失败");
                        }
                    }
                }
            });
        }
    }

    /**
     * The QZone version of the invite share. The content object is built before the null check,
     * but with a null entity nothing is set or posted. It registers a QZoneSsoHandler, which needs
     * an Activity context, and success is logged as TENCENT_QZONE.
     */
    private void readyShareToQQZone(InviteCodeEntity entity) {
        //创建UMSocialService对象
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // 设置分享到QQ空间的内容
        QZoneShareContent qzone = new QZoneShareContent();
        if (entity != null) {
            qzone.setTitle(entity.getShareTitle());
            qzone.setShareContent(entity.getShareDesc());
            qzone.setTargetUrl("http://t.cn/R4Nxx86");
            qzone.setShareImage(new UMImage(mContext, R.mipmap.app_logo_icon));
            if (TextUtils.isEmpty(entity.getShareTitle())) {
                qzone.setTitle("首单免费，天天穿新鞋，旧鞋焕新颜！");
            }
            if (TextUtils.isEmpty(entity.getShareDesc())) {
                qzone.setShareContent("使用邀请码" + entity.getInviteCode() + "注册易擦鞋，首单免费，天天穿新鞋，旧鞋焕新颜！\n");
            }
            mController.setShareMedia(qzone);
            // QQ平台设置
            QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) mContext, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            qZoneSsoHandler.addToSocialSDK();
            mController.postShare(mContext, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity socializeEntity) {
                    if (eCode == 200) {
                        if (mContext != null) {
                            Util.showShortToast(mContext, "分享成功");
                            String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(mContext);
                            UMPlatformData mediaData = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QZONE, loginUserId);
                            MobclickAgent.onSocialEvent(mContext, mediaData);
                        }
                    } else {
                        if (mContext != null) {
                            Util.showShortToast(mContext, "分享失败");
                        }
                    }
                }
            });
        }
    }

    /**
     * 通过url下载图片
     */
    private void downLoadBitmapByUri(final Context context, final String uri) {
        // Downloads the image on a new thread and stores it in the bitmap field. The method
        // returns at once, and a failed download only prints the stack trace, leaving bitmap as it
        // was.
        Thread downLoadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    bitmap = ImageUtils.downLoadImageByUri(context, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        downLoadThread.start();
    }

    /**
     * Returns the share object stored by the latest readyToGetOrderShareUrl reply that parsed, or
     * null before any such reply arrives.
     */
    public OrderShareObject getOrderShareObject() {
        return orderShareObject;
    }
}
