/*
 * Shows a withdrawal screen with two GSCashFragment pages ("0" to Alipay, "1" to balance) in a
 * ViewPager, switched by two RadioButtons that are built in code and added to a RadioGroup from
 * the layout. Tapping a button sets the pager's page and restyles both buttons; swiping a page
 * reaches onPageSelected, which applies the same check state and styles, so both paths keep tab
 * and page in step. initViewPager must run before init, because init attaches listeners to the
 * buttons it creates. A separate link opens GSCashListActivity for the withdrawal records.
 */
package com.zaltetro.ycx.center;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现主页面
 */
@InjectLayout(id = R.layout.activity_bind_alipay_acount)
public class GSBindAlipayAccountActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
    /**
     * Request code for the records screen; it shares the value 10001 with a view id, but the two
     * belong to unrelated namespaces.
     */
    private static final int REQUEST_CODE_FOR_CASH_LIST = 10001;  //查看提现记录

    /**
     * View ids for the generated buttons; RadioGroup tracks its checked child by id, so the two
     * must differ.
     */
    private static final int ID_FOR_ONLINE_RECHARGE = 10001; //支付宝
    private static final int ID_FOR_CARD_RECHARGE = 10002;  //余额

    @InjectView(id = R.id.bind_back_imageView)
    private RelativeLayout backImageView;
    @InjectView(id = R.id.bind_radioGroup)
    private RadioGroup mRadioGroup;

    /**
     * Not injected; created and added to the group in initViewPager.
     */
    private RadioButton alipayRadioButton;  //支付宝
    private RadioButton remainRadioButton;  //使用余额

    @InjectView(id=R.id.bind_viewpager)
    private ViewPager viewPager;   //viewpager切换

    private List<BaseFragment> fragmentList = new ArrayList<>();

    /**
     * Created at field initialization; the string argument selects the withdrawal target each page
     * handles.
     */
    private GSCashFragment alipayCash = GSCashFragment.newInstance("0"); //到支付宝
    private GSCashFragment remainCash = GSCashFragment.newInstance("1");  //到余额

    /**
     * One flag per page position; when a flag is true, instantiateItem replaces the fragment
     * manager's existing fragment with the list entry.
     */
    private boolean[] fragmentsUpdateFlag = {false, false};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the buttons and pager first, since init dereferences both radio buttons.
        initViewPager();
        init();
    }

    private void init() {
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        viewPager.addOnPageChangeListener(this);

        alipayRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are set explicitly and then restyled, the same steps onPageSelected
                // applies after a swipe.
                alipayRadioButton.setChecked(true);
                remainRadioButton.setChecked(false);
                viewPager.setCurrentItem(0);
                setRadioButtonUnCheckedStyle(0);
            }
        });

        remainRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayRadioButton.setChecked(false);
                remainRadioButton.setChecked(true);
                viewPager.setCurrentItem(1);
                setRadioButtonUnCheckedStyle(1);
            }
        });
    }

    //设置未选中的view的效果
    private void setRadioButtonUnCheckedStyle(int index){
        // Index 0 highlights the Alipay tab; any other value highlights the balance tab and clears
        // the Alipay background.
        if(index == 0){
            alipayRadioButton.setBackgroundResource(R.mipmap.ps_shoeandbag_tab_background);
            alipayRadioButton.setTextColor(Color.parseColor("#FFFFFF"));

            remainRadioButton.setTextColor(Color.parseColor("#b1b1b1"));
            remainRadioButton.setBackgroundResource(0);
        }else{
            remainRadioButton.setBackgroundResource(R.mipmap.ps_shoeandbag_tab_background);
            remainRadioButton.setTextColor(Color.parseColor("#FFFFFF"));

            alipayRadioButton.setTextColor(Color.parseColor("#b1b1b1"));
            alipayRadioButton.setBackgroundResource(0);
        }
    }

    /**
     * 初始化viewPager的fragment
     */
    private void initViewPager(){
        alipayRadioButton = new  RadioButton(getContext());
        alipayRadioButton.setText("支付宝");
        alipayRadioButton.setTextColor(Color.parseColor("#FFFFFF"));
        alipayRadioButton.setTextSize(13);
        alipayRadioButton.setBackgroundResource(R.mipmap.ps_shoeandbag_tab_background);
        alipayRadioButton.setId(ID_FOR_ONLINE_RECHARGE);//需为控件设置ID, 且ID值不能相同　
        // Both buttons are added with this one 67x30 dp params object, converted to pixels for the
        // screen density.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(DensityUtil.dip2px(getContext(),67),
                DensityUtil.dip2px(getContext(),30));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // A transparent button drawable hides the radio circle, so each button shows only its text
        // and background like a tab.
        alipayRadioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        alipayRadioButton.setGravity(Gravity.CENTER);
        mRadioGroup.addView(alipayRadioButton,layoutParams);

        remainRadioButton = new  RadioButton(getContext());
        remainRadioButton.setText("余额");
        remainRadioButton.setTextColor(Color.parseColor("#b1b1b1"));
        remainRadioButton.setTextSize(13);
        remainRadioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        remainRadioButton.setId(ID_FOR_CARD_RECHARGE);//需为控件设置ID, 且ID值不能相同　
        remainRadioButton.setGravity(Gravity.CENTER);
        mRadioGroup.addView(remainRadioButton,layoutParams);

        mRadioGroup.setBackgroundResource(R.mipmap.ps_shoeandbag_radiogroup_background_2);
        fragmentList.add(alipayCash);  //提现到支付宝
        fragmentList.add(remainCash);  //提现到余额

        // Backed by the support fragment manager, which keeps both fragments once created and
        // reuses them by tag.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(),fragmentList);
        viewPager.setAdapter(adapter);
    }

    /**
     * viewpager切换
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter{

        private List<BaseFragment> fragmentList;

        public ViewPagerAdapter(FragmentManager fm, List<BaseFragment> list) {
            super(fm);
            fragmentList = list;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment already held by the manager under this page's
            // tag, or calls getItem to create one.
            Fragment fragment = (Fragment) super.instantiateItem(container,position);
            String tag = fragment.getTag();
            // The modulo keeps the index within the two-entry flag array even for larger
            // positions.
            if (fragmentsUpdateFlag[position % fragmentsUpdateFlag.length]) {
                // Removes the old fragment and adds the list's fragment under the same tag, so
                // later lookups by that tag find the replacement; commit runs asynchronously.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(fragment);
                fragment = fragmentList.get(position % fragmentList.size());
                ft.add(container.getId(), fragment,tag);
                ft.attach(fragment);
                ft.commit();
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Modulo maps any position onto the two fragments, for example position 3 to index 1.
            return fragmentList.get(position % fragmentList.size());
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 and 1 get titles; any other position returns null.
            String title = null;
            switch (position){
                case 0:
                    title = "到支付宝";
                    break;
                case 1:
                    title = "到余额";
                    break;
                default:
                    break;
            }
            return title == null ? null : title;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only positions 0 and 1 exist; any other value leaves the buttons unchanged.
        if(position == 0){
            alipayRadioButton.setChecked(true);
            remainRadioButton.setChecked(false);
            setRadioButtonUnCheckedStyle(0);
        }else if (position == 1){
            setRadioButtonUnCheckedStyle(1);
            alipayRadioButton.setChecked(false);
            remainRadioButton.setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }



    /**
     * 提现记录的点击
     */

    @InjectListener(ids = {R.id.bind_cash_allRecord_textView},isClick = true)
    private void onCashRecordClick(final View view){
        // The link is disabled while the launch call runs and re-enabled in finally, whether or
        // not the call throws.
        if (!view.isEnabled()) {
            return;
        }
        view.setEnabled(false);
        try {
            Intent intent = new Intent(getContext(), GSCashListActivity.class);
            startActivityForResult(intent, REQUEST_CODE_FOR_CASH_LIST);
        }catch (Exception e){
            e.printStackTrace();
            Log.i("TAG", "onCashRecordClick Exception", e);
        }finally {
            view.setEnabled(true);
        }
    }

}
