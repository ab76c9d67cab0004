/*
 * Shows a screen, after payment, that offers a cash reward for sharing an order, and carries a
 * share through to the reward request. initValues reads the share content and order id from the
 * intent. The confirm button opens a share dialog, and each of its four platform callbacks builds
 * content for one network and posts it through the Umeng social SDK. A share that completes with
 * status 200 logs an analytics social event and calls readyToGetCash with a platform code. The
 * JSON reply from that request becomes either a refusal message or a cash result that closes the
 * screen.
 */
package com.zaltetro.ycx.center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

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
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.OrderShareObject;
import com.jaltatia.mobile.leviathan.entity.PSOrderInfo;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.PSShareDialog;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.ReturnCashEntity;
import com.zaltetro.ycx.network.PSNetworkUtil;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 描述：分享订单
 */
@InjectLayout(id = R.layout.activity_order_share)
public class GSOrderShareActivity extends BaseActivity {

    /**
     * Receives the reward text built in initValues; it stays unchanged when no share object
     * arrives in the intent.
     */
    @InjectView(id = R.id.order_share_return_money)
    private TextView returnMoney;
    @InjectView(id = R.id.order_share_pay_success_text)
    private TextView paySuccess;

    /**
     * Set once from the intent in initValues. While it is null, every share method shows only the
     * "nothing to share" toast and never calls the SDK.
     */
    private OrderShareObject orderShareObject;

    /**
     * Created lazily on the first readyToShowShareDialog call and reused afterwards, so the
     * visibility flags and listener from that first call stay in force.
     */
    private PSShareDialog orderShareDialog;

