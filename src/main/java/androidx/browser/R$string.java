package androidx.browser;

/**
 * Generated string resource IDs. The values must match the packaged resource table.
 */
public abstract class R$string {
    public static final int copy_toast_msg = 2131820628;

    public static final int fallback_menu_item_copy_link = 2131820671;

    public static final int fallback_menu_item_open_in_browser = 2131820672;

    public static final int fallback_menu_item_share_link = 2131820673;
}
