/*
 * Declares both sides of the repair-edit screen. The presenter fetches parts by a numeric type id,
 * and the view receives progress, the loaded list, failure text and a back request.
 */
package com.zaltetro.ycx.ui.editrepair;

import com.zaltetro.ycx.entity.FirstLevelListVO;
import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

@Deprecated
public interface EditRepairContract {
    interface Presenter extends BasePresenter {
        /**
         * 获取所有配件
         *
         * @param typeId 类型Id
         */
        void getProduct(int typeId);
    }

    interface View extends BaseView<Presenter> {
        void showLoadProductProgress();

        void loadSuccess();

        void loadProductSuccess(FirstLevelListVO list);

        void loadFailure(String msg);

        void navigationToBack();

    }
}
