/*
 * Presenter for the older contract; both lifecycle hooks do nothing.
 */
package com.zaltetro.ycx.ui.luxury;

@Deprecated
public class LuxuryPresenter implements LuxuryContract.Presenter {
    @Override
    public void onDestroy() {

    }

    @Override
    public void start() {

    }
}
