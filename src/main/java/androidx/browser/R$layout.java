package androidx.browser;

/**
 * Generated layout resource IDs. The values must match the packaged resource table.
 */
public abstract class R$layout {
    public static final int browser_actions_context_menu_page = 2131427366;

    public static final int browser_actions_context_menu_row = 2131427367;
}
