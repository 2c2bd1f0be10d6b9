// Stand-in for Huawei's task (Huawei's SDK is not served here): it holds an analysis result or its
// failure and hands it to the listeners on the main thread, as the SDK does. The app calls
// addOnSuccessListener and addOnFailureListener by their short names b and a.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import unnamed.FailureListener;
import unnamed.SuccessListener;

public class Task<T> {
    private final T result;
    private final Exception failure;

    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public Task<T> b(SuccessListener<T> listener) {
        if (failure == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<T> a(FailureListener listener) {
        if (failure != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(failure));
        }
        return this;
    }
}
