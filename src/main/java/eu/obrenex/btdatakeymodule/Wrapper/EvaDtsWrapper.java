/*
 * Connects an app to a Bluetooth LE data key and runs EvaDts/DDCMP transfers over it. It binds a
 * BLE service, reacts to its GATT broadcasts and discovers the DDCMP, config, control and status
 * characteristics. Incoming DDCMP bytes go to the current transaction, and other payloads go to
 * abstract hooks that subclasses implement. Outgoing messages queued by the transaction are
 * written by a background send thread in chunks of up to 20 bytes, each chunk waiting for a
 * write-done broadcast and, when needed, an acknowledgement, with up to five attempts per message.
 * A start thread repeats the start sequence until a stack reply arrives, and a read watchdog
 * resends a read request when data blocks stop arriving. onCreate must run first, since it sets
 * the context and binds the service that the other calls use.
 */
package eu.obrenex.btdatakeymodule.Wrapper;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.content.ContextCompat;

import eu.obrenex.btdatakeymodule.BTDataKeyModuleIface;
import eu.obrenex.btdatakeymodule.EvaDts.EvaDtsModule;
import eu.obrenex.btdatakeymodule.EvaDts.EvaDtsModule.EvaDtsMessage;
import eu.obrenex.btdatakeymodule.EvaDts.EvaDtsTransaction;
import eu.obrenex.btdatakeymodule.GattAttributesLUT;
import eu.obrenex.btdatakeymodule.R;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * This class implements the SDK common functionality
 *
 */

@SuppressWarnings({"deprecation", "UnusedParameters", "WeakerAccess", "unused", "ResultOfMethodCallIgnored", "unchecked"})
public abstract class EvaDtsWrapper implements EvaDtsTransaction.EvaDtsTransactionListener
{

    public static final String TAG = "EvaDtsWrapper";

    // Set by onCreate and used for resource strings, receiver registration and service binding, so
    // nearly every method needs onCreate to have run first.
    private Context                       context = null;

    // Set in onServiceConnected and cleared on service disconnect and in releaseResources; callers
    // such as BluetoothLeServiceConnect use it unchecked, so the binding must have completed.
    protected BluetoothLeService bleService;
    // Filled by registerDevice from the device passed in.
    protected String             deviceName;
    protected String             deviceAddress;

    // Filled by onEvaDtsMessageTransmit from any thread and drained by the send thread with poll;
    // a concurrent deque lets producers add without holding the send task's monitor. Cleared on
    // connect, disconnect and release.
    private ConcurrentLinkedDeque         outgoingMessages = new ConcurrentLinkedDeque();
    // DDCMP notification payloads waiting for the drain thread; this queue and processingChunks
    // are only touched under this queue's monitor.
    private ArrayDeque                    incomingChunks = new ArrayDeque();

    // True while a drain thread exists, so each new chunk either joins the running drain or starts
    // a single new one.
    private boolean                       processingChunks = false;
    // Set from connect and disconnect broadcasts; the read watchdog reads it to give up at once
    // when the link is gone.
    private boolean                       bleConnected = false;

    // Five-second timer armed after a successful connect call; discovery success, discovery
    // failure or disconnect cancel it, otherwise it reports an error.
    private Timer                         discoveryTimer;

    // Highest block index passed on so far, after the wrap offset is added; set to -1 when a read
    // is accepted so block 0 is taken.
    private int                           lastBlockIndex;
    // Read requests resent since the last progress; the watchdog gives up once it passes 3.
    private int                           readRetryCount;
    // Set by DeleteDataClickListenerClick and cleared by SendDataClickListenerClick; it picks the
    // forced reset in the start task and decides whether a delete-accepted reply calls
    // onDeleteComplete.
    private boolean                       deleteRequested;

    // interfaces
    protected BTDataKeyModuleIface        listener;
    // Replaced by a new instance on every start attempt and set to null when the finish ack
    // arrives or a stack reply finds no start task; DDCMP bytes arriving while it is null are
    // dropped.
    protected EvaDtsTransaction           transaction = null;

    // services / characteristics
    protected BluetoothGattCharacteristic statusCharacteristic;
    // Notify or indicate characteristic of the DDCMP service, on which the device sends DDCMP
    // bytes.
    protected BluetoothGattCharacteristic indicateCharacteristic;

    // Characteristic the send thread writes each DDCMP chunk to.
    protected BluetoothGattCharacteristic writeCharacteristic;
    // Config characteristics used by sendOpCode: write takes the 5-byte op code, read is queued
    // after each write.
    protected BluetoothGattCharacteristic configWriteCharacteristic;
    protected BluetoothGattCharacteristic configReadCharacteristic;
    protected BluetoothGattCharacteristic configStatusCharacteristic;

    // Control service pair; notifications from it reach onDataBytes.
    protected BluetoothGattCharacteristic controlWriteCharacteristic;
    protected BluetoothGattCharacteristic controlNotifyCharacteristic;

    // Holds the DDCMP characteristic for which notifications were enabled during discovery.
    private BluetoothGattCharacteristic   pendingNotifyCharacteristic;
    private BluetoothGattCharacteristic   pendingIndicateCharacteristic;

    // Keeps the read watchdog loop alive and also blocks a second watchdog; cleared when a message
    // arrives, on disconnect, unregister, release or when the watchdog gives up.
    protected boolean readTimeoutRunning = false;
    // Wall-clock time of the last data block or resent request; the watchdog measures its 4-second
    // silence from here.
    private long lastReadTimeMillis = 0;

    // Last single-byte value from the config service; sendOpCode treats 1 as unlocked and 0 as
    // still locked, as its log messages say.
    private Integer opCodeState = 0;
    // Monitor through which setOpCodeState wakes sendOpCode; sendOpCode also stores into it
    // whether its last write was the unlock write.
    protected Boolean opCodeLockFlag = false;
    // Added to the device's block index so indices keep growing after the device count rolls over
    // past 255.
    private int blockOffset = 0;

	// sending task control
    private volatile boolean              sendTaskRunning = false;
    // Both are written by one thread and polled by others, hence volatile. sendTaskRunning keeps
    // the send loop alive and gates queuing; startTaskRunning is true while a start task is
    // retrying and stops a second one from being started.
    private volatile boolean              startTaskRunning = false;

    // One logged DDCMP frame: its bytes, its place in the log order, when it was logged and its
    // direction.
    public static class BluetoothLogItem
    {
        public byte[] data;
        public int sequence;
        public Date timestamp;
        public boolean fromDevice;
    }

    // Log of DDCMP frames in both directions, read by getEvaDtsLogs. The counter and list are
    // static, so every instance appends to one shared log.
    public static class BluetoothLog
    {
        private static int sequence;
        static ArrayList entries = new ArrayList(0);

