package androidx.recyclerview;

public final class R {
    public static final class attr {
        /**
         * Theme attribute ID for the default RecyclerView style.
         */
        public static final int recyclerViewStyle = 2130903976;
    }

    public static final class styleable {
        /**
         * Attribute IDs for obtainStyledAttributes. Each index constant below is a position in this
         * array, so reordering the array means renumbering every index.
         */
        public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130903510, 2130903511, 2130903512, 2130903513, 2130903514, 2130903679, 2130903982, 2130904040, 2130904051};

        public static final int RecyclerView_android_clipToPadding = 1;

        public static final int RecyclerView_android_descendantFocusability = 2;

        /**
         * Orientation is index 0 even though it is declared after the other android attributes. The
         * numbering follows the array, not the field order.
         */
        public static final int RecyclerView_android_orientation = 0;

        public static final int RecyclerView_fastScrollEnabled = 3;

        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;

        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;

        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;

        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;

        public static final int RecyclerView_layoutManager = 8;

        public static final int RecyclerView_reverseLayout = 9;

        public static final int RecyclerView_spanCount = 10;

        public static final int RecyclerView_stackFromEnd = 11;
    }
}
