// Stand-in for Huawei's task success listener (Huawei's SDK is not served here), under the name
// the app uses.
package unnamed;

public interface SuccessListener<T> {
    void onSuccess(T result);
}
