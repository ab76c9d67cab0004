/*
 * Serves message pages for the list screen from the local SQLite store. On construction it
 * registers itself with the view and opens a GSSqliteOperator on the application context. Each
 * request queries the operator with the shared PAGE_SIZE and hands the list straight back to the
 * matching view callback on the calling thread. start and onDestroy have no work.
 */
package com.zaltetro.ycx.ui.message;

import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.db.GSSqliteOperator;
import com.zaltetro.ycx.entity.MessageEntity;

import java.util.List;

public class MessagePresenter implements MessageContract.Presenter {

    private MessageContract.View mView;
    private GSSqliteOperator mOperator;

    public MessagePresenter(MessageContract.View view) {
        mView = view;
        // The view learns of its presenter here, which is why the activity can discard the
        // reference.
        mView.setPresenter(this);
        mOperator = new GSSqliteOperator(PSApplication.getContext());
    }

    @Override
    public void firstLoad(String type) {
        // The query runs synchronously on whatever thread called firstLoad, which is the UI thread
        // when called from onViewCreated.
        List<MessageEntity> list = mOperator.firstLoad(type, MessageContract.View.PAGE_SIZE);
        mView.firstLoad(list);
    }

    @Override
    public void refresh(String type, String firstId) {
        List<MessageEntity> list = mOperator.refresh(type, MessageContract.View.PAGE_SIZE, firstId);
        mView.refreshSucceed(list);
    }

    @Override
    public void loadMore(String type, String lastId) {
        // lastId may be null when the adapter is empty. It is passed through unchanged to the
        // operator.
        List<MessageEntity> list = mOperator.loadMore(type, MessageContract.View.PAGE_SIZE, lastId);
        mView.loadMoreSucceed(list);
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
    }
}
