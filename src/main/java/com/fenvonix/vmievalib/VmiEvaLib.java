package com.fenvonix.vmievalib;

import android.content.Context;

import java.io.File;

/**
 * Public entry point. Every call except getLibVersion(0) goes to a VmiEvaLibCore, and results use
 * the RETCODE_ values below.
 */
public class VmiEvaLib {
    public static final String VERSION = "1.3";
    public static final int MSG_AUDIT_INT = 1;
    public static final int RETCODE_SUCCESS = 0x00;    // evento comunicato
    public static final int RETCODE_ERR_SYSTEM = 0x01;    // errore di sistema
    public static final int RETCODE_ERR_NODEVICE = 0x03;    // errore di sistema (periferico non installato)
    public static final int RETCODE_ERR_PARAM = 0x05;    // errore sui parametri passati alla funzione
    public static final int RETCODE_ERR_PASSWORD = 0x06;    // password sbagliata
    public static final int RETCODE_ERR_PERMISSION = 0x97;    // password ok, permessi non sufficienti
    public static final int RETCODE_ERR_BUSY = 0xbb;    // non possibile comunicare, dispositivo occupato
    public static final int RETCODE_ERR_NOTIMPL = 0x7f;    // non implementato
    public static final int RETCODE_ERR_SOFTWARE = 0xca;    // errore software
    public static final int RETCODE_ERR_COMM = 0xcc;    // non possibile comunicare
    public static final int RETCODE_ERR_COMDATA = 0xcd;    // errore durante comunicazione o dati non validi

    private VmiEvaLibCore impl = null;

    /**
     * Each instance builds a new core, which replaces the core that all native calls and callbacks
     * reach.
     */
    public VmiEvaLib() {
        this.impl = new VmiEvaLibCore();
    }

    public int getLibVersion(int libCode, StringBuffer version) {
        // The buffer is cleared first, so no earlier text survives. Code 0 is answered here, all
        // others by the core.
        version.setLength(0);
        if (libCode == 0) { // 0 = this wrapper
            version.append(VERSION);
            return RETCODE_SUCCESS;
        }
        return this.impl.libVersion(libCode, version);
    }

    /**
     * btleMac needs at least six bytes, and its first byte is sent to native as the most
     * significant one.
     */
    public int setBtle(Context context, byte[] btleMac) {
        // alimentare btleMac con il MAC Address accoppiato p.es. XX-XX-XX-XX-XX-XX
        return (this.impl.setBtle(context, btleMac));
    }

    public int EvaDts(int usbDtsIndex, int disclocIndex, boolean resetSamsungDiscloc, File frameFile, VmiEvaLibMsgNotifier msgNotifier) {
        return this.impl.evaDts(usbDtsIndex, disclocIndex, resetSamsungDiscloc, frameFile, msgNotifier);
    }

    public int EvaDtsConf(int usbDtsIndex, int disclocIndex, File frameFile, VmiEvaLibMsgNotifier msgNotifier) {
        return this.impl.evaDtsConf(usbDtsIndex, disclocIndex, frameFile, msgNotifier);
    }
}
