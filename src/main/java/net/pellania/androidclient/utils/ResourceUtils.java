/*
 * Static helpers that read strings, dimensions, colors, drawables and configuration through a
 * Context chosen at call time, plus formatting of file sizes and date captions. Every
 * context-dependent helper goes through chooseContext, which prefers the weakly held context from
 * setContext and otherwise asks the provider from setContextProvider, so one of the two must be
 * set before any such call. getFileSize and getTaskGroupCaption build their text from localized
 * string resources, and the bitmap helpers turn a drawable resource into a Bitmap.
 */
package net.pellania.androidclient.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.common.ResourceUtilsNd;
import net.pellania.resources.R;

/**
 * Utils for working with resources regardless of the context
 */
@SuppressWarnings("unused")
public class ResourceUtils {
    private final static String TAG = "ResourceUtils";

    public static final int NO_RESOURCE_ID = 0;

    /**
     * Held weakly so the stored Context can still be garbage collected; it starts empty, so until
     * setContext runs every lookup falls through to the provider.
     */
    private static WeakReference<Context> _context = new WeakReference<>(null);
    private static ContextProvider _contextProvider;

    public static void setContext(Context c) {
        _context = new WeakReference<>(c);
    }

    public static void setContextProvider(ContextProvider contextProvider) {
        _contextProvider = contextProvider;
    }

    /**
     * If the weak context has been cleared and no provider was ever set, _contextProvider is null
     * and this throws a NullPointerException.
     */
    private static Context chooseContext() {
        final Context context = _context.get();
        return context == null ? _contextProvider.getContext() : context;
    }

    public static String getFileSize(Long fsize) {
        // A null size counts as zero bytes; the unit boundaries are powers of 1024: 1024, 1048576
        // and 1073741824.
        Float f = Float.valueOf(fsize == null ? 0 : fsize);

        if (f < 1024) {
            return String.format(string(R.string.bytes), f);
        } else if (f < 1048576) {
            // Example: 1536 bytes gives 1536 / 1024 = 1.5, which is formatted into the kbytes
            // string.
            f = f / 1024;
            return String.format(string(R.string.kbytes), f);
        } else if (f < 1073741824) {
            f = (f / 1048576);
            return String.format(string(R.string.mbytes), f);
        } else {
            // Anything at or above 1073741824 stays in the gbytes unit, however large it is.
            f = (f / 1073741824);
            return String.format(string(R.string.gbytes), f);
        }
    }

    /**
     * Indexed by Calendar.MONTH, which runs from 0 to 11.
     */
    private static final int[] rmonthNames = new int[]{R.string.rmonth0, R.string.rmonth1, R.string.rmonth2, R.string.rmonth3, R.string.rmonth4, R.string.rmonth5, R.string.rmonth6, R.string.rmonth7, R.string.rmonth8, R.string.rmonth9, R.string.rmonth10, R.string.rmonth11};
    /**
     * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 to 7, so slot 0 is an unused placeholder.
     */
    private static final int[] dow3Names = new int[]{0, R.string.d3ow1, R.string.d3ow2, R.string.d3ow3, R.string.d3ow4, R.string.d3ow5, R.string.d3ow6, R.string.d3ow7};
    /**
     * Builds the day number, the month name, the year only when it differs from the current year,
     * then a comma and either the short weekday name or the today or yesterday word. Example: 5
     * March of the current year, seen on that same day, gives "5 " + rmonth2 + ", " + ng3Today. A
     * null date gives an empty string.
     */
    public static String getTaskGroupCaption(Calendar dt) {
        if(dt == null) {
            return "";
        }

        // The date is shown in the user's timezone, and "now" below is converted the same way.
        final Calendar turnDate = TimeHelper.toCurrentUserTimezone(dt);

        final int day = turnDate.get(Calendar.DAY_OF_MONTH);
        final int month = turnDate.get(Calendar.MONTH);
        final int year = turnDate.get(Calendar.YEAR);
        final int dow = turnDate.get(Calendar.DAY_OF_WEEK);

        final Date now = new Date();
        final Calendar deviceNow = Calendar.getInstance();
        deviceNow.setTime(now);
        final Calendar cnow = TimeHelper.toCurrentUserTimezone(deviceNow);
        final int today = cnow.get(Calendar.DAY_OF_MONTH);
        final int todayMonth = cnow.get(Calendar.MONTH);
        final int todayYear = cnow.get(Calendar.YEAR);

        // add() moves to the previous calendar day, crossing month and year boundaries.
        cnow.add(Calendar.DAY_OF_MONTH, -1);
        final int yesterday = cnow.get(Calendar.DAY_OF_MONTH);
        final int yesterdayMonth = cnow.get(Calendar.MONTH);
        final int yesterdayYear = cnow.get(Calendar.YEAR);

        String dateStr = day + " " + string(rmonthNames[month]);
        if (todayYear != year) {
            dateStr += (" " + year);
        }
        dateStr += ", ";

        String sDow = string(dow3Names[dow]);
        // Today is checked before yesterday; a date matching neither keeps the short weekday name.
        if (todayYear == year && todayMonth == month && today == day) {
            sDow = string(R.string.ng3Today);
        } else if (yesterdayYear == year && yesterdayMonth == month && yesterday == day) {
            sDow = string(R.string.ng3Yesterday);
        }

        return dateStr + sDow;
    }

