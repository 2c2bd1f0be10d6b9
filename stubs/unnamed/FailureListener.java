// Stand-in for Huawei's task failure listener (Huawei's SDK is not served here), under the name
// the app uses.
package unnamed;

public interface FailureListener {
    void onFailure(Exception e);
}
