package androidx.browser;

public final class R {
    /**
     * Generated layout resource IDs. The values must match the packaged resource table.
     */
    public static final class layout {
        public static final int browser_actions_context_menu_page = 2131427366;

        public static final int browser_actions_context_menu_row = 2131427367;
    }

    /**
     * Generated string resource IDs. The values must match the packaged resource table.
     */
    public static final class string {
        public static final int copy_toast_msg = 2131820628;

        public static final int fallback_menu_item_copy_link = 2131820671;

        public static final int fallback_menu_item_open_in_browser = 2131820672;

        public static final int fallback_menu_item_share_link = 2131820673;
    }
}
