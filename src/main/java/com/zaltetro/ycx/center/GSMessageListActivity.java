/*
 * Shows messages passed in through the launching intent, twenty per page, inside a pull-to-refresh
 * layout. onCreate wires the views, reads the message type and the full message list from the
 * intent, titles the screen by type, and builds the first page. Pulling down rebuilds the adapter
 * from page one. Pulling up appends the next page from the same in-memory list, so nothing is
 * fetched. An empty list replaces the whole content view with an empty-state layout. Tapping an
 * item opens a web page, the recharge screen or an order detail, depending on its redirect type.
 */
package com.zaltetro.ycx.center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullableListView;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.MessageEntity;
import com.zaltetro.ycx.home.PSChongzhiActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
@Deprecated
@InjectLayout(id = R.layout.activity_message_list)
public class GSMessageListActivity extends BaseActivity implements PullToRefreshLayout.OnPullListener {
    //标题
    @InjectView(id = R.id.center_message_title_bar)
    private EaseTitleBar messageTitleBar;
    //在上拉、下拉控件内的列表
    @InjectView(id = R.id.lv_message)
    private PullableListView listView;
    //上拉、下拉控件
    @InjectView(id = R.id.message_view)
    private PullToRefreshLayout layout;
    //消息类型的key
    private static final String KEY_FOR_MESSAGE_TYPE = "key_for_message_type";
    //适配器
    private MessageListAdapter adapter;
    //消息类型
    private String type;
    /**
     * Replaced by the list from the intent when one is passed. page() copies slices of it into new
     * lists, so the adapter never changes this list.
     */
    private List<MessageEntity> messageList = new ArrayList<>();
    //当前页
    private int currentPage = 0;

    @Override
    public String getPageUmengFlag() {
        return null;
    }

