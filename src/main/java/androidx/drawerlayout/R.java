package androidx.drawerlayout;

public final class R {
    /**
     * Theme attribute ID for the default DrawerLayout style.
     */
    public static final class attr {
        public static final int drawerLayoutStyle = 2130903446;
    }

    public static final class styleable {
        public static final int[] DrawerLayout = {2130903455};

        /**
         * Index into the DrawerLayout array, which holds only this single attribute.
         */
        public static final int DrawerLayout_elevation = 0;
    }
}
