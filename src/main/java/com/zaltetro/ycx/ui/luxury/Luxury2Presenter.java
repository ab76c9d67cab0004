/*
 * Fetches luxury info through a GetLuxuryInfo task and forwards the outcome to the view. The
 * constructor registers itself with the view, so creating it is enough to wire the pair. A result
 * is delivered only while the view reports itself visible, so responses that arrive after the
 * fragment is hidden or its view is gone are dropped. onDestroy, start and the listener's onStart
 * do nothing.
 */
package com.zaltetro.ycx.ui.luxury;

import com.zaltetro.ycx.entity.LuxuryInfo;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetLuxuryInfo;
import com.zaltetro.ycx.network2.task.imp.GetLuxuryInfoImp;

public class Luxury2Presenter implements Luxury2Contract.Presenter {

    private Luxury2Contract.View mView;

    private GetLuxuryInfo mGetLuxuryInfo;

    public Luxury2Presenter(Luxury2Contract.View view) {
        this.mView = view;
        this.mGetLuxuryInfo = new GetLuxuryInfoImp();
        mView.setPresenter(this);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void start() {

    }

    @Override
    public void getLuxury() {
        // Each call starts a new request with its own listener; nothing here cancels an earlier
        // one.
        mGetLuxuryInfo.getLuxuryInfo(new OnResultListener<LuxuryInfo, NetworkError>() {
            @Override
            public void onSuccess(LuxuryInfo responseInfo) {
                if(mView != null && mView.viewIsVisible()) {
                    mView.getLuxurySucceed(responseInfo);
                }
            }

            @Override
            public void onFailure(NetworkError cause) {
                if(mView != null && mView.viewIsVisible()) {
                    // Only the error code and message reach the view, not the NetworkError itself.
                    mView.getLuxuryFailure(cause.getErrorCode(), cause.getMessage());
                }
            }

            @Override
            public void onStart() {

            }
        });
    }
}
