package com.talnevex.blueredsdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * The link to the kit: an RFCOMM socket on the serial port profile. The session creates the one
 * KitProtocol and runs it on its own Handler thread: the requests from the bus, the bytes the
 * reader thread receives, and the closing all reach the protocol there, in order.
 */
class BluetoothSession {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Created by the first getInstance(Context) call and kept from then on.
     */
    private static BluetoothSession instance;

    private final Handler handler;
    private KitProtocol protocol;
    // Only used on the handler thread.
    private BluetoothSocket socket;

    private final EventListener requests = new EventListener() {
        @Override
        public void onEvent(EventConnectRequest event) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    protocol.requestLog();
                }
            });
        }

        @Override
        public void onEvent(EventDaAuditRequest event) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    protocol.sendCommandDA();
                }
            });
        }

        @Override
        public void onEvent(EventBridgeAuditRequest event) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    protocol.sendCommandBA();
                }
            });
        }

        @Override
        public void onEvent(EventMiZipAuditRequest event) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    protocol.sendCommandCA();
                }
            });
        }

        @Override
        public void onEvent(EventWriteConfigRequest event) {
            final KitConfiguration config = event.config;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    protocol.writeKitConfig(config);
                }
            });
        }

        @Override
        public void onEvent(EventCancelRequest event) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    protocol.finishTransaction();
                }
            });
        }
    };

    private BluetoothSession(final Context context) {
        HandlerThread thread = new HandlerThread("BlueRedSession");
        thread.start();
        handler = new Handler(thread.getLooper());
        // KitProtocol's handler and timer bind to the looper of the thread that creates it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                protocol = new KitProtocol(context);
            }
        });
        EventBus.getInstance().register(requests);
    }

    static BluetoothSession getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothSession(context);
        }
        return instance;
    }

    static BluetoothSession getInstance() {
        return instance;
    }

    /**
     * Connects on the session thread, then posts EventConnecting, or EventIoError when the socket
     * cannot be opened.
     */
    void connect(final BluetoothDevice device) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothSocket opened = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    opened.connect();
                    socket = opened;
                    startReader(opened);
                    EventBus.getInstance().post(new EventConnecting());
                } catch (IOException e) {
                    BlueRedLog.error("Connection failed: " + e.getMessage());
                    EventBus.getInstance().post(new EventIoError());
                }
            }
        });
    }

    /**
     * Closes the socket and stops the protocol, after whatever the session thread still has to
     * send. The reader is left to end on its own.
     */
    void disconnect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        BlueRedLog.warn("Close failed: " + e.getMessage());
                    }
                    socket = null;
                }
                protocol.onStop();
            }
        });
    }

    /**
     * Called by the protocol on the session thread; nothing is sent once the socket is closed.
     */
    void write(byte[] data) {
        if (socket == null) {
            return;
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
        } catch (IOException e) {
            BlueRedLog.error("Write failed: " + e.getMessage());
        }
    }

    /**
     * Reads until the stream ends or fails. Each chunk is handed to the protocol on the session
     * thread, unless its socket has been closed meanwhile.
     */
    private void startReader(final BluetoothSocket opened) throws IOException {
        final InputStream in = opened.getInputStream();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                try {
                    int length;
                    while ((length = in.read(buffer)) > 0) {
                        final byte[] chunk = Arrays.copyOf(buffer, length);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (socket == opened) {
                                    protocol.onData(chunk, chunk.length);
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    BlueRedLog.debug("Reader ended: " + e.getMessage());
                }
            }
        }, "BlueRedReader");
        reader.setDaemon(true);
        reader.start();
    }
}
