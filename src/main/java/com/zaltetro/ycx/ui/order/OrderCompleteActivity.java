/*
 * Shows the HTML page for a just-placed order and lets the user share the order on social
 * platforms to earn a reward. onCreate reads the order id and an OrderShareObject from the intent
 * and asks OrderSuccessPresenter for the page. The presenter answers through showProgress,
 * showSuccessHtml or showFailure, which lock and release the screen. The share button opens a
 * PSShareDialog whose buttons each build content from mOrderShare and post it through the Umeng
 * social service. A result code of 200 logs a social event and asks the presenter for cash with a
 * channel code from 0 to 3, and showGetCashSuccess then closes the screen.
 */
package com.zaltetro.ycx.ui.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.jaltatia.mobile.leviathan.entity.OrderShareObject;
import com.jaltatia.mobile.leviathan.entity.PSOrderInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.widget.PSShareDialog;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.center.PSOrderDetailActivity;
import com.zaltetro.ycx.network2.task.imp.GetOrderSuccessHtmlImp;

import java.util.HashMap;

/**
 * 下单完成
 */

public class OrderCompleteActivity extends BaseActivity implements OrderSuccessContract.View {

    /**
     * Intent extra keys: ORDER_ID holds the order id string, and ORDER_SHARE holds a serialized
     * OrderShareObject whose title, description and link feed every share method.
     */
    public static final String ORDER_ID = "order_ID";
    public static final String ORDER_SHARE = "order_share";

    /**
     * Filled by the generated ViewBinder during ButterKnife.bind; its page arrives later through
     * showSuccessHtml.
     */
    @Bind(R.id.webView)
    WebView webView;

    /**
     * Built on the first share click and reused afterwards, so its button listener keeps the
     * arguments of that first call.
     */
    private PSShareDialog orderShareDialog;

    private OrderSuccessPresenter mPresenter;

