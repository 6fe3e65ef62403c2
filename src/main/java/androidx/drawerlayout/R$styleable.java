package androidx.drawerlayout;

public abstract class R$styleable {
    public static final int[] DrawerLayout = {2130903455};

    /**
     * Index into the DrawerLayout array, which holds only this single attribute.
     */
    public static final int DrawerLayout_elevation = 0;
}
