package eu.obrenex.btdatakeymodule;

/**
 * Results of the BTDataKey module. The callbacks arrive on the main thread or on the module's
 * worker threads.
 */
public interface BTDataKeyModuleIface {

    /** A whole audit: its bytes, the software version, its text and the saved file (null when not saved). */
    void onBTDataKeyAuditReceived(byte[] data, String swVersion, String auditText, String filePath);

    void onBTDataKeyBatteryLevelReceived(int level);

    /** One data block of an audit being downloaded. */
    void onBTDataKeyDataPacketReceived(int blockIndex, String blockText);

    void onBTDataKeyDeleteSuccess();

    /** An error reported by or about the key. */
    void onBTDataKeyError(int errorCode);

    /** The key's unique data and their decoded fields. */
    void onBTDataKeyIDdataReceived(byte[] data, String serial, String hwRev, String opn, String domId, String fw);

    /** An error of the module on this device. */
    void onBTDataKeyModuleError(int errorCode);

    void onBTDataKeyOpCodeConfigurationSuccess();

    void onBTDataKeyPendingStatusReceived(boolean pending);

    void onBTDataKeyStatusChange(int status);
}
