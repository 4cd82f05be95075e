/* Stand-in for the Facebook SDK (a sign-in service; not rebuilt): the callback of a request. */
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
