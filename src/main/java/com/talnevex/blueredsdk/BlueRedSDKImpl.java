package com.talnevex.blueredsdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.io.File;

/**
 * States run NONE, CONNECTING, CONNECTED, BUSY. Returning to NONE disconnects, so each audit or
 * configuration write needs a new setDevice.
 */
class BlueRedSDKImpl extends BlueRedSDK {
    protected boolean
            initialized = false,
            paramsLoaded = false;

    protected Context context;
    protected BlueRedSDKState state = BlueRedSDKState.NONE;

    protected BluetoothDevice device;

    protected BluetoothSession connection;
    protected int kitCode,auditType;
    protected IBlueRedSDKListener listener;
    protected ReadParams params; // User parameters

    private String folderPath;
    private boolean stripHeaderFooter = false;

    private EventListener eventListener = new KEventHandler(this);

    /**
     * Acts only on a change. Reaching NONE disconnects the session before the listener is told of
     * the new state.
     */
    void setState(BlueRedSDKState state){
        if (state != this.state){
            this.state = state;
            // connection exists only after init. The state leaves NONE only through setDevice,
            // which requires init, so a session is always present here.
            if (state == BlueRedSDKState.NONE) connection.disconnect();
            if (listener != null) listener.onStateChange(this.state);
        }
    }

    /**
     * wrongKit carries the kit-type test. A true value is reported through
     * onBlueRedError(1006), not onError. Checks run in order: not CONNECTED gives 1005, then the
     * kit test, then folder creation gives 1007.
     */
    boolean checkReady(boolean wrongKit , String folderPath){

         if (this.state != BlueRedSDKState.CONNECTED){

            reportError(1005);
            return false;
        }

        if (wrongKit){

            reportBlueRedError(1006);

            return false;
        }

         if (folderPath != null) {
             File folder = new File(folderPath);
             // mkdirs returns false for a folder that already exists, so the exists check covers
             // both cases.
             folder.mkdirs();
             if (!folder.exists()) {
                 // FolderName & Path error
                 this.reportError(1007);
                 return false;
             }
         }


        return true ;

    }

    @Override
    public void init(Context context) {
        // Only the first call takes effect, and later contexts are ignored.
        if (!initialized) {
            initialized = true;
            this.context = context;
            connection = BluetoothSession.getInstance(context);
            EventBus.getInstance().register(eventListener);
        }
    }

    @Override
    public int getVersion(){
        return 6;
    }

    @Override
    public BlueRedSDKState getState() {
        return this.state;
    }

