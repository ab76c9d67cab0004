/*
 * Shows a tabbed screen whose tabs and pages come from a category list fetched over the network,
 * plus a cart button with a count badge. In onCreate, a launch flag picks one of two endpoints.
 * Each named entry in the response's "list" array becomes one RadioButton and one fragment, added
 * in the same order, so a tab's index in radioButtonList is its page index in the ViewPager. The
 * radio group and the pager drive each other: checking a button moves the pager, and selecting a
 * page checks its button and restyles every tab. Cart contents are read from and saved to
 * EchoUserInfoManager under the logged-in user id, and the badge is recomputed after each insert
 * and each returning activity result.
 */
package com.zaltetro.ycx.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.entity.ShoeBagEntity;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.mall.GSMallActivity;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * The activity is its own ViewPager.OnPageChangeListener, registered in initViews, so
 * onPageSelected keeps the tabs in step when the user swipes between pages.
 */
@InjectLayout(id = R.layout.activity_polish_bag)
@Deprecated
public class GSPolishActivity
        extends BaseFragmentActivity
        implements ViewPager.OnPageChangeListener
{
    // 登录
    private final static int REQUEST_CODE_LOGIN_APP   = 10001;

    // 商城购物车
    private final static int REQUEST_CODE_MALL_CENTER = 10002;

    /**
     * Wired to finish the activity in initViews, but only when the injected view is non-null.
     */
    @InjectView(id = R.id.polish_bag_backImage)
    private RelativeLayout bagBackImage;    // 返回按钮

    /**
     * Holds the tabs generated from the response; its width is set from the number of tabs once
     * they are added.
     */
    @InjectView(id = R.id.polish_bag_radioGroup)
    private RadioGroup mRadioGroup;

    /**
     * Buttons in the order they were added; index i matches page i, and both change listeners rely
     * on that.
     */
    private List<RadioButton> radioButtonList = new ArrayList<>();

    @InjectView(id = R.id.polish_bag_viewPager)
    private ViewPager viewPager;

    // 购物车按钮
    @InjectView(id = R.id.polish_bag_shopCart)
    private ImageView btnMall;

    /**
     * Chooses the endpoint: true, which is also the default when the extra is absent, loads
     * apiShoes; false loads apiBag.
     */
    private boolean isPolishShoe = true;
    /**
     * Passed as the city argument to both requests; nothing in this class assigns it, so it stays
     * empty.
     */
    private String city = "";
    /**
     * Pages in tab order, filled by the response callback and handed to ViewPagerAdapter, which
     * keeps a reference to this same list.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Category id of the last selected page whose id does not contain "2"; it starts as "1" in
     * onCreate and can be read or replaced through the public accessors.
     */
    private String typeId="";//保存点击

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * Parsed response entries; replaced on each successful parse and indexed by page position in
     * onPageSelected.
     */
    private List<ShoeBagEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initValues must run before readyToInit, because the flag it reads decides which endpoint
        // is called.
        initValues();
        setTypeId("1");
        // The request is asynchronous, so tabs and pages appear later in the callback; initViews
        // attaches listeners to the group and pager while they are still empty.
        readyToInit();
        initViews();
        // Paints the badge from the stored cart before any user action.
        refreshMallNumber();

        //收到退出广播
        IntentFilter intentFilter=new IntentFilter("FINISH_ACTIVITY");
        // The receiver stays registered for the activity's whole life and is removed in onDestroy;
        // any broadcast with this action finishes the screen.
        registerReceiver(receiver,intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already restricts delivery to this action; the check repeats it
            // case-insensitively before finishing.
            if (intent.getAction().equalsIgnoreCase("FINISH_ACTIVITY")){
                finish();
            }
        }
    };

    private void initValues()
    {
        if (getIntent() != null)
        {
            // The extra is read only when a launch intent exists; otherwise the field keeps its
            // true default.
            isPolishShoe = getIntent().getBooleanExtra("isPolishShoe", true);
        }
    }

    private void readyToInit()
    {
        if (!isPolishShoe)
        {
            // Blocks the screen until releaseScreen runs. The success callback reaches that call
            // on every path because parse errors are caught, and onFailure also calls it.
            lockScreen(null);

            PSNetworkUtil.getInstance().apiBag(
                    getContext(),
                    city,
                    new AjaxCallBack()
                    {
                        @Override
                        public void onSuccess(Object t)
                        {
                            super.onSuccess(t);
                            Gson gson=new Gson();
                            BaseResponse baseResponse = null;
                            try
                            {
                                // If Gson cannot parse the body, baseResponse stays null, so no
                                // tabs or pages are built and only the lock is released.
                                baseResponse = gson.fromJson(t.toString(), BaseResponse.class);
                            } catch (Exception e)
                            {
                                Log.i("TAG","gson parse error",e);
                            }
                            if (baseResponse != null)
                            {
                                try
                                {
                                    Log.i("TAG", baseResponse.getRtnValues());
                                    // rtnValues is itself a JSON string; its "list" field holds
                                    // the category array, which is then parsed into ShoeBagEntity
                                    // objects.
                                    String rtnValues = new JSONObject(baseResponse.getRtnValues()).getString("list");
                                    list= gson.fromJson(rtnValues, new TypeToken<List<ShoeBagEntity>>(){}.getType());

                                    if(null!=list&&list.size()>0){
                                        for (int i = 0; i <list.size() ; i++) {
                                            ShoeBagEntity entity=list.get(i);
                                            String typeName=entity.getTypeName();
                                            String typeId=entity.getTypeId();
                                            // Entries with a null or empty name are skipped and
                                            // produce neither a tab nor a page.
                                            if(null!=typeName&&!TextUtils.isEmpty(typeName)){
                                                RadioButton rb=new RadioButton(getContext());
                                                // The button id is the numeric type id, which
                                                // onCheckedChanged matches to find the tab's index.
                                                // A non-numeric id throws here, and the catch below
                                                // then stops building the remaining entries.
                                                rb.setId(Integer.valueOf(entity.getTypeId()));
                                                // Only the first two characters of the category name
                                                // are shown on the tab.
                                                rb.setText(typeName.substring(0,2));
                                                rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                rb.setTextColor(Color.parseColor("#FF0000"));
                                                rb.setGravity(Gravity.CENTER);
                                                // The first entry starts in the selected style
                                                // (white text on the tab background) and the others
                                                // start grey on a transparent background, matching
                                                // what setRadioButtonUnCheckedStyle applies later.
                                                if(i==0){
                                                    //选中的样式
                                                    rb.setTextColor(Color.parseColor("#FFFFFF"));
                                                    rb.setText(typeName.substring(0, 2));
                                                    rb.setTextSize(13);
                                                    rb.setBackgroundResource(R.mipmap.ps_shoeandbag_tab_background);
                                                }else{
                                                    //未选中的样式
                                                    rb.setBackground(new ColorDrawable(Color.TRANSPARENT));
                                                    rb.setTextColor(Color.parseColor("#B1B1B1"));
                                                    rb.setTextSize(13);
                                                }
                                                // Every tab gets a fixed 67 by 30 dp slot,
                                                // vertically centred in the group.
                                                RadioGroup.LayoutParams lp
                                                        =new RadioGroup.LayoutParams(DensityUtil.dip2px(getContext(), 67),DensityUtil.dip2px(getContext(),30));
                                                lp.gravity=Gravity.CENTER_VERTICAL;
                                                mRadioGroup.addView(rb,lp);
                                                radioButtonList.add(rb);

                                                //添加上楼层
                                                if(typeId.equalsIgnoreCase("2")){//维修楼层
                                                    GSHomeRepairFragment repair=GSHomeRepairFragment.newInstance(typeId);
                                                    fragments.add(repair);
                                                }else{
                                                    GSHomeRepairFragment fragment=GSHomeRepairFragment.newInstance(typeId);
                                                    fragments.add(fragment);
                                                }
                                            }
                                        }

                                        // The group's background image depends on the entry count:
                                        // two or three entries get matching artwork, and any other
                                        // count keeps the layout's background.
                                        if(list.size()==2){//设置背景图片
                                            mRadioGroup.setBackgroundResource(R.mipmap.ps_shoeandbag_radiogroup_background_2);
                                        }else if(list.size()==3){
                                            mRadioGroup.setBackgroundResource(R.mipmap.ps_shoeandbag_radiogroup_background);
                                        }
                                        //设置菜单宽度自适应
                                        RelativeLayout.LayoutParams layoutParams
                                                = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(),67*radioButtonList.size()+1),
                                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                                        // The width value passed to dip2px is 67 per tab plus 1;
                                        // with three tabs it is 202. The group is then centred in
                                        // its parent.
                                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        mRadioGroup.setLayoutParams(layoutParams);

                                        //设置相对应的楼层
                                        if (fragments != null && fragments.size() > 0)
                                        {
                                                // In this branch the adapter is installed only
                                                // inside the non-empty-list block. Page 0 is shown
                                                // first, matching the tab that was styled as
                                                // selected.
                                                ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
                                                viewPager.setAdapter(adapter);
                                                viewPager.setCurrentItem(0);
                                        }
                                    }
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                    Log.i("TAG","gson parse error",e);
                                }
                            }
                            releaseScreen();
                        }

                        @Override
                        public void onSuccessAfterJsonParse(Object t, final org.apache.http.HttpResponse response)
                        {
                            super.onSuccessAfterJsonParse(t, response);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg)
                        {
                            super.onFailure(t, errorNo, strMsg);
                            // A failed request leaves tabs and pages empty; only the screen lock
                            // is lifted.
                            releaseScreen();
                        }
                    }
            );

        } else
        {
            lockScreen(null);

            // Same parse and build sequence as the bag request, except for which fragment type
            // each entry gets and where the adapter step sits.
            PSNetworkUtil.getInstance().apiShoes(
                    getContext(),
                    city,
                    new AjaxCallBack()
                    {
                        @Override
                        public void onSuccess(Object t)
                        {
                            super.onSuccess(t);
                            Gson gson=new Gson();
                            BaseResponse baseResponse = null;
                            try
                            {
                                baseResponse = gson.fromJson(t.toString(), BaseResponse.class);
                            } catch (Exception e)
                            {
                                Log.i("TAG","gson parse error",e);
                            }
                            if (baseResponse != null)
                            {
                                try
                                {
                                    Log.i("TAG", baseResponse.getRtnValues());
                                    String rtnValues = new JSONObject(baseResponse.getRtnValues()).getString("list");
                                    list= gson.fromJson(rtnValues, new TypeToken<List<ShoeBagEntity>>(){}.getType());

                                    if(null!=list&&list.size()>0){
                                        for (int i = 0; i <list.size() ; i++) {
                                            ShoeBagEntity entity=list.get(i);
                                            String typeName=entity.getTypeName();
                                            String typeId=entity.getTypeId();
                                            if(null!=typeName&&!TextUtils.isEmpty(typeName)){
                                                RadioButton rb=new RadioButton(getContext());
                                                rb.setId(Integer.valueOf(entity.getTypeId()));
                                                rb.setText(typeName.substring(0, 2));
                                                rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                rb.setTextColor(Color.parseColor("#FF0000"));
                                                rb.setGravity(Gravity.CENTER);
                                                if(i==0){
                                                    //选中的样式
                                                    rb.setTextColor(Color.parseColor("#FFFFFF"));
                                                    rb.setText(typeName.substring(0, 2));
                                                    rb.setTextSize(13);
                                                    rb.setBackgroundResource(R.mipmap.ps_shoeandbag_tab_background);
                                                }else{
                                                    //未选中的样式
                                                    rb.setBackground(new ColorDrawable(Color.TRANSPARENT));
                                                    rb.setTextColor(Color.parseColor("#B1B1B1"));
                                                    rb.setTextSize(13);
                                                }
                                                RadioGroup.LayoutParams lp
                                                        =new RadioGroup.LayoutParams(DensityUtil.dip2px(getContext(), 67),DensityUtil.dip2px(getContext(),30));
                                                lp.gravity=Gravity.CENTER_VERTICAL;
                                                mRadioGroup.addView(rb,lp);
                                                radioButtonList.add(rb);

                                                // Logs each type id as its page is created.
                                                Log.i("TAG","typeId is --> "+typeId);
                                                //添加上楼层
                                                if(typeId.equalsIgnoreCase("2")){//维修楼层
                                                    GSHomeRepairFragment repair=GSHomeRepairFragment.newInstance(typeId);
                                                    fragments.add(repair);
                                                }else{//鞋子和包包
                                                    PSHomeChildFragment fragment=PSHomeChildFragment.newInstance(typeId);
                                                    fragments.add(fragment);
                                                }
                                            }
                                        }

                                        if(list.size()==2){//设置背景图片
                                            mRadioGroup.setBackgroundResource(R.mipmap.ps_shoeandbag_radiogroup_background_2);
                                        }else if(list.size()==3){
                                            mRadioGroup.setBackgroundResource(R.mipmap.ps_shoeandbag_radiogroup_background);
                                        }
                                        //设置菜单宽度自适应
                                        RelativeLayout.LayoutParams layoutParams
                                                = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(),67*radioButtonList.size()+1),
                                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        mRadioGroup.setLayoutParams(layoutParams);

                                    }

                                    //获取数据后设置给VP
                                    if (fragments != null && fragments.size() > 0)
                                    {
                                        // This step sits outside the list check, but fragments is
                                        // filled only inside it, so an empty response installs no
                                        // adapter.
                                        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);

                                        viewPager.setAdapter(adapter);
                                        viewPager.setCurrentItem(0);

                                    }
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                    Log.i("TAG","gson parse error",e);
                                }
                            }
                            releaseScreen();
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg)
                        {
                            super.onFailure(t, errorNo, strMsg);
                            releaseScreen();
                        }

                        @Override
                        public void onSuccessAfterJsonParse(Object t, final org.apache.http.HttpResponse response)
                        {
                            super.onSuccessAfterJsonParse(t, response);
                        }
                    }
            );

        }
    }

    /**
     * Exposes the cart button so other code can reach the view the badge belongs to.
     */
    public ImageView getBtnMall()
    {
        return btnMall;
    }

    /**
     * 购物车添加商品
     *
     * @param productInfo
     */
    public void insertIntoMall(PSProductInfo productInfo, int productNum)
    {
        // Merges one product into the stored cart for the current user, then saves the whole list
        // and refreshes the badge.
        Log.d(getTAG(), "insertIntoMall->prodId:" + productInfo.getProductId() + ",num:" + String.valueOf(productNum));

        // The same login user id keys both the read and the later save, so the cart belongs to
        // whoever is logged in at call time.
        String uid = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
        List<PSProductInfo> infos = EchoUserInfoManager.getInstance().getMallProductInfo(getContext(), uid);
        if (infos != null && infos.size() > 0)
        {
            boolean changed = false;
            for (PSProductInfo info : infos)
            {
                // The stored id, passed through Util.checkNullStr, is compared case-insensitively
                // with the incoming product's id; only the first match is updated because of the
                // break.
                if (Util.checkNullStr(info.getProductId())
                        .equalsIgnoreCase(productInfo.getProductId()))
                {
                    int originNum = 0;
                    try
                    {
                        originNum = Integer.parseInt(info.getProductNum());
                    } catch (Exception e)
                    {
                        Log.e(getTAG(), "insertIntoMall", e);
                    }
                    // Example: stored count "2" plus 3 gives "5", and with price "12.5" the amount
                    // becomes "62.5". An unparsable stored count or price counts as 0.
                    int totalNum = originNum + productNum;
                    info.setProductNum(String.valueOf(totalNum));

                    float unitPrice = 0.0f;
                    try
                    {
                        unitPrice = Float.parseFloat(info.getProductPrice());
                    } catch (Exception e)
                    {
                        Log.e(getTAG(), "insertIntoMall", e);
                    }
                    info.setProductAmount(String.valueOf(unitPrice * totalNum));

                    changed = true;
                    break;
                }
            }
            if (!changed)
            {
                // A product not yet in the cart is appended with a fresh random UUID as its id,
                // its count, and an amount of price times count.
                productInfo.setId(UUID.randomUUID().toString());
                productInfo.setProductNum(String.valueOf(productNum));
                float tmp = 0;
                try
                {
                    tmp = Float.parseFloat(productInfo.getProductPrice());
                } catch (Exception e)
                {
                    Log.e(getTAG(), "insertIntoMall", e);
                }
                productInfo.setProductAmount(String.valueOf(tmp * productNum));
                infos.add(productInfo);
            }
        } else
        {
            // When nothing is stored yet, a one-item list is created holding only the incoming
            // product, with its count and amount set.
            infos = new ArrayList<>(1);

            productInfo.setProductNum(String.valueOf(productNum));
            float tmp = 0;
            try
            {
                tmp = Float.parseFloat(productInfo.getProductPrice());
            } catch (Exception e)
            {
                Log.e(getTAG(), "insertIntoMall", e);
            }
            productInfo.setProductAmount(String.valueOf(tmp * productNum));
            infos.add(productInfo);
        }
        // Saves the complete list back under the same user id; refreshMallNumber then rereads it,
        // so the badge reflects what was saved.
        EchoUserInfoManager.getInstance().saveMallProductInfo(getContext(), uid, true, infos);

        refreshMallNumber();
    }

    /**
     * 计算商城的商品总件数
     */
    public void refreshMallNumber()
    {
        // Sums the stored counts across all cart entries; an entry whose count cannot be parsed
        // adds 0.
        String uid = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
        List<PSProductInfo> infos = EchoUserInfoManager.getInstance().getMallProductInfo(getContext(), uid);
        int totalProductNum = 0;
        if (infos != null && infos.size() > 0)
        {
            for (PSProductInfo info : infos)
            {
                int num = 0;
                try
                {
                    num = Integer.parseInt(info.getProductNum());
                } catch (Exception e)
                {
                    Log.e(getTAG(), "refreshMallNumber", e);
                }
                // Example: counts "2", "abc" and "5" give a total of 7.
                totalProductNum += num;
            }
        }

        // Delegates display to the int overload, which can also be called directly with a
        // precomputed total.
        refreshMallNumber(totalProductNum);
    }

    public void refreshMallNumber(int totalProductNum)
    {
        TextView numberView = (TextView) findViewById(R.id.polish_bag_shopCart_num);
        if (totalProductNum > 0)
        {
            // Totals above 99 show "99+" and switch to the unread-count background; a total of
            // zero or less hides the badge.
            numberView.setText(totalProductNum > 99 ? "99+" : String.valueOf(totalProductNum));
            if (totalProductNum > 99)
            {
                numberView.setBackgroundResource(R.mipmap.ps_unread_count_number_bg);
            }
            numberView.setVisibility(View.VISIBLE);
        } else
            numberView.setVisibility(View.GONE);
    }

    /**
     * 导航按钮未选中状态
     *
     */
    private void setRadioButtonUnCheckedStyle()
    {
        // Restyles every tab from its current checked state: the checked one gets the tab
        // background and white text, and all others get a transparent background and grey text.
        for (int i = 0; i < radioButtonList.size(); i++) {
            if(!radioButtonList.get(i).isChecked()){
                radioButtonList.get(i).setBackground(new ColorDrawable(Color.TRANSPARENT));
                radioButtonList.get(i).setTextSize(13);
                radioButtonList.get(i).setTextColor(Color.parseColor("#b1b1b1"));
            }else{
                radioButtonList.get(i).setBackgroundResource(R.mipmap.ps_shoeandbag_tab_background);
                radioButtonList.get(i).setTextSize(13);
                radioButtonList.get(i).setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initViews()
    {
        //返回上一步
        if (bagBackImage != null)
        {
            bagBackImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
        }

        // Finds the checked button's index by id and moves the pager there, which triggers
        // onPageSelected. That method's setChecked targets the button that is already checked, so
        // the two listeners do not call each other in a loop.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < radioButtonList.size(); i++) {
                    RadioButton button=radioButtonList.get(i);
                    if(button.getId()==checkedId){
                        viewPager.setCurrentItem(i);
                    }
                }
                setRadioButtonUnCheckedStyle();
            }
        });
        // Registers the activity so swipes update the tabs; the adapter is attached later, in the
        // network callback.
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * 导航到登录界面
     */
    public void skipToLoginApp()
    {
        Intent intent = new Intent(getContext(), PSLoginActivity.class);
        // The result returns to onActivityResult, which refreshes the badge for the newly
        // logged-in user's cart.
        startActivityForResult(intent, REQUEST_CODE_LOGIN_APP);
    }

    /**
     * Keeps a reference to the activity's fragments list rather than building its own, so both see
     * the same entries.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter
    {

        private List<Fragment> fragmentList;

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> list)
        {
            super(fm);
            fragmentList = list;
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment = null;
            // Returns the stored fragment when the list holds a non-null one at position.
            if (fragmentList.size() > position)
            {
                fragment = fragmentList.get(position);
            }
            if (fragment != null)
            {
                return fragment;
            }
            while (position >= fragmentList.size())
            {
                fragmentList.add(null);
            }
            return fragment;
        }

        @Override
        public int getCount()
        {
            // One page per list entry; a null list reports zero pages.
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // position indexes radioButtonList and list directly, so this assumes each list entry
        // produced exactly one tab and one page, in order.
        radioButtonList.get(position).setChecked(true);
        radioButtonList.get(position).setBackgroundResource(R.mipmap.ps_shoeandbag_tab_background);
        setRadioButtonUnCheckedStyle();

        // contains("2") excludes any id with that digit, such as "2" or "12", and for those the
        // previous typeId is kept. A page with id "3" sets typeId to "3".
        if(!list.get(position).getTypeId().contains("2")){
            setTypeId(list.get(position).getTypeId());
        }
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {

    }

    //购物车->商城中心
    @InjectListener(ids = R.id.polish_bag_shopCart, isClick = true)
    private void onCartShopClick(View view)
    {
        if (!view.isEnabled())
        {
            view.setEnabled(false);
        }

        try
        {
            // Opens the mall for a result, so returning from it refreshes the badge through
            // onActivityResult.
            Intent intent = new Intent(getContext(), GSMallActivity.class);
            startActivityForResult(intent, REQUEST_CODE_MALL_CENTER);
        } catch (Exception e)
        {
            e.printStackTrace();
            Log.i("TAG","onCartShopClick exception",e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Refreshes for every request code and result, so cart changes made in the mall or after
        // logging in show on the badge.
        refreshMallNumber();
    }
}
