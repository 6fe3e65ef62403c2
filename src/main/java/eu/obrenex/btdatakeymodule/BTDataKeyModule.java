package eu.obrenex.btdatakeymodule;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import eu.obrenex.btdatakeymodule.EvaDts.EvaDtsParser;
import eu.obrenex.btdatakeymodule.Wrapper.BluetoothLeService;
import eu.obrenex.btdatakeymodule.Wrapper.EvaDtsWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class BTDataKeyModule extends EvaDtsWrapper {
    
    private BTDataKeyModuleIface    moduleListener;     // Status change listener specific for BTDATAKEY module
    private BTDataKeyAdditionalModuleIface additionalListener;

    private boolean                 initialized = false;        // Has this module instance been initialized?
    private BluetoothDevice         bluetoothDevice;            // Represents the remote device the key is connected to

    private String                  currentAction = null;       // Controls which action was initiated

    private SimpleDateFormat        timestampFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
    private SimpleDateFormat        fileNameFormat = new SimpleDateFormat("", Locale.getDefault());
    private Context                 moduleContext = null;
    
    private int                     connectionState = 0;        // Current Status of Connection between the devices

    // flags managing the communication events
    private Boolean                 responseLock = false;
    private volatile Boolean        idDataRequested = responseLock;     // Flag signaling if id data command is currently
                                                                        // waiting for response to be processed
    private Integer                 responseReceived = 0;
    private int                     expectedCommand;            // CMD to plausibilise that correct response was received
    private int                     expectedParam;              // Param to plausibilise that correct response was received
    private byte                    pendingStatusValue;         // Param value for indicating if there is data which will be sent
    private byte[]                  firmwareVersion = null;
    private boolean                 opCodeAccepted = false;

    private boolean skipFileStorage = false;

    /**
     * Initializes the module
     * @param context Context
     * @param skipFileStorage if true, received audits are not stored in the device memory
     * @param listener reference of the implementation of BTDataKeyModuleIface
     */
    public final void init(Context context, boolean skipFileStorage, BTDataKeyModuleIface listener) {
        this.skipFileStorage = skipFileStorage;
        init(context, listener);
    }

    /**
     * General initializing method of the class
     * @param context Context
     * @param skipFileStorage if true, received audits are not stored in the device memory
     * @param iface reference of the implementation of BTDataKeyModuleIface
     * @param extraIface reference of the implementation of BTDataKeyAdditionalModuleIface
     */
    public final void init(Context context, boolean skipFileStorage, BTDataKeyModuleIface iface, BTDataKeyAdditionalModuleIface extraIface){
        this.skipFileStorage=skipFileStorage;
        this.additionalListener=extraIface;
        init(context,iface);
    }

    /**
     * General initializing method of the class
     * Creates the folder for temporary storage unless file storage is skipped.
     * @param context Context, must be an Activity
     * @param listener reference of the implementation of BTDataKeyModuleIface
     */
    public final void init(Context context, BTDataKeyModuleIface listener) {
        if (!initialized){
            moduleContext = context;
            super.onCreate(context,listener);
            moduleListener = listener;
            if (!this.skipFileStorage)
            {
                File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File file = new File(path.getAbsoluteFile(), "Acme");
                try {
                    if(file.mkdir()){
                        Log.d(EvaDtsWrapper.TAG, file.toString()+" created!");
                    }
                }catch(Exception ex){
                    if (moduleListener != null) {
                        moduleListener.onBTDataKeyModuleError(4);
                    } else {
                        throw new IllegalStateException("Unable to create Acme folder for temporary storage.");
                    }
                }
                if (!file.exists()){
                    if (moduleListener != null) {
                        moduleListener.onBTDataKeyModuleError(4);
                    } else {
                        throw new IllegalStateException("Unable to create Acme folder for temporary storage.");
                    }
                    initialized = false;
                    if(moduleContext instanceof Activity){
                        Activity activity = (Activity) moduleContext;
                        activity.finish();
                    }
                    return;
                }
		    }
            if(moduleContext instanceof Activity){
                Activity activity = (Activity) moduleContext;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            else {
                initialized = false;
                return;
            }
            currentAction = "Get Data";
            initialized = true;
        }
    }

    /**
     * Method will be used for finalize and clean up some remaining resources
     *
     */
    public final void deinit(){

        if(getStatus() == 1){
            bleService.disconnect();
        }
        if(initialized){
            releaseResources();      // from super class
            moduleContext.stopService(new Intent(moduleContext, BluetoothLeService.class));
            moduleListener = null;
            initialized = false;

            ((Activity) moduleContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Set listener to receive status changes to the class
     * @param listener Listener for the status changes (change not permitted when connection is established)
     * @return appropriate return code
     */
    public int setListener(BTDataKeyModuleIface listener) {
        int status = getStatus();
        if (status != 3 && status != 5){
            this.listener = listener;
            moduleListener = listener;
            return 0;
        } else {
            Log.e(TAG, "Change module listener while connected to a remote device is not permitted");
            return 1;
        }
    }

    /**
     * Check for Pending Data Status by sending charac command and receiving answer over notify characteristic
     * Calls callback function onBTDataKeyPendingStatusReceived
     * Returns appropriate result code
     * @return appropriate return code
     */
    public int getBTDataKeyPendingStatus() {

        if(!initialized || getStatus() != 1){
            return 1;
        }

        if (moduleListener == null) {
            Log.e(TAG, "getBTDataKeyPendingStatus - Listener object is not set. User must call setListener() in advance");
            return 1;
        }

        if (bleService != null && controlWriteCharacteristic != null) {

            expectedCommand = 5;
            expectedParam = 0;
            responseReceived = 0;
            byte[] value = new byte[] {0, 5, 0, 0};
            controlWriteCharacteristic.setValue(value);
            controlWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            bleService.writeCharacteristic(controlWriteCharacteristic);

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (responseLock) {
                        try {
                            responseLock.wait(3000);
                            if (responseReceived != 1) {
                                Log.e(TAG, "Error: Remote did not answer to pending data status command.");
                                connectionState = 1;
                                moduleListener.onBTDataKeyError(2);
                            } else {
                                if (getStatus() == 10) {
                                    connectionState = 1;
                                    moduleListener.onBTDataKeyPendingStatusReceived(pendingStatusValue>0);
                                } else {
                                    connectionState = 1;
                                }
                            }
                        } catch (InterruptedException e) {
                            Log.e(TAG, "Android interrupted Pending Data Status check process!");
                            connectionState = 1;
                            moduleListener.onBTDataKeyModuleError(3);
                        }
                    }
                    responseReceived = 0;
                }
            });

            connectionState = 10;
            thread.start();

        } else {
            ((Activity) moduleContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    moduleListener.onBTDataKeyModuleError(1);
                    unregisterGattReceiver();
                    connectionState = 0;
                }
            });
        }
        return 0;
    }

    /**
     * Requests the module's ID data from the remote device
     * Calls callback function onBTDataKeyIDdataReceived(...)
     * @return appropriate return code
     */
    public int getBTDataKeyIDdata() {
        if (!initialized || getStatus() != 1){
            return 1;
        }

        if (moduleListener == null) {
            Log.e(TAG, "getBTDataKeyIDdata - Listener object is not set. User must call setListener() in advance");
            return 1;
        }

           if (bleService != null && configStatusCharacteristic != null) {
               idDataRequested = true;
               bleService.enqueueRead(configStatusCharacteristic);
               connectionState = 7;
           } else {
               ((Activity) moduleContext).runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       moduleListener.onBTDataKeyModuleError(1);
                       unregisterGattReceiver();
                       connectionState = 0;
                   }
               });
           }
        return 0;
    }

    /**
     * Connects to a EvaDts device
     * @return appropriate return code
     */
    public final int connect(BluetoothDevice device){
        if (!initialized || getStatus() != 4){
            return 1;
        }
        connectionState = 2;

        bluetoothDevice = device;

        registerDevice(device);
        if(bleService != null) {
            boolean result = BluetoothLeServiceConnect(deviceAddress);
            Log.d(TAG, moduleContext.getResources().getString(R.string.log_d_connect_req_res)+result);
            if (!result) {
                if (moduleListener != null) {
                    moduleListener.onBTDataKeyModuleError(1);
                }
                unregisterGattReceiver();
                connectionState = 0;
            }
            return 0;
        }else {
            if (moduleListener != null) {
                moduleListener.onBTDataKeyModuleError(1);
            }
            unregisterGattReceiver();
            connectionState = 0;
            return 0;
        }
    }

    /**
     * Disconnects from the presently connected device
     * @return appropriate return code
     */
    public int disconnect() {
        if(!initialized || (getStatus() != 3&&getStatus()!=1)) {
            return 1;
        }

        if (bleService!=null) {
            bleService.disconnect();
        }
        return 0;
    }

    /**
     * Returns the current status of the module
     * @return current status
     */
    public int getStatus() {
        return connectionState;
    }

    /**
     * Updates the module status according to the new connection state and notifies the listener on change
     * Exception will be thrown for unhandled state
     * @param newState can be any status provided by onStateChanged(..) from EvaDtsWrapper
     */
    @Override
    protected void onStateChanged(final int newState) {
        final int previousState = getStatus();
        switch (newState) {
            case 0:
                connectionState = 0;
                break;
            case 1:
                connectionState = 2;
                break;
            case 2:
                connectionState = 4;
                break;
            case 3:
                connectionState = 3;
                if (currentAction.equals("Get Data")){
                    bleService.enqueueRead(configReadCharacteristic);
                }else{
                    throw new RuntimeException("Unhandled state in 'updateConnectionState(S_BTLE_DATAKEY_CONNECTED)'");
                }
                // listener is not notified in this state
                return;
            case 4:
                unregisterGattReceiver();
                connectionState = 4;
                break;
            case 5:
                connectionState = 1;
                break;
        }
        if (moduleListener != null) {
            if (previousState != getStatus()){
                moduleListener.onBTDataKeyStatusChange(getStatus());
            }
        }
    }

    /**
     * This method calls when no error occurs during the deletion process
     */
    @Override
    protected void onDeleteComplete() {
        connectionState = 1;
        if (moduleListener != null) {
            moduleListener.onBTDataKeyDeleteSuccess();
        } else {
            Log.e(TAG, "Listener object is not set: onEvaDtsDeleteSuccess");
        }
    }

    /**
     * This method calls when the remote device stops sending data
     */
    @Override
    protected void onReadTimeoutExpired() {
        Log.e(TAG, "BTDataKey stopped sending data");
        if (moduleListener != null) {
            moduleListener.onBTDataKeyError(3);
        } else {
            Log.e(TAG, "Listener object is not set: onBTDataKeyError - ERR_BTDK_DATA_REC_TIMEOUT");
        }
        BluetoothLeServiceDisconnect();
        super.onReadTimeoutExpired();
    }

    /**
     * Sets the operator code in the remote device
     * Each part of the operator code must be a string consisting of 8 digits
     * Calls callback function onBTDataKeyOpCodeConfigurationSuccess()
     * Returns appropriate result code if no connection is established or invalid string formatting
     * @param first First part of the operator code
     * @param second Second part of the operator code
     * @return appropriate result code
     */
    public int setBTDataKeyOperatorCode(final String first, final String second) {

        if(!initialized || (getStatus() != 1 && getStatus() != 3)) {
            return 1;
        }

        if (moduleListener == null) {
            Log.e(TAG, "setBTDataKeyOperatorCode - Listener object is not set. User must call setListener() in advance");
            return 1;
        }

        if (!isValidOperatorCode(first) || !isValidOperatorCode(second)) {
            return 8;
        }

        connectionState = 6;

        new Thread() {
            @Override
            public void run() {
                currentAction = "Set Operator code";
                Log.d(TAG, "setBTDataKeyOperatorCode - START");

                opCodeAccepted = false;
                if (!sendOpCode(first,second)) {
                    Log.e(TAG, moduleContext.getResources().getString(R.string.log_e_send_opcode_error));
                }

                connectionState = 1;
                currentAction = "Get Data";

                Log.d(TAG, "setBTDataKeyOperatorCode - END: "+opCodeAccepted);
                if (opCodeAccepted) {
                    moduleListener.onBTDataKeyOpCodeConfigurationSuccess();
                }

            }
        }.start();

        return 0;
    }

    /**
     * Returns the logs collected by the module
     * @return logs
     */
    public String getBTDataKeyLogs(){
        return super.getEvaDtsLogs();
    }

    /**
     *  Checks the operatorcode
     * @return false if opcode is invalid
     */
    private boolean isValidOperatorCode(String opcode) {

        int result = 0;
        if (opcode.length() != 8) {
            result = 5;
        }
        else {
            for (char c : opcode.toCharArray()) {
                if (!Character.isDigit(c)) {
                    result = 6;
                    break;
                }
            }
        }

        if (result != 0) {
            if (moduleListener != null) {
                moduleListener.onBTDataKeyError(result);
            } else {
                Log.e(TAG, "Listener object is not set: onBTDataKeyError - " + result);
            }
            return false;
        }
        return true;
    }

    /**
     * Requests the battery level of the remote device
     * Calls callback function onBTDataKeyBatteryLevelReceived()
     * @return appropriate return code
     */
    public int getBTDataKeyBattLevel() {

        if(getStatus() != 1){
            return 1;
        }

        if (moduleListener == null) {
            Log.e(TAG, "getBTDataKeyBattLevel - Listener object is not set. User must call setListener() in advance");
            return 1;
        }

        if (bleService != null && statusCharacteristic != null) {
            bleService.enqueueRead(statusCharacteristic);
            connectionState = 8;
        } else {
            moduleListener.onBTDataKeyModuleError(1);
            unregisterGattReceiver();
            connectionState = 0;
        }
        return 0;
    }

    /**
     * Receives the battery level of the remote device
     * @param batteryLevel
     */
    @Override
    protected void handleResultCode(int batteryLevel) {
        connectionState = 1;
        Log.d(TAG, "onBatteryLevelReceived" + batteryLevel);
        if (moduleListener != null) {
            moduleListener.onBTDataKeyBatteryLevelReceived(batteryLevel);
        } else {
            Log.e(TAG, "Listener object is not set: onBTDataKeyBatteryLevelReceived");
        }
    }


    /**
     * Forwards a received data packet to the listener while recording
     */
    @Override
    protected void onDataBlock(final int blockIndex, final String blockText) {
        if (getStatus() != 5) {
            return;
        }

        if (moduleListener != null) {
            moduleListener.onBTDataKeyDataPacketReceived(blockIndex, blockText);
        } else {
            Log.e(TAG, "Listener object is not set: onEvaDtsDataPacketReceived");
        }
    }

    /**
     * Responsible for reacting on text based messages received = audit from the EVA-DTS device
     * Stores the audit in a file unless file storage is skipped and passes it to the listener
     * @param text raw data message from the EVA-DTS device
     */
    @Override
    protected void onMessageText(String text) {
        String timestamp = timestampFormat.format(new Date(System.currentTimeMillis()) );
        String fileName = "";

        String filePath = null;
        fileName += deviceName + "_" + timestamp + ".txt";

        ArrayList<ArrayList<String>> result = EvaDtsParser.parse("", text);
        String dataHeader = "";
        try
        {

            if (result != null){
                dataHeader = result.get(0).get(1);
            }

        }catch(IndexOutOfBoundsException e)
        {
            dataHeader = "";
        }

        boolean isEvaDts = dataHeader.contains("BTDataKey");
        if (!skipFileStorage)
        {
            try {
                File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File folder = new File(path.getAbsoluteFile(), "Acme");
                File file = new File(path.getAbsoluteFile(), "Acme/"+fileName);
                if (!isInsideFolder(folder, file)) {
                    throw new IOException("Invalid file name: " + fileName);
                }

                boolean status = file.createNewFile();
                if (!status) {
//              file not created so check existance
                    fileName += " (1)";  //append number
                    file = new File(path.getAbsoluteFile(), "Acme/"+fileName);
                    if (!isInsideFolder(folder, file)) {
                        throw new IOException("Invalid file name: " + fileName);
                    }
                    status = file.createNewFile();
                }

                if (status) {
                    try (FileOutputStream fo = new FileOutputStream(file)) {
                        fo.write(text.getBytes());
                    }
                    filePath = file.getAbsolutePath();
                } else {
                    if (moduleListener != null) {
                        moduleListener.onBTDataKeyModuleError(2);
                    } else {
                        throw new IllegalStateException("Neither able to save EVA-DTS file to device memory, nor to send it to listener object");
                    }
                }
            } catch (IOException e) {
                if (moduleListener != null) {
                    moduleListener.onBTDataKeyModuleError(2);
                } else {
                    Log.e(TAG, "Listener object is not set: onBTDataKeyModuleError - ERR_EVA_DATA_WRITE");
                }
            }
        }
        connectionState = 1;
        if (moduleListener != null) {
            String szSoftwareVersion = isEvaDts ? "" : "";
            moduleListener.onBTDataKeyAuditReceived(text.getBytes(),szSoftwareVersion,text,filePath);
        } else {
            if (filePath != null) {
                throw new IllegalStateException("File Recording succesfully saved, but not able to send to listener object");
            } else {
                throw new IllegalStateException("Neither able to record file, nor to send it to listener object");
            }
        }
    }

    /**
     * Checks that a file lies within the given folder
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Receives module IDdata from the remote device
     * Calls callback function onBTDataKeyIDdataReceived(...)
     * Responsible for reacting on raw byte messages received = IDdata from the EVA-DTS device
     */
    @Override
    protected void onRawDataBytes(final byte[] data) {
        if (moduleListener == null) {
            Log.e(TAG, "Listener object is not set: onUniqueDataReceived");
            connectionState = 1;
            return;
        }

        if (controlWriteCharacteristic == null || controlNotifyCharacteristic == null) {
            idDataRequested = false;
        }

        if (idDataRequested) {
            expectedCommand = 2;
            expectedParam = 0;
            responseReceived = 0;
            byte[] value = new byte[] {0, 2, 0, 0};
            controlWriteCharacteristic.setValue(value);
            controlWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            bleService.writeCharacteristic(controlWriteCharacteristic);

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (responseLock) {
                        try {
                            responseLock.wait(1000);
                            if (responseReceived == 1 && firmwareVersion != null) {
                                int sw = (firmwareVersion[0] & 0xF0) >> 4;
                                int hw = firmwareVersion[0] & 0x0F;
                                int date = (firmwareVersion[1] & 0x00FF);
                                String txt = (sw * 10 + hw) + "." + String.format("%02d", Integer.parseInt(Integer.toHexString(date)));

                                byte[] hw_rev = new byte[2];
                                byte[] opn = new byte[2];
                                byte[] dom_id = new byte[4];
                                byte[] sr_nbr = new byte[4];
                                String dom_id_s, sr_nbr_s, hw_rev_s, opn_s;

                                System.arraycopy(data,2,hw_rev , 0, 2);
                                System.arraycopy(data,6,opn , 0, 2);
                                System.arraycopy(data,8,dom_id , 0, 4);
                                System.arraycopy(data,12,sr_nbr , 0, 4);

                                if (getStatus() == 7) {
                                    connectionState = 1;
                                    sr_nbr_s = String.format("%02X%02X%02X%02X",sr_nbr[0],sr_nbr[1],sr_nbr[2],sr_nbr[3]);

                                    hw_rev_s = String.format("%d.%d",hw_rev[0],hw_rev[1]);
                                    opn_s = String.format("%02X%02X",opn[0],opn[1]);
                                    dom_id_s = String.format("%02d.%02d.%04d",dom_id[3],dom_id[2],(dom_id[0]&0xFF)*256+(dom_id[1]&0xFF));

                                    moduleListener.onBTDataKeyIDdataReceived(data, sr_nbr_s, hw_rev_s, opn_s, dom_id_s, txt);
                                } else {
                                    connectionState = 1;
                                }
                            } else {
                                Log.e(TAG, "Error: Remote did not answer to FW version command.");
                                connectionState = 1;
                                moduleListener.onBTDataKeyError(2);
                            }
                        } catch (InterruptedException e) {
                            Log.e(TAG, "Android interrupted FW version check process!");
                            connectionState = 1;
                            moduleListener.onBTDataKeyModuleError(3);
                        }
                    }
                    responseReceived = 0;
                }
            });
            thread.start();
        } else {
            connectionState = 1;
        }
    }

    @Override
    protected void onDataBytes(byte[] data) {
        int cmd = 0xEEEE;
        int param = 0;

        if (data != null) {
            cmd = (data[0] & 0x00FF) * 256 + (data[1] & 0x00FF);
            param = (data[2] & 0x00FF) * 256 + (data[3] & 0x00FF);
        }

        synchronized (responseLock) {
            if (cmd != 0xEEEE && expectedCommand == cmd && expectedParam == param) {
                if (cmd == 2 && data.length > 5) {
                    firmwareVersion = new byte[2];
                    System.arraycopy(data, 4, firmwareVersion, 0, 2);
                    responseReceived = 1;
                } else if (cmd == 5 && data.length > 4) {
                    pendingStatusValue = data[4];
                    responseReceived = 1;
                }
            } else if (cmd != 0xEEEE) {
                // an unrelated packet leaves the awaited response and its waiting thread alone
                return;
            } else {
                expectedCommand = cmd;
                expectedParam = param;
                responseReceived = 0;
            }
            responseLock.notify();
        }
    }

    /**
     * Handle completion of an OpCode unlock call
     * @param state
     */
    @Override
    protected final void setOpCodeState(int state) {
        if (additionalListener != null) additionalListener.onBTDataKeyOpCodeLockReceived(state,opCodeLockFlag);
        if (currentAction.equals("Get Data")) {
            Log.d(TAG, "onOpCodeLockReceived - GETDATA_ACTION: "+state);
            if (state == 0) {
                opCodeAccepted = true;
                if (getStatus() == 3) {
                    onStateChanged(5);
                }
            } else {
                if (moduleListener != null) {
                    moduleListener.onBTDataKeyError(4);
                } else {
                    Log.e(TAG, "Listener object is not set: onBTDataKeyError - ERR_BTDK_UNLOCKED");
                }
            }
        } else if (currentAction.equals("Set Operator code")) {
            Log.d(TAG, "onOpCodeLockReceived - OPCODE_ACTION: "+state);
            if (state == 0) {
                if (opCodeLockFlag) {
                    if (moduleListener != null) {
                        moduleListener.onBTDataKeyError(7);
                    } else {
                        Log.e(TAG, "Listener object is not set: onBTDataKeyError - ERR_BTDK_OPCODE_UNLOCK_FAIL");
                    }
                } else {
                    opCodeAccepted = true;
                }
            }
        }
        super.setOpCodeState(state);
    }

    /**
     * Start data recording from device
     * Calls callback function onBTDataKeyDataPacketReceived(...)
     * Returns appropriate result code if no connection is established or invalid password format
     */
    public int startDataRecording(byte[] pin) {

        if(!initialized || getStatus() != 1){
            return 1;
        }

        if (moduleListener == null) {
            Log.e(TAG, "startDataRecording - Listener object is not set. User must call setListener() in advance");
            return 1;
        }

        if (pin == null) pin = new byte[] {0,0,0,0};
        else if (pin.length != 4) {
            Log.e(TAG,"Wrong format for Password IR");
            return 9;
        }
        SendDataClickListenerClick(pin);
        connectionState = 5;
        return 0;
    }

    /**
     * Erase data on device
     * Calls callback function onBTDataKeyDeleteSuccess() if no error occurs
     */
    public int startDeleteData() {

        if(!initialized || getStatus() != 1){
            return 1;
        }

        if (moduleListener == null) {
            Log.e(TAG, "startDeleteData - Listener object is not set. User must call setListener() in advance");
            return 1;
        }

        DeleteDataClickListenerClick();
        connectionState = 9;
        return 0;
    }
}
