/*
 * Shows one order's details, loaded from the server by order id, and lets the user change the
 * appointment time while the order is in certain states. A launcher puts an "orderId" extra in the
 * Intent. onCreate reads it, and the first onStart calls readyToLoadOrderDetailInfo. That method
 * parses the JSON into a BaseResponse or PSOrderInfo and then hands a PSOrderInfo to
 * readyToRefreshOrderInfo. That method fills the header, address, product rows, rating block,
 * logistics timeline and refund list. getOrderStateDescription must run before the edit-date
 * button's visibility is set, because it also sets isShowEditDateAndTime as a side effect.
 * currOrderId, currOrderInfo and the two load flags are kept across instance-state restore through
 * @Restore.
 */
package com.zaltetro.ycx.center;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSOrderDate;
import com.jaltatia.mobile.leviathan.entity.PSOrderInfo;
import com.jaltatia.mobile.leviathan.entity.PSOrderTime;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.jaltatia.mobile.leviathan.utils.DateTimeUtils;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.jaltatia.mobile.leviathan.widget.PSProdSendProgressView;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.entity.utils.AddressUtils;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.EditOrderDate;
import com.zaltetro.ycx.network2.task.imp.EditOrderDateImp;
import com.zaltetro.ycx.ui.ImageBrowseActivity;
import com.zaltetro.ycx.ui.dialog.DataWheelSelectDialog;
import com.zaltetro.ycx.util.DensityUtil;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.util.FormatUtils;
import com.zaltetro.ycx.util.PsOrderUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 订单详情
 */
@InjectLayout(id = R.layout.activity_order_detail_content_view)
@RestoreInstanceState
public class PSOrderDetailActivity extends BaseActivity
{

    @InjectView(id = R.id.tv_order_status)
    TextView         tvOrderStatus;

    @InjectView(id = R.id.tv_order_amount)
    TextView         tvOrderAmount;

    @InjectView(id = R.id.tv_order_code)
    TextView         tvOrderCode;

    @InjectView(id = R.id.tv_order_date)
    TextView         tvOrderDate;

    @InjectView(id = R.id.tv_get_courier_number)
    TextView         tvGetCourierNumber;

    @InjectView(id = R.id.tv_put_courier_number)
    TextView         tvPutCourierNumber;

    /**
     * Its visibility is decided in readyToRefreshOrderInfo from isShowEditDateAndTime, and clicks
     * reach onEditDateClick through the injected listener.
     */
    @InjectView(id = R.id.tv_edit_date)
    private TextView mTvOrderEdit;              // 修改预约时间

    @InjectView(id = R.id.tv_address_empty_rem)
    TextView         tvAddressEmptyRem;

    @InjectView(id = R.id.tv_address_username)
    TextView         tvAddressUserName;

    @InjectView(id = R.id.tv_address_phone)
    TextView         tvAddressPhone;

    @InjectView(id = R.id.tv_address_info)
    TextView         tvAddressInfo;

    @InjectView(id = R.id.order_info_view)
    LinearLayout     orderInfoView;

    @InjectView(id = R.id.tv_prod_send_state)
    TextView         tvProdSendState;

    @InjectView(id = R.id.address_send_container)
    LinearLayout     addressSendContainer;

    @InjectView(id = R.id.tv_order_freight)
    private TextView mTvFreight;

    /** 服务质量 **/
    @InjectView(id = R.id.service_rating_bar)
    RatingBar        serviceTipRatingBar;
    /** 产品满意度 **/
    @InjectView(id = R.id.quality_rating_bar)
    RatingBar        qualityRatingBar;
    /** 评论内容 **/
    @InjectView(id = R.id.et_comment_content)
    TextView         tvComment;
    /** 评论上传的图片 **/
    @InjectView(id = R.id.order_rate_img)
    private GridView imgGridView;

    @InjectView(id = R.id.service_rating_relative)
    private RelativeLayout   serviceRatingRelative;

    @InjectView(id = R.id.quality_rating_relative)
    private RelativeLayout   qualityRatingRelative;

    /**
     * Stays null until a load succeeds. The edit-date dialog reads the order id from it, so the
     * edit button is only meaningful after readyToRefreshOrderInfo has run.
     */
    @Restore
    private PSOrderInfo      currOrderInfo;

    /**
     * Starts false and is set to true only inside getOrderStateDescription, for states "00", "01"
     * and "11". No line here sets it back to false, so once true it stays true for this instance.
     */
    private boolean          isShowEditDateAndTime  = false;  // 是否显示修改预约功能
    /**
     * Created lazily on the first appointment edit and reused for later edits.
     */
    private EditOrderDate    mEditOrderDate;

    @InjectView(id = R.id.detail_refund_list)
    private ListView         refundListView;

    @InjectView(id = R.id.detail_refund_content)
    private TextView          refundContent;

