package net.pellania.calendar;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int calendarType = 2130968740;
        public static int dayViewResource = 2130968947;
        public static int hasBoundaries = 2130969157;
        public static int hideBoundaries = 2130969165;

        private attr() {
        }
    }

    public static final class id {
        public static int calendarRecyclerView = 2131296502;
        public static int calendarWrapper = 2131296506;
        public static int month = 2131297222;
        public static int nextPeriodButton = 2131297909;
        public static int prevPeriodButton = 2131298034;
        public static int selectDayButton = 2131298196;
        public static int dayTextView = 2131296665;
        public static int weeksRecyclerView = 2131298639;
        public static int week = 2131298638;
        public static int monthRecyclerView = 2131297224;

        public static int monthSelector = 2131297225;
        public static int yearSelector = 2131298649;
        public static int yearText = 2131298650;

        private id() {
        }
    }

    public static final class layout {
        public static int layout_calendar = 2131493167;
        public static int item_calendar_day = 2131493071;
        public static int item_calendar_week = 2131493075;
        public static int item_horizontal_calendar = 2131493081;
        public static int item_calendar_year = 2131493076;

        private layout() {
        }
    }

    public static final class styleable {
        public static int CalendarView_calendarType;
        public static int CalendarView_hideBoundaries = 3;
        public static int CalendarView_hasBoundaries = 2;
        public static int CalendarView_dayViewResource = 1;

        public static int[] CalendarView = new int[]{
                attr.calendarType,
                attr.dayViewResource,
                attr.hasBoundaries,
                attr.hideBoundaries
        };

        private styleable() {
        }
    }
}
