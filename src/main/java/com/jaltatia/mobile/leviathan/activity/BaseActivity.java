package com.jaltatia.mobile.leviathan.activity;

/**
 * Base of the app's screens with page statistics: BaseFragmentActivity's injection, restoration,
 * waiting dialog and toast, and a page flag for each screen.
 */
public abstract class BaseActivity extends BaseFragmentActivity {

    /**
     * The page's name in the statistics.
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
}
