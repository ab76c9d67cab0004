/*
 * Stand-in for afinal's AjaxCallBack (net.tsz.afinal, a modified afinal that no registry serves).
 * FinalHttp drives it: onStart on the calling thread, onReceiveJsonMsg on the worker thread with
 * the response body, then on the main thread onSuccess(body) and onSuccessAfterJsonParse(the value
 * onReceiveJsonMsg returned, the response); or onFailure(t, errorNo, msg) on the main thread.
 */
package net.tsz.afinal.http;

import org.apache.http.HttpResponse;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }

    /**
     * Runs on the worker thread; what it returns is passed to onSuccessAfterJsonParse.
     */
    public Object onReceiveJsonMsg(T t) {
        return t;
    }

    public void onSuccessAfterJsonParse(Object t) {
    }

    public void onSuccessAfterJsonParse(Object t, HttpResponse response) {
        onSuccessAfterJsonParse(t);
    }
}
