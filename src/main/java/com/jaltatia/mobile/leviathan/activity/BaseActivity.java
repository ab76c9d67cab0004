/*
 * Reports page statistics around each resume. onResume calls the superclass first and then
 * MobclickAgent.onPageStart, and onPause calls the superclass first and then onPageEnd, both under
 * getPageUmengFlag and both skipped when isJoinUmengAnalysis is false.
 */
package com.jaltatia.mobile.leviathan.activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's screens with page statistics: BaseFragmentActivity's injection, restoration,
 * waiting dialog and toast, and each screen reported to MobclickAgent while it is resumed.
 */
public abstract class BaseActivity extends BaseFragmentActivity {

    /**
     * The page's name in the statistics; passed unchanged to onPageStart and onPageEnd.
     */
    public abstract String getPageUmengFlag();

    /**
     * Override to return false to leave this page out of page statistics.
     */
    public boolean isJoinUmengAnalysis() {
        return true;
    }

    /**
     * Hook for a subclass to redraw its views after its data changed. Does nothing here.
     */
    protected void refreshUI() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isJoinUmengAnalysis()) {
            MobclickAgent.onPageStart(getPageUmengFlag());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isJoinUmengAnalysis and getPageUmengFlag are read again here, so they must give the same
        // answers as in onResume for each page start to get a matching end.
        if (isJoinUmengAnalysis()) {
            MobclickAgent.onPageEnd(getPageUmengFlag());
        }
    }
}
