/*
 * Holds shared date and time formatters, built once when the class loads from patterns stored in
 * string resources.
 */
package net.pellania.androidclient.utils;

import java.text.SimpleDateFormat;

import net.pellania.androidclient.common._L;
import net.pellania.resources.R;

public class DateFormatUtils {

    private static final String TAG = "DateFormatUtils";

    public static SimpleDateFormat dateFormatter;
    public static SimpleDateFormat timeFormatter;

    static {
        try {
            dateFormatter = new SimpleDateFormat(ResourceUtils.string(R.string.nd_task_dateformat_month_day_year));

            timeFormatter = new SimpleDateFormat(ResourceUtils.string(R.string.time_format));

        } catch (IllegalArgumentException e) {
            // Used when a resource pattern is rejected; both formatters are replaced, even if only
            // one pattern failed.
            dateFormatter = new SimpleDateFormat("MMMM d, yyyy");

            timeFormatter = new SimpleDateFormat("h:mm aa");

            _L.e(TAG, e, "Illegal argument exception");
        }
    }
}