        /**
         * The sequence number is taken and the entry added under one lock, so numbers follow list
         * order; the array is stored as given.
         */
        public void addReceived(byte[] data)
        {
            BluetoothLogItem item = new BluetoothLogItem();

            item.data = data;
            synchronized (this)
            {
                item.sequence = sequence;
                item.fromDevice = true;
                item.timestamp = new Date();
                sequence++;
                entries.add(item);
            }
        }

        /**
         * Same as addReceived but marks the frame as sent by the app.
         */
        public void addSent(byte[] data)
        {
            BluetoothLogItem item = new BluetoothLogItem();

            item.data = data;
            synchronized (this)
            {
                item.sequence = sequence;
                item.fromDevice = false;
                item.timestamp = new Date();
                sequence++;
                entries.add(item);
            }
        }

        /**
         * Returns a shallow copy so a caller can walk the entries while new frames are added.
         */
        public ArrayList getEntries()
        {
            synchronized (this)
            {
                return (ArrayList)entries.clone();
            }
        }

        /**
         * Restarts numbering at 0 along with emptying the list.
         */
        public void clear()
        {
            synchronized (this)
            {
                sequence = 0;
                entries.clear();
            }
        }
    }

    // Flags set from broadcast and transaction callbacks and polled by the send and start threads;
    // volatile so the waiting thread sees the change.
    private volatile Boolean cmdReceived = false;
    private volatile Boolean stackReceived = false;
    private volatile Boolean ackReceived = false;

    // The current send thread and start thread; the send task is null between a disconnect and the
    // next connect broadcast.
    private DdcmpSendTask sendTask = null;
    private DdcmpStartTask startTask = null;

    public boolean isAckReceived()
    {
        return ackReceived;
    }

    // The send thread clears this before waiting so an ack from an earlier frame is not counted.
    public void resetAck()
    {
        ackReceived = false;
    }

    public boolean isCmdReceived()
    {
        return cmdReceived;
    }

    // Cleared before each chunk write so the following wait lasts until that chunk's write-done
    // broadcast.
    public void resetCmdReceived()
    {
        cmdReceived = false;
    }

    public boolean isStackReceived()
    {
        return stackReceived;
    }

    // Cleared before each new start sequence so the start task keeps retrying until a fresh stack
    // reply arrives.
    public void resetStack()
    {
        stackReceived = false;
    }

    public boolean isSendDdcmpTaskRunning()
    {
        return sendTaskRunning;
    }

    public boolean isStartDdcmpTaskRunning()
    {
        return startTaskRunning;
    }

    // Runs the DDCMP start handshake on its own thread. Each attempt builds a new transaction with
    // the command bytes, resets it at the given baud rate and waits up to 1 s on this object for
    // onEvaDtsStackReceived to set stackReceived and notify.
    private class DdcmpStartTask implements Runnable
    {

        public Thread thread;
        final EvaDtsWrapper owner;
        private int baudRate;
        private short retryCount;
        /**
         * Four zero bytes are used whenever the caller passes null or an array whose length is not
         * exactly 4.
         */
        private byte[] commandData = { 0x00, 0x00, 0x00, 0x00 };
        private boolean hasOwner = false;
        private boolean isWriteCommand = false;

        /**
         * With a null owner hasOwner stays false and start does nothing.
         */
        public DdcmpStartTask( EvaDtsWrapper owner )
        {
            if ( owner != null )
            {
                this.owner = owner;
                this.hasOwner = true;
            }
            else
            {
                this.owner = null;
                this.hasOwner = false;
            }
        }

        /**
         * A task starts at most once, since thread stays set after the first call. Example: a
         * 3-byte command array is ignored and the four zero bytes are sent instead.
         */
        public void start( int baudRate, byte[] commandData, boolean isWriteCommand )
        {
            if ( thread == null && hasOwner )
            {
                this.isWriteCommand = isWriteCommand;
                this.baudRate = baudRate;
                if ( commandData != null )
                {
                    if (commandData.length == 4)
                    {
                        this.commandData = commandData;
                    }
                }
                thread = new Thread( this );
                thread.start();
            }
        }

        public void run()
        {
            retryCount = 0;
            if ( owner == null )
            {
                return;
            }
            // Set before the retry loop so the send and delete calls, and onEvaDtsChageBaudrate,
            // see a start already in progress.
            owner.startTaskRunning = true;

            //  --- attempt to send the start command and wait for the stack reply ---

            while ( !owner.isStackReceived() && retryCount < 10 )
            {
                retryCount++;
                // Each attempt starts from a new transaction, dropping whatever partial state the
                // previous attempt left.
                owner.transaction = new EvaDtsTransaction( owner, commandData );
                // deleteRequested reaches here as isWriteCommand, so a delete start uses the
                // forced reset.
                if (isWriteCommand)
                {
                    owner.transaction.resetForced(baudRate);
                }
                else
                {
                    owner.transaction.reset(baudRate);
                }

                synchronized ( this )
                {
                    try
                    {
                        // A notify from onEvaDtsStackReceived ends the wait early; a reply that
                        // lands before the wait begins is still seen by the loop condition after
                        // the timeout.
                        this.wait( 1000 );
                    }
                    catch ( InterruptedException ie )
                    {
                        // An interrupt is only logged, and the loop goes on to the next attempt.
                        Log.e( TAG, context.getResources().getString(R.string.log_e_ddcmp_send_start_task_interrupted_while_waiting_stack_error) );
                    }
                }
            }
            // Cleared before the error check so a new start can be requested from the error
            // callback.
            owner.startTaskRunning = false;
            if ( owner != null )
            {
                if ( !owner.isStackReceived() )
                {
                    // The error is reported only when all 10 attempts, about 10 s, passed with no
                    // stack reply.
                    if (retryCount >= 10)
                    {
                        if ( listener != null )
                        {
                            // ERR_BTDK_NOT_RESPONDING
                            listener.onBTDataKeyError(2);
                        }
                        else
                        {
                            Log.e(TAG, "Listener object is not set: onBTDataKeyError - ERR_BTDK_NOT_RESPONDING");
                        }
                    }
                }
            }
        }
    }

    // The single send thread: it takes each queued message, writes it in chunks and resends it
    // until an ack arrives or the attempts run out.
    private class DdcmpSendTask implements Runnable
    {

        public Thread thread;
        final EvaDtsWrapper owner;
        /**
         * Frame being written and how many of its bytes have been handed to the characteristic so
         * far.
         */
        byte[] currentBytes;
        short byteOffset;
        /**
         * Each flag is set just before a wait, so the matching notify method wakes the thread only
         * for an event it is waiting on; the notify method clears its flag.
         */
        boolean waitingForMessage = false;
        boolean waitingForCmd = false;
        boolean waitingForAck = false;
        boolean hasOwner = false;

        public DdcmpSendTask( EvaDtsWrapper owner )
        {
            if ( owner != null )
            {
                this.owner = owner;
                this.hasOwner = true;
            }
            else
            {
                this.owner = null;
                this.hasOwner = false;
            }
        }

