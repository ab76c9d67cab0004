/*
 * Hosts the message list screen. It reads the message type from the launching intent, and adds a
 * MessageListFragment for that type unless the fragment manager already has one in the container.
 * It then creates a MessagePresenter, which registers itself on the fragment. Leaving by back
 * press reports RESULT_OK.
 */
package com.zaltetro.ycx.ui.message;

import android.os.Bundle;

import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.zaltetro.ycx.R;

public class MessageListActivity extends BaseFragmentActivity {
    public static final String MESSAGE_LIST = "messageList";
    public static final String KEY_FOR_MESSAGE_TYPE = "key_for_message_type";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list2);
        String type = getIntent().getStringExtra(KEY_FOR_MESSAGE_TYPE);

        MessageListFragment messageListFragment = (MessageListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // After recreation the fragment manager already holds the fragment, so it is reused
        // instead of adding a second one.
        if (messageListFragment == null) {

            messageListFragment = MessageListFragment.newInstance(type);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, messageListFragment).commit();
        }

        // No reference is kept: the presenter's constructor hands itself to the fragment through
        // setPresenter. A new presenter is attached on every onCreate.
        new MessagePresenter(messageListFragment);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
