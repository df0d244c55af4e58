package net.pellania.view_compose;

/**
 * Auto-generated file used to access shared project and library resources.
 */
public final class R {

    private R() {
        // Private constructor to prevent instantiation
    }

    /**
     * R.id contains unique IDs for UI interactions and finding views.
     */
    public static final class id {

        private id() {
            // Private constructor to prevent instantiation
        }

        public static int compose_container = 0x7f090144;
    }

    /**
     * R.layout contains resources to specify layouts for activities, fragments, and widgets.
     */
    public static final class layout {

        private layout() {
            // Private constructor to prevent instantiation
        }

        public static int fragment_compose = 0x7f0c0076;
    }
}
