/*
 * Passes the result of permission request code 52 to a hook method, sending on only the first
 * permission's name and whether it was granted.
 */
package obvavia.naturephotoeditor.collage;

import unnamed.BaseActivity;

public class CollageBaseActivity extends BaseActivity {

    /**
     * Does nothing here; an overriding subclass gets whether the first permission was granted and
     * that permission's name.
     */
    public void handlePermissionResult(boolean success, String str) {
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // An interrupted request delivers empty arrays
        if (i == 52 && iArr.length > 0 && strArr.length > 0) {
            // A result of 0 is PackageManager.PERMISSION_GRANTED.
            handlePermissionResult(iArr[0] == 0, strArr[0]);
        }
    }
}
