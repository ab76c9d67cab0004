/*
 * Shows the About Us screen: a title bar whose back area finishes the activity, and three tappable
 * rows. Two rows open PSWebUrlActivity with a string-resource title and a fixed web address, and
 * one starts PSAdviceActivity. Each click handler skips a disabled view, disables it while the
 * launch runs, logs any exception under the page tag, and re-enables it in finally so the row
 * stays usable after a failure.
 */
package com.zaltetro.ycx.center;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;

/**
 * 关于我们界面
 */

@RestoreInstanceState
@InjectLayout(id = R.layout.activity_about_us_content_view)
public class PSAboutUsActivity extends BaseActivity {
    @InjectView(id = R.id.about_title_bar)
    EaseTitleBar aboutTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
    private void initViews() {
        aboutTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PSAboutUsActivity.this.finish();
            }
        });
    }
    @InjectListener(ids = R.id.service_scope_layout, isClick = true)
    private void onServiceScopeClick(View view){
        // A disabled view means a launch from this row is still running, so the click is dropped.
        if(!view.isEnabled()){
            return ;
        }
        view.setEnabled(false);
        try {
            PSWebUrlActivity.actionStartWebUrl(getContext(),getString(R.string.service_scope_text),"http://www.service-host.example/app/map.action");
        } catch (Exception e) {
            Log.e(getTAG(), "onServiceScopeClick", e);
        } finally {
            // Re-enabling in finally runs on both success and exception, so the row is never left
            // disabled.
            view.setEnabled(true);
        }
    }
    @InjectListener(ids = R.id.my_advice_layout,isClick = true)
    private void onMyAdviceClick(View view){
        if(!view.isEnabled()){
            return ;
        }
        view.setEnabled(false);
        try{
            // Started through the activity's context with no extras, so the advice screen starts
            // empty.
            Intent intent = new Intent(getContext(),PSAdviceActivity.class);
            getContext().startActivity(intent);
        } catch (Exception e){
            Log.e(getTAG(),"onMyAdviceClick",e);
        } finally {
            view.setEnabled(true);
        }
    }
    @InjectListener(ids = R.id.company_introduction_layout, isClick = true)
    private void onCompanyIntroductionClick(View view){
        if(!view.isEnabled()){
            return ;
        }
        view.setEnabled(false);
        try {
            PSWebUrlActivity.actionStartWebUrl(getContext(),getString(R.string.company_introduction_text),"http://www.service-host.example/app/about.action");
        } catch (Exception e) {
            Log.e(getTAG(), "onCompanyIntroductionClick", e);
        } finally {
            view.setEnabled(true);
        }
    }
    @Override
    public String getPageUmengFlag(){
        // Fixed page flag returned for this screen, where the address picker returns null.
        return "A018";
    }
}
