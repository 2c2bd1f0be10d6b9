/*
 * Passes lifecycle events to MyApplication, and only ON_START leads anywhere: it calls
 * onMoveToForeground, while calls flagged onAny return at once. When a MethodCallsLogger is
 * supplied, the call goes ahead only if the logger approves it.
 */
package obvavia.naturephotoeditor;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
    public final MyApplication mReceiver;

    public MyApplication_LifecycleAdapter(MyApplication receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger caller) {
        boolean hasLogger = caller != null;
        if (onAny) {
            return;
        }
        // With no logger the call is made unconditionally; with one, approveCall decides whether
        // this method may run for this event.
        if (event == Lifecycle.Event.ON_START && (!hasLogger || caller.approveCall("onMoveToForeground", 1))) {
            this.mReceiver.onMoveToForeground();
        }
    }
}
