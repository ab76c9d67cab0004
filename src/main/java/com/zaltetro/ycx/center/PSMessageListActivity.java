/*
 * Shows the message centre as five MessageCenterView rows, one per message type. onResume reads
 * each type's unread count and latest message from GSSqliteOperator, so the rows refresh whenever
 * the screen comes back to the front. Clicking a row marks that type read in the database, then
 * opens MessageListActivity with the type string.
 */
package com.zaltetro.ycx.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.jaltatia.mobile.leviathan.widget.MessageCenterView;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.db.GSSqliteOperator;
import com.zaltetro.ycx.entity.MessageEntity;
import com.zaltetro.ycx.ui.message.MessageListActivity;

/**
 * 消息中心：每类消息一行，显示未读条数和最新一条消息；点开一行即进入该类消息列表，并将该类消息置为已读
 */
@InjectLayout(id = R.layout.activity_message_center)
public class PSMessageListActivity extends BaseActivity {

    @InjectView(id = R.id.message_center_title_bar)
    EaseTitleBar messageCenterTitleBar;
    @InjectView(id = R.id.message_center_system)
    MessageCenterView systemView;
    @InjectView(id = R.id.message_center_price_difference)
    MessageCenterView priceDifferenceView;
    @InjectView(id = R.id.message_center_refund)
    MessageCenterView refundView;
    @InjectView(id = R.id.message_center_order)
    MessageCenterView orderView;
    @InjectView(id = R.id.message_center_activity)
    MessageCenterView activityView;

    /**
     * The rows in message type order: the index of a row is its sysType "0" to "4".
     */
    private MessageCenterView[] typeViews;

    /**
     * Local message database used for the counts, the latest message and the read state; made in
     * onCreate, before any onResume.
     */
    private GSSqliteOperator operator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order here fixes each row's type: system "0", price difference "1", refund "2",
        // order "3", activity "4".
        typeViews = new MessageCenterView[]{systemView, priceDifferenceView, refundView, orderView, activityView};
        operator = new GSSqliteOperator(getContext());
        messageCenterTitleBar.setTitle(getString(R.string.message_center_title));
        messageCenterTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a type marked read by a click already shows 0 when the user
        // returns from the list.
        for (int i = 0; i < typeViews.length; i++) {
            String type = String.valueOf(i);
            long unRead = operator.getUnReadMessageNumber(type);
            // The number is set even when hidden; e.g. 0 unread hides the badge and 3 shows "3".
            typeViews[i].setNumVisible(unRead > 0);
            typeViews[i].setNum(String.valueOf(unRead));
            // The type's latest message gives the row its time and preview text.
            MessageEntity last = operator.getLastCreateTimeByType(type);
            typeViews[i].setTime(last.getCreateTime());
            typeViews[i].setContent(last.getContent());
        }
    }

    @InjectListener(ids = {R.id.message_center_system, R.id.message_center_price_difference, R.id.message_center_refund,
            R.id.message_center_order, R.id.message_center_activity}, isClick = true)
    private void onMessageTypeClick(View view) {
        // Matches the clicked view by reference; the index found becomes the type string that is
        // sent.
        for (int i = 0; i < typeViews.length; i++) {
            if (typeViews[i] == view) {
                String type = String.valueOf(i);
                // Marked read before the list opens, so the count cleared here is what onResume
                // shows on return.
                operator.setHasReadByType(type);
                Intent intent = new Intent(getContext(), MessageListActivity.class);
                intent.putExtra(MessageListActivity.KEY_FOR_MESSAGE_TYPE, type);
                startActivity(intent);
                return;
            }
        }
    }

    @Override
    public String getPageUmengFlag() {
        // Returns null, so this screen supplies no page flag.
        return null;
    }
}
