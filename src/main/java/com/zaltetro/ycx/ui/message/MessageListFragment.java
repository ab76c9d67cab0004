/*
 * Shows one type of message as a paged list with pull-to-refresh and load-more. After its view is
 * created it wires the widgets and the adapter, then asks the presenter for the first page.
 * Pull-to-refresh sends the adapter's first id and replaces all rows with the result. Load-more
 * sends the last id and appends the result. The has-more state of the paging list is set from
 * whether a batch fills PAGE_SIZE. Tapping a row dispatches on the message's redirect type to a
 * web page, the recharge screen or an order detail.
 */
package com.zaltetro.ycx.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.center.PSOrderDetailActivity;
import com.zaltetro.ycx.center.PSWebUrlActivity;
import com.zaltetro.ycx.entity.MessageEntity;
import com.zaltetro.ycx.ui.RechargeActivity;
import com.zaltetro.ycx.widget.PagingListView;

import java.util.List;

public class MessageListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, PagingListView.OnLoadMoreListener, MessageContract.View {

    @Bind(R.id.center_message_title_bar)
    EaseTitleBar centerMessageTitleBar;
    @Bind(R.id.listView)
    PagingListView listView;
    @Bind(android.R.id.empty)
    TextView empty;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    private String mType;
    private MessageAdapter mAdapter;
    private MessageContract.Presenter mPresenter;


    /**
     * Stores the message type in the arguments bundle, so it survives fragment recreation and is
     * read back in onViewCreated.
     */
    public static MessageListFragment newInstance(String messageType) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle arguments = new Bundle();
        arguments.putString(MessageListActivity.KEY_FOR_MESSAGE_TYPE, messageType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_list, container, false);
        ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires arguments, so the fragment must be built through newInstance or getArguments()
        // returns null here.
        mType = getArguments().getString(MessageListActivity.KEY_FOR_MESSAGE_TYPE);

        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color, R.color.theme_color, R.color.theme_color);
        refreshLayout.setOnRefreshListener(this);

        listView.setLoaderMoreListener(this);
        listView.setEmptyView(empty);
        // Must match the page size the presenter queries with, so that the list's has-more logic
        // agrees with full-page detection.
        listView.setPageSize(MessageContract.View.PAGE_SIZE);
        mAdapter = new MessageAdapter(getActivity());
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MessageEntity item = mAdapter.getItem(position);
                itemClick(item);
            }
        });

        centerMessageTitleBar.setTitle(getTitleName(mType));
        centerMessageTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });

        // Depends on setPresenter having run first; otherwise mPresenter is null and this call
        // throws.
        mPresenter.firstLoad(mType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the bound view references once the view is destroyed, while the fragment instance
        // may live on.
        ButterKnife.unbind(this);
    }

    @Override
    public void onRefresh() {
        // Passes null as firstId when the list is empty.
        mPresenter.refresh(mType, mAdapter.getFirstId());
    }

    @Override
    public void onLoadMoreItems() {
        mPresenter.loadMore(mType, mAdapter.getLastId());
    }

    /**
     * Null is ignored. A "URL" with a null or empty value does nothing. "ORDER_DETAIL" passes the
     * redirect value through unchecked, and any other type is ignored.
     */
    @Override
    public void itemClick(MessageEntity messageEntity) {
        if (messageEntity == null) {
            return;
        }
        if (messageEntity.getRedirectType().equalsIgnoreCase("NO")) {
            // no redirect for this message
        } else if (messageEntity.getRedirectType().equalsIgnoreCase("URL")) {
            String redirectValue = messageEntity.getRedirectValue();
            if (redirectValue == null || TextUtils.isEmpty(redirectValue)) {
                return;
            }
            navigationToWeb(redirectValue);
        } else if (messageEntity.getRedirectType().equalsIgnoreCase("RECHARGE")) {
            navigationToRecharge();
        } else if (messageEntity.getRedirectType().equalsIgnoreCase("ORDER_DETAIL")) {
            navigationToOrderDetail(messageEntity.getRedirectValue());
        }
    }

    @Override
    public void navigationToWeb(String url) {
        PSWebUrlActivity.actionStartWebUrl(getContext(), "易擦鞋", url);
    }

    @Override
    public void navigationToRecharge() {
        Intent calRechargeActivityByMessage = new Intent(getContext(), RechargeActivity.class);
        startActivity(calRechargeActivityByMessage);
    }

    @Override
    public void navigationToOrderDetail(String orderId) {
        PSOrderDetailActivity.actionOrderDetail(getContext(), orderId);
    }

    /**
     * Has-more is set only when a full page arrives. For example, 20 items with PAGE_SIZE 20 sets
     * it to true, while 7 items or an empty or null list sets it to false. The spinner is stopped
     * either way.
     */
    @Override
    public void firstLoad(List<MessageEntity> messageEntityList) {
        mAdapter.addFirst(messageEntityList);
        if (messageEntityList == null || messageEntityList.isEmpty() || messageEntityList.size() < MessageContract.View.PAGE_SIZE) {
            listView.setHasMoreItems(false);
        } else {
            listView.setHasMoreItems(true);
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void refreshSucceed(List<MessageEntity> messageEntityList) {
        // Refresh replaces the contents rather than merging: the old rows are cleared, and
        // addFirst then inserts the new batch and redraws.
        mAdapter.clear();
        mAdapter.addFirst(messageEntityList);
        if (messageEntityList == null || messageEntityList.isEmpty() || messageEntityList.size() < MessageContract.View.PAGE_SIZE) {
            listView.setHasMoreItems(false);
        } else {
            listView.setHasMoreItems(true);
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * Waits one second on a background thread before posting the append to the UI thread. If the
     * fragment has been detached by then, getActivity() is null and the batch is dropped.
     */
    @Override
    public void loadMoreSucceed(final List<MessageEntity> messageEntityList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.addLast(messageEntityList);
                        // A short batch, for example 5 of 20, ends paging through loadFinish. A
                        // full batch keeps paging enabled through loadSucceed.
                        if (messageEntityList.size() < MessageContract.View.PAGE_SIZE) {
                            listView.loadFinish();
                        } else {
                            listView.loadSucceed();
                        }
                    }
                });
            }
        }).start();
    }


    @Override
    public void setPresenter(MessageContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Maps the type codes "0" to "4" to screen titles; any other code gives a null title. The type
     * must not be null, since a switch on a null String throws NullPointerException.
     */
    private String getTitleName(String type) {
        String title = null;
        switch (type) {
            case "0":
                title = "系统消息";
                break;
            case "1":
                title = "补差价";
                break;
            case "2":
                title = "退款";
                break;
            case "3":
                title = "订单消息";
                break;
            case "4":
                title = "活动";
                break;
        }
        return title;
    }
}
