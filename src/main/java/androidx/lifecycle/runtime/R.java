package androidx.lifecycle.runtime;

public final class R {
    /**
     * Generated view ID resource. The value must match the packaged resource table.
     */
    public static final class id {
        public static final int view_tree_lifecycle_owner = 2131231560;
    }
}
