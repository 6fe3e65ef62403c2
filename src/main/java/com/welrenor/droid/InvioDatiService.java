/*
 * Android service whose lifecycle calls are handled in managed code. Registration binds the three
 * native methods to managed handlers, and onStartCommand, onDestroy and onBind each forward their
 * arguments unchanged. The start mode returned to Android and the binder from onBind therefore
 * both come from the managed side.
 */
package com.welrenor.droid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class InvioDatiService extends Service implements IGCUserPeer {
    /**
     * Entries are separated by newlines, and each gives a native method name, its JNI signature
     * and the managed handler getter. A name or signature that differs from the native
     * declarations below breaks the binding.
     */
    public static final String __md_methods = "n_onStartCommand:(Landroid/content/Intent;II)I:GetOnStartCommand_Landroid_content_Intent_IIHandler\nn_onDestroy:()V:GetOnDestroyHandler\nn_onBind:(Landroid/content/Intent;)Landroid/os/IBinder;:GetOnBind_Landroid_content_Intent_Handler\n";
    private ArrayList refList;

    static {
        mono.android.Runtime.register("Rileva.Droid.Services.InvioDatiService, Rileva.Droid", InvioDatiService.class, __md_methods);
    }

    public InvioDatiService() {
        super();
        // The managed peer is created only for an exact instance of this class, with an empty
        // signature matching the empty argument array.
        if (getClass() == InvioDatiService.class) {
            TypeManager.Activate("Rileva.Droid.Services.InvioDatiService, Rileva.Droid", "", this, new Object[0]);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return n_onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        n_onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return n_onBind(intent);
    }

    @Override
    public void monodroidAddReference(Object obj) {
        if (refList == null) {
            refList = new ArrayList<>();
        }
        refList.add(obj);
    }

    @Override
    public void monodroidClearReferences() {
        if (refList != null) {
            refList.clear();
        }
    }

    private native IBinder n_onBind(Intent intent);

    private native void n_onDestroy();

    private native int n_onStartCommand(Intent intent, int flags, int startId);
}
