package com.honeywell.osservice.data;

/**
 * Class used to define a range of ID to identify statistics type.
 */
public class CounterId {

    /**
     * Common statistic ID.
     */
    public class IdCommon {
    }

    /**
     * Statistic ID for devices other than VM1A.
     */
    public class IdNotForVM1A {
    }

    /**
     * Statistic ID for VM1A.
     */
    public class IdOnlyForVM1A {
    }


}