    /**
     * Stays null when the intent has no "orderId" extra; it is passed unchanged into the share
     * callbacks and then into the cash request.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initValues dereferences the annotated TextViews, so it runs only after the superclass
        // setup has completed.
        super.onCreate(savedInstanceState);
        initValues();
        // Stops a touch outside the window from finishing the activity, so the user must press
        // cancel or share.
        setFinishOnTouchOutside(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns without calling the superclass for the Back key, so the framework's default Back
        // handling is not started and the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initValues() {
        // Fake bold draws the success text heavier through the paint, without switching to a bold
        // typeface.
        paySuccess.getPaint().setFakeBoldText(true);
        if (getIntent() != null) {
            if (getIntent().hasExtra("OrderShareObject")) {
                orderShareObject = (OrderShareObject)getIntent().getSerializableExtra("OrderShareObject");
                if (orderShareObject != null) {
                    // For example, a money value of 5 gives "您将获得5元余额到您的账户", meaning the user will
                    // get 5 yuan of balance in their account.
                    returnMoney.setText("您将获得" + orderShareObject.getMoney() + "元余额到您的账户");
                }
            }
        }
        // This check is separate from the share-object block, so the order id is read even when no
        // share object is supplied.
        if (getIntent() != null) {
            if (getIntent().hasExtra("orderId")) {
                orderId = getIntent().getStringExtra("orderId");
            }
        }
    }

    @InjectListener(ids = {R.id.order_share_cancel_btn}, isClick = true)
    private void onShareCancelClick(View view) {
        // The view is disabled while the handler runs and re-enabled in finally, so a repeat click
        // that arrives in that window is ignored, even if the work throws.
        if (!view.isEnabled()) {
            return;
        }
        view.setEnabled(false);
        try {
            // Hands RESULT_OK to the caller on cancel too, so the caller gets the same result
            // whether or not a share happened.
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            view.setEnabled(true);
        }
    }

    @InjectListener(ids = R.id.order_share_ensure_btn, isClick = true)
    private void onShareEnsureClick(View view) {
        if (!view.isEnabled()) {
            return;
        }
        view.setEnabled(false);
        try {
            // Passes no order info, so the titles come from the share object; type "0" later
            // reaches the cash request as its second type; isShow false hides the WeChat-friend
            // and QQ entries, leaving Moments and QZone.
            readyToShowShareDialog(orderId, null, "0", false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            view.setEnabled(true);
        }
    }




    /**
     * type1 is the platform code set by the share callbacks: "0" for WeChat friends, "1" for
     * Moments, "2" for QQ and "3" for QZone. type2 is the type given to readyToShowShareDialog.
     */
    private void readyToGetCash(String orderId, String type1, String type2) {
        PSNetworkUtil.getInstance().apiGetCash(getContext(), orderId, type1, type2, new AjaxCallBack() {
            @Override
            public Object onReceiveJsonMsg(Object obj) {
                // The parse step returns one of three results: null when either parse fails, the
                // BaseResponse when the server refuses, or a ReturnCashEntity on success.
                // onSuccessAfterJsonParse then branches on which one it gets.
                String jsonStr = obj.toString();
                Gson gson = new Gson();
                BaseResponse baseResponse = null;
                try {
                    baseResponse = gson.fromJson(jsonStr, BaseResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("TAG", "BaseResponse Convert Exception", e);
                    return null;
                }
                // If Gson returns null for the outer response, as it does for empty text, the
                // isSucRsp call below throws inside this try, and that case also yields null.
                ReturnCashEntity returnCashEntity = null;
                try {
                    // A refused request is handed on as it is, so its message is shown.
                    if (!baseResponse.isSucRsp()) {
                        return baseResponse;
                    }
                    // The inner payload is parsed only after the outer response reports success,
                    // since a refused reply may not carry a cash object.
                    returnCashEntity = gson.fromJson(baseResponse.getRtnValues(), ReturnCashEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("TAG", "ReturnCashEntity Convert Exception", e);
                    return null;
                }
                return returnCashEntity;
            }

            @Override
            public void onSuccessAfterJsonParse(Object obj) {
                super.onSuccessAfterJsonParse(obj);
                // A null result means one of the parses failed, so a generic "could not get info,
                // retry later" toast is shown.
                if (obj == null) {
                    Util.showShortToast(getContext(), "获取信息失败，请稍候重试");
                } else {
                    if (obj instanceof BaseResponse) {
                        String msg = ((BaseResponse) obj).getMsg();
                        // A refusal without a message shows nothing, and the screen stays open so
                        // the user can share again.
                        if (msg != null && !TextUtils.isEmpty(msg)) {
                            Util.showShortToast(getContext(), msg);
                        }
                    } else if (obj instanceof ReturnCashEntity) {
                        Util.showShortToast(getContext(), "已经成功返现到您的余额中!");
                        // Only a successful cash result closes the screen, and no result code is
                        // set on this path.
                        finish();
                    }

                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A network failure gets only the superclass handling; no toast from this class is
                // shown.
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }



    /**
     * 准备分享订单操作
     */
    public void readyToShowShareDialog(final String orderId, PSOrderInfo orderInfo, String type, boolean isShow) {
        // The dialog and its listener are built only once, so orderId, orderInfo and type are
        // captured from the first call and reused by every later share.
        if (orderShareDialog == null) {
            orderShareDialog = new PSShareDialog(getContext());
            if (!isShow) {
                orderShareDialog.setShareToWechatVisible(false);
                orderShareDialog.setShareToQQVisible(false);
            }
            orderShareDialog.setOnDialogBtnClickListener(new PSShareDialog.OnDialogBtnClickListener() {
                @Override
                public void onNegBtnClick() {
                }

                @Override
                public void onShareToCircle() {
                    Log.i("TAG", "onShareToCircle excute");
                    readyToShareOrderToWhetCircle(orderId,orderInfo,type);
                }

                @Override
                public void onShareToWechat() {
                    Log.i("TAG", "onShareToWechat excute");
                    readyToShareOrderToWhetChat(orderId, orderInfo,type);

                }

                @Override
                public void onShareToQQ() {
                    Log.i("TAG", "onShareToQQ excute");
                    readyToShareOrderToQQ(orderId, orderInfo,type);

                }

                @Override
                public void onShareToQZone() {
                    Log.i("TAG", "onShareToQZone excute");
                    readyToShareOrderToQQZone(orderId, orderInfo,type);
                }
            });
        }
        // Skipping show() when the dialog is already visible avoids showing it twice on repeated
        // calls.
        if (orderShareDialog != null && !orderShareDialog.isShowing())
        {
            orderShareDialog.show();
        }

        //记录分享按钮点击数
        {
            // This "share" analytics event fires on every call, even when the dialog is already
            // visible, with the logged-in user id as its one attribute.
            HashMap<String, String> thisEvent = new HashMap<>(1);
            thisEvent.put("userId", EchoUserInfoManager.getInstance().getLoginUserId(getContext()));
            MobclickAgent.onEvent(getContext(), "share", thisEvent);
        }

    }


    /**
     * 准备分享订单至微信
     */
    private void readyToShareOrderToWhetChat(final String orderId, PSOrderInfo orderInfo, final String type) {
        // All four share methods follow the same steps: build the content, attach it to the shared
        // controller, post it to one platform, and request cash once the share succeeds.
        if (orderShareObject != null) {
            // The same descriptor string is used in all four share methods, and setShareMedia
            // below replaces whatever content was set before.
            UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            // Order info, when given, supplies the title; otherwise the share object's title is
            // used. The description, logo image and target URL always come from the share object.
            if (orderInfo != null) {
                weixinContent.setTitle(orderInfo.getContent());
            } else {
                weixinContent.setTitle(orderShareObject.getTitle());
            }
            weixinContent.setShareContent(orderShareObject.getDesc());
            weixinContent.setShareImage(new UMImage(getContext(), R.mipmap.app_logo_icon));
            weixinContent.setTargetUrl(orderShareObject.getShareUrl());
            mController.setShareMedia(weixinContent);

            mController.postShare(getContext(), SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {}

                @Override
                public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                    // The listeners held in the SDK's global config are cleared on each
                    // completion, before the status code is checked.
                    SocializeConfig.getSocializeConfig().cleanListeners();
                    // Only status 200 counts as a success and leads to a cash request; any other
                    // code shows "分享失败" (share failed).
                    if (stCode == 200) {
                        // The context is checked because the callback can arrive after the
                        // activity is gone.
                        if (getContext() != null) {
                            Util.showShortToast(getContext(), "分享成功");
                            String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
                            //友盟统计分享到微信好友
                            UMPlatformData wxFriendPlatform = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS, userId);
                            MobclickAgent.onSocialEvent(getContext(), wxFriendPlatform);
                            // "0" marks WeChat friends as the platform in the cash request.
                            readyToGetCash(orderId,"0",type);
                        }
                    } else {
                        if (getContext() != null) {
                            Util.showShortToast(getContext(), "分享失败");
                        }
                    }
                }
            });
        } else {
            Util.showShortToast(getContext(), "暂无可分享的内容");
        }
    }

    /**
     * 准备分享订单至微信朋友圈
     */
    private void readyToShareOrderToWhetCircle(final String orderId,PSOrderInfo orderInfo,final String type) {
        if (orderShareObject != null) {
            final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            CircleShareContent circleMedia = new CircleShareContent();
            if (orderInfo != null) {
                circleMedia.setTitle(orderInfo.getContent());
            } else {
                circleMedia.setTitle(orderShareObject.getTitle());
            }
            circleMedia.setShareContent(orderShareObject.getDesc());
            circleMedia.setShareImage(new UMImage(getContext(), R.mipmap.app_logo_icon));
            circleMedia.setTargetUrl(orderShareObject.getShareUrl());
            mController.setShareMedia(circleMedia);

            // Posted to WeChat Moments; the success branch sends platform code "1".
            mController.postShare(getContext(), SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {}

                @Override
                public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                    SocializeConfig.getSocializeConfig().cleanListeners();
                    if (stCode == 200) {
                        if (getContext() != null) {
                            Util.showShortToast(getContext(), "分享成功");
                            String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
                            //友盟统计分享到微信朋友圈
                            UMPlatformData wxCirclePlatform = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE, userId);
                            MobclickAgent.onSocialEvent(getContext(), wxCirclePlatform);
                            readyToGetCash(orderId,"1",type);
                        }
                    } else {
                        // The failure toast here depends on the controller reference rather than
                        // on the context, unlike the other three platforms.
                        if (mController != null) {
                            Util.showShortToast(getContext(), "分享失败");
                        }
                    }
                }
            });
        } else {
            Util.showShortToast(getContext(), "暂无可分享的内容");
        }
    }

