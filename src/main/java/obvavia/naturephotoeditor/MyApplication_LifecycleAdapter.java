package obvavia.naturephotoeditor;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;

import unnamed.CallLogger;
import unnamed.LifecycleHost;

public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
    public final MyApplication mReceiver;

    public MyApplication_LifecycleAdapter(MyApplication receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleHost owner, Lifecycle.Event event, boolean onAny, CallLogger caller) {
        boolean hasLogger = caller != null;
        // Calls with onAny set return at once, so only the ON_START pass can reach
        // onMoveToForeground.
        if (onAny) {
            return;
        }
        // Without a logger the method always runs; with one, it runs only when approveCall allows
        // it.
        if (event == Lifecycle.Event.ON_START && (!hasLogger || caller.approveCall("onMoveToForeground", 1))) {
            this.mReceiver.onMoveToForeground();
        }
    }
}
