package com.zaltetro.ycx.ui;

import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.home.PSChongzhiActivity;

/**
 * 充值界面：在线充值与充值卡两页，即 PSChongzhiActivity。
 */
@InjectLayout(id = R.layout.activity_chongzhi)
public class RechargeActivity extends PSChongzhiActivity {
}
