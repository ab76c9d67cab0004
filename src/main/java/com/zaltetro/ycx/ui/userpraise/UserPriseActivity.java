/*
 * Hosts the older user praise screen. It places a UserPriseFragment in the fragment container and
 * builds a UserPrisePresenter for it on every creation.
 */
package com.zaltetro.ycx.ui.userpraise;

import android.os.Bundle;

import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.zaltetro.ycx.R;

@Deprecated
public class UserPriseActivity extends BaseFragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_prise);
        UserPriseFragment userPriseFragment = (UserPriseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (userPriseFragment == null) {
            userPriseFragment = UserPriseFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, userPriseFragment).commit();
        }
        // This runs even when an existing fragment was found, because the fragment never builds a
        // presenter itself. commit is asynchronous, so the fragment's views, and its first load,
        // come after this line.
        new UserPrisePresenter(userPriseFragment);
    }
}
