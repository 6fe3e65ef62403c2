package com.talnevex.blueredsdk;

public class BlueRedSDKManager {
    /**
     * Created on the first get call and kept from then on.
     */
    private static BlueRedSDK instance;

    public static BlueRedSDK get() {
        if (instance == null) {
            instance = new BlueRedSDKImpl();
        }
        return instance;
    }
}
