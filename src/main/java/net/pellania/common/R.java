package net.pellania.common;

public final class R {
    private R() {}

    public static final class bool {
        private bool() {}
        public static int isTablet = 2131034124;
    }

    public static final class id {
        private id() {}
        public static int backgroundView = 2131296452;
    }

    public static final class layout {
        private layout() {}
        public static int bottom_sheet_container = 2131492906;
    }
}
