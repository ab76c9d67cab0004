/*
 * Reuses UserPriseFragment as it is and only attaches a UserPrisePresenter during onCreate.
 * newInstance passes no arguments, so nothing reaches this fragment through a bundle.
 */
package com.zaltetro.ycx.ui.wordofmouth;

import android.os.Bundle;

import com.zaltetro.ycx.ui.userpraise.UserPriseFragment;
import com.zaltetro.ycx.ui.userpraise.UserPrisePresenter;

/**
 * 口碑：the users' reputation list of UserPriseFragment. Its list presenter is made here, since
 * WordOfMouthActivity makes none.
 */
public class WordOfMouthFragment extends UserPriseFragment {

    public static WordOfMouthFragment newInstance() {
        return new WordOfMouthFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent's setup runs first, so the presenter is built on a fully created fragment.
        super.onCreate(savedInstanceState);
        // Set before onViewCreated, which loads the first page through the presenter.
        new UserPrisePresenter(this);
    }
}
