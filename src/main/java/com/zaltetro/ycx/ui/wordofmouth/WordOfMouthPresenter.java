/*
 * Fulfils the presenter contract with lifecycle callbacks that do nothing.
 */
package com.zaltetro.ycx.ui.wordofmouth;

public class WordOfMouthPresenter implements WordOfMouthContract.Presenter {

    @Override
    public void onDestroy() {

    }

    @Override
    public void start() {

    }
}
