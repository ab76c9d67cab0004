/*
 * Holds one lazily built waiting dialog and one reused Toast per activity. lockScreen and
 * releaseScreen run on the UI thread, while the InThread variants and showToast post to it through
 * runOnUiThread. Instance state passes through RestorationManager: save2State runs after the
 * platform saves, and loadFromState runs in onCreate after injection. Permission results come back
 * to onRequestPermissionsResult, which reports refusals to grantPermissionsFailure.
 */
package com.jaltatia.mobile.leviathan.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.jaltatia.mobile.leviathan.inject.InjectUtil;
import com.jaltatia.mobile.leviathan.restoreinstance.RestorationManager;
import com.jaltatia.mobile.leviathan.widget.AwsWaitingDialog;

/**
 * Base activity: in onCreate it sets the @InjectLayout layout, injects the @InjectView fields and
 * @InjectListener methods, and restores the @Restore fields, all before the subclass's own code.
 * It also shares the waiting dialog, toast and permission helpers.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    private Toast mToast;
    private AwsWaitingDialog awsWaitingDialog;

    public Activity getContext() {
        return this;
    }

    /**
     * Uses the simple class name, so each subclass gets its own tag without overriding this.
     */
    protected String getTAG() {
        return getClass().getSimpleName();
    }

    /**
     * A subclass that calls setContentView itself finds no @InjectView fields filled, because
     * injection has run before.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: inject runs after injectLayout, so the views it fills belong to the
        // layout set here.
        InjectUtil.injectLayout(getClass(), this);
        InjectUtil.inject(this);
        // Restored here, not in onRestoreInstanceState, so onCreate and onStart see the values.
        if (savedInstanceState != null) {
            // The restored fields are in place before a subclass's onCreate continues past its
            // super call.
            RestorationManager.loadFromState(this, savedInstanceState, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called after super, so the @Restore fields go into the same bundle that later comes back
        // to onCreate.
        RestorationManager.save2State(this, outState);
    }

    @Override
    protected void onDestroy() {
        // Dismissed so the dialog does not outlive its window.
        releaseScreen();
        super.onDestroy();
    }

    /**
     * Shows the modal waiting dialog. While it shows, a second call only replaces the listener.
     */
    public void lockScreen(AwsWaitingDialog.OnLoadingDialogCancelListener listener) {
        if (awsWaitingDialog == null) {
            awsWaitingDialog = new AwsWaitingDialog(this);
            awsWaitingDialog.setCanceledOnTouchOutside(false);
        }
        awsWaitingDialog.setOnLoadingDialogCancelListener(listener);
        // Showing on a finishing activity's window is skipped, but the listener set above is kept.
        if (!isFinishing() && !awsWaitingDialog.isShowing()) {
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
     * lockScreen for a worker thread: posted to the UI thread.
     */
    public void lockScreenInThread(final AwsWaitingDialog.OnLoadingDialogCancelListener listener) {
        // The listener is captured by the posted Runnable; the dialog is built and shown only when
        // the UI thread runs it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lockScreen(listener);
            }
        });
    }

    /**
     * Lets a worker thread end the dialog it started with lockScreenInThread.
     */
    public void releaseScreenInThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                releaseScreen();
            }
        });
    }

    /**
     * One Toast is reused, so a new message replaces the visible text instead of queuing.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    // Built on the application context, so the cached Toast does not keep this
                    // activity alive.
                    mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(msg);
                }
                mToast.show();
            }
        });
    }

    protected void requestAppPermissions(String[] permissions, int requestCode) {
        // Results arrive in onRequestPermissionsResult with the same requestCode.
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * Called with the request code when a permission of requestAppPermissions is refused or the
     * request is interrupted.
     */
    protected void grantPermissionsFailure(int requestCode) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts false for an empty result, which marks an interrupted request, and the loop ANDs
        // in each grant. For example {GRANTED, DENIED} gives false and calls
        // grantPermissionsFailure once.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) {
            grantPermissionsFailure(requestCode);
        }
    }
}
