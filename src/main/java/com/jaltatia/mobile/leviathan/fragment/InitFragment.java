/*
 * Base fragment that gives subclasses layout and view injection, saved-state restoration, a shared
 * progress dialog, a reused toast and a way to cancel the loaders they register. Lifecycle order
 * matters: onCreate sets up the application reference and loader list, onCreateView runs layout
 * injection before deciding what to inflate, and onViewCreated injects into the inflated views.
 * State written in onSaveInstanceState is reapplied in onViewStateRestored. The dialog and toast
 * helpers post to the UI thread and return at once while no activity is attached. A cancelable
 * progress dialog ties these together by stopping every registered loader when cancelled.
 */
package com.jaltatia.mobile.leviathan.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.jaltatia.mobile.leviathan.R;
import com.jaltatia.mobile.leviathan.application.BaseApplication;
import com.jaltatia.mobile.leviathan.entity.ExceptionDetail;
import com.jaltatia.mobile.leviathan.inject.InjectUtil;
import com.jaltatia.mobile.leviathan.restoreinstance.RestorationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class InitFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Object> {

    /**
     * Layout resource to inflate; -1 means none, so onCreateView falls back to the default
     * Fragment view.
     */
    private int mResId = -1;

    /**
     * One toast instance reused by every showToast call.
     */
    private Toast mToast;
    /**
     * Last dialog created; read and replaced only inside runnables run on the UI thread.
     */
    private Dialog progressDialog;

    protected BaseApplication mApp;

    /**
     * Loaders registered by subclasses through addLoaderToCurList so they can be stopped together.
     */
    private List<Loader<?>> mCurLoaderList;

    /**
     * Returns the host activity, so it is null before attach and after detach.
     */
    public Context getContext() {
        return getActivity();
    }

    protected String getTAG() {
        return getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object must be a BaseApplication or this cast throws ClassCastException.
        mApp = (BaseApplication) getActivity().getApplication();
        // The synchronized wrapper makes each single add, remove and clear call atomic.
        mCurLoaderList = Collections.synchronizedList(new ArrayList<Loader<?>>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Layout injection runs before the check below, which depends on what mResId holds once it
        // returns.
        InjectUtil.injectLayout(getClass(), this);
        if (mResId > -1) {
            return inflater.inflate(mResId, container, false);
        }
        // With no layout id this returns the default Fragment result, which is null, so the
        // fragment has no view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after inflation so the view hierarchy exists when injection looks into it.
        InjectUtil.inject(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Field values are restored only when a saved bundle exists, and before
            // super.onViewStateRestored runs.
            RestorationManager.loadFromState(this, savedInstanceState, null);
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Fields go into the same bundle after super, and onViewStateRestored reads them back from
        // it.
        RestorationManager.save2State(this, outState);
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // A result of type ExceptionDetail is shown as a toast of its message and other results
        // are ignored, so an overriding subclass calls super to keep this toast.
        if(data instanceof ExceptionDetail){
            showToast(((ExceptionDetail)data).message);
        }
    }

    /**
     * Non-cancelable dialog with the default theme.
     */
    public final void showProgressDialog(final int msgId) {
        showProgressDialog(msgId, false);
    }

    public final void showProgressDialog(final int msgId, final boolean cancelable) {
        // A theme of -1 selects the default Dialog theme.
        showProgressDialog(msgId, cancelable, -1);
    }

    public final void showProgressDialog(final int msgId, final boolean cancelable, final int theme){
        if(getActivity() == null){
            return ;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog that is already showing is kept, so a second call while it is visible
                // does not change its message.
                if (progressDialog == null
                        || !progressDialog.isShowing()) {
                    if(theme > -1){
                        progressDialog = new Dialog(getActivity(), theme);
                    }else{
                        progressDialog = new Dialog(getActivity());
                    }
                    progressDialog.setContentView(R.layout.progress_dialog);
                    ((TextView) progressDialog
                            .findViewById(R.id.content))
                            .setText(msgId);
                    progressDialog.setCancelable(cancelable);
                    // Touching outside never dismisses it; when cancelable, only the back key
                    // cancels it.
                    progressDialog.setCanceledOnTouchOutside(false);
                    if(cancelable){
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling stops and forgets every registered loader, then
                                // toasts the platform's cancel string.
                                cancelAllLoaders();
                                showToast(android.R.string.cancel);
                            }
                        });
                    }
                    progressDialog.show();
                }
                
            }

        });
        
    }

    public final void dismissProgressDialog() {
        if(getActivity() == null){
            return ;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing if no dialog was created or it is no longer showing.
                if (progressDialog != null
                        && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        
    }

    public final void showToast(final int resId) {
        showToast(getString(resId));

    }

    public final void showToast(final String resStr) {
        if(getActivity() == null){
            return ;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reusing one Toast replaces the text of a visible toast instead of queueing
                // another; it is built on the application context.
                if (mToast == null) {
                    mToast = Toast.makeText(getActivity()
                            .getApplicationContext(), resStr,
                            Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(resStr);
                }
                mToast.show();
            }
        });
        
    }

    /**
     * Loaders added here are the ones cancelAllLoaders and a cancelled progress dialog stop.
     */
    protected void addLoaderToCurList(Loader<?> loader) {
        mCurLoaderList.add(loader);
    }

    protected void cancelLoader(Loader<?> loader) {
        // Null means all: each registered loader is stopped and the list emptied. A non-null
        // loader is stopped even if never registered, and the remove then changes nothing.
        if (loader == null) {
            for (Loader<?> l : mCurLoaderList) {
                l.stopLoading();
            }
            mCurLoaderList.clear();
        } else {
            loader.stopLoading();
            mCurLoaderList.remove(loader);
        }
    }

    protected void cancelAllLoaders() {
        cancelLoader(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page-start call here and the page-end call in onPause use the same simple class
        // name, so the two pair up.
        TCAgent.onPageStart(getActivity(), getClass().getSimpleName());
    }
    
    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), getClass().getSimpleName());
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
}