    private String mOrderId;
    /**
     * Null when the caller passed no ORDER_SHARE extra; each share method then only shows a toast
     * saying there is nothing to share.
     */
    private OrderShareObject mOrderShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_complete);
        // Must come after setContentView, because the bound ids are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        // The presenter gets this activity as its view, so its results come back through the show
        // methods below.
        mPresenter = new OrderSuccessPresenter(new GetOrderSuccessHtmlImp(), this);

        mOrderId = getIntent().getStringExtra(ORDER_ID);
        mOrderShare = (OrderShareObject) getIntent().getSerializableExtra(ORDER_SHARE);

        // A missing or empty order id asks the activity to close.
        if (TextUtils.isEmpty(mOrderId)) {
            this.finish();
        }

        mPresenter.getSuceessHtml(mOrderId);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The presenter created in onCreate is told here that its view is being destroyed.
        mPresenter.onDestroy();
    }

    @OnClick({R.id.iv_back, R.id.btn_order_details, R.id.btn_share})
    public void onClick(View view) {
        // The three bound views share this handler, and the clicked view's id picks the action.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_order_details:
                navigationToOrderDetails();
                break;
            case R.id.btn_share:
                // Passes no PSOrderInfo, type "0" and isReliveType false, so titles come from
                // mOrderShare and the dialog hides its WEIXIN and QQ entries when it is first
                // built.
                readyToShowShareDialog(mOrderId,null,"0",false);
                break;
        }

    }

    @Override
    public boolean isVisible() {
        // Becomes false as soon as finish() has been called.
        return !isFinishing();
    }

    @Override
    public void navigationToBack() {
        finish();
    }

    @Override
    public void navigationToOrderDetails() {
        PSOrderDetailActivity.actionOrderDetail(this,mOrderId);
    }

    @Override
    public void showProgress(String value) {
        // The message is ignored and the screen is locked without text until showSuccessHtml or
        // showFailure releases it.
        lockScreen(null);
    }

    @Override
    public void showSuccessHtml(String baseUrl, String value) {
        // baseUrl resolves relative links and resources inside the HTML string, the encoding is
        // UTF-8, and no history URL is given.
        webView.loadDataWithBaseURL(baseUrl, value, "text/html", "utf-8", null);
        releaseScreen();
    }

    @Override
    public void showFailure(String value) {
        // Releases the lock taken by showProgress before the error message is shown.
        releaseScreen();
        Toast.makeText(this, value, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showGetCashSuccess(String value) {
        // Shows the presenter's message and then closes this screen.
        Toast.makeText(this, value, Toast.LENGTH_SHORT).show();

        this.finish();
    }

    /**
     * 显示分享dialog
     */
    public void readyToShowShareDialog(final String orderId, final PSOrderInfo orderInfo,
                                       final String type, boolean isReliveType){
        // Built once. The orderId, orderInfo and type of this first call are captured by the
        // listener for every later show, and isReliveType only matters on this first call, when it
        // decides whether the WEIXIN and QQ entries are hidden.
        if (orderShareDialog == null) {
            orderShareDialog = new PSShareDialog(getContext());
            if (!isReliveType) {
                orderShareDialog.setShareToWechatVisible(false);
                orderShareDialog.setShareToQQVisible(false);
            }
            // Each dialog button logs a line and goes to the share method for its platform; the
            // negative button does nothing here.
            orderShareDialog.setOnDialogBtnClickListener(new PSShareDialog.OnDialogBtnClickListener() {
                @Override
                public void onNegBtnClick() {

                }

                @Override
                public void onShareToCircle() {
                    Log.i("TAG","onShareToCircle excute");
                    readyToShareOrderToWhetCircle(orderId,orderInfo,type);
                }

                @Override
                public void onShareToWechat() {
                    Log.i("TAG","onShareToWechat excute");
                    readyToShareOrderToWhetChat(orderId,orderInfo,type);
                }

                @Override
                public void onShareToQQ() {
                    Log.i("TAG","onShareToQQ excute");
                    readyToShareOrderToQQ(orderId,orderInfo,type);
                }

                @Override
                public void onShareToQZone() {
                    Log.i("TAG","onShareToQZone excute");
                    readyToShareOrderToQQZone(orderId,orderInfo,type);
                }
            });
        }

        // Checking isShowing keeps a repeated click from showing a dialog that is already visible.
        if(orderShareDialog!=null&&!orderShareDialog.isShowing()) {
            orderShareDialog.show();
        }

        // 友盟统计-点击分享
        HashMap<String, String> params = new HashMap<>(1);
        // The analytics event carries the logged-in user id and is sent on every click, even when
        // the dialog was already open.
        params.put("userId", EchoUserInfoManager.getInstance().getLoginUserId(getContext()));
        MobclickAgent.onEvent(getContext(), "share", params);
    }

    /**
     *  微信（渠道 0）
     * @param orderId 订单ID
     */
    private void readyToShareOrderToWhetChat(final String orderId, PSOrderInfo orderInfo,
                                              final String type){
        // Channel "0". The title comes from orderInfo's content when orderInfo is given, and from
        // mOrderShare otherwise. The description and link always come from mOrderShare, and the
        // image is the app icon.
        if (null != mOrderShare) {
            // All four share methods ask the factory with the same descriptor string.
            final UMSocialService umAndroidController = UMServiceFactory.getUMSocialService("com.umeng.share");
            WeiXinShareContent content = new WeiXinShareContent();
            if(orderInfo!=null) {
                content.setTitle(orderInfo.getContent());
            }else {
                content.setTitle(mOrderShare.getTitle());
            }
            content.setShareContent(mOrderShare.getDesc());
            UMImage share_img = new UMImage(getContext(), R.mipmap.app_logo_icon);
            content.setShareImage(share_img);
            content.setTargetUrl(mOrderShare.getShareUrl());
            umAndroidController.setShareMedia(content);
            umAndroidController.postShare(getContext(), SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(SHARE_MEDIA media, int eCode, SocializeEntity entity) {
                    // Listeners held by the social config are cleared before the result is
                    // handled.
                    SocializeConfig.getSocializeConfig().cleanListeners();
                    // Only code 200 counts as success. Only then is the platform event logged and
                    // cash requested with channel "0" and the type captured by the dialog, so a
                    // failed share requests nothing.
                    if (eCode == 200) {
                        // With a null context nothing is shown, logged or requested.
                        if(getContext()!=null){
                            showToast("分享成功");
                            String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
                            UMPlatformData event=new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS, userId);
                            MobclickAgent.onSocialEvent(getContext(),event);
                            mPresenter.readyToGetCash(orderId,"0",type);
                        }
                    } else {
                        if(getContext()!=null){
                            showToast("分享失败");
                        }
                    }
                }
            });
        } else {
            showToast("暂无可分享的内容");
        }
    }

    /**
     *  微信朋友圈（渠道 1）
     * @param orderId 订单ID
     */
    private void readyToShareOrderToWhetCircle(final String orderId, PSOrderInfo orderInfo,
                                              final String type){
        // Same steps as the WEIXIN method, but with CircleShareContent, target WEIXIN_CIRCLE,
        // event WEIXIN_CIRCLE and channel "1".
        if (null != mOrderShare) {
            UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            // A final copy of the controller so that the result listener can refer to it.
            final UMSocialService mControllerCircle = mController;
            CircleShareContent content = new CircleShareContent();
            if(orderInfo!=null) {
                content.setTitle(orderInfo.getContent());
            }else {
                content.setTitle(mOrderShare.getTitle());
            }
            content.setShareContent(mOrderShare.getDesc());
            UMImage share_img = new UMImage(getContext(), R.mipmap.app_logo_icon);
            content.setShareImage(share_img);
            content.setTargetUrl(mOrderShare.getShareUrl());
            mController.setShareMedia(content);
            mController.postShare(getContext(), SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(SHARE_MEDIA media, int eCode, SocializeEntity entity) {
                    SocializeConfig.getSocializeConfig().cleanListeners();
                    if (eCode == 200) {
                        if(getContext()!=null){
                            showToast("分享成功");
                            String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
                            UMPlatformData event=new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE, userId);
                            MobclickAgent.onSocialEvent(getContext(),event);
                            // Channel "1" tells the presenter that the reward comes from a circle
                            // share.
                            mPresenter.readyToGetCash(orderId,"1",type);
                        }
                    } else {
                        if(mControllerCircle!=null){
                            showToast("分享失败");
                        }
                    }
                }
            });
        } else {
            showToast("暂无可分享的内容");
        }
    }

    /**
     *  QQ（渠道 2）
     * @param orderId 订单ID
     */
    private void readyToShareOrderToQQ(final String orderId, PSOrderInfo orderInfo,
                                              final String type){
        // Same steps as the WEIXIN method, but with QQShareContent and target QQ. A QQ
        // single-sign-on handler is also added to the SDK between setting the media and posting.
        if (null != mOrderShare) {
            final UMSocialService umAndroidController = UMServiceFactory.getUMSocialService("com.umeng.share");
            QQShareContent content = new QQShareContent();
            if(orderInfo!=null) {
                content.setTitle(orderInfo.getContent());
            }else {
                content.setTitle(mOrderShare.getTitle());
            }
            content.setShareContent(mOrderShare.getDesc());
            UMImage share_img = new UMImage(getContext(), R.mipmap.app_logo_icon);
            content.setShareImage(share_img);
            content.setTargetUrl(mOrderShare.getShareUrl());
            umAndroidController.setShareMedia(content);

            // Created and added to the SDK again on every QQ share, before postShare.
            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getContext(), "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            qqSsoHandler.addToSocialSDK();

            umAndroidController.postShare(getContext(), SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(SHARE_MEDIA media, int eCode, SocializeEntity entity) {
                    SocializeConfig.getSocializeConfig().cleanListeners();
                    if (eCode == 200) {
                        if(getContext()!=null){
                            showToast("分享成功");
                            String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
                            UMPlatformData event=new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ, userId);
                            MobclickAgent.onSocialEvent(getContext(),event);
                            // Channel "2" marks a QQ share when the presenter requests the cash.
                            mPresenter.readyToGetCash(orderId,"2",type);
                        }
                    } else {
                        if(getContext()!=null){
                            showToast("分享失败");
                        }
                    }
                }
            });
        } else {
            showToast("暂无可分享的内容");
        }
    }

    /**
     *  QQ-zone（渠道 3）
     * @param orderId 订单ID
     */
    private void readyToShareOrderToQQZone(final String orderId, PSOrderInfo orderInfo,
                                           final String type){
        // Same steps as the QQ method, but with QZoneShareContent, a QZoneSsoHandler, target
        // QZONE, event TENCENT_QZONE and channel "3".
        if (null != mOrderShare) {
            final UMSocialService umAndroidController = UMServiceFactory.getUMSocialService("com.umeng.share");
            QZoneShareContent content = new QZoneShareContent();
            if(orderInfo!=null) {
                content.setTitle(orderInfo.getContent());
            }else {
                content.setTitle(mOrderShare.getTitle());
            }
            content.setShareContent(mOrderShare.getDesc());
            UMImage share_img = new UMImage(getContext(), R.mipmap.app_logo_icon);
            content.setShareImage(share_img);
            content.setTargetUrl(mOrderShare.getShareUrl());
            umAndroidController.setShareMedia(content);
            // Added to the SDK before postShare on each QZone share, just as the QQ handler is for
            // QQ.
            QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(getContext(), "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            qZoneSsoHandler.addToSocialSDK();

            umAndroidController.postShare(getContext(), SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(SHARE_MEDIA media, int eCode, SocializeEntity entity) {
                    SocializeConfig.getSocializeConfig().cleanListeners();
                    if (eCode == 200) {
                        if(getContext()!=null){
                            showToast("分享成功");
                            String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
                            UMPlatformData event=new UMPlatformData(UMPlatformData.UMedia.TENCENT_QZONE, userId);
                            MobclickAgent.onSocialEvent(getContext(),event);
                            // Channel "3" marks a QZone share when the presenter requests the
                            // cash.
                            mPresenter.readyToGetCash(orderId,"3",type);
                        }
                    } else {
                        if(getContext()!=null){
                            showToast("分享失败");
                        }
                    }
                }
            });
        } else {
            showToast("暂无可分享的内容");
        }
    }

    /**
     * Left empty because the presenter is built directly in onCreate rather than passed in through
     * this callback.
     */
    @Override
    public void setPresenter(OrderSuccessContract.Presenter presenter) {

    }

    @Override
    public String getPageUmengFlag() {
        // An empty flag, which the inline comment says means this page records no statistics.
        return "";//不做统计
    }


}
