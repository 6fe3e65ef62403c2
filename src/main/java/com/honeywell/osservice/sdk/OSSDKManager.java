/*
 * Process-wide binding to the OS service that also runs blocking requests over it. bindOSService
 * starts one bind and queues StatusListeners until onServiceConnected tells each the outcome.
 * executeMethod then sends a formatted JSON-RPC request with a fresh ResultFuture as its callback
 * and waits for the service to answer. mService, mBound and the listener queue are shared with the
 * connection callbacks, so they are touched only under the instance lock. onServiceConnected
 * notifies its listeners, and executeMethod waits, outside that lock.
 */
package com.honeywell.osservice.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.honeywell.osservice.IOSCallback;
import com.honeywell.osservice.IOSCommonService;
import com.honeywell.osservice.data.ErrorCode;
import com.honeywell.osservice.utils.JsonRpcUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The binding to HoneywellOSService that every manager shares. Each call is one JSON-RPC request
 * to IOSCommonService.execute; the reply comes back through an IOSCallback.
 */
class OSSDKManager {
    private static final String SERVICE_PACKAGE = "com.honeywell.osservice";
    private static final String SERVICE_CLASS = "com.honeywell.osservice.HoneywellOSService";

    /**
     * Created by the first getInstance call; unbindOSService does not clear it.
     */
    private static OSSDKManager sInstance;

    private Context mContext;
    private IOSCommonService mService;
    private boolean mBound;
    /**
     * Listeners waiting for the pending bind; the list is emptied once they have been told the
     * outcome.
     */
    private final List<StatusListener> mListeners = new ArrayList<StatusListener>();

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // connected may be null, and in that case every waiting listener gets onError instead
            // of onReady.
            IOSCommonService connected = IOSCommonService.Stub.asInterface(service);
            List<StatusListener> listeners;
            synchronized (OSSDKManager.this) {
                mService = connected;
                // The queue is copied and cleared under the lock, so the loop below runs without
                // holding it, and a listener that calls bindOSService again cannot change the list
                // being walked.
                listeners = new ArrayList<StatusListener>(mListeners);
                mListeners.clear();
            }
            for (StatusListener listener : listeners) {
                if (connected != null) {
                    listener.onReady();
                } else {
                    listener.onError(ErrorCode.gerDefaultErrorMessage(ErrorCode.ERROR_OSSERVICE_NOTCONNECTED));
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (OSSDKManager.this) {
                // Only the service is dropped and mBound stays true, so a later bindOSService
                // queues its listener until onServiceConnected runs again, without binding a
                // second time.
                mService = null;
            }
        }
    };

    static synchronized OSSDKManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so that this process-wide object does not hold on to
            // the caller's context.
            sInstance = new OSSDKManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private OSSDKManager(Context context) {
        mContext = context;
    }

    /**
     * Binds once; a listener is told onReady when the service is (or gets) connected, or onError
     * when the bind is refused.
     */
    synchronized void bindOSService(StatusListener listener) {
        // Already connected: the listener is told at once and is not queued.
        if (mService != null) {
            if (listener != null) {
                listener.onReady();
            }
            return;
        }
        if (listener != null) {
            mListeners.add(listener);
        }
        // A bind is already pending, so the listener only waits for its result.
        if (mBound) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(SERVICE_PACKAGE, SERVICE_CLASS));
        mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        // A refused bind brings no connection, so it is unbound, each queued listener gets onError
        // and the queue is emptied; mBound stays false, so the next call tries again.
        if (!mBound) {
            mContext.unbindService(mConnection);
            for (StatusListener waiting : mListeners) {
                waiting.onError(ErrorCode.gerDefaultErrorMessage(ErrorCode.ERROR_OSSERVICE_NOTCONNECTED));
            }
            mListeners.clear();
        }
    }

    synchronized void unbindOSService() {
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
        // mService is cleared even when no bind was made, and queued listeners are dropped without
        // being told.
        mService = null;
        mListeners.clear();
    }

    synchronized boolean isConnected() {
        return mService != null;
    }

    /**
     * Sends module.method with params and waits for the reply's result bundle.
     */
    Bundle executeMethod(String module, String method, Bundle params, int methodId) throws HonOSException {
        IOSCommonService service;
        // The service reference is copied under the lock and used outside it, so the blocking wait
        // below does not hold the instance lock.
        synchronized (this) {
            service = mService;
        }
        if (service == null) {
            throw new HonOSException(ErrorCode.ERROR_OSSERVICE_NOTCONNECTED,
                    ErrorCode.gerDefaultErrorMessage(ErrorCode.ERROR_OSSERVICE_NOTCONNECTED));
        }
        ResultFuture future = new ResultFuture();
        try {
            service.execute(JsonRpcUtil.formatJsonRpcRequest(module, method, params, methodId), future);
        } catch (RemoteException e) {
            throw new HonOSException(ErrorCode.ERROR_OSSERVICE_NOTCONNECTED, e.getMessage());
        }
        // Blocks until onResult delivers the reply. getResult has no timeout, and an interrupt
        // ends the wait with ERROR_OSSERVICE_NOTCONNECTED.
        return (Bundle) future.getResult();
    }

    /**
     * Like executeMethod, but returns only the value under key, which the reply must hold.
     */
    Object executeMethodForSingleResult(String module, String method, Bundle params, int methodId, String key)
            throws HonOSException {
        Bundle result = executeMethod(module, method, params, methodId);
        // A reply without key is reported as ERROR_RESPONSEFORMAT rather than returned as null.
        if (!result.containsKey(key)) {
            throw new HonOSException(ErrorCode.ERROR_RESPONSEFORMAT,
                    ErrorCode.gerDefaultErrorMessage(ErrorCode.ERROR_RESPONSEFORMAT));
        }
        return result.get(key);
    }

    /**
     * Receives the service's JSON-RPC reply and hands it to the waiting caller.
     */
    private static class ResultFuture extends IOSCallback.Stub implements OSSDKFuture {
        /**
         * Stays null until the reply arrives; getResult loops on it, so a wakeup before onResult
         * keeps waiting.
         */
        private String mResponse;

        @Override
        public synchronized void onResult(String result) {
            mResponse = result;
            notifyAll();
        }

        @Override
        public synchronized Object getResult() throws HonOSException {
            while (mResponse == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    throw new HonOSException(ErrorCode.ERROR_OSSERVICE_NOTCONNECTED, e.getMessage());
                }
            }
            JsonRpcUtil response = JsonRpcUtil.parseRespJsonRPC(mResponse);
            // A reply needs both a success flag and a non-null result to be returned. Otherwise
            // its error bundle decides the outcome: for example, an error with code 5 and an empty
            // message throws HonOSException(5, gerDefaultErrorMessage(5)).
            if (response.isRespSuccess() && response.getResult() != null) {
                return response.getResult();
            }
            Bundle error = response.getError();
            // A reply with no error bundle, or an error without a code, counts as a malformed
            // response.
            if (error == null || !error.containsKey("code")) {
                throw new HonOSException(ErrorCode.ERROR_RESPONSEFORMAT,
                        ErrorCode.gerDefaultErrorMessage(ErrorCode.ERROR_RESPONSEFORMAT));
            }
            int code = error.getInt("code");
            String message = error.getString("message");
            throw new HonOSException(code, TextUtils.isEmpty(message) ? ErrorCode.gerDefaultErrorMessage(code) : message);
        }
    }
}
