/*
 * Hosts the user comment screen. It reads three string extras from the launching intent and gives
 * them to a UserCommentFragment placed in the fragment container, and that fragment builds its own
 * presenter from them.
 */
package com.zaltetro.ycx.ui.userpraise;

import android.os.Bundle;

import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.zaltetro.ycx.R;

public class UserCommentActivity extends BaseFragmentActivity {

    public static final String PRODUCT_ATTR_ID = "product_attr_id";
    public static final String PRODUCT_ID = "product_id";
    public static final String FIRST_TYPE_ID = "first_type_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_comment);

        // An extra that is absent comes back as null and is stored as null in the fragment's
        // arguments.
        String firstTypeId = getIntent().getStringExtra(FIRST_TYPE_ID);
        String productId = getIntent().getStringExtra(PRODUCT_ID);
        String productAttrId = getIntent().getStringExtra(PRODUCT_ATTR_ID);

        UserCommentFragment userCommentFragment = (UserCommentFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A fragment already in the container, as after the activity is recreated, is kept instead
        // of being added a second time.
        if (userCommentFragment == null) {
            userCommentFragment = UserCommentFragment.newInstance(firstTypeId, productId, productAttrId);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, userCommentFragment).commit();
        }
    }
}