        /**
         * Starts the thread once; a task without owner never starts.
         */
        public void start()
        {
            if ( thread == null )
            {
                if ( hasOwner )
                {
                    thread = new Thread( this );
                    thread.start();
                }
            }
        }

        /**
         * Synchronized because notify needs this object's monitor, which the run loop holds while
         * waiting.
         */
        synchronized void notifyAck()
        {
            if ( waitingForAck )
            {
                waitingForAck = false;
                this.notify();
            }
        }

        synchronized void notifyCmd()
        {
            if ( waitingForCmd )
            {
                waitingForCmd = false;
                this.notify();
            }
        }

        synchronized void notifyMessage()
        {
            if ( waitingForMessage )
            {
                waitingForMessage = false;
                this.notify();
            }
        }

        public void run()
        {
            if ( owner == null )
            {
                return;
            }
            EvaDtsModule.EvaDtsMessage nextMsg;
            EvaDtsModule.EvaDtsMessage msgToTransmit;

			/* Loop to take in elaboration the message and retransmit it if not ack'd by remote */
            while ( owner.isSendDdcmpTaskRunning() )
            {
                /*
                 *  Check if outgoingMessages queue is empty. If is empty, wait for a new message
                 */

                synchronized ( this )
                {
                    // Waits with no timeout; notifyMessage from onEvaDtsMessageTransmit wakes it,
                    // and an interrupt from disconnect or release ends the thread.
                    while ( owner.outgoingMessages.isEmpty() )
                    {
                        try
                        {
                            waitingForMessage = true;
                            waitingForCmd = false;
                            this.wait();
                        }
                        catch ( InterruptedException ex )
                        {
                            Log.e( TAG, context.getResources().getString(R.string.log_e_ddcmp_send_task_interrupted_error) );
                            return;
                        }
                    }
                }

                // Rechecked after waking because a disconnect may have stopped the task while it
                // waited.
                if ( !owner.isSendDdcmpTaskRunning() )
                {
                    return;
                }

				// a message is available to transmit. extract it from the outgoingMessages list
                msgToTransmit = (EvaDtsMessage)owner.outgoingMessages.poll();
                //Check if there a message to send by pull function; a clear on another thread may
                //have emptied the queue since the check above
                nextMsg = (msgToTransmit != null) ? msgToTransmit.pull() : null;
                // Up to five attempts per message; each missing ack uses one, and after the fifth
                // the message is dropped without a report.
                short retryCount = 5;
                while (msgToTransmit != null && retryCount > 0)
                {
                    // The first attempt sends what pull returned, or the message itself when pull
                    // gave null.
                    EvaDtsMessage txActive = (nextMsg != null) ? nextMsg : msgToTransmit;

                    currentBytes = txActive.getBytes();
                    byteOffset = 0;

                    // The whole frame is logged once per attempt, before it is split.
                    EvaDtsTransaction.bluetoothLog.addSent(currentBytes);

                    synchronized ( this )
                    {
                        // Splits the frame into 20-byte chunks; example: a 45-byte frame goes out
                        // as 20, 20 and 5 bytes.
                        while ( byteOffset < txActive.getLength() )
                        {
                            byte[] nextBuffer;
                            int indexBuffer = 0;
                            // The last chunk is sized to the bytes left so no padding is sent.
                            if (byteOffset + 20 > txActive.getLength())
                            {
                                nextBuffer = new byte[txActive.getLength() - byteOffset];
                            }
                            else
                            {
                                nextBuffer = new byte[20];
                            }
                            while (indexBuffer < 20 && byteOffset < txActive.getLength())
                            {
                                nextBuffer[indexBuffer] = currentBytes[byteOffset];
                                indexBuffer++;
                                byteOffset++;
                            }
                            try
                            {
                                // Cleared before the write so the loop below waits for this
                                // chunk's own write-done broadcast.
                                owner.resetCmdReceived();
                                writeCharacteristic.setValue( nextBuffer );
                                writeCharacteristic.setWriteType( BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE );
                                bleService.writeCharacteristic( writeCharacteristic );
                            }
                            catch ( NullPointerException nex )
                            {
                                Log.e( TAG, context.getResources().getString(R.string.log_e_ddcmp_send_task_ble_not_connected_error) );
                                return;
                            }

                            // Waits with no timeout until the DDCMP write-done broadcast sets
                            // cmdReceived and calls notifyCmd.
                            while ( !owner.isCmdReceived() )
                            {
                                try
                                {
                                    waitingForCmd = true;
                                    waitingForMessage = false;
                                    // For frames that need an ack, the ack flag is cleared here so
                                    // an ack left from an earlier frame is not counted.
                                    if ( txActive.needsAck() )
                                    {
                                        owner.resetAck();
                                        waitingForAck = true;
                                    }
                                    this.wait();
                                }
                                catch ( InterruptedException ex )
                                {
                                    Log.e( TAG, context.getResources().getString(R.string.log_e_ddcmp_send_task_interrupted_while_waiting_writedone_error) );
                                    return;
                                }
                            }
                            if ( !owner.isSendDdcmpTaskRunning() )
                            {
                                return;
                            }
                        }
                        // Waits for the ack after the last chunk; uptimeMillis is used so
                        // wall-clock changes do not affect the timing.
                        if (txActive.needsAck())
                        {
                            long ackTimeStamp = SystemClock.uptimeMillis();
                            while (!owner.isAckReceived())
                            {
                                try
                                {
                                    waitingForAck = true;
                                    this.wait(1000);
                                }
                                catch (InterruptedException ex)
                                {
                                    Log.e(TAG, context.getResources().getString(R.string.log_e_ddcmp_send_task_interrupted_while_waiting_ack_error));
                                    return;
                                }
                                // wait can return early on a notify, so elapsed time is checked
                                // too, keeping the whole ack wait near 1 s.
                                if ((SystemClock.uptimeMillis() - ackTimeStamp) > 1000)
                                {
                                    break;
                                }
                            }
                            // No ack: the next attempt sends whatever msgToTransmit.pull() returns
                            // now, or the message itself when that is null.
                            if (!owner.isAckReceived())
                            {
                                nextMsg = msgToTransmit.pull();
                                retryCount--;
                            }
                            else
                            {
                                msgToTransmit = null;
                            }
                            waitingForAck = false;
                        }
                        else if (msgToTransmit.needsAck())
                        {
                            nextMsg = null;
                        }
                        else
                        {
                            // Neither frame needs an ack, so the message is done after one pass.
                            msgToTransmit = null;
                        }
                    }
                    if ( !owner.isSendDdcmpTaskRunning() )
                    {
                        return;
                    }
                }
            }
        }
    }

