package androidx.lifecycle.runtime;

/**
 * Generated view ID resource. The value must match the packaged resource table.
 */
public abstract class R$id {
    public static final int view_tree_lifecycle_owner = 2131231560;
}
