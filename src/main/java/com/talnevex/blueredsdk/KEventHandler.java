package com.talnevex.blueredsdk;

/**
 * Turns bus events into state changes and listener calls. Every error path ends in NONE, which
 * disconnects.
 */
class KEventHandler extends EventListener{
    final BlueRedSDKImpl owner;

    KEventHandler(BlueRedSDKImpl owner){
        this.owner = owner;
    }

    @Override
    public void onEvent(EventKitConnected e){
        // The state is CONNECTED before the listener is told, so listener callbacks can already
        // start a read.
        owner.setState(BlueRedSDKState.CONNECTED);
        // Stored as an int. Kit code 66 (0x42) is refused by readDAAudit and readMiZipAudit and is
        // required by readBridgeAudit.
        owner.kitCode = e.kitCode;
        if (owner.listener != null) {
            byte kitStatus;

            owner.listener.onKitBlueRedType(owner.kitTypeOf(e.kitCode));
            // A second status byte of 1 is reported as error 100. Values -54, -38 and -70 announce
            // pending audit types 2, 0 and 1, the codes AuditFileSaver maps to .caa, .daa and
            // .bra. Any other value reports nothing.
            kitStatus = e.status[1];


                if (kitStatus == 1) {

                    // Report the kit error at Application Level
                    owner.listener.onBlueRedError(100);

                } else {

                // Report at Application Level the Audit file type available
                if (kitStatus == KitProtocol.cCommandCA) {
                    owner.listener.onPendingAudit(2);
                } else if (kitStatus == KitProtocol.cCommandDA) {
                    owner.listener.onPendingAudit(0);
                } else if (kitStatus == KitProtocol.cCommandBA) {
                    owner.listener.onPendingAudit(1);
                }

            }


        }
    }


    @Override
    public void onEvent(EventFileSaved e) {

        // Report Audit file type and path to Application Level

        if (owner.listener != null) {
            // auditType is the type set by the read call that started this transfer.
            owner.listener.onFileAvailable(owner.auditType, e.filePath);
        }

        // Wait for new commands
        owner.setState(BlueRedSDKState.NONE);


    }

    @Override
    public void onEvent(EventConnectionStuck e) {
        owner.reportError(1009);
        owner.setState(BlueRedSDKState.NONE);

    }


    @Override
    public void onEvent(EventConnecting e){
        // Still connecting: request the connection
        if (owner.state == BlueRedSDKState.CONNECTING){
            // Posts the connect request again for as long as the state stays CONNECTING.
            EventBus.getInstance().post(new EventConnectRequest());
        }
    }


    @Override
    public void onEvent(EventCommandRejected e) {
        // Report the rejected command to Application level
        if (owner.listener != null) {
            owner.listener.onBlueRedError(CommandCodes.getRequestCode(e.reason));
        }
        // Update state Machine
        owner.setState(BlueRedSDKState.NONE);

    }

    @Override
    public void onEvent(EventTimeout e) {

        // Report to Application Level
        owner.reportError(1000);
        // Update State Machine
        owner.setState(BlueRedSDKState.NONE);
    }

    @Override
    public void onEvent(EventIoError e) {

        // Report to Application Level
        owner.reportError(1001);
        // Update State Machine
        owner.setState(BlueRedSDKState.NONE);
    }

    @Override
    public void onEvent(EventFolderError e) {

        // Report to Application Level
        owner.reportError(1008);
        // Update State Machine
        owner.setState(BlueRedSDKState.NONE);
    }

    @Override
    public void onEvent(EventComDataError e) {
        // Report the communication data error to Application level
        if (owner.listener != null) {
            owner.listener.onBlueRedError(205);
        }
        // No more comands to Kit , wait new commands from application level
        // Update state to NONE
        owner.setState(BlueRedSDKState.NONE);

    }

    @Override
    public void onEvent(EventDeviceError e) {
        // Report Error Code to Application level
        if (owner.listener != null) {
            // The high byte goes first in the pair passed to getResponseCode.
            byte bcd[] = new byte[2];
            bcd[0] = e.highByte;
            bcd[1] = e.lowByte;
            owner.listener.onBlueRedError(CommandCodes.getResponseCode(bcd));
        }
        // No more comands to Kit , wait new commands from application level
        // Update state to NONE
        owner.setState(BlueRedSDKState.NONE);
    }



}
