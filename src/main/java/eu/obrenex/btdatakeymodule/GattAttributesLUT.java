package eu.obrenex.btdatakeymodule;

/**
 * UUIDs of the BTDataKey's GATT services and characteristics, in lower case as UUID.toString()
 * gives them. The wrapper and the service name the same attributes under two schemes.
 */
public class GattAttributesLUT {

    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    // DDCMP link
    public static final String BASE_SERVICE = "4b440001-7e5a-4c3b-9a1d-0c6b42544b59";
    public static final String DATA_NOTIFY = "4b440002-7e5a-4c3b-9a1d-0c6b42544b59";
    public static final String DATA_READ = "4b440003-7e5a-4c3b-9a1d-0c6b42544b59";
    public static final String DEVICE_INFO = "4b440004-7e5a-4c3b-9a1d-0c6b42544b59";
    public static final String CONFIG = "4b440005-7e5a-4c3b-9a1d-0c6b42544b59";

    // operator code lock and unique data
    public static final String LOCK_SERVICE = "4b440010-7e5a-4c3b-9a1d-0c6b42544b59";
    public static final String OPCODE = "4b440011-7e5a-4c3b-9a1d-0c6b42544b59";
    public static final String UNIQUE_DATA = "4b440012-7e5a-4c3b-9a1d-0c6b42544b59";
    public static final String LOCK_STATUS = "4b440013-7e5a-4c3b-9a1d-0c6b42544b59";

    // control commands
    public static final String DFU_CONTROL = "4b440021-7e5a-4c3b-9a1d-0c6b42544b59";
    public static final String DFU_ACK = "4b440022-7e5a-4c3b-9a1d-0c6b42544b59";

    // standard battery service
    public static final String BATTERY_SERVICE = "0000180f-0000-1000-8000-00805f9b34fb";
    public static final String BATTERY_LEVEL = "00002a19-0000-1000-8000-00805f9b34fb";

    public static final String DDCMP_SERVICE_ID = BASE_SERVICE;
    public static final String DDCMP_SERVICE_NAME = "DDCMP Service";
    public static final String DDCMP_NOTIFY_CHAR = DATA_NOTIFY;
    public static final String DDCMP_WRITE_CHAR = DATA_READ;

    public static final String CONFIG_SERVICE_ID = LOCK_SERVICE;
    public static final String CONFIG_SERVICE_NAME = "Configuration Service";
    public static final String CONFIG_WRITE_CHAR = "4b440014-7e5a-4c3b-9a1d-0c6b42544b59";
    public static final String CONFIG_READ_CHAR = OPCODE;
    public static final String CONFIG_STATUS_CHAR = UNIQUE_DATA;

    public static final String CONTROL_SERVICE_ID = "4b440020-7e5a-4c3b-9a1d-0c6b42544b59";
    public static final String CONTROL_SERVICE_NAME = "Control Service";
    public static final String CONTROL_WRITE_CHAR = DFU_CONTROL;
    public static final String CONTROL_NOTIFY_CHAR = DFU_ACK;

    public static final String STATUS_SERVICE_ID = BATTERY_SERVICE;
    public static final String STATUS_SERVICE_NAME = "Battery Service";
    public static final String STATUS_CHAR = BATTERY_LEVEL;

    /**
     * Returns the name of the service with the given UUID, or dflt when it is none of the key's.
     */
    public static String lookup(String uuid, String dflt) {
        if (DDCMP_SERVICE_ID.equals(uuid)) return DDCMP_SERVICE_NAME;
        if (CONFIG_SERVICE_ID.equals(uuid)) return CONFIG_SERVICE_NAME;
        if (CONTROL_SERVICE_ID.equals(uuid)) return CONTROL_SERVICE_NAME;
        if (STATUS_SERVICE_ID.equals(uuid)) return STATUS_SERVICE_NAME;
        return dflt;
    }
}