    /**
     * Goes back to the first page with a new adapter and ends the refresh at once, since the data
     * is already local.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        setAdapter();
        layout.refreshFinish(0);
    }

    /**
     * Appends the next page and ends the load-more gesture immediately.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadMore();
        layout.loadmoreFinish(0);
    }

    //初始化intent传递过来的值
    private void initValues() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(KEY_FOR_MESSAGE_TYPE)) {
            type = intent.getStringExtra(KEY_FOR_MESSAGE_TYPE);
        }
        // Without this extra, messageList keeps its empty default, which sends setAdapter to the
        // empty view.
        if (intent != null && intent.hasExtra("messageList")) {
            // This is an unchecked cast: the extra must have been stored as a Serializable list of
            // MessageEntity.
            messageList = (List<MessageEntity>) intent.getSerializableExtra("messageList");
        }

    }

    //初始化控件
    private void initViews() {
        //返回按钮监听
        messageTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        //上拉下拉控件
        layout.setOnPullListener(this);
    }

    //适配器加载数据
    private void setAdapter() {
        // Page numbers start at 1, and page() maps page n to indexes (n-1)*20 up to n*20.
        currentPage = 1;
        if (messageList != null && messageList.size() > 0) {
            List<MessageEntity> pagelistmsg = null;
            try {
                pagelistmsg = page(currentPage, 20, messageList);
                adapter = new MessageListAdapter(pagelistmsg);
                listView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The click listener is attached again on every refresh. It reads the adapter field at
            // click time, so it always uses the adapter built most recently.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MessageEntity messageEntity = (MessageEntity) adapter.getItem(position);
                    if (messageEntity == null) {
                        return;
                    }
                    // Redirect types are compared case-insensitively, and NO means the item leads
                    // nowhere. The type checks below are separate ifs over distinct values, so
                    // each item opens at most one target.
                    if (messageEntity.getRedirectType().equalsIgnoreCase("NO")) {
                        return;
                    }
                    if (messageEntity.getRedirectType().equalsIgnoreCase("URL")) {
                        String redirectValue = messageEntity.getRedirectValue();
                        // A URL item with a null or empty value does nothing.
                        if (redirectValue == null || TextUtils.isEmpty(redirectValue)) {
                            return;
                        }
                        PSWebUrlActivity.actionStartWebUrl(getContext(),
                                "易擦鞋", redirectValue);
                    }
                    if (messageEntity.getRedirectType().equalsIgnoreCase("RECHARGE")) {
                        Intent intent = new Intent(getContext(), PSChongzhiActivity.class);
                        startActivity(intent);
                    }
                    if (messageEntity.getRedirectType().equalsIgnoreCase("ORDER_DETAIL")) {
                        String redirectValue = messageEntity.getRedirectValue();
                        PSOrderDetailActivity.actionOrderDetail(getContext(), redirectValue);
                    }

                }
            });

        } else {
            // 隐藏列表
            listView.setVisibility(View.GONE);
            // The empty-state layout replaces the whole content view, so the injected title bar
            // and list are no longer shown. The new title bar gets its own back handler, which
            // finishes without setting a result, and its title comes from the type.
            layout.setVisibility(View.GONE);
            View systemView = LayoutInflater.from(getContext()).inflate(R.layout.activity_system_message_empty, null);
            EaseTitleBar systemMessageTitleBar = (EaseTitleBar) systemView.findViewById(R.id.system_message_title_bar);
            systemMessageTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            setContentView(systemView);
            initTitleAccordingToType(systemMessageTitleBar);
            return;
        }

    }

    //加载更多
    private void loadMore() {
        // currentPage is advanced before the slice is taken. Past the last page, page() returns
        // null, the adapter's list stays as it is, and the counter keeps rising with each further
        // pull.
        currentPage++;
        if (messageList != null && messageList.size() > 0) {
            List<MessageEntity> pagelistmsg = null;
            try {
                pagelistmsg = page(currentPage, 20, messageList);
                adapter.appendDataList(pagelistmsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 根据不同的类型设定标题信息
     */
    private void initTitleAccordingToType(EaseTitleBar titleBar) {
        // Type codes "0" to "4" map to fixed titles; any other code leaves the title bar as it is.
        switch (type) {
            case "0":
                titleBar.setTitle("系统消息");
                break;
            case "1":
                titleBar.setTitle("补差价");
                break;
            case "2":
                titleBar.setTitle("退款");
                break;
            case "3":
                titleBar.setTitle("订单消息");
                break;
            case "4":
                titleBar.setTitle("活动");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews only wires listeners, so it can run before initValues. setAdapter must come
        // after initValues because it reads messageList.
        initViews();
        initValues();
        initTitleAccordingToType(messageTitleBar);
        setAdapter();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_OK before finishing, like the title-bar back button, and the event is
        // still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    //适配器
    private class MessageListAdapter extends BaseAdapter {

        /**
         * Holds the list that page() returned for page one; later pages are appended to this same
         * list.
         */
        private List<MessageEntity> messagelist;

        public MessageListAdapter(List<MessageEntity> messagelist) {
            super();
            this.messagelist = messagelist;
        }

        @Override
        public int getCount() {
            return messagelist != null ? messagelist.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return messagelist != null ? messagelist.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageHoldView holdview = null;
            // View-holder pattern: child views are looked up once per inflated row and kept in its
            // tag so recycled rows can reuse them.
            if (convertView == null) {
                holdview = new MessageHoldView();
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.activity_message_list_item, null);
                holdview.title = (TextView) convertView
                        .findViewById(R.id.message_list_item_title);
                holdview.time = (TextView) convertView
                        .findViewById(R.id.message_list_item_time);
                holdview.message = (TextView) convertView
                        .findViewById(R.id.message_list_item_content);
                holdview.jump = (RelativeLayout) convertView
                        .findViewById(R.id.message_list_item_jump);
                holdview.textRelative = (RelativeLayout) convertView
                        .findViewById(R.id.message_list_relative1);
                convertView.setTag(holdview);
            } else {
                holdview = (MessageHoldView) convertView.getTag();
            }

            MessageEntity messageEntity = (MessageEntity) getItem(position);

            if (messageEntity == null) {
                return convertView;
            }
            holdview.title.setText(messageEntity.getSenderNickname());
            holdview.time.setText(messageEntity.getCreateTime());
            holdview.message.setText(messageEntity.getContent());
            // Items with redirect type NO hide the jump area and use the no-jump background; every
            // other type shows the jump area.
            if (messageEntity.getRedirectType().equalsIgnoreCase("NO")) {
                holdview.jump.setVisibility(View.GONE);
                holdview.textRelative
                        .setBackgroundResource(R.drawable.gs_message_background_top_no_jump);
            } else {
                holdview.jump.setVisibility(View.VISIBLE);
            }
            return convertView;

        }

        public void appendDataList(List<MessageEntity> datalist) {
            // Adds the page to the adapter's own list and tells the list view to redraw.
            if (messagelist != null) {
                messagelist.addAll(datalist);
            }
            notifyDataSetChanged();
        }

        class MessageHoldView {
            TextView title;
            TextView message;
            TextView time;
            RelativeLayout jump;
            RelativeLayout textRelative;
        }
    }

    //分页
    private List<MessageEntity> page(int currentPage, int pageSize,
                                     List<MessageEntity> messagelist) throws Exception {
        // Example with 45 messages and pageSize 20: totalPageCount is (45+19)/20 = 3. Page 1
        // returns indexes 0 to 19. Page 3 starts at 40 with endIndex 60 clamped to 45, giving 5
        // items. Page 4 returns null.
        List<MessageEntity> pagelistmessage = new ArrayList<MessageEntity>();
        if (messagelist != null && messagelist.size() > 0) {
            int listSize = messagelist.size();
            // Check Page Index
            int totalPageCount = (listSize + pageSize - 1) / pageSize;// 获得总页数
            if (currentPage > totalPageCount) {
                return null;
            }

            int fromIndex = (currentPage - 1) * pageSize;
            int endIndex = currentPage * pageSize;
            if (endIndex >= listSize) {
                endIndex = listSize;
            }
            for (int ii = fromIndex; ii < endIndex; ii++) {
                MessageEntity item = messagelist.get(ii);
                pagelistmessage.add(item);
            }
        }
        // A null or empty input list also produces null rather than an empty list.
        if (pagelistmessage.size() <= 0) {
            return null;
        }
        return pagelistmessage;
    }

}
