package com.belnozo.irda;

import android.os.IBinder;

import com.belnozo.interfaces.irda.IIrdaEventListener;
import com.belnozo.interfaces.irda.IIrdaManagerService;

import org.robolectric.shadows.ShadowServiceManager;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stands for the irda_manager system service and the Irda port it owns: one client (token) at a
 * time holds the port, what it writes is kept for the far side, reads get what the far side sent,
 * and the port's insert (1) / extract (2) events go to the registered listeners.
 */
public class IrdaPortService extends IIrdaManagerService.Stub {
    final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final LinkedBlockingQueue<Byte> received = new LinkedBlockingQueue<>();
    private final List<IIrdaEventListener> listeners = new CopyOnWriteArrayList<>();
    private IBinder owner;

    /** Registers a new port service with the host's ServiceManager as "irda_manager". */
    static IrdaPortService register() {
        IrdaPortService service = new IrdaPortService();
        ShadowServiceManager.addBinderService("irda_manager", IIrdaManagerService.class, service);
        ShadowServiceManager.setServiceAvailability("irda_manager", true);
        return service;
    }

    /** The far side of the port sends these bytes. */
    void farSideSends(byte[] bytes) {
        for (byte b : bytes) {
            received.add(b);
        }
    }

    /** The port raises an event (1 inserted, 2 extracted) to every listener. */
    void raise(int event) throws Exception {
        for (IIrdaEventListener l : listeners) {
            l.onIrdaEvent(event);
        }
    }

    @Override
    public synchronized int openPort(String portName, int bauds, IBinder token) {
        if (owner != null || bauds <= 0) {
            return -1;
        }
        owner = token;
        return 0;
    }

    @Override
    public int openPortWParam(String portName, int bauds, int nbits, boolean parity, int stopBits, int flowControls, IBinder token) {
        return openPort(portName, bauds, token);
    }

    @Override
    public synchronized int writeBuffer(byte[] buffer, int size, IBinder token) {
        if (owner != token || size > buffer.length) {
            return -1;
        }
        written.write(buffer, 0, size);
        return size;
    }

    @Override
    public int waitResponse(byte[] response, int nbByte, long timeout, IBinder token) {
        if (owner != token) {
            return -1;
        }
        long end = System.currentTimeMillis() + timeout;
        int n = 0;
        try {
            for (Byte b; n < nbByte && (b = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
                response[n++] = b;
            }
        } catch (InterruptedException ignored) {
        }
        return n;
    }

    @Override
    public synchronized void closePort(IBinder token) {
        if (owner == token) {
            owner = null;
        }
    }

    @Override
    public boolean addIrdaEventListener(IIrdaEventListener listener) {
        return !listeners.contains(listener) && listeners.add(listener);
    }

    @Override
    public boolean removeIrdaEventListener(IIrdaEventListener listener) {
        return listeners.remove(listener);
    }
}
