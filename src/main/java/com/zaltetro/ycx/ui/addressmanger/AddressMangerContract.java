/*
 * Contract between the address-list screen and its presenter. The presenter loads addresses, sets
 * a default address and deletes addresses; the view gets matching success and failure callbacks,
 * failures carrying a response code and message, plus progress and login navigation hooks.
 */
package com.zaltetro.ycx.ui.addressmanger;

import com.jaltatia.mobile.leviathan.entity.PSAddressInfo;
import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

import java.util.List;

public interface AddressMangerContract {
    interface View extends BaseView<Presenter> {

        void showProgress();

        void hideProgress();

        void loadAddressSucceed(List<PSAddressInfo> addressInfoList);

        void loadAddressFailure(int responseCode, String errorMsg);

        void setDefaultSucceed(PSAddressInfo addressInfo);

        /**
         * The failure callback also receives the address that was being made default.
         */
        void setDefaultFailure(PSAddressInfo addressInfo, int responseCode, String errorMsg);

        void deleteSucceed();

        void deleteFailure(int responseCode, String errorMsg);

        void navigationToLogin();
    }

    interface Presenter extends BasePresenter {
        void loadAddresses();

        void setDefaultAddress(PSAddressInfo addressInfo);

        void deleteAddress(PSAddressInfo addressInfo);
    }
}
