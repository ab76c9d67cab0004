/*
 * Gives each fragment its own waiting dialog, separate from the host activity's. lockScreen builds
 * it lazily on the host activity and shows it, releaseScreen dismisses it, and onDestroyView
 * dismisses it before the view goes. Page statistics follow the fragment's own onResume and
 * onPause, after the superclass calls. Every dialog call needs an attached activity, and
 * lockScreen returns silently without one.
 */
package com.jaltatia.mobile.leviathan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.umeng.analytics.MobclickAgent;
import com.jaltatia.mobile.leviathan.fragment.InitFragment;
import com.jaltatia.mobile.leviathan.widget.AwsWaitingDialog;

/**
 * Base of the app's fragments. InitFragment injects the layout, views and listeners (the views in
 * onViewCreated), restores the @Restore fields and shows toasts; this class adds the host
 * activity as context, page statistics and the waiting dialog.
 */
public abstract class BaseFragment extends InitFragment {

    /**
     * Created on the first lockScreen and never reset, so it stays built on the activity that was
     * attached at that time.
     */
    private AwsWaitingDialog awsWaitingDialog;

    /**
     * The host activity, null before attach and after detach.
     */
    @Override
    public Activity getContext() {
        return getActivity();
    }

    /**
     * The page's name in the statistics; passed unchanged to onPageStart and onPageEnd.
     */
    public abstract String getPageUmengFlag();

    /**
     * Override to return false to leave this page out of page statistics.
     */
    public boolean isJoinUmengAnalysis() {
        return true;
    }

    /**
     * No loader by default; a fragment that starts loaders creates them here.
     */
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return null;
    }

    /**
     * True only while the fragment is attached, not hidden, and has a created view, so callers can
     * check it before touching injected views.
     */
    public boolean viewIsVisible() {
        return isAdded() && !isHidden() && getView() != null;
    }

    /**
     * Shows the modal waiting dialog. While it shows, a second call only replaces the listener.
     */
    public void lockScreen(AwsWaitingDialog.OnLoadingDialogCancelListener listener) {
        // Without a host activity there is no window to show the dialog in, so nothing is created
        // or shown.
        if (getActivity() == null) {
            return;
        }
        if (awsWaitingDialog == null) {
            awsWaitingDialog = new AwsWaitingDialog(getActivity());
            awsWaitingDialog.setCanceledOnTouchOutside(false);
        }
        awsWaitingDialog.setOnLoadingDialogCancelListener(listener);
        // A finishing activity cannot take a new window, so showing is skipped there; the listener
        // set above still applies to the next show.
        if (!getActivity().isFinishing() && !awsWaitingDialog.isShowing()) {
            awsWaitingDialog.show();
        }
    }

    /**
     * Dismisses the waiting dialog; does nothing when none is showing.
     */
    public void releaseScreen() {
        if (awsWaitingDialog != null && awsWaitingDialog.isShowing()) {
            awsWaitingDialog.dismiss(true);
        }
    }

    /**
     * releaseScreen for a worker thread: posted to the UI thread. Does nothing when detached.
     */
    public void releaseScreenInThread() {
        // Read once, so the null check and the post use the same activity even if the fragment
        // detaches in between.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                releaseScreen();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Dismissed so the dialog does not outlive the fragment's view.
        releaseScreen();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isJoinUmengAnalysis()) {
            MobclickAgent.onPageStart(getPageUmengFlag());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isJoinUmengAnalysis()) {
            MobclickAgent.onPageEnd(getPageUmengFlag());
        }
    }
}
