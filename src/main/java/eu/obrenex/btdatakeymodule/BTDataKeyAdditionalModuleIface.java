package eu.obrenex.btdatakeymodule;

/**
 * Optional listener of the key's operator code lock.
 */
public interface BTDataKeyAdditionalModuleIface {

    /** The lock state read from the key (0 locked, 1 unlocked) and whether an unlock was asked. */
    void onBTDataKeyOpCodeLockReceived(int state, boolean lockFlag);
}
