// Stand-in for Huawei's task failure listener (Huawei's SDK is not served here).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
