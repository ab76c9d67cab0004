/*
 * Sets up a title bar whose back arrow closes the screen, fills a text view with the number from
 * the string resource default_custom_service_config, and opens the dialer with that same number
 * when the call button is tapped. The number is read from the resource each time, not from the
 * text view, so changing only the displayed text would not change the number dialed.
 */
package com.zaltetro.ycx.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;

/**
 * Stand-in for the online customer-service screen: the chat service behind it can't be had, so
 * the screen offers the customer-service hotline and dials it.
 */
@InjectLayout(id = R.layout.activity_customer_service)
public class CustomerServiceActivity extends BaseActivity {

    @InjectView(id = R.id.customer_service_title_bar)
    EaseTitleBar customerServiceTitleBar;
    @InjectView(id = R.id.tv_custom_service_phone)
    TextView tvCustomServicePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customerServiceTitleBar.setTitle(getString(R.string.custom_service_dialog_title));
        customerServiceTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCustomServicePhone.setText(getString(R.string.default_custom_service_config));
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    @InjectListener(ids = R.id.btn_custom_service_call, isClick = true)
    private void onCallClick(View view) {
        // If starting the dialer fails, for example because no app handles ACTION_DIAL, the error
        // is only logged and the tap does nothing visible.
        try {
            // ACTION_DIAL only fills in the dialer, so unlike ACTION_CALL it needs no call
            // permission.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + getString(R.string.default_custom_service_config)));
            startActivity(intent);
        } catch (Exception e) {
            Log.e(getTAG(), "onCallClick", e);
        }
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }
}
