// Stand-in for androidx.viewbinding (the Android Gradle plugin's library, not served here), which
// Balloon's generated bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
