/*
 * Declares how the category tab's view and presenter talk: the presenter loads first-level types,
 * and the view shows progress, the types or an error, and switches to one type's list by id.
 */
package com.zaltetro.ycx.ui.tabclass;

import com.zaltetro.ycx.entity.classtype.FirstTypeEntity;
import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

import java.util.List;

public interface TabClassContract {
    interface View extends BaseView<Presenter> {
        void showProgress();

        void hideProgress();

        void getFirstTypeListSucceed(List<FirstTypeEntity> firstTypeEntityList);

        void getFirstTypeFailure(int errorCode, String errorMessage);

        void showToast(String message);

        void showTypeList(String firstTypeId);
    }

    interface Presenter extends BasePresenter {
        void getFirstTypeList();
    }
}