    @Override
    public void setListener(IBlueRedSDKListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean setParams(byte userType, String managerCode, String loaderCode, String adminCode, boolean checkManager) {
        // A failed load still replaces params. getParams then returns null and setDevice refuses
        // to start.
        params = new ReadParams();
        paramsLoaded = params.load(userType,managerCode,loaderCode,adminCode,checkManager);
        return paramsLoaded;
    }



    @Override
    public void setDevice(BluetoothDevice device){
        // A null device is ignored without a report, while canStart reports its own error.
        if (device == null || !canStart()) return;
        setState(BlueRedSDKState.CONNECTING);
        this.device = device;
        // The outcome arrives as bus events handled by KEventHandler.
        connection.connect(device);
    }



    /**
     * This method is for: READ DA AUDIT
     */
    @Override
    public void readDAAudit() {
        readDAAudit(null);
    }

    /**
     * This method is for: READ BRIDGE AUDIT
     */
    @Override
    public void readBridgeAudit() {
        readBridgeAudit(null);
    }



    /**
     * This method is for: READ MIZIP AUDIT
     */
    @Override
    public void readMiZipAudit() {
        readMiZipAudit(null);
    }


    /**
     * This method is for: READ DA AUDIT
     */
    @Override
    public void readDAAudit(String folderPath) {

        // Check if preconditions are ok, and wait for kit commands responses
        if (checkReady( kitCode == 66 ,folderPath)) {

            // Refused on kit 66. BUSY is set before the request is posted, so cancelOperation can
            // send a cancel.
            this.startAudit(folderPath, 0);


            // Request the audit from the kit
            EventBus.getInstance().post(new EventDaAuditRequest());
        }


    }

    /**
     * This method is for: READ BRIDGE AUDIT
     */
    @Override
    public void readBridgeAudit(String folderPath) {

        // Check if preconditions are ok, and wait for kit commands responses
        if (checkReady( kitCode != 66 , folderPath)) {

            // Only kit 66 may read the bridge audit, and other kits get 1006.
            this.startAudit(folderPath, 1);



            // Request the audit from the kit
            EventBus.getInstance().post(new EventBridgeAuditRequest());
        }

    }





    /**
     * This method is for: READ MIZIP AUDIT
     */
    @Override
    public void readMiZipAudit(String folderPath) {

        // Check if preconditions are ok, and wait for kit commands responses
        if (checkReady( kitCode == 66 , folderPath)) {

            // Refused on kit 66, like the DA audit.
            this.startAudit(folderPath, 2);


            // Request the audit from the kit
            EventBus.getInstance().post(new EventMiZipAuditRequest());
        }

    }


    /**
     * This method is for: Start Audit
     */
    private void startAudit(String folderPath, int type){

        // AuditFileSaver reads this folder when the data arrives. A null folder, as from the
        // no-argument reads, leads to error 1008. Types are 0 for DA, 1 for bridge and 2 for
        // MiZip.
        this.folderPath = folderPath;
        this.auditType = type;
        setState(BlueRedSDKState.BUSY);


    }



    @Override
    public void removeHeaderAndFooter(boolean strip){
        stripHeaderFooter = strip;
    }

    protected boolean isStripping(){
        return stripHeaderFooter;
    }

    protected String getFolderPath(){
        return folderPath;
    }

    /**
     * This method is for: cancel a command operation in progress
     */
    @Override
    public void cancelOperation() {

        // Only a BUSY operation gets a cancel request. Any state then drops to NONE, which also
        // closes a CONNECTING or CONNECTED session.
        if (state == BlueRedSDKState.BUSY) {
            EventBus.getInstance().post(new EventCancelRequest());
        }

        setState(BlueRedSDKState.NONE);


    }



    @Override
    public void writeKitConfiguration( KitConfiguration kitConfig ) {

        // Check if preconditions are ok, and wait for kit commands responses
        if (checkReady(false , null) && validateConfiguration(kitConfig)) {
            // Validation runs only when connected, so a 1010 report never comes before 1005.
            setState(BlueRedSDKState.BUSY);

            EventBus.getInstance().post(new EventWriteConfigRequest(kitConfig));
        }

    }


    protected void onConfigWritten() {

        // Set processing flag off, and wait new commands.
        if (listener != null)
            listener.onKitConfigurationWrited();
        setState(BlueRedSDKState.NONE);
    }

    /**
     * Deliver output file  to listener
     *
     * @param data  Array with output file
     */
    protected void onDataReceived(byte[] data) {
        if (listener != null)
            listener.onDataAvailable(auditType, data);
        setState(BlueRedSDKState.NONE);
    }

    protected ReadParams getParams() {
        // Returns null until a setParams call has succeeded.
        return paramsLoaded ? params : null;
    }

    void reportError(int error){
        if (listener != null)
            listener.onError(error);
    }



    /**
     * Reports to listener invalid params
     *
     * @param kitConfig          Struct where  Kit Configuration to set is passed as input parameter
     * @return true if the params are valid, false otherwise.
     */

    private boolean validateConfiguration(KitConfiguration kitConfig ) {

        // Every failure reports the same 1010, without naming the field. The kit code must be
        // exactly 19 characters.
        if (kitConfig.mKitCode == null || kitConfig.mKitCode.length() != 19) {
            reportError(1010);
            return false;
        }

        // Manager code and passwords must fit eight decimal digits, from 0 to 99999999.
        if (kitConfig.mManagerCode < 0 || kitConfig.mManagerCode > 99999999) {
            reportError(1010);
            return false;
        }

        if (kitConfig.mAdminPassword < 0 || kitConfig.mAdminPassword > 99999999) {
            reportError(1010);
            return false;
        }

        if (kitConfig.mTechnicianPassword < 0 || kitConfig.mTechnicianPassword > 99999999) {
            reportError(1010);
            return false;
        }

        if (kitConfig.mLoaderPassword < 0 || kitConfig.mLoaderPassword > 99999999) {
            reportError(1010);
            return false;
        }

        // Security and pass codes must fit 16 unsigned bits, from 0 to 65535.
        if (kitConfig.mSecurityCode < 0 || kitConfig.mSecurityCode > 65535) {
            reportError(1010);
            return false;
        }

        if (kitConfig.mPassCode < 0 || kitConfig.mPassCode > 65535) {
            reportError(1010);
            return false;
        }

        return true;
    }

    /**
     * Check if  SDK is ready to receive commands
     *
     * @return true if the SDK is ready, false otherwise.
     */
    private boolean canStart() {

        // Errors are reported in this order: not initialized gives 1006, no params gives 1003, not
        // NONE gives 1004.
        boolean isReady = initialized && paramsLoaded && state == BlueRedSDKState.NONE;
        if (!isReady) {
            int error;
            if (!initialized)
                error =  1006;
            else if (!paramsLoaded)
                error = 1003;
            else if (state != BlueRedSDKState.NONE)
                error =  1004;
            else{
                return isReady;
            }
            reportError(error);
        }
        return isReady;
    }


    /**
     * Reports to listener BlueRed Error
     *
     * @param error  Error Code.
     */
    private void reportBlueRedError(int error){
        if (listener != null)
            listener.onBlueRedError(error);
    }





    /**
     * This method returns Kit type in use
     */
    int kitTypeOf(byte code) {
        // 0x42 is kit code 66 as tested by the read calls. Unknown codes give -1.
        switch (code) {
            case 0x42:
                return 12;
            case 0x50:
                return 11;
            case 0x58:
                return 10;
            default:
                return -1;
        }
    }




}