    /**
     * Taken from the "orderId" Intent extra in init. A missing or empty value ends the activity
     * before any request is made.
     */
    @Restore
    private String           currOrderId            = null;
    /**
     * Gates the network load in onStart. It is cleared before the request and set again in onStop
     * while isLoadSuc is false.
     */
    @Restore
    private boolean          isFirstLoad            = true;
    /**
     * Read only in onStop, where a false value makes the next onStart load the order again.
     */
    @Restore
    private boolean          isLoadSuc              = false;

    @InjectView(id = R.id.order_title_bar)
    EaseTitleBar             orderTitleBar;

    /**
     * For callers that hold a plain Context rather than an Activity. Android requires
     * FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-activity Context.
     */
    public static void actionOrderDetailFromNonActivity(Context nowContext,
                                                        String orderId)
    {
        Intent intent = new Intent(nowContext, PSOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nowContext.startActivity(intent);
    }

    /**
     * For callers that are already an Activity, so no new-task flag is set.
     */
    public static void actionOrderDetail(Context nowContext, String orderId)
    {
        Intent intent = new Intent(nowContext, PSOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        nowContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initViews runs first because it only wires the title bar. init may call finish(), and
        // finish() inside onCreate ends the activity without running onStart, so no request is
        // sent with an empty id.
        initViews();
        init();
        Log.e("devlog", "订单详情页面");
    }

    private void initViews()
    {
        // The left button of the title bar acts as back and just closes this screen.
        orderTitleBar.setLeftLayoutClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * Copies the order id from the launching Intent. A null Intent, a missing extra or an empty
     * string all fall through to finish().
     */
    private void init()
    {
        Intent intent = getIntent();
        if (null!=intent)
        {
            if (intent.hasExtra("orderId"))
            {
                currOrderId = intent.getStringExtra("orderId");
            }
        }
        if (TextUtils.isEmpty(currOrderId))
        {
            Log.e(getTAG(), "please take param orderId.");
            finish();
        }

    }

    /**
     * Fetches the order only on the first start. The flag is cleared before the request, so
     * returning from ImageBrowseActivity does not fetch the order again.
     */
    @Override
    protected void onStart()
    {
        if (isFirstLoad)
        {
            isFirstLoad = false;
            readyToLoadOrderDetailInfo();
        }
        super.onStart();
    }
    
    /**
     * While isLoadSuc is false, isFirstLoad is re-armed here, so the next onStart after the screen
     * was hidden issues a fresh request.
     */
    @Override
    protected void onStop()
    {
        if (!isLoadSuc)
        {
            isFirstLoad = true;
        }
        super.onStop();
    }

    @InjectListener(ids = { R.id.tv_edit_date }, isClick = true)
    private void onEditDateClick(View view)
    {
        // The dialog hands back a date object and a time-slot object. Only their millisecond value
        // and descriptions are passed to editOrderDate.
        DataWheelSelectDialog dialog = new DataWheelSelectDialog(this);
        dialog.setOnDateSelectListener(new DataWheelSelectDialog.OnDateSelectListener()
        {
            @Override
            public void onItemSelect(PSOrderDate psOrderDate, PSOrderTime psOrderTime)
            {
                final String time = psOrderDate.getDescription()+" "+psOrderTime.getDescription();
                String orderId = currOrderInfo.getOrderId();
                // Formats the chosen day with the pattern "yyyy-MM-dd HH", giving a date part and
                // an hour part separated by one space. editOrderDate later keeps only the text
                // before that space for display.
                String orderDate = DateTimeUtils.formatDate(psOrderDate.getTimeMillseconds(), "yyyy-MM-dd HH");
                String orderTime = psOrderTime.getDescription();
                editOrderDate(orderId, orderDate, orderTime);
            }
        });
        dialog.show();
    }

    /**
     * Sends the new appointment through EditOrderDate. The screen is locked in onStart and
     * released on both success and failure. On success only the tvOrderDate label is rewritten;
     * currOrderInfo keeps the date and time it was loaded with.
     */
    private void editOrderDate(String orderId, final String orderDate, final String orderTime)
    {
        if (mEditOrderDate == null)
        {
            mEditOrderDate = new EditOrderDateImp();
        }
        OnResultListener<BaseResponse, NetworkError> listener = new OnResultListener<BaseResponse, NetworkError>()
        {

            @Override
            public void onStart()
            {
                lockScreen(null);
            }

            @Override
            public void onSuccess(BaseResponse result)
            {
                Toast.makeText(PSOrderDetailActivity.this, "预约时间修改成功", Toast.LENGTH_SHORT).show();
                // Rebuilds the label in the same "date time" shape that readyToRefreshOrderInfo
                // uses. For example, with orderDate "D 10" and orderTime "T", it shows "D T",
                // because split(" ")[0] drops the hour part.
                tvOrderDate.setText(getString(R.string.order_date_text_format,orderDate.split(" ")[0]+" "+orderTime));
                releaseScreen();
            }

            @Override
            public void onFailure(NetworkError error)
            {
                releaseScreen();
                Toast.makeText(PSOrderDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

        };
        mEditOrderDate.etitOderDate(orderId, orderDate, orderTime, listener);
    }

    /**
     * Locks the screen and requests the order detail. onReceiveJsonMsg returns null on a parse
     * failure, a BaseResponse when the server reports failure, or a PSOrderInfo on success.
     * onSuccessAfterJsonParse then branches on that value's type.
     */
    private void readyToLoadOrderDetailInfo()
    {
        lockScreen(null);
        PSNetworkUtil.getInstance().apiGetOrderDetail(getContext(), this.currOrderId,
                new AjaxCallBack<String>()
                {
                    @Override
                    public Object onReceiveJsonMsg(String strResult)
                    {
                        Log.d(getTAG(),
                                "readyToLoadOrderDetailInfo->onReceiveJsonMsg->Result:"
                                        + strResult);
                        Gson gson = new Gson();
                        BaseResponse rsp = null;
                        try
                        {
                            rsp = gson.fromJson(strResult, BaseResponse.class);
                        }
                        catch (Exception e)
                        {
                            Log.e(getTAG(),
                                    "readyToLoadOrderDetailInfo->onReceiveJsonMsg->Exception.",
                                    e);
                        }
                        // A failed or unparseable response is returned as-is, so the success
                        // handler can tell a relogin demand or a server message (BaseResponse)
                        // from a parse error (null).
                        if (rsp == null || !rsp.isSucRsp())
                        {
                            return rsp;
                        }
                        // save Server Img Base Url
                        EchoUserInfoManager.getInstance()
                                .saveServerImgBaseUrl(getContext(),
                                        rsp.getHttpImgDomain());
                        PSOrderInfo orderInfo = null;
                        try
                        {
                            // The order itself is nested JSON in rtnValues. A parse exception
                            // leaves orderInfo null, and null is later treated as a parse error.
                            orderInfo = gson.fromJson(rsp.getRtnValues(),
                                    PSOrderInfo.class);
                        }
                        catch (Exception e)
                        {
                            releaseScreen();
                            Log.e(getTAG(),
                                    "readyToLoadOrderDetailInfo->onReceiveJsonMsg->Exception.",
                                    e);
                        }
                        if (orderInfo != null)
                        {
                            // Turns the raw logistics string into the list that
                            // readyToRefreshOrderInfo reads back with getLogisticsList.
                            orderInfo.parseLogisticsStrToList(
                                    orderInfo.getLogisticsInfo());
                        }
                        return orderInfo;
                    }

                    // Runs for transport failures and is also called directly from
                    // onSuccessAfterJsonParse, with a null Throwable and error number -1, when
                    // parsing produced nothing.
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg)
                    {
                        Log.e(getTAG(), "readyToLoadOrderDetailInfo->onFailure:ErrorMsg->"
                                + strMsg, t);
                        releaseScreen();
                        Util.showShortToast(getContext(),
                                R.string.failed_to_load_order_info);
                        super.onFailure(t, errorNo, strMsg);
                    }

                    @Override
                    public void onSuccessAfterJsonParse(Object t)
                    {
                        // The screen is released first, so every branch below, including the
                        // relogin navigation, leaves the UI unlocked.
                        releaseScreen();
                        if (t == null)
                        {
                            onFailure(null, -1, "parse json error.");
                        }
                        else if (t instanceof BaseResponse)
                        {
                            BaseResponse response = (BaseResponse) t;
                            // When the server asks for a new login, push is stopped, the stored
                            // user is cleared by passing null, and the login screen is opened.
                            // This activity is not finished here.
                            if (response.isNeedRelogin())
                            {
                                JPushInterface.stopPush(
                                        getContext().getApplicationContext());
                                // clear user info.
                                EchoUserInfoManager.getInstance()
                                        .setLoginForUser(getContext(), null);
                                // start login activity
                                Intent intent = new Intent(getContext(),
                                        PSLoginActivity.class);
                                getContext().startActivity(intent);
                            }
                            else
                            {
                                String description = response.getMsg();
                                // Falls back to the generic load-failure text when the server
                                // gives no message.
                                if (TextUtils.isEmpty(description))
                                {
                                    description = getString(
                                            R.string.failed_to_load_order_info);
                                }
                                Util.showShortToast(getContext(), description);

                            }
                        }
                        else if (t instanceof PSOrderInfo)
                        {
                            // Stored before rendering, because readyToRefreshOrderInfo reads
                            // everything from this field and does nothing while it is null.
                            currOrderInfo = (PSOrderInfo) t;
                            readyToRefreshOrderInfo();
                        }
                        super.onSuccessAfterJsonParse(t);
                    }
                });
    }

    /**
     * Rebuilds every section from currOrderInfo. Containers that receive inflated views
     * (orderInfoView, addressSendContainer) are emptied first, so calling this again does not
     * duplicate rows.
     */
    private void readyToRefreshOrderInfo()
    {
        if (currOrderInfo == null)
        {
            return;
        }
        
        // This call also sets isShowEditDateAndTime for states "00", "01" and "11". It has to come
        // before the visibility check below, which reads that flag.
        tvOrderStatus.setText(getString(R.string.order_status_text_format,
                Util.checkNullStr(getOrderStateDescription(currOrderInfo.getOrderState()))));
        tvOrderAmount.setText(getString(R.string.order_amount_text_format,
                Util.checkNullStr(currOrderInfo.getOrderTotal())));
        tvOrderCode.setText(
                getString(R.string.order_code_text_format, Util.checkNullStr(currOrderInfo.getOrderId())));
        tvOrderDate.setText(getString(R.string.order_date_text_format,
                Util.checkNullStr(currOrderInfo.getOrderDate()) + " "
                        + Util.checkNullStr(this.currOrderInfo.getOrderTime())));
        if (isShowEditDateAndTime)
        {
            mTvOrderEdit.setVisibility(View.VISIBLE);
        }
        else
        {
            mTvOrderEdit.setVisibility(View.GONE);
        }
        
        // Pickup and delivery courier numbers are each shown only when the server sent a non-empty
        // value, and are hidden otherwise.
        if (TextUtils.isEmpty(currOrderInfo.getShCourierNumber()))
        {
            tvGetCourierNumber.setVisibility(View.GONE);
        } else {
            tvGetCourierNumber.setVisibility(View.VISIBLE);
            tvGetCourierNumber.setText(
                    getString(R.string.get_courier_number, currOrderInfo.getShCourierNumber()));
        }
        
        if (TextUtils.isEmpty(currOrderInfo.getFhCourierNumber()))
        {
            tvPutCourierNumber.setVisibility(View.GONE);
        } else {
            tvPutCourierNumber.setVisibility(View.VISIBLE);
            tvPutCourierNumber.setText(
                    getString(R.string.put_courier_number, Util.checkNullStr(currOrderInfo.getFhCourierNumber())));
        }
        // 设置运费
        mTvFreight.setText(getString(R.string.order_detail_freight,
                Util.checkNullStr(currOrderInfo.getFreight())));
        // The empty-address hint is always hidden once an order is loaded, whatever the address
        // fields contain.
        tvAddressEmptyRem.setVisibility(View.GONE);
        tvAddressUserName.setText(Util.checkNullStr(currOrderInfo.getUserName()));
        tvAddressPhone.setText(
                Util.checkNullStr(currOrderInfo.getPhoneNumber()));
        tvAddressInfo.setText(AddressUtils.getAddressDescription(currOrderInfo));
        
        // init current order detail container view.
        orderInfoView.removeAllViews();
        
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so the layout params are supplied explicitly when the view is
        // added to orderInfoView below.
        ViewGroup orderPriceContainer = (ViewGroup) layoutInflater.inflate(R.layout.order_detail_info_content_view, null);
        TextView tvTitle = (TextView) orderPriceContainer.findViewById(R.id.tv_item_type_title);
        LinearLayout prodContainer = (LinearLayout) orderPriceContainer.findViewById(R.id.prod_container_view);
        TextView tvItemNum = (TextView) orderPriceContainer.findViewById(R.id.tv_item_total_num);
        TextView tvTotalPrice = (TextView) orderPriceContainer.findViewById(R.id.tv_item_price);
        TextView tvFreightPrice = (TextView) orderPriceContainer.findViewById(R.id.tv_item_coupon_price);
        TextView tvOrderRemark = (TextView) orderPriceContainer.findViewById(R.id.tv_order_remark);
        LinearLayout orderRemark = (LinearLayout) orderPriceContainer.findViewById(R.id.order_remark_view);
        // Empty remarks hide the whole remark row; otherwise the remark text is shown.
        if (TextUtils.isEmpty(currOrderInfo.getRemarks()))
        {
        	orderRemark.setVisibility(View.GONE);
		}else if (!TextUtils.isEmpty(currOrderInfo.getRemarks())) {
			tvOrderRemark.setText(currOrderInfo.getRemarks());
		}else {
			tvOrderRemark.setText("");
		}
        List<PSProductInfo> psProductInfo = currOrderInfo.getOrderPdtList();
        
        // The block title comes from the first product only, and is empty when the product list is
        // null or empty.
        tvTitle.setText(psProductInfo != null && psProductInfo.size()>0 ? PsOrderUtils.getDes(psProductInfo.get(0)) : "");
        
        // The item count defaults to "0" and the freight to "0.00" when the server leaves them
        // empty.
        tvItemNum.setText(getString(R.string.order_total_num_format,(TextUtils.isEmpty(currOrderInfo.getOrderNum()) ? "0" : currOrderInfo.getOrderNum() )));
        
        tvTotalPrice.setText(Util.checkNullStr(currOrderInfo.getOrderTotal()));
        String freightString = currOrderInfo.getFreight();
        tvFreightPrice.setText(getString(R.string.order_freight,TextUtils.isEmpty(freightString) ? "0.00" : freightString));
        int productCount = psProductInfo == null ? 0 : psProductInfo.size();
        // Each product gets one row. Repair items use the repair layout, which shows repair
        // content in place of the title, description and quantity.
        for (int i = 0; i < productCount; i++)
        {
        	if (PsOrderUtils.isRepair(psProductInfo.get(i))) {
				View view = getRepairChildView(psProductInfo.get(i), layoutInflater);
				prodContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}else {
	            View prodView = getChildView(psProductInfo.get(i), layoutInflater);
	            prodContainer.addView(prodView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
        }
        orderInfoView.addView(orderPriceContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        // 已评价
        if ("10".equalsIgnoreCase(currOrderInfo.getOrderState()))
        {
            // Both scores default to 1 star. An empty score hides its row and keeps 1. A
            // non-numeric score such as "abc" throws, is logged, and also keeps 1; "4" gives 4
            // stars.
            int rateServiceScore = 1;
            int rateProductQaScore = 1;
            try{
            	if (!TextUtils.isEmpty(currOrderInfo.getService())) {
            		rateServiceScore = Integer.parseInt(currOrderInfo.getService());
				}else {
					serviceRatingRelative.setVisibility(View.GONE);
				}
            }catch (Exception e) {
                Log.e(getTAG(),"readyToRefreshOrderInfo", e);
            }
            serviceTipRatingBar.setRating(rateServiceScore);
            // setIsIndicator(true) makes the bar display-only, so the user cannot change a
            // submitted rating.
            serviceTipRatingBar.setClickable(false);
            serviceTipRatingBar.setIsIndicator(true);
            try
                {
            	if (!TextUtils.isEmpty(currOrderInfo.getProductQa())) {
            		rateProductQaScore = Integer.parseInt(currOrderInfo.getProductQa());
				}else {
					qualityRatingRelative.setVisibility(View.GONE);
				}
                
                } catch (Exception e) {
                Log.e(getTAG(), "readyToRefreshOrderInfo", e);
            }
            
            // The whole rating area is hidden only when both scores are empty. If either exists it
            // stays visible, with the empty one's row hidden above.
            if (TextUtils.isEmpty(currOrderInfo.getService()) && TextUtils.isEmpty(currOrderInfo.getProductQa())) {
            	findViewById(R.id.order_rate_view).setVisibility(View.GONE);
			}else {
				findViewById(R.id.order_rate_view).setVisibility(View.VISIBLE);
			}
            
            qualityRatingBar.setRating(rateProductQaScore);
            qualityRatingBar.setClickable(false);
            qualityRatingBar.setIsIndicator(true);
            tvComment.setText(Util.checkNullStr(currOrderInfo.getRateRemarks()));
            
            // The review images arrive as one comma-separated string of relative names, each later
            // prefixed with a fixed host in PictureGridViewAdapter.
            String rateImgUrl = currOrderInfo.getRateImgUrl();
            if (rateImgUrl != null && !TextUtils.isEmpty(rateImgUrl)) {
                String[] imgArr = rateImgUrl.split(",");
                PictureGridViewAdapter pictureGridViewAdapter = new PictureGridViewAdapter(imgArr);
                int count = pictureGridViewAdapter.getCount();
                
                // 获得屏幕分辨率  
                DisplayMetrics dm = new DisplayMetrics();  
                this.getWindowManager().getDefaultDisplay().getMetrics(dm);  
                // Sizes the grid so each image gets 70 dp plus 34 dp of room. For example, 3
                // images at density 2.0 give 3 * 104 * 2 = 624 px.
                int width = (int) (count * (70 + 34) * dm.density);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, 
                        android.app.ActionBar.LayoutParams.MATCH_PARENT);
                if (null!=imgGridView)
                {
                    imgGridView.setLayoutParams(params);
                    // The column width matches the 70 dp used in the width calculation above.
                    // NO_STRETCH keeps columns at that width instead of filling extra space.
                    imgGridView.setColumnWidth(DensityUtil.dip2px(getContext(), 70.0f));
                    imgGridView.setHorizontalSpacing(5);
                    imgGridView.setStretchMode(GridView.NO_STRETCH);
                    imgGridView.setAdapter(pictureGridViewAdapter);
                }
            } else {
                // With no review images, both the grid and its horizontal container are hidden.
                imgGridView.setVisibility(View.GONE);
                this.findViewById(R.id.order_picture_horizontal).setVisibility(View.GONE);
            }
            
        }

        // Calls getOrderStateDescription a second time, which gives the same text and sets the
        // edit flag the same way as before.
        tvProdSendState.setText(Util.checkNullStr(getOrderStateDescription(currOrderInfo.getOrderState())));

        List<PSOrderInfo.LogisticsLevel> logisticsInfos = currOrderInfo.getLogisticsList();
        addressSendContainer.removeAllViews();
        if (null != logisticsInfos && logisticsInfos.size() > 0)
        {
            int size = logisticsInfos.size();
            // Each logistics step becomes one row showing its info and time on two lines. The row
            // where i == size - 1 is marked as the timeline end and loses its divider; for 3 steps
            // that is index 2.
            for (int i = 0; i < size; i++)
            {
                PSOrderInfo.LogisticsLevel orderSendState = logisticsInfos.get(i);
                View convertView = layoutInflater.inflate(R.layout.prod_send_info_list_view_item, null);
                TextView tvDescription = (TextView) convertView.findViewById(R.id.tv_item_send_description);
                tvDescription.setText(Util.checkNullStr(orderSendState.getInfo()) + "\n" + Util.checkNullStr(orderSendState.getTime()));
               
                PSProdSendProgressView progressView = (PSProdSendProgressView) convertView.findViewById(R.id.send_info_progress_view);
                progressView.setIsEndView(i==size-1);
                if (i==size-1)
                {
                    convertView.findViewById(R.id.view_item_divider).setVisibility(View.GONE);
                }
                addressSendContainer.addView(convertView,
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        
        // 初始化退款详情
        List<PSOrderInfo.Refund> refunds = currOrderInfo.getRefundList();
        // A non-empty refund list is shown through RefundListAdapter and then sized to all its
        // rows. Otherwise the refund title, list and divider are all hidden.
        if(refunds != null && refunds.size() > 0) {
            RefundListAdapter adapter = new RefundListAdapter(refunds);
            refundListView.setAdapter(adapter);
            adjustHeight(refundListView);
        } else {
        	refundContent.setVisibility(View.GONE);
            refundListView.setVisibility(View.GONE);
            findViewById(R.id.divider_item).setVisibility(View.GONE);
        }
    
    }

    /**
     * Maps pay-type codes "0" to "4" to their display strings. Any other value, including null,
     * gives the unknown-status text, since equalsIgnoreCase returns false for a null argument.
     */
    private String getPayTypeDescription(String payType)
    {
        String retVal = "";
        if ("0".equalsIgnoreCase(payType))
        {
            retVal = getString(R.string.pay_type_online_text);
        }
        else if ("1".equalsIgnoreCase(payType))
        {
            retVal = getString(R.string.pay_type_before_get_prod_text);
        }
        else if ("2".equalsIgnoreCase(payType))
        {
            retVal = getString(R.string.pay_type_alipay_text);
        }
        else if ("3".equalsIgnoreCase(payType))
        {
            retVal = getString(R.string.pay_type_remain_text);
        }
        else if ("4".equalsIgnoreCase(payType))
        {
            retVal = getString(R.string.pay_type_wechat_text);
        }
        else
        {
            retVal = getString(R.string.order_status_unknown_text);
        }
        return retVal;
    }

    /**
     * Maps the two-digit state codes "00" to "24" to display text, and sets isShowEditDateAndTime
     * for "00", "01" and "11". Codes "21" to "24" use literal strings instead of resources. Null
     * or any other code gives the unknown-status text.
     */
    private String getOrderStateDescription(String orderState)
    {
        String retVal = "";
        if ("00".equalsIgnoreCase(orderState))
        {
            retVal = getString(R.string.order_status_has_processed_text);
            isShowEditDateAndTime = true;
        }
        else if ("01".equalsIgnoreCase(orderState))
        {
            retVal = getString(R.string.order_status_has_payed_text);
            isShowEditDateAndTime = true;
        }
        else if ("02".equalsIgnoreCase(orderState))
        {
            retVal = getString(R.string.order_status_has_completed_text);
        }
        else if ("03".equalsIgnoreCase(orderState))
        {
            retVal = getString(R.string.order_status_has_canceled_text);
        }
        else if ("04".equalsIgnoreCase(orderState))
        {
            retVal = getString(R.string.order_status_deleted_text);
        }
        else if ("05".equalsIgnoreCase(orderState))
        {
            retVal = getString(R.string.order_status_waiting_send_text);
        }
        else if ("06".equalsIgnoreCase(orderState))
        {
            retVal = getString(R.string.order_status_accepted_text);
        }
        else if ("07".equalsIgnoreCase(orderState))
        {
            retVal = getString(R.string.order_status_washed_text);
        }
        else if ("08".equalsIgnoreCase(orderState))
        {
            retVal = getString(R.string.order_status_unuseless_text);
        }
        else if ("09".equalsIgnoreCase(orderState))
        {
            retVal = getString(R.string.order_status_out_of_date_text);
        }
        else if ("10".equalsIgnoreCase(orderState))
        {
            retVal = getString(R.string.order_status_rated_text);
        }
        else if ("11".equalsIgnoreCase(orderState))
        {
            retVal = getString(R.string.order_status_notified_text);
            isShowEditDateAndTime = true;
        }
        else if ("12".equalsIgnoreCase(orderState))
        {
            retVal = getString(R.string.order_status_site_storage_text);
        }
        else if ("13".equalsIgnoreCase(orderState))
        {
            retVal = getString(R.string.order_status_factory_storage_text);
        }
        else if ("14".equalsIgnoreCase(orderState))
        {
            retVal = getString(R.string.order_status_drying_text);
        }
        else if ("15".equalsIgnoreCase(orderState))
        {
            retVal = getString(R.string.order_status_repairing_text);
        }
        else if ("16".equalsIgnoreCase(orderState))
        {
            retVal = getString(R.string.order_status_renovate_text);
        }
        else if ("17".equalsIgnoreCase(orderState))
        {
            retVal = getString(R.string.order_status_caring_text);
        }
        else if ("18".equalsIgnoreCase(orderState))
        {
            retVal = getString(R.string.order_status_quality_checking_text);
        }
        else if ("19".equalsIgnoreCase(orderState))
        {
            retVal = getString(R.string.order_status_packing_text);
        }
        else if ("20".equalsIgnoreCase(orderState))
        {
            retVal = getString(R.string.order_status_sending_text);
        } else if ("21".equalsIgnoreCase(orderState))
        {
            retVal = "工厂出库";
        } else if ("22".equalsIgnoreCase(orderState))
        {
            retVal = "返厂";
        } else if ("23".equalsIgnoreCase(orderState))
        {
            retVal = "退款中";
        } else if ("24".equalsIgnoreCase(orderState))
        {
            retVal = "退款成功";
        }
        
        else
        {
            retVal = getString(R.string.order_status_unknown_text);
        }

        return retVal;
    }

    /**
     * Builds one normal product row: image, name, description, "¥" price and an "X" quantity such
     * as "X2". Tapping the image opens ImageBrowseActivity with that product's images.
     */
    private View getChildView(final PSProductInfo psProductInfo, LayoutInflater layoutInflater)
    {
        View convertView = layoutInflater.inflate(R.layout.order_prod_list_view_item, null);
        SimpleDraweeView ivIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_icon);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_item_title);
        TextView tvRemark = (TextView) convertView.findViewById(R.id.tv_item_remark);
        TextView tvTotalPrice = (TextView) convertView.findViewById(R.id.tv_item_price);
        TextView tvItemNum = (TextView) convertView.findViewById(R.id.tv_item_total_num);

        // The icon URL is the saved image base URL followed by the product image path, each passed
        // through Util.checkNullStr.
        final String imgUrl = Util.checkNullStr(EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext()))+Util.checkNullStr(psProductInfo.getProductImg());
        Log.d(getTAG(),"child product img:" + imgUrl);
        ivIcon.setImageURI(Uri.parse(imgUrl));
        tvTitle.setText(PsOrderUtils.getProductName(psProductInfo));
        tvRemark.setText(psProductInfo.getProductDesc());
        tvTotalPrice.setText("¥" + FormatUtils.getMoneyFormat(PsOrderUtils.getPsOrderPrice(psProductInfo)));
        tvItemNum.setText("X" + Util.checkNullStr(psProductInfo.getProductNum()));
        ivIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				List<String> imgList  = new ArrayList<String>();
				// When the product has a comma-separated multi-image field, each entry goes
				// through EUtils.getImageUrl. Otherwise the single icon URL built above is the
				// only image sent to the browser.
				if (!TextUtils.isEmpty(psProductInfo.getProductImgUrlNew())) {
					String[] imgArr = psProductInfo.getProductImgUrlNew().split(",");
					for (String img : imgArr) {
						imgList.add(EUtils.getImageUrl(img));
					}
				}else {
					imgList.add(imgUrl);
				}
				
				Intent intent = new Intent(getContext(), ImageBrowseActivity.class);
				intent.putExtra("image_urls", (ArrayList<String>)imgList);
				intent.putExtra("tag", true);
				startActivity(intent);
			}
		});
        
        return convertView;
    }
    
    /**
     * Builds a repair row in the same way as getChildView, with the same image URL and
     * tap-to-browse behaviour. It shows repair content and price only.
     */
    private View getRepairChildView(final PSProductInfo psProductInfo, LayoutInflater layoutInflater)
    {
        View convertView = layoutInflater.inflate(R.layout.order_prod_repair_list_view_item, null);
        SimpleDraweeView ivIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_icon);
        TextView tvTotalPrice = (TextView) convertView.findViewById(R.id.tv_item_price);
        TextView repairContent = (TextView) convertView.findViewById(R.id.tv_item_repair_content);

        final String imgUrl = Util.checkNullStr(EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext()))+Util.checkNullStr(psProductInfo.getProductImg());
        Log.d(getTAG(),"child product img:" + imgUrl);
        ivIcon.setImageURI(Uri.parse(imgUrl));
        repairContent.setText(PsOrderUtils.getRepireContent(psProductInfo));
        tvTotalPrice.setText("¥" + FormatUtils.getMoneyFormat(PsOrderUtils.getPsOrderPrice(psProductInfo)));
        ivIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<String> imgList  = new ArrayList<String>();
                if (!TextUtils.isEmpty(psProductInfo.getProductImgUrlNew())) {
                    String[] imgArr = psProductInfo.getProductImgUrlNew().split(",");
                    for (String img : imgArr) {
                        imgList.add(EUtils.getImageUrl(img));
                    }
                }else {
                    imgList.add(imgUrl);
                }

                Intent intent = new Intent(getContext(), ImageBrowseActivity.class);
                intent.putExtra("image_urls", (ArrayList<String>)imgList);
                intent.putExtra("tag", true);
                startActivity(intent);
            }
        });
        
        return convertView;
    }

    /**
     * Gives the ListView a fixed height equal to the sum of its rows, so every refund row is shown
     * without inner scrolling. For example, 3 rows of 60 px with a 2 px divider give 180 + 2 * 2 =
     * 184.
     */
    public void adjustHeight(ListView listView){
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
  
        for(int i = 0; i < listAdapter.getCount(); i++){
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            // Items are built fresh through getView with no recycled view.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight+listView.getDividerHeight()*(listAdapter.getCount()-1);
  
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        ((ViewGroup.MarginLayoutParams)params).setMargins( 10,10,10,10);
        listView.setLayoutParams(params);
    }
    
    /**
     * Adapter for refund rows using a view-holder tag. Each row shows the amount, the pay method
     * and the creation time.
     */
    private class RefundListAdapter extends BaseAdapter {

        private List<PSOrderInfo.Refund> refunds;
        
        
        public RefundListAdapter(List<PSOrderInfo.Refund> refunds) {
            this.refunds = refunds;
        }

        @Override
        public int getCount() {
            return refunds != null ? refunds.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return refunds != null ? refunds.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldView holdView = null;
            if (convertView == null) {
                holdView= new HoldView();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_order_detail_refund_list_item,null);
                holdView.money = (TextView) convertView.findViewById(R.id.refund_item_money);
                holdView.payType = (TextView) convertView.findViewById(R.id.refund_item_payType);
                holdView.time = (TextView) convertView.findViewById(R.id.refund_item_time);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView)convertView.getTag();
            }
            
            PSOrderInfo.Refund refund = (PSOrderInfo.Refund) getItem(position);
            if (refund != null) {
                // Each field is written only when present. An empty amount, pay type or time
                // leaves that TextView's current text unchanged.
                if(refund.getMoney() != null && !TextUtils.isEmpty(refund.getMoney())) {
                    holdView.money.setText("￥"+refund.getMoney());
                }
                if(refund.getPayType() != null && !TextUtils.isEmpty(refund.getPayType())) {
                    // Uses its own code table, separate from getPayTypeDescription: "0", "1" and
                    // "2" only. Other codes leave the pay-method text unchanged.
                    if (refund.getPayType().equalsIgnoreCase("0")) {
                        holdView.payType.setText("支付宝支付");
                    }else if (refund.getPayType().equalsIgnoreCase("1")) {
                        holdView.payType.setText("微信支付");
                    }else if (refund.getPayType().equalsIgnoreCase("2")) {
                        holdView.payType.setText("余额支付");
                    }
                }
                if(refund.getCreateTime() != null && !TextUtils.isEmpty(refund.getCreateTime())) {
                    // Keeps the first 16 characters, for example "yyyy-MM-dd HH:mm" out of
                    // "yyyy-MM-dd HH:mm:ss". A non-empty createTime shorter than 16 characters
                    // throws StringIndexOutOfBoundsException.
                    String createTime = refund.getCreateTime().substring(0, 16);
                    holdView.time.setText(createTime);
                }
            }
            
            return convertView;
        }
        
        class HoldView
        {
            TextView money;
            TextView payType;
            TextView time;
        }

    }
    
    private void initRefundList()
    {
        
    }
    
    /**
     * Adapter for the review image grid. Each entry is a relative image name that is prefixed with
     * a fixed host, both for display through Glide and for the full-screen browser.
     */
    private class PictureGridViewAdapter extends BaseAdapter {
        
        private String[] imgList;
        
        public PictureGridViewAdapter(String[] arr) {
            imgList  = arr;
        }
        
        @Override
        public int getCount() {
            return imgList != null ? imgList.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return imgList != null ? imgList[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageHoldView holdView = null;
            if (convertView == null) {
                holdView = new ImageHoldView();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_home_rate_picture_item,null);
                holdView.picture = (ImageView) convertView.findViewById(R.id.home_rate_picture_item);
                convertView.setTag(holdView);
            } else {
                holdView = (ImageHoldView)convertView.getTag();
            }
            
            // The same host prefix is applied here and in the click handler, so the browser
            // receives the same URLs the grid shows.
            String uri = "http://img-store.example/"+imgList[position];
            Glide.with(PSOrderDetailActivity.this).load(uri).into(holdView.picture);
            holdView.picture.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Rebuilds the full URL list on every tap and passes the tapped index as
					// "image_index", so the browser opens at that image.
					List<String> imgArr = new ArrayList<String>();
					for (int i = 0; i < imgList.length; i++)
					{
						 imgArr.add("http://img-store.example/" + imgList[i]);
					}
					Intent intent = new Intent();
					intent.setClass(PSOrderDetailActivity.this, ImageBrowseActivity.class);
					intent.putExtra("image_urls", (Serializable)imgArr);
					intent.putExtra("image_index", position);
					PICTURE_PREVIEW_POSITION = position;
					startActivity(intent);
				}
			});
            return convertView;
        }

        class ImageHoldView {
            ImageView picture;
        }
    }
    
    /**
     * Written with the index of the most recently tapped review image.
     */
    private int PICTURE_PREVIEW_POSITION;

	/**
	 * Supplies this screen's fixed page flag to the base activity's hook.
	 */
	@Override
	public String getPageUmengFlag() {
		return "A015";
	}
}
