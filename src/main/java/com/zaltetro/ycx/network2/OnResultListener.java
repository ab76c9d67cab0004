/*
 * Result callback with a start hook, a success method taking T and a failure method taking U.
 */
package com.zaltetro.ycx.network2;

public interface OnResultListener<T, U> {
    void onStart();

    void onSuccess(T t);

    void onFailure(U u);
}
