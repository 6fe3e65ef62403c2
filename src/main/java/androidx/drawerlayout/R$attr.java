package androidx.drawerlayout;

/**
 * Theme attribute ID for the default DrawerLayout style.
 */
public abstract class R$attr {
    public static final int drawerLayoutStyle = 2130903446;
}
