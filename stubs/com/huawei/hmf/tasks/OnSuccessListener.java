// Stand-in for Huawei's task success listener (Huawei's SDK is not served here).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
