package com.torbedor.iReader.bookshelf.ui;

/**
 * Whether the shelf's own guide may show now. The shelf asks before it shows its guide and before
 * it reacts to a scroll with it.
 */
public final class ShelfGuideState {

    private ShelfGuideState() {
    }

    public static final class GuideStateHolder {
        private static final GuideStateHolder INSTANCE = new GuideStateHolder();
        private volatile boolean blocked;

        private GuideStateHolder() {
        }

        public static GuideStateHolder getInstance() {
            return INSTANCE;
        }

        public boolean isGuideBlocked() {
            return blocked;
        }
    }
}
