package androidx.recyclerview;

public abstract class R$attr {
    /**
     * Theme attribute ID for the default RecyclerView style.
     */
    public static final int recyclerViewStyle = 2130903976;
}
