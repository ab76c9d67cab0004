/*
 * Defines the two sides of the message list screen. The Presenter accepts load requests keyed by
 * message type and boundary ids. The View receives the resulting lists and performs navigation.
 */
package com.zaltetro.ycx.ui.message;

import com.zaltetro.ycx.entity.MessageEntity;
import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

import java.util.List;

public interface MessageContract {

    interface Presenter extends BasePresenter {

        /**
         * Loads the first page for a message type. refresh and loadMore also pass the id of the
         * first or last shown message.
         */
        void firstLoad(String type);

        void refresh(String type, String firstId);

        void loadMore(String type, String lastId);
    }

    interface View extends BaseView<Presenter> {

        /**
         * Page size used both for queries and for deciding whether more pages may exist.
         */
        int PAGE_SIZE = 20;

        void firstLoad(List<MessageEntity> messageEntityList);

        void refreshSucceed(List<MessageEntity> messageEntityList);

        void loadMoreSucceed(List<MessageEntity> messageEntityList);

        void itemClick(MessageEntity messageEntity);

        void navigationToWeb(String url);

        void navigationToRecharge();

        void navigationToOrderDetail(String orderId);
    }
}
