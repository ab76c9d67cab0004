/*
 * Loads a list of GSRateInfo records for a view in three modes (first load, refresh and paging),
 * each through the same apiGetReputationList request with its own AjaxCallBack. Each callback
 * first parses the raw reply as a BaseResponse envelope, then parses that envelope's getRtnValues
 * string as a List<GSRateInfo>, and returns null when either step fails. The success hook turns a
 * null result into a call to onFailure, so a missing or malformed reply and a transport failure
 * end in the same error path. The view is the only shared state: the constructor attaches the
 * presenter to it, and onDestroy clears it so late callbacks skip their view calls.
 */
package com.zaltetro.ycx.ui.userpraise;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.GSRateInfo;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.util.EUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

@Deprecated
public class UserPrisePresenter implements UserPriseContract.Presenter {

    /**
     * Set in the constructor and cleared by onDestroy; every callback checks it for null before
     * using it, but the offline branches of refresh and loadMore call it directly, so those two
     * expect the view to still be attached.
     */
    private UserPriseContract.View mView;

    public UserPrisePresenter(UserPriseContract.View view) {
        mView = view;
        // Hands this presenter to the view at once, so the view must be ready to receive it while
        // the presenter is still being constructed.
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void firstLoad() {
        // Progress is shown before the network check, which is why the offline branch has to hide
        // it again before returning.
        mView.showProgress("加载中...");
        if (!EUtils.isNetworkAvailable()) {
            mView.hideProgress();
            mView.showToast("没有网络连接，检查一下网络吧");
            return;
        }
        // Asks for offset 0 with a fixed 20 and a sort type of "0"; refresh sends the same
        // arguments, while loadMore supplies its own first and fourth values.
        PSNetworkUtil.getInstance().apiGetReputationList(PSApplication.getContext(), String.valueOf(0),
                String.valueOf(20), String.valueOf(0), new AjaxCallBack() {

            @Override
            public Object onReceiveJsonMsg(Object o) {
                String str = o.toString();
                Gson gson = new Gson();
                BaseResponse baseResponse;
                // This is the first of two parses: the envelope's getRtnValues field holds the
                // list as a separate JSON string. A syntax error in either parse returns null
                // instead of throwing into the callback.
                try {
                    baseResponse = gson.fromJson(str, BaseResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                if (baseResponse == null) {
                    return null;
                }
                // If getRtnValues is null, Gson returns null for it, and that null reaches the
                // failure path like any other parse error.
                String json = baseResponse.getRtnValues();
                try {
                    return gson.fromJson(json, new TypeToken<List<GSRateInfo>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onSuccessAfterJsonParse(Object o) {
                super.onSuccessAfterJsonParse(o);
                // A null result means the reply was missing, malformed or carried no list. It is
                // reported through onFailure with error number -1 and a generic retry message.
                if (o == null) {
                    onFailure(null, -1, "获取数据失败,请稍后重试");
                } else {
                    // A BaseResponse result is treated as an error reply, and its own message is
                    // what gets shown.
                    if (o instanceof BaseResponse) {// error
                        BaseResponse baseResponse = (BaseResponse) o;
                        onFailure(null, -1, baseResponse.getMsg());
                    } else if (o instanceof List && mView != null) {
                        List<GSRateInfo> list = (List<GSRateInfo>) o;
                        mView.firstLoadSucceed(list);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mView == null) {
                    return;
                }
                // Falls back to the throwable's message when no text was passed; when both are
                // absent, the toast gets the empty or null text as it is.
                if (TextUtils.isEmpty(strMsg) && t != null) {
                    strMsg = t.getMessage();
                }
                // Pairs with the showProgress at the start of firstLoad; on this path the spinner
                // is removed here before the toast.
                mView.hideProgress();
                mView.showToast(strMsg);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Answers that arrive after the view has gone are dropped.
        mView = null;
    }

    @Override
    public void refresh() {
        // Unlike firstLoad, being offline is reported through refreshFailure with error number -2,
        // which keeps it apart from the -1 used for unusable replies.
        if (!EUtils.isNetworkAvailable()) {
            mView.refreshFailure(-2, "没有网络，检查一下网络连接吧");
            return;
        }
        PSNetworkUtil.getInstance().apiGetReputationList(PSApplication.getContext(), String.valueOf(0),
                String.valueOf(20), String.valueOf(0), new AjaxCallBack() {
                    // Same two-stage parse as in firstLoad: first the envelope, then its
                    // getRtnValues list, with null on any failure.
                    @Override
                    public Object onReceiveJsonMsg(Object o) {
                        String str = o.toString();
                        Gson gson = new Gson();
                        BaseResponse baseResponse;
                        try {
                            baseResponse = gson.fromJson(str, BaseResponse.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                        if (baseResponse == null) {
                            return null;
                        }
                        String json = baseResponse.getRtnValues();
                        try {
                            return gson.fromJson(json, new TypeToken<List<GSRateInfo>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }

                    @Override
                    public void onSuccessAfterJsonParse(Object o) {
                        super.onSuccessAfterJsonParse(o);
                        if (o == null) {
                            // Parse failures become a refreshFailure with -1 through onFailure
                            // below, not a toast.
                            onFailure(null, -1, "获取数据失败,请稍后重试");
                        } else {
                            if (o instanceof BaseResponse) {// error
                                BaseResponse baseResponse = (BaseResponse) o;
                                onFailure(null, -1, baseResponse.getMsg());
                            } else if (o instanceof List && mView != null) {
                                List<GSRateInfo> list = (List<GSRateInfo>) o;
                                mView.refreshSucceed(list);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if (mView == null) {
                            return;
                        }
                        String msg = strMsg;
                        // Picks strMsg first, then the throwable's message, and uses the generic
                        // load-failure text only when there is no throwable; errorNo is passed on
                        // unchanged.
                        if (TextUtils.isEmpty(msg)) {
                            if (t == null)
                                msg = "加载失败";
                            else
                                msg = t.getMessage();
                        }
                        mView.refreshFailure(errorNo, msg);
                    }
                });
    }

    @Override
    public void loadMore(int start, String sortType) {
        if (!EUtils.isNetworkAvailable()) {
            mView.loadMoreFailure(-2, "没有网络，检查一下网络连接吧");
            return;
        }
        // start is the caller's offset and sortType is passed through as given. For example, a
        // start of 40 asks for entries from offset 40 with the same fixed 20.
        PSNetworkUtil.getInstance().apiGetReputationList(PSApplication.getContext(), String.valueOf(start),
                String.valueOf(20), sortType, new AjaxCallBack() {
                    @Override
                    public Object onReceiveJsonMsg(Object o) {
                        String str = o.toString();
                        Gson gson = new Gson();
                        BaseResponse baseResponse;
                        try {
                            baseResponse = gson.fromJson(str, BaseResponse.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                        if (baseResponse == null) {
                            return null;
                        }
                        String json = baseResponse.getRtnValues();
                        try {
                            return gson.fromJson(json, new TypeToken<List<GSRateInfo>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }

                    @Override
                    public void onSuccessAfterJsonParse(Object o) {
                        super.onSuccessAfterJsonParse(o);
                        if (o == null) {
                            onFailure(null, -1, "获取数据失败,请稍后重试");
                        } else {
                            // As in the other two callbacks, a BaseResponse is turned into a
                            // failure that carries its message.
                            if (o instanceof BaseResponse) {// error
                                BaseResponse baseResponse = (BaseResponse) o;
                                onFailure(null, -1, baseResponse.getMsg());
                            } else if (o instanceof List && mView != null) {
                                List<GSRateInfo> list = (List<GSRateInfo>) o;
                                mView.loadMoreSucceed(list);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if (mView == null) {
                            return;
                        }
                        String msg = strMsg;
                        // Same message fallback as in refresh: strMsg, then the throwable's
                        // message, then the generic text when there is no throwable.
                        if (TextUtils.isEmpty(msg)) {
                            if (t == null)
                                msg = "加载失败";
                            else
                                msg = t.getMessage();
                        }
                        mView.loadMoreFailure(errorNo, msg);
                    }
                });
    }


}
