/*
 * Shows the terms-of-service layout as a screen with no logic of its own, returning false from
 * isJoinUmengAnalysis and a null page flag.
 */
package com.zaltetro.ycx.account;

import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.zaltetro.ycx.R;

@InjectLayout(id = R.layout.activity_term_service_content_view)
public class PSTermServiceActivity extends BaseActivity {

    @Override
    public boolean isJoinUmengAnalysis() {
        return false;
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }

}