    /**
     * Uses the system display density rather than the chosen context, and the cast truncates: 10
     * dp at density 2.75 is 27.5, returned as 27.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static String string(int id) {
        return chooseContext().getString(id);
    }

    public static String string(int id, Object... args) {
        return chooseContext().getString(id, args);
    }

    public static String[] getStringArray(int id) {
        return chooseContext().getResources().getStringArray(id);
    }

    public static String getQuantityString(int resId, int quantity, Object... formatArgs) {
        return chooseContext().getResources().getQuantityString(resId, quantity, formatArgs);
    }

    public static int dimension(int id) {
        // Truncates the float dimension toward zero rather than rounding it.
        return (int) ResourceUtils.dimensionF(id);
    }

    public static float dimensionF(int id) {
        return chooseContext().getResources().getDimension(id);
    }

    @Deprecated
    public static int dimensionPixelSize(int id) {
        return chooseContext().getResources().getDimensionPixelSize(id);
    }

    @Deprecated
    public static int getColor(int color) {
        return chooseContext().getResources().getColor(color, chooseContext().getTheme());
    }

    /**
     * Takes an explicit context because attributes resolve against that context's theme. If the
     * attribute holds neither a literal color nor a color resource, the warning is logged and
     * white is returned.
     */
    public static int getColorByAttr(Context context,int attrId){
        TypedValue typedValue = new TypedValue();
        // Passing true follows references, so an attribute that points to a color resource leaves
        // that resource's id in resourceId.
        context.getTheme().resolveAttribute(attrId, typedValue, true);
        if (typedValue.resourceId == 0 && typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return typedValue.data;
        }
        try {
            return ContextCompat.getColor(context, typedValue.resourceId);
        } catch (Resources.NotFoundException e) {
            _L.w(TAG, e, "context: %s", context.toString());
            return Color.WHITE;
        }
    }

    public static int getInteger(int color) {
        return chooseContext().getResources().getInteger(color);
    }

    public static Drawable getDrawable(int id) {
        return ResourcesCompat.getDrawable(chooseContext().getResources(), id, chooseContext().getTheme());
    }

    public static boolean isPhoneInLandscape() {
        // True only when isTablet reports false and the current configuration is landscape.
        return !isTablet() && isInLandscape();
    }

    public static boolean isInLandscape() {
        return chooseContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet() {
        // Tablet detection is delegated to ResourceUtilsNd, given the chosen context.
        return ResourceUtilsNd.INSTANCE.isTablet(chooseContext());
    }


    /**
     * A missing drawable is logged and yields null.
     */
    @Nullable
    public static Bitmap getBitmapFromDrawable(@DrawableRes int id) {
        Drawable d = ContextCompat.getDrawable(chooseContext(), id);
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        } else if (d == null) {
            _L.w(TAG, "getBitmapFromDrawable, drawable was not found");
            return null;
        } else {
            // Any other drawable type, such as a vector or a shape, is drawn into a new bitmap.
            return getBitmap(d);
        }
    }

    /**
     * Rasterizes at the intrinsic size. Drawables with no intrinsic size (a colour, a shape without
     * a size) report -1 and are drawn at one pixel instead.
     */
    private static Bitmap getBitmap(Drawable d) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(d.getIntrinsicWidth(), 1), Math.max(d.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        return bitmap;
    }

    /**
     * Reads the weak context, falling back to the provider once that context has been collected.
     */
    public static ColorStateList getColorStateList(int id) {
        return chooseContext().getColorStateList(id);
    }
}