    /**
     * 准备分享订单至QQ好友
     */
    private void readyToShareOrderToQQ(final String orderId, PSOrderInfo orderInfo,final String type) {
        if (orderShareObject != null) {
            UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            QQShareContent qqShareContent = new QQShareContent();
            if (orderInfo != null) {
                qqShareContent.setTitle(orderInfo.getContent());
            } else {
                qqShareContent.setTitle(orderShareObject.getTitle());
            }
            qqShareContent.setShareContent(orderShareObject.getDesc());
            qqShareContent.setShareImage(new UMImage(getContext(), R.mipmap.app_logo_icon));
            qqShareContent.setTargetUrl(orderShareObject.getShareUrl());
            mController.setShareMedia(qqShareContent);
            // 添加QQ支持
            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getContext(), "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            qqSsoHandler.addToSocialSDK();

            mController.postShare(getContext(), SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {}

                @Override
                public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                    SocializeConfig.getSocializeConfig().cleanListeners();
                    if (stCode == 200) {
                        if (getContext() != null) {
                            Util.showShortToast(getContext(), "分享成功");
                            String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
                            //友盟统计分享到qq好友
                            UMPlatformData qqPlatform = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ, userId);
                            MobclickAgent.onSocialEvent(getContext(), qqPlatform);
                            // "2" marks QQ friends as the platform in the cash request.
                            readyToGetCash(orderId,"2",type);
                        }
                    } else {
                        if (getContext() != null) {
                            Util.showShortToast(getContext(), "分享失败");
                        }
                    }
                }
            });
        } else {
            Util.showShortToast(getContext(), "暂无可分享的内容");
        }
    }

    /**
     * 准备分享订单至QQ空间
     */
    private void readyToShareOrderToQQZone(final String orderId, PSOrderInfo orderInfo,final String type) {
        if (orderShareObject != null) {
            UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            QZoneShareContent qzone = new QZoneShareContent();
            if (orderInfo != null) {
                qzone.setTitle(orderInfo.getContent());
            } else {
                qzone.setTitle(orderShareObject.getTitle());
            }
            qzone.setShareContent(orderShareObject.getDesc());
            qzone.setShareImage(new UMImage(getContext(), R.mipmap.app_logo_icon));
            qzone.setTargetUrl(orderShareObject.getShareUrl());
            mController.setShareMedia(qzone);
            // 添加QQ空间支持
            QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(getContext(), "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            qZoneSsoHandler.addToSocialSDK();

            mController.postShare(getContext(), SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {}

                @Override
                public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                    SocializeConfig.getSocializeConfig().cleanListeners();
                    if (stCode == 200) {
                        if (getContext() != null) {
                            Util.showShortToast(getContext(), "分享成功");
                            String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
                            //友盟统计分享到qq空间
                            UMPlatformData qqZonePlatform = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QZONE, userId);
                            MobclickAgent.onSocialEvent(getContext(), qqZonePlatform);
                            // "3" marks QZone as the platform in the cash request.
                            readyToGetCash(orderId,"3",type);
                        }
                    } else {

                        if (getContext() != null) {
                            Util.showShortToast(getContext(), "分享失败");
                        }
                    }
                }
            });
        } else {
            Util.showShortToast(getContext(), "暂无可分享的内容");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is only passed to the superclass; this class takes no action on it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPageUmengFlag() {
        // The same null value is returned on every call; nothing else is read or set.
        return null;
    }
}
