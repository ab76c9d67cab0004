/*
 * Drives the order-success screen in two independent flows. getSuceessHtml fetches the page
 * through the injected task and gives the view the "html" field of the response's return values.
 * readyToGetCash sends a cash-back request through the shared network utility and parses it in two
 * stages: onReceiveJsonMsg turns the raw reply into a BaseResponse, a ReturnCashEntity or null,
 * and onSuccessAfterJsonParse picks the view message by checking which of those it got. Both flows
 * report only to mView, which onDestroy clears, and the result callbacks test it before touching
 * the view.
 */
package com.zaltetro.ycx.ui.order;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.ReturnCashEntity;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetOrderSuccessHtml;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSuccessPresenter implements OrderSuccessContract.Presenter {
    /**
     * Set once in the constructor and nulled by onDestroy, so result callbacks check it before
     * every view call.
     */
    private OrderSuccessContract.View mView;
    private GetOrderSuccessHtml mGetOrderSuccessHtml;

    public OrderSuccessPresenter(GetOrderSuccessHtml getOrderSuccessHtml, OrderSuccessContract.View view) {
        mGetOrderSuccessHtml = getOrderSuccessHtml;
        mView = view;
    }

    @Override
    public void getSuceessHtml(String orderId) {
        mGetOrderSuccessHtml.getOrderHtml(orderId, new OnResultListener<BaseResponse, NetworkError>() {
            @Override
            public void onStart() {
                mView.showProgress("加载中...");
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (mView != null) {
                    try {
                        // The return values are themselves a JSON string. A malformed string or a
                        // missing "html" key throws JSONException, which is shown as a failure
                        // rather than propagating.
                        JSONObject jsonObject = new JSONObject(baseResponse.getRtnValues());
                        String html = jsonObject.getString("html");
                        mView.showSuccessHtml(baseResponse.getHttpImgDomain(), html);
                    } catch (JSONException e) {
                        mView.showFailure(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(NetworkError networkError) {
                if (mView != null) {
                    mView.showFailure(networkError.getMessage());
                }
            }
        });
    }

    @Override
    public void readyToGetCash(String orderId, String loginUserId, String authorization) {
        PSNetworkUtil.getInstance().apiGetCash(PSApplication.getContext(), orderId, loginUserId, authorization, new AjaxCallBack() {
            @Override
            public Object onReceiveJsonMsg(Object o) {
                String json = o.toString();
                Gson gson = new Gson();

                BaseResponse baseResponse = null;
                try {
                    // If the reply cannot be mapped, null is returned and later shown as the
                    // generic retry message.
                    baseResponse = gson.fromJson(json, BaseResponse.class);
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
                    // Only an accepted response is unpacked, by parsing its return values a second
                    // time. An empty reply makes Gson return null, so isSucRsp throws inside this
                    // try and the result is null as well.
                    ReturnCashEntity cash = gson.fromJson(baseResponse.getRtnValues(), ReturnCashEntity.class);
                    return cash;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("TAG", "ReturnCashEntity Convert Exception", e);
                    return null;
                }
            }

            @Override
            public void onSuccessAfterJsonParse(Object o) {
                super.onSuccessAfterJsonParse(o);
                if (mView == null) {
                    return;
                }
                // Null means one of the parse steps failed.
                if (o == null) {
                    mView.showFailure("获取信息失败，请稍候重试");
                    return;
                }

                // A refused response with a null or empty message shows nothing, so the screen
                // stays as it was.
                if (o instanceof BaseResponse) {
                    String msg = ((BaseResponse) o).getMsg();
                    if (msg != null && !TextUtils.isEmpty(msg)) {
                        mView.showFailure(msg);
                    }

                } else if (o instanceof ReturnCashEntity) {
                    mView.showGetCashSuccess("已经成功返现到您的余额中!");
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Transport failures show one fixed short text; neither errorNo nor strMsg is
                // passed to the view.
                super.onFailure(t, errorNo, strMsg);
                if (mView != null) {
                    mView.showFailure("失败");
                }
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
        // Clearing the reference is what turns pending network callbacks into no-ops after the
        // screen goes away.
        mView = null;
    }
}
