/*
 * Older host screen that reads three boolean flags from the intent and passes them to a
 * LuxuryFragment placed in contentFrame.
 */
package com.zaltetro.ycx.ui.luxury;

import android.os.Bundle;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.ui.BaseActivity;

@Deprecated
public class LuxuryActivity extends BaseActivity {

    /**
     * These are the intent extra keys for the three flags; each flag defaults to false when
     * absent.
     */
    public static final String LUXURY_SHOE = "luxury_shoe";
    public static final String LUXURY_BAG = "luxury_bag";
    public static final String LUXURY_CLOTHES = "luxury_clothes";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luxury);

        LuxuryFragment luxuryFragment = (LuxuryFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        // A fragment restored after recreation is reused, so the flags are read only when the
        // fragment is first created.
        if (luxuryFragment == null) {
            luxuryFragment = LuxuryFragment.newInstance(getIntent().getBooleanExtra(LUXURY_SHOE, false),
                                                        getIntent().getBooleanExtra(LUXURY_BAG, false),
                                                        getIntent().getBooleanExtra(LUXURY_CLOTHES, false));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contentFrame, luxuryFragment)
                    .commit();
        }
    }
}
