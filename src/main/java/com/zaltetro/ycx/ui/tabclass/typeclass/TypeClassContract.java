/*
 * Pairs the view and presenter interfaces of the type class screen: the presenter loads a type
 * list, and the view shows progress, the list or an error.
 */
package com.zaltetro.ycx.ui.tabclass.typeclass;

import com.zaltetro.ycx.entity.classtype.TypeEntity;
import com.zaltetro.ycx.entity.params.AddressParams;
import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

import java.util.List;

public class TypeClassContract {

    public interface View extends BaseView<Presenter>{

        void showProgress();

        void hideProgress();

        void getTypeListSucced(List<TypeEntity> list);

        void getTypeListFailure(int errCode, String errorMsg);

        void navigationToGoodsDes();

    }

    public interface Presenter extends BasePresenter {

        /**
         * Requests the types under typeId for the given address; the view declares
         * getTypeListSucced and getTypeListFailure for the outcome.
         */
        void getTypeList(String typeId,AddressParams addressParams);
    }



}
