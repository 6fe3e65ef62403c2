/*
 * Bridges the public wrapper to the JNI layer and a Bluetooth library. Audit calls store the
 * caller's notifier and pass the frame file path to native code. Native code then calls back
 * through VmiEvaLibNative into this class to open, send on, receive from and close the Bluetooth
 * link, and to post integer messages. setBtle registers the MAC with both libraries, so it must
 * succeed before native code can use the link.
 */
package com.fenvonix.vmievalib;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.fenvonix.vmibtlib.VmiBtLib;

import java.io.File;

final class VmiEvaLibCore {
    /**
     * Static, so each new core replaces the native binding that every instance uses.
     */
    private static VmiEvaLibNative natLib = null;

    private VmiEvaLibMsgNotifier notifier = null;
    private final VmiBtLib btLib = new VmiBtLib(0);

    VmiEvaLibCore() {
        natLib = new VmiEvaLibNative(this);
    }

    final int evaDts(int usbDtsIndex, int disclocIndex, boolean resetSamsungDiscloc, File frameFile, VmiEvaLibMsgNotifier notifier) {
        if (frameFile == null) {
            return VmiEvaLib.RETCODE_ERR_PARAM;
        }
        // Stored before the native call so that messages sent back during it reach this caller's
        // notifier.
        this.notifier = notifier;
        return natLib.EvaDts(usbDtsIndex, disclocIndex, resetSamsungDiscloc, frameFile.toString());
    }

    final int evaDtsConf(int usbDtsIndex, int disclocIndex, File frameFile, VmiEvaLibMsgNotifier notifier) {
        if (frameFile == null) {
            return VmiEvaLib.RETCODE_ERR_PARAM;
        }
        this.notifier = notifier;
        return natLib.EvaDtsConf(usbDtsIndex, disclocIndex, frameFile.toString());
    }

    final int libVersion(int libCode, StringBuffer version) {
        // 3 is answered by the Bluetooth library, the others by the native library
        if (libCode <= 4) {
            if (libCode == 3) {
                return btLib.getLibVersion(version);
            }
            // Any other code up to 4, negatives included, goes to native; for example 5 skips this
            // block and returns RETCODE_ERR_PARAM.
            return natLib.getLibVersion(libCode, version);

        }
        return VmiEvaLib.RETCODE_ERR_PARAM;
    }

    final int setBtle(Context context, byte[] btMacAddressHex) {
        // On failure, btLib's code is returned unchanged and the native library is never given the
        // address.
        int retval = btLib.setBtle(context, btMacAddressHex);
        if (retval != VmiEvaLib.RETCODE_SUCCESS)
            return retval;
        // A missing storage permission only writes a log line; it does not stop the call.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))
            Log.i("EGK_VmiEvaLib", "setBtle missing write permission, is it needed ?");
        // Needs at least six bytes, passed to native in array order with element 0 first.
        return natLib.setBtle(btMacAddressHex[0], btMacAddressHex[1], btMacAddressHex[2], btMacAddressHex[3], btMacAddressHex[4], btMacAddressHex[5]);
    }

    final int btleRx(byte[] rx, int maxBytes) {
        return btLib.btleRx(rx, maxBytes);
    }

    final void btleClose() {
        btLib.btleClose();
    }

    final void notifyMessageInt(int code, int value) {
        // Messages that arrive while no notifier is set are dropped.
        if (notifier == null)
            return;
        notifier.messageInt(code, value);
    }    // Called by native to message VmiEvaLib owner

    final int btleTx(byte[] tx, int nBytes) {
        return btLib.btleTx(tx, nBytes);
    }     // send the frame provided on the bluetooth connection

    final int btleOpen() {
        return btLib.btleOpen();
    }
}
// End of VmiEvaLibCore class
