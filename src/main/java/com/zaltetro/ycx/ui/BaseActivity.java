/*
 * Reports a page start on every resume and a page end on every pause to Umeng analytics, naming
 * the page after the runtime class, so each subclass is recorded under its own simple name.
 */
package com.zaltetro.ycx.ui;

import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * The Activity twin of BaseFragment: the screens built on it join the page statistics, under
 * their class name.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        // onPageEnd runs before super.onPause, the mirror of onResume, where onPageStart comes
        // after super.onResume.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
    }
}
