package com.talnevex.blueredsdk;

/**
 * Callbacks of the SDK to the application. Audit types are 0 for DA, 1 for bridge and 2 for MiZip.
 */
public interface IBlueRedSDKListener {
    void onBlueRedError(int error);

    void onDataAvailable(int type, byte[] data);

    void onError(int error);

    void onFileAvailable(int type, String fileName);

    void onKitBlueRedType(int type);

    void onKitConfigurationWrited();

    void onPendingAudit(int audit);

    void onStateChange(BlueRedSDKState state);
}