    // Receives the local binder of BluetoothLeService; a failed initialize throws, and
    // onStateChanged gets 2 on success and 0 on disconnect.
    private final ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected( ComponentName componentName, IBinder service )
        {
            bleService = ((BluetoothLeService.LocalBinder)service).getService();
            if ( !bleService.initialize() )
            {
                throw new IllegalStateException(context.getResources().getString(R.string.log_e_ble_init_error));
            }
            onStateChanged( 2 );
        }

        @Override
        public void onServiceDisconnected( ComponentName componentName )
        {
            bleService = null;
            onStateChanged( 0 );
        }
    };

    // Registered by registerDevice and unregistered by unregisterGattReceiver or releaseResources.
    public final GattUpdateReceiver mGattUpdateReceiver = new GattUpdateReceiver();

    // Dispatches the BLE service broadcasts by action; data is routed further by the service UUID
    // extra.
    public class GattUpdateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            final String action = intent.getAction();
            final String uuid;

            if ( "eu.obrenex.btdatakey.bluetooth.le.ACTION_GATT_CONNECTED".equals( action ) )
            {
                bleConnected = true;
                // onCreate already starts a send task, so the first connect keeps it; after a
                // disconnect has nulled it, the queue is emptied and a fresh task started.
                if ( sendTask == null )
				{
                    outgoingMessages.clear();
                    sendTaskRunning = true;
                    sendTask = new DdcmpSendTask( EvaDtsWrapper.this );
                    sendTask.start();
                }

            }
            else if ( "eu.obrenex.btdatakey.bluetooth.le.ACTION_GATT_DISCONNECTED".equals( action ) )
            {
                bleConnected = false;
                if ( sendTask != null )
                {
                    // Stopping the send flag and the read watchdog here also ends the read
                    // watchdog loop, which checks both. The interrupt ends a send task parked in
                    // a wait.
                    sendTaskRunning = false;
                    sendTask.thread.interrupt();
                    sendTask = null;
                    readTimeoutRunning = false;
                    outgoingMessages.clear();
                }
                // Clearing these makes allCharacteristicsFound fail and send attempts end until
                // services are discovered again.
                writeCharacteristic = indicateCharacteristic = pendingNotifyCharacteristic = pendingIndicateCharacteristic = null;
                configStatusCharacteristic = configReadCharacteristic = configWriteCharacteristic = null;
                controlNotifyCharacteristic = controlWriteCharacteristic = null; 
                // A link lost before discovery ends is reported by the disconnect alone.
                if ( discoveryTimer != null )
                {
                    discoveryTimer.cancel();
                    discoveryTimer = null;
                }

                // onStateChanged gets 4 for a GATT disconnect.
                onStateChanged( 4 );
            }
            else if ( "eu.obrenex.btdatakey.bluetooth.le.ACTION_GATT_SERVICES_FAILED".equals( action) )
            {
                // Reports code 10, the same one the discovery timer uses, and cancels the timer so
                // it is not reported twice.
                listener.onBTDataKeyError(10);
                if ( discoveryTimer != null )
                {
                    discoveryTimer.cancel();
                    discoveryTimer = null;
                }
            }
            else if ( "eu.obrenex.btdatakey.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals( action) )
            {
                // On success state 3 is reported and the timer cancelled; on failure the timer
                // keeps running and reports code 10 after its 5 s.
                if ( discoverCharacteristics( bleService.getSupportedGattServices() ) )
                {
                    onStateChanged( 3 );
                    if ( discoveryTimer != null )
                    {
                        discoveryTimer.cancel();
                        discoveryTimer = null;
                    }
                }
                else
                {
                    Log.e( TAG, EvaDtsWrapper.this.context.getResources().getString(R.string.log_e_gatt_services_discover_error) );
                }
            }
            else if ( "eu.obrenex.btdatakey.bluetooth.le.ACTION_DATA_AVAILABLE".equals( action ) )
            {
                uuid = intent.getStringExtra("eu.obrenex.btdatakey.bluetooth.le.EXTRA_SERVICE");
                if (uuid != null && uuid.equals(GattAttributesLUT.DDCMP_SERVICE_ID))
                {
                    final byte[] byteArr = intent.getByteArrayExtra("eu.obrenex.btdatakey.bluetooth.le.EXTRA_BYTE");
                    // DDCMP bytes arriving before a start or after the finish ack have no
                    // transaction and are dropped.
                    if (transaction == null)
                    {
                        return;
                    }
                    // Chunks are queued in arrival order. Only one drain thread runs at a time,
                    // and it feeds every byte to the transaction under the transaction's lock.
                    // The queue and the flag are only used under the queue's lock, so a chunk
                    // added after the drain's last poll starts a new drain thread.
                    synchronized (incomingChunks)
                    {
                        incomingChunks.add(byteArr);
                        if (!processingChunks)
                        {
                            processingChunks = true;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (transaction) {
                                        while (true) {
                                            byte[] nextArr;
                                            synchronized (incomingChunks) {
                                                nextArr = (byte[]) incomingChunks.poll();
                                                if (nextArr == null) {
                                                    processingChunks = false;
                                                    break;
                                                }
                                            }
                                            for (byte b : nextArr) {
                                                // The field is rechecked per byte because the finish
                                                // ack or a failed stack notify can set it to null
                                                // mid-drain.
                                                if (transaction != null) {
                                                    transaction.receiveByte(b);
                                                }
                                            }
                                        }
                                    }
                                }
                            }).start();
                        }
                    }
                }
                else if (uuid != null && uuid.equals(GattAttributesLUT.CONFIG_SERVICE_ID))
                {
                    final byte[] bytes = intent.getByteArrayExtra("eu.obrenex.btdatakey.bluetooth.le.EXTRA_BYTE");
                    // Payloads longer than one byte go to onRawDataBytes on a new thread; a single
                    // byte is the op-code state and wakes a waiting sendOpCode.
                    if (bytes.length > 1)
                    {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                onRawDataBytes(bytes);
                            }
                        }).start();
                    }
                    else
                    {
                        setOpCodeState(bytes[0]);
                    }
                }
                else if (uuid != null && uuid.equals(GattAttributesLUT.CONTROL_SERVICE_ID))
                {
                    final byte[] byteArr = intent.getByteArrayExtra("eu.obrenex.btdatakey.bluetooth.le.EXTRA_BYTE");
                    // Control payloads are handed over on the broadcast thread.
                    onDataBytes(byteArr);
                }
                else if (uuid != null && uuid.equals(GattAttributesLUT.STATUS_SERVICE_ID))
                {
                    // The status value defaults to 100 when the extra is absent and is handled on
                    // a new thread so the broadcast returns at once.
                    final int value = intent.getIntExtra("eu.obrenex.btdatakey.bluetooth.le.EXTRA_DATA", 100);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            handleResultCode( value );
                        }
                    }).start();
                }
            }
            else if ( "eu.obrenex.btdatakey.bluetooth.le.ACTION_DATA_WRITE_DONE".equals( action ) )
            {
                uuid = intent.getStringExtra("eu.obrenex.btdatakey.bluetooth.le.EXTRA_SERVICE");
                // Only DDCMP write-done events concern the send thread; op-code writes on the
                // config service do not touch cmdReceived.
                if (uuid != null && uuid.equals(GattAttributesLUT.DDCMP_SERVICE_ID))
                {
                    // The flag is set before notifying, so a send thread not yet in its wait sees
                    // it in its loop condition instead.
                    cmdReceived = true;
                    if (sendTask != null)
                    {
                        sendTask.notifyCmd();
                    }
                }
            }
        }
    }

    /** Notifica che è arrivato un messaggio di ACK*/
    @Override
    public void onEvaDtsAckReceived(int ackNumber)
    {
        // The flag is set even when the send task is stopped; only the wake-up needs a running
        // task.
        ackReceived = true;
        if ( sendTask != null )
        {
            if ( sendTaskRunning )
            {
                sendTask.notifyAck();
            }
        }
    }

    @Override
    public void onEvaDtsChageBaudrate( int transmissionRate, byte[] ddcmpStartBytes)
    {
        try
        {
            // Pauses 250 ms before the restart; an interrupt only cuts the pause short.
            Thread.sleep(250);
        }
        catch(InterruptedException ie)
        {

        }

        // The stack flag is cleared so the new start task waits for a fresh reply; a start task
        // still running makes this throw instead of running two at once.
        resetStack();
        if ( isStartDdcmpTaskRunning() )
        {
            throw new IllegalStateException(context.getResources().getString(R.string.log_e_ddcmp_send_start_task_stuck_error));
        }
        // The new start sequence uses transmissionRate as its baud rate and the start bytes
        // passed in. The current delete flag picks the reset variant.
        startTask = new DdcmpStartTask( this );
        startTask.start(transmissionRate, ddcmpStartBytes, this.deleteRequested);

    }

    /** Notifica che è arrivato un messaggio di STACK e notifica lo StartDdcmp del suo risveglio, se presente nel processo di Elaborazione
     * */
    @Override
    public void onEvaDtsStackReceived()
    {
        try
        {
            // Synchronized on the start task because its run method waits on itself. With no start
            // task the NullPointerException is caught and the transaction dropped, so later DDCMP
            // bytes are ignored.
            synchronized ( startTask )
            {
                stackReceived = true;
                startTask.notify();
            }
        }
        catch ( NullPointerException ex )
        {
            Log.e( TAG, context.getResources().getString(R.string.log_e_ddcmp_send_start_task_rxstack_sync_error) );
            transaction = null;
        }
    }

    /** Notifica la corretta ricezione del WAY */
    @Override
    public void onEvaDtsWayAcceptedReceived ()
    {
        
    }

    @Override
    public void onEvaDtsFinishComAckReceived()
    {
        // The finish ack wakes the send thread like a normal ack; clearing the transaction then
        // makes later DDCMP bytes be ignored until the next start.
        ackReceived = true;
        if ( sendTask != null )
        {
            sendTask.notifyAck();
        }
        transaction = null;
    }

    /** Notifica che è arrivato un messaggio */
    @Override
    public void onEvaDtsMessageReceived(String message)
    {
        // A complete message stops the read watchdog.
        readTimeoutRunning = false;
        onMessageText( message );
    }

    /** Notifica che è arrivato uno dei messaggi di BLOCK */
    @Override
    public void onEvaDtsDataBlockReceived(int blkindex, byte[] blkdata)
    {
        // Block indices roll over after 255. Example: last index 255 and a new index 0 give an
        // offset of 256, so the block is numbered 256 and passes the check.
        if((lastBlockIndex % 256) == 255 && blkindex == 0)
        {
            blockOffset += 256;
        }
        blkindex += blockOffset;
        // Blocks not above the last index, such as a resent block, are ignored, so no text is
        // appended twice.
        if (blkindex > lastBlockIndex)
        {
            lastBlockIndex = blkindex;
            // Progress resets the watchdog clock and its retry count.
            lastReadTimeMillis = System.currentTimeMillis();
            readRetryCount = 0;
            // ISO-8859-1 maps each byte to one character, so block text keeps its length and
            // values.
            String blkstring = new String(blkdata, StandardCharsets.ISO_8859_1);
            transaction.receivedData.append(blkstring);
            onDataBlock(lastBlockIndex, blkstring);
        }
    }

    /** Notifica che è arrivato un messaggio ACCEPTED per delete command */
    @Override
    public void onEvaDtsDeleteDataAcceptedReceived()
    {
        // onDeleteComplete runs only when the delete was started through
        // DeleteDataClickListenerClick; the flag is cleared either way.
        if (deleteRequested)
        {
            onDeleteComplete();
        }
        deleteRequested = false;
    }

    /** Notifica che è arrivato un messaggio ACCEPTED per read data command */
    @Override
    public void onEvaDtsReadDataAcceptedReceived(boolean accepted)
    {
        // Block numbering restarts for each accepted read.
        lastBlockIndex = -1;
        blockOffset = 0;
        new Thread(new Runnable()
        {
            public void run()
            {
                // Only one watchdog runs; a later accept resets the block numbering but returns
                // here.
                if (readTimeoutRunning)
                {
                    Log.w(TAG, "Read Data timeout check thread already started!");
                    return;
                }
                readTimeoutRunning = true;
                lastReadTimeMillis = System.currentTimeMillis();
                readRetryCount = 0;
                // Checks every 200 ms while the watchdog is on and a send task exists.
                while(readTimeoutRunning && sendTask != null)
                {
                    long now = System.currentTimeMillis();
                    // After 4 s of silence a read request is resent. Example: resends at about 4,
                    // 8, 12 and 16 s bring the count to 4, and at about 20 s the watchdog gives
                    // up.
                    if (now > (lastReadTimeMillis + 4000))
                    {
                        if (!bleConnected)
                        {
                            // With the link down the count is pushed past 3, so the first expiry
                            // gives up at once.
                            readRetryCount = 4;
                        }
                        if (readRetryCount > 3)
                        {
                            readTimeoutRunning = false;
                            if (sendTask != null)
                            {
                                Log.i(TAG, "onEvaDtsReadTimeoutExpired()");
                                onReadTimeoutExpired();
                            }
                        }
                        else
                        {
                            readRetryCount++;
                            lastReadTimeMillis = now;
                            if (sendTask != null)
                            {
                                sendReadRequest();
                            }
                        }
                    }
                    // Nothing notifies this Runnable, so the wait is a 200 ms pause that an
                    // interrupt can end.
                    synchronized (this)
                    {
                        try
                        {
                            this.wait(200);
                        }
                        catch (InterruptedException ie)
                        {
                            Log.w(TAG, "Interrupted Exception in readTimeout thread");
                            readTimeoutRunning = false;
                            if (sendTask != null)
                            {
                                onReadTimeoutExpired();
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /** Accoda un messaggio da trasmettere */
    @Override
    public void onEvaDtsMessageTransmit(EvaDtsMessage message)
    {
        try
        {
            // Messages are only queued while the send task is running and are silently dropped
            // otherwise. A null message, which the queue rejects, or a null send task ends in the
            // NullPointerException handler.
            if (sendTaskRunning)
            {
                // If the send thread is not waiting, notifyMessage does nothing, and the thread
                // finds the message on its next isEmpty check.
                outgoingMessages.add(message);
                sendTask.notifyMessage();
            }
        }
        catch(IllegalStateException ise)
        {
            Log.e(TAG, context.getResources().getString(R.string.log_e_ddcmp_send_task_outputqueue_full_error));
        }
        catch(NullPointerException npe)
        {
            Log.w(TAG, context.getResources().getString(R.string.log_w_ddcmp_onevadtsmessagetransmit_null_pointer));
        }
    }

    // The binding is asynchronous, so bleService stays null until onServiceConnected runs; the
    // send task started here waits for queued messages.
    public void onCreate(Context context, BTDataKeyModuleIface listener)
    {
        this.listener = listener;
        this.context = context;
        transaction = null;
        sendTaskRunning = true;
        sendTask = new DdcmpSendTask( EvaDtsWrapper.this );
        sendTask.start();
        Intent gattServiceIntent = new Intent( this.context, BluetoothLeService.class );
        this.context.bindService( gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE );
    }

    // Needs a bound service. A true result arms a 5-second discovery timer, replacing any earlier
    // one, that reports code 10 unless discovery, its failure or a disconnect cancels it first.
    public boolean BluetoothLeServiceConnect(String deviceAddress)
    {
        boolean connected = bleService.connect(deviceAddress);

        if (connected)
        {
            if ( discoveryTimer != null )
            {
                discoveryTimer.cancel();
            }
            discoveryTimer = new Timer("GATT Discovering Timeout timer");
            discoveryTimer.schedule( new TimerTask() {
                public void run()
                {
                    if ( listener != null )
                    {
                        // ERR_BTDK_SERVICE_FAILED
                        listener.onBTDataKeyError(10);
                    }
                    else
                    {
                        Log.e(TAG, "Listener object is not set: onBTDataKeyError - ERR_BTDK_SERVICE_FAILED");
                    }
                }
            }, 5000);
        }
        return connected;
    }

    // The teardown happens later, when the disconnect broadcast arrives.
    public void BluetoothLeServiceDisconnect()
    {
        bleService.disconnect();
    }

    // Reflects the last connect or disconnect broadcast, not a live query.
    public Boolean BluetoothLeServiceIsConnected()
    {
        return bleConnected;
    }

    // Ignored while a start task runs; otherwise starts a forced-reset start at baud 0x08 with the
    // default zero command bytes.
    public void DeleteDataClickListenerClick()
    {
        resetStack();
        if ( !isStartDdcmpTaskRunning() )
        {
            deleteRequested = true;
            startTask = new DdcmpStartTask( this );
            startTask.start(0x08, null, deleteRequested);
        }
    }

    // cmdData is used only when exactly 4 bytes long; otherwise the start sends four zero bytes.
    public void SendDataClickListenerClick(byte[] cmdData)
    {
        resetStack();
        if ( !isStartDdcmpTaskRunning() )
        {
            deleteRequested = false;
            startTask = new DdcmpStartTask(this);
            startTask.start(0x08, cmdData, deleteRequested);
        }
    }

    // Builds a text dump: a header with the current time, then one line per frame with its time,
    // sequence number, direction and bytes as two-digit uppercase hex. Example: a byte -1 prints
    // as FF.
    public String getEvaDtsLogs()
    {
        BluetoothLog bluetoothLog = EvaDtsTransaction.bluetoothLog;
        if (bluetoothLog == null)
        {
            return "";
        }
        ArrayList entries = bluetoothLog.getEntries();
        StringBuffer tempLog = new StringBuffer("BTDataKeyModule Library Log - ");
        DateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
        Date date = new Date();
        tempLog.append(formatter.format(date) + "\n");
        for (Object entry : entries)
        {
            BluetoothLogItem logItem = (BluetoothLogItem) entry;
            StringBuffer rawData = new StringBuffer("");
            for (byte b : logItem.data)
            {
                rawData.append(String.format("%02X", b));
            }
            String endpoint = logItem.fromDevice ? " <-- BTDK - " : "APP SDK --> ";
            tempLog.append(String.format("%s %d - %s\n", formatter.format(logItem.timestamp), logItem.sequence, endpoint + rawData.toString()));
        }

        return tempLog.toString();
    }

    // Writes op codes to the config service as 5 bytes each, four packed digit bytes plus a flag
    // byte. When an old code is given and the key is not unlocked, it first writes the old code
    // with flag 1 and waits up to 1 s for the state to leave 0, then writes the new code with flag
    // 0 and waits up to 1 s for the state to leave 1. Each write queues a read 200 ms later whose
    // single-byte reply sets the state.
    public boolean sendOpCode(String oldOpCodeString, String newOpCodeString)
    {
        String opCodeString;
        boolean unlockPhase = false;
        byte[] opcodeBytes = new byte[5];
        byte lockFlag = 0;

        if (listener == null)
        {
            Log.e(TAG, "sendOpCode - Listener object is not set. User must call setListener() in advance");
            return false;
        }

        if ((configReadCharacteristic == null) || (configWriteCharacteristic == null))
        {
            Log.e(TAG, "Obrenex Configurations BLE Service not found!");
            listener.onBTDataKeyModuleError(1);
            return false;
        }

        // With no old code, or a key already in state 1, the unlock write is skipped and the loop
        // starts at the new-code pass.
        if ((oldOpCodeString != null) && (opCodeState != 1))
        {
            // old OpCode provided while the BTDataKey is not unlocked: send it first
            unlockPhase = true;
        }
        for (int i = unlockPhase ? 0 : 1; i < 2; i++)
        {
            // once opCode string is determined (either into the first or second loop iteration)
            // convert it into the 5 byte format and send to BTDataKey
            if (i==0)
            {
                // first loop iteration, old OpCode provided
                opCodeString = oldOpCodeString;
                lockFlag = 1;
            }
            else
            {
                // second loop iteration, new OpCode provided after unlockPhase wait
                try
                {
                    synchronized(opCodeLockFlag)
                    {
                        // Waits only while the state is still 0; a state already 1 goes straight
                        // on.
                        if (opCodeState == 0)
                        {
                            opCodeLockFlag.wait(1000);
                        }
                    }
                }
                catch (InterruptedException interruptException)
                {
                    Log.e(TAG, "Android interrupted Operator Code configuration process!");
                    listener.onBTDataKeyModuleError(3);
                    return false;
                }
                // Still 0 after the wait means the old code was not accepted.
                if (opCodeState == 0)
                {
                    Log.e(TAG, "Wrong old Operator Code. BTDataKey still locked!");
                    return false;
                }
                opCodeString = newOpCodeString;
                lockFlag = 0;
            }
            try
            {
                // The op code must be 8 decimal digits, packed two per byte with the first digit
                // in the high nibble. Example: "12345678" gives 0x12 0x34 0x56 0x78. Fewer than 8
                // characters or a non-digit returns false.
                for (int index = 0; index < 6; index += 2) {
                    String firstDigit = opCodeString.substring(index, index + 1);
                    String secondDigit = opCodeString.substring(index + 1, index + 2);
                    opcodeBytes[index / 2] = (byte) ((((Integer.parseInt(firstDigit)) & 0xFF) << 4) | ((Integer.parseInt(secondDigit)) & 0xFF));
                }
                String firstDigit = opCodeString.substring(6, 7);
                String secondDigit = opCodeString.substring(7);
                opcodeBytes[3] = (byte)((((Integer.parseInt(firstDigit)) & 0xFF) << 4) | ((Integer.parseInt(secondDigit)) & 0xFF));
            }
            catch (IndexOutOfBoundsException | NumberFormatException formatException)
            {
                formatException.printStackTrace();
                Log.e(TAG, context.getResources().getString(R.string.log_e_dfu_indexoutofbound_error));
                return false;
            }
            // The fifth byte is 1 for the unlock write and 0 for the new-code write.
            if (lockFlag != 0)
            {
                opcodeBytes[4] = 0x01;
                opCodeLockFlag = true;
            }
            else
            {
                opcodeBytes[4] = 0x00;
                opCodeLockFlag = false;
            }
            if ( configWriteCharacteristic != null)
            {
                configWriteCharacteristic.setValue(opcodeBytes);
                configWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                bleService.writeCharacteristic(configWriteCharacteristic);
            }
            else
            {
                Log.e(TAG, "Obrenex Configurations BLE Service not found!");
                listener.onBTDataKeyModuleError(1);
                return false;
            }
            // The read is queued on its own thread after 200 ms so this method does not block on
            // it.
            new Thread()
            {
                public void run()
                {
                    try
                    {
                        Thread.sleep(200);
                    }
                    catch (InterruptedException interruptException)
                    {
                    }
                    bleService.enqueueRead(configReadCharacteristic);
                }
            }.start();
        }
        try
        {
            // Waits only while the state is still 1, for the reply to the new-code write.
            synchronized(opCodeLockFlag)
            {
                if (opCodeState == 1)
                {
                    opCodeLockFlag.wait(1000);
                }
            }
        }
        catch (InterruptedException interruptException)
        {
            Log.e(TAG, "Android interrupted Operator Code configuration process!");
            listener.onBTDataKeyModuleError(3);
            return false;
        }
        // A state left at 1 is only logged; the method still returns true.
        if (opCodeState == 1)
        {
            Log.w(TAG, "Error setting the new Operator Code. BTDataKey still unlocked!");
        }
        return true;
    }

    // Called from the watchdog thread when it gives up or is interrupted; does nothing unless a
    // subclass overrides it.
    protected void onReadTimeoutExpired()
    {

    }

    // Called with 2 when the service binds, 3 after discovery, 4 on a GATT disconnect and 0 on
    // service disconnect or release.
    protected abstract void onStateChanged( int state );

    // blockIndex already includes the wrap offset, so it rises past 255.
    protected abstract void onDataBlock( int blockIndex, String blockText );

    protected abstract void onMessageText( String messageText );

    // Control service payloads, called on the broadcast thread.
    protected abstract void onDataBytes( byte[] data );

    // Config payloads longer than one byte, called on a new thread.
    protected abstract void onRawDataBytes(byte[] data);

    protected abstract void onDeleteComplete();

    // Receives the status service value, 100 when the broadcast had none, on a new thread.
    protected abstract void handleResultCode( int batteryLevel );

    // Stops the read watchdog and unregisters the receiver; a second call only logs a warning.
    protected void unregisterGattReceiver()
    {
        readTimeoutRunning = false;
        try
        {
            context.unregisterReceiver( mGattUpdateReceiver );
        }
        catch (IllegalArgumentException iae)
        {
            Log.w(TAG, "Maybe mGattUpdateReceiver is already unregistered");
        }
    }

    // Unbinding does not trigger onServiceDisconnected, so state 0 is reported here directly after
    // the send thread is stopped and interrupted.
    protected void releaseResources()
    {
        try
        {
            context.unregisterReceiver( mGattUpdateReceiver );
        }
        catch (IllegalArgumentException iae)
        {
            Log.w(TAG, "Maybe mGattUpdateReceiver is already unregistered");
        }

        context.unbindService( serviceConnection );
        bleService = null;
        listener = null;
        outgoingMessages.clear();

        sendTaskRunning = false;
        readTimeoutRunning = false;
        if ( sendTask != null )
        {
            sendTask.thread.interrupt();
        }
        sendTask = null;
        onStateChanged( 0 );
    }

    // Updates the state and wakes one sendOpCode waiter under the shared monitor.
    protected void setOpCodeState(int value)
    {
        synchronized(opCodeLockFlag)
        {
            opCodeState = value;
            opCodeLockFlag.notify();
        }
    }
    
    // The receiver is registered as not exported, so only broadcasts from this app reach it; it
    // should be in place before connecting so the connect and discovery events are seen.
    protected void registerDevice( BluetoothDevice device )
    {
        ContextCompat.registerReceiver( context, mGattUpdateReceiver, createGattIntentFilter(),ContextCompat.RECEIVER_NOT_EXPORTED);
        deviceName = device.getName();
        deviceAddress = device.getAddress();
    }

    // Lists the six actions GattUpdateReceiver handles.
    private static IntentFilter createGattIntentFilter()
    {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("eu.obrenex.btdatakey.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("eu.obrenex.btdatakey.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("eu.obrenex.btdatakey.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("eu.obrenex.btdatakey.bluetooth.le.ACTION_GATT_SERVICES_FAILED");
        intentFilter.addAction("eu.obrenex.btdatakey.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("eu.obrenex.btdatakey.bluetooth.le.ACTION_DATA_WRITE_DONE");
        return intentFilter;
    }

    // Matches by looking up the service UUID's name. Both DDCMP characteristics must exist with
    // notify or indicate and write rights; otherwise both fields are cleared so
    // allCharacteristicsFound fails.
    private boolean matchDdcmpService( BluetoothGattService gattService )
    {
        String serviceName = GattAttributesLUT.lookup( gattService.getUuid().toString(), null );
        if ( serviceName == null )
        {
            return false;
        }
        if ( serviceName.equals( GattAttributesLUT.DDCMP_SERVICE_NAME ) )
        {
            indicateCharacteristic = gattService.getCharacteristic( UUID.fromString( GattAttributesLUT.DDCMP_NOTIFY_CHAR ) );
            writeCharacteristic = gattService.getCharacteristic( UUID.fromString( GattAttributesLUT.DDCMP_WRITE_CHAR ) );

            if ( indicateCharacteristic == null || writeCharacteristic == null )
            {
                writeCharacteristic = indicateCharacteristic = null;
                return false;
            }

            if ( ((indicateCharacteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY |
                    BluetoothGattCharacteristic.PROPERTY_INDICATE)) == 0) ||
                    ((writeCharacteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE |
                            BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) )
            {
                writeCharacteristic = indicateCharacteristic = null;
                return false;
            }
            return true;
        }
        return false;
    }

    // All three config characteristics must exist, with read on read and status and a write right
    // on write; otherwise all three are cleared.
    private boolean matchConfigService( BluetoothGattService gattService )
    {
        String serviceName = GattAttributesLUT.lookup( gattService.getUuid().toString(), null );
        if ( serviceName == null )
        {
            return false;
        }
        if ( serviceName.equals( GattAttributesLUT.CONFIG_SERVICE_NAME ) )
        {
            configWriteCharacteristic = gattService.getCharacteristic( UUID.fromString( GattAttributesLUT.CONFIG_WRITE_CHAR ) );
            configReadCharacteristic = gattService.getCharacteristic( UUID.fromString( GattAttributesLUT.CONFIG_READ_CHAR ) );
            configStatusCharacteristic = gattService.getCharacteristic( UUID.fromString( GattAttributesLUT.CONFIG_STATUS_CHAR ) );

            if ( configWriteCharacteristic == null || configReadCharacteristic == null || configStatusCharacteristic == null )
            {
                configStatusCharacteristic = configReadCharacteristic = configWriteCharacteristic = null;
                return false;
            }

            if ( ((configReadCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) ||
                    ((configWriteCharacteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE |
                            BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) ||
                    ((configStatusCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) )
            {
                configStatusCharacteristic = configReadCharacteristic = configWriteCharacteristic = null;
                return false;
            }
            return true;
        }
        return false;
    }

    // Needs the status characteristic with read rights; otherwise the field is left null.
    private boolean matchStatusService( BluetoothGattService gattService )
    {
        String serviceName = GattAttributesLUT.lookup( gattService.getUuid().toString(), null );
        if ( serviceName == null )
        {
            return false;
        }
        if ( serviceName.equals( GattAttributesLUT.STATUS_SERVICE_NAME ) )
        {
            statusCharacteristic = gattService.getCharacteristic( UUID.fromString( GattAttributesLUT.STATUS_CHAR ) );

            if ( statusCharacteristic == null )
            {
                statusCharacteristic = null;
                return false;
            }

            if ( (statusCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0 )
            {
                statusCharacteristic = null;
                return false;
            }
            return true;
        }
        return false;
    }

    // Needs a notifiable control characteristic and a writable one; otherwise both are cleared.
    private boolean matchControlService( BluetoothGattService gattService )
    {
        String serviceName = GattAttributesLUT.lookup( gattService.getUuid().toString(), null );
        if ( serviceName == null )
        {
            return false;
        }
        if ( serviceName.equals( GattAttributesLUT.CONTROL_SERVICE_NAME) )
        {
            controlWriteCharacteristic = gattService.getCharacteristic( UUID.fromString( GattAttributesLUT.CONTROL_WRITE_CHAR ) );
            controlNotifyCharacteristic = gattService.getCharacteristic( UUID.fromString( GattAttributesLUT.CONTROL_NOTIFY_CHAR ) );

            if ( controlWriteCharacteristic == null || controlNotifyCharacteristic == null )
            {
                controlNotifyCharacteristic = controlWriteCharacteristic = null;
                return false;
            }

            if ( ((controlNotifyCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) ||
                    ((controlWriteCharacteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE |BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) )
            {
                controlNotifyCharacteristic = controlWriteCharacteristic = null;
                return false;
            }
            return true;
        }
        return false;
    }

    // True only when all eight characteristic fields are set, one group per service.
    private boolean allCharacteristicsFound()
    {
        if ( statusCharacteristic == null || configStatusCharacteristic == null ||
                configReadCharacteristic == null || configWriteCharacteristic == null ||
                controlNotifyCharacteristic == null || controlWriteCharacteristic == null ||
                indicateCharacteristic == null || writeCharacteristic == null)
        {
            return false;
        }
        return true;
    }

    // Walks the services once, letting each match method store its characteristics, and turns on
    // notifications for the DDCMP and control notify characteristics. Success needs all four
    // services found; a null list fails at once.
    private boolean discoverCharacteristics( List<BluetoothGattService> services )
    {
        if ( services == null )
        {
            Log.e( TAG, context.getResources().getString(R.string.log_e_nobleddcmp_error) );
            return false;
        }

        for ( BluetoothGattService gattService : services )
        {
            if (matchDdcmpService( gattService ))
            {
                // An unwritable DDCMP write characteristic skips the notification setup.
                if ( !BluetoothLeService.isCharacteristicWritable( writeCharacteristic ) )
                {
                    continue;
                }
                if ( BluetoothLeService.isCharacteristicNotifiable( indicateCharacteristic ) )
                {
                    pendingNotifyCharacteristic = indicateCharacteristic;
                    bleService.setCharacteristicNotification( pendingNotifyCharacteristic, true );
                }
            }
            else if ( matchConfigService( gattService ))
            {
                // The config service needs no notification setup, only its write and read rights
                // checked.
                if ( !(BluetoothLeService.isCharacteristicWritable( configWriteCharacteristic ) && 
                        BluetoothLeService.isCharacteristicReadable( configReadCharacteristic )) )
                {
                    continue;
                }
            }
            else if ( matchControlService( gattService ))
            {
                if ( !BluetoothLeService.isCharacteristicWritable( controlWriteCharacteristic ) )
                {
                    continue;
                }
                if ( controlNotifyCharacteristic != null )
				{
                    if ( BluetoothLeService.isCharacteristicNotifiable( controlNotifyCharacteristic ) )
                    {
                        bleService.setCharacteristicNotification( controlNotifyCharacteristic, true );
                    }
                }
                else
                {
                    return false;
                }
            }
            else if ( matchStatusService( gattService ))
            {
                BluetoothLeService.isCharacteristicReadable ( statusCharacteristic );
            }
        }
        if ( allCharacteristicsFound() )
        {
            return true;
        }
        return false;
    }

    // Queues a read request built from the current transaction's sequence; the watchdog calls it
    // on each retry.
    private void sendReadRequest()
    {
        onEvaDtsMessageTransmit(EvaDtsModule.createMessage(transaction.getSequence(), 1, 0, 1));
    }
}
