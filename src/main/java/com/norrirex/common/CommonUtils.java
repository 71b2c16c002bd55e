/*
 * Gathers the static helpers the screens call directly: typed reads and writes on the shared
 * preferences, date formatting and parsing, hex colour splitting, percent-to-pixel padding,
 * distance and network checks, bitmap scaling, a pressed/normal button drawable, and in-place
 * sorts of data elements. Every preference helper goes through prefs(), so each key lands in the
 * one store that PreferencesUtils returns. The three element sorts share compareNullsLast, so
 * elements with no date, title or usable priority end up after the rest. No state is kept beyond
 * the single instance that getInstance() hands out.
 */
package com.norrirex.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrirex.domain.CMSUser;
import com.norrirex.domain.Location;
import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.domain.PlatformLayout;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.utils.PreferencesUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * App-wide helpers: preferences, dates, colours, images and sorting. Every member is static;
 * getInstance() exists for the callers that reach them through an instance.
 */
public class CommonUtils {

    /** Metres within which the user counts as being at a venue. */
    public static final float CITY_RADIUS = 100000f;

    /**
     * Created eagerly when the class loads, so getInstance() needs no null check or locking.
     */
    private static final CommonUtils INSTANCE = new CommonUtils();

    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private CommonUtils() {
    }

    public static CommonUtils getInstance() {
        return INSTANCE;
    }

    // Dates

    public static String formatDate(String pattern, Date date) {
        // Builds a new formatter on each call, so no formatter object is shared between threads;
        // it uses the device's default locale.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Parses the text with the same kind of formatter; the name is shared with the Date-to-String
     * overload above.
     */
    public static Date formatDate(String pattern, String date) throws ParseException {
        // A null date becomes a ParseException at offset 0, so callers handle one checked
        // exception instead of also catching a NullPointerException.
        if (date == null) {
            throw new ParseException("no date", 0);
        }
        return new SimpleDateFormat(pattern).parse(date);
    }

    // Colours

    /**
     * Splits "RRGGBBAA" into {"RRGGBB", "AA"}; callers join them as [1]+[0] for Color.parseColor.
     * Shorter input comes back whole, with an empty alpha.
     */
    public static String[] extractRGBAAValues(String hex) {
        // For example, "FF0000CC" gives {"FF0000", "CC"}, "FF0000" gives {"FF0000", ""} and null
        // gives {null, ""}; characters after the eighth are dropped.
        if (hex == null || hex.length() < 8) {
            return new String[]{hex, ""};
        }
        return new String[]{hex.substring(0, 6), hex.substring(6, 8)};
    }

    public static String extractRGBValues(String hex) {
        // "FF0000CC" gives "FF0000"; null or anything under six characters gives null.
        return hex == null || hex.length() < 6 ? null : hex.substring(0, 6);
    }

    // Preferences

    private static SharedPreferences prefs(Context context) {
        // The single access point, so every getter and setter below reads and writes the same
        // preferences file.
        return PreferencesUtils.getPreferences(context);
    }

    public static boolean getBooleanPrefData(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static boolean getBooleanPrefData(Context context, String key) {
        return getBooleanPrefData(context, key, false);
    }

    public static int getIntPrefData(Context context, String key) {
        // A missing key reads as 0, which callers cannot tell apart from a stored 0.
        return prefs(context).getInt(key, 0);
    }

    public static String getStringPrefData(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void saveBooleanPrefData(Context context, String key, boolean value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read straight after sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void saveIntPrefData(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void saveStringPrefData(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** Stores the signed-in user under the keys the profile screen reads. */
    public static void saveUserData(Context context, CMSUser user) {
        // A null user leaves the stored profile untouched instead of blanking it.
        if (user == null) {
            return;
        }
        prefs(context).edit().putString("profileUserEmail", user.getEmail()).putString("profileName", user.getName())
                .putString("profileMobile", user.getPhone()).putString("profileDOB", user.getDate_of_birth())
                .putString("profileGender", user.getGender()).apply();
    }

    public static List<Location> getUserMarkerLocations(Context context) {
        // When the key is absent the stored string is null, Gson returns null, and the caller gets
        // an empty list instead.
        List<Location> locations = new Gson().fromJson(getStringPrefData(context, "userMarkerLocations"),
                new TypeToken<ArrayList<Location>>() { }.getType());
        return locations == null ? new ArrayList<Location>() : locations;
    }

    public static void saveUserMarkerLocations(Context context, List<Location> locations) {
        saveStringPrefData(context, "userMarkerLocations", new Gson().toJson(locations));
    }

    // Strings and flags

    public static boolean isBlank(String value) {
        // Whitespace-only text counts as blank, as well as null and "".
        return value == null || value.trim().isEmpty();
    }

    public static boolean isOn(String value) {
        // Accepts the app's IS_ON constant, or "true" in any letter case; null is false.
        return ApplicationConstants.IS_ON.equals(value) || "true".equalsIgnoreCase(value);
    }

    // Device

    public static DisplayMetrics checkLayoutResolution(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getPaddingInPixels(String marginPercent, int screenWidthDp, float density) {
        // Blank or non-numeric percentages give no padding rather than an error.
        if (isBlank(marginPercent)) {
            return 0;
        }
        try {
            // Padding = width in dp × percent / 100 × density, rounded up; for example "2.5" on a
            // 360 dp screen at density 1.5 gives 360 × 2.5 / 100 = 9 dp, × 1.5 = 13.5, ceil to 14
            // px.
            return (int) Math.ceil(screenWidthDp * Double.parseDouble(marginPercent.trim()) / 100 * density);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isCloserToWidgetVenue(android.location.Location location, Double latitude, Double longitude) {
        // A missing fix or missing venue coordinate counts as not near.
        if (location == null || latitude == null || longitude == null) {
            return false;
        }
        float[] distance = new float[1];
        android.location.Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, distance);
        // distanceBetween writes the distance in metres into distance[0], so the user counts as
        // near within 100 km.
        return distance[0] <= CITY_RADIUS;
    }

    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void infoDialog(Context context, String title, String message) {
        // The OK button has no listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    // Images

    /**
     * Scales the bitmap to w x h pixels; with 0 x 0 it fits half the screen width, keeping its shape.
     */
    public static Bitmap resizeImage(Context context, Bitmap source, PlatformLayout layout, int width, int height) {
        if (source == null) {
            return null;
        }
        // For example, on a screen 1080 px wide, a 400 × 300 source with no size given scales to
        // 540 × 405 (540 × 300 / 400).
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = checkLayoutResolution(context);
            // Math.max(1, …) keeps both sides positive, which createScaledBitmap requires.
            width = Math.max(1, metrics.widthPixels / 2);
            height = Math.max(1, width * source.getHeight() / Math.max(1, source.getWidth()));
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /** Scales the bitmap to the given height in pixels (200 when none is given), keeping its shape. */
    public static Bitmap scaleImage(Context context, ImageView view, Bitmap source, Float scaleToHeight) {
        if (source == null) {
            return null;
        }
        // A null height falls back to 200 px; the width follows the source's shape, so a 400 × 300
        // source gives 200 × 266 after integer division.
        int height = Math.max(1, Math.round(scaleToHeight == null ? 200f : scaleToHeight));
        int width = Math.max(1, height * source.getWidth() / Math.max(1, source.getHeight()));
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    public static void setButtonState(Context context, ImageView view, Bitmap pressed, Bitmap normal) {
        // StateListDrawable uses the first state set that matches, and an empty set matches every
        // state, so the pressed image must be added before the normal one.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(), pressed));
        states.addState(new int[]{}, new BitmapDrawable(context.getResources(), normal));
        view.setImageDrawable(states);
    }

    // Sorting

    public static void sortByArtistStartDate(List<NorriRexDataElement> elements) {
        // Sorts in place; Collections.sort is stable, so elements with equal keys keep their
        // order, and elements with no date go last.
        Collections.sort(elements, new Comparator<NorriRexDataElement>() {
            @Override
            public int compare(NorriRexDataElement a, NorriRexDataElement b) {
                return compareNullsLast(a.getStart_date(), b.getStart_date());
            }
        });
    }

    public static void sortByFieldTitle(List<NorriRexDataElement> elements) {
        Collections.sort(elements, new Comparator<NorriRexDataElement>() {
            @Override
            public int compare(NorriRexDataElement a, NorriRexDataElement b) {
                // Titles are lowercased on both sides, so the order ignores letter case.
                return compareNullsLast(a.getField_title() == null ? null : a.getField_title().toLowerCase(),
                        b.getField_title() == null ? null : b.getField_title().toLowerCase());
            }
        });
    }

    public static void sortByPriority(List<NorriRexDataElement> elements) {
        Collections.sort(elements, new Comparator<NorriRexDataElement>() {
            @Override
            public int compare(NorriRexDataElement a, NorriRexDataElement b) {
                // Priorities are compared as numbers, so "9" comes before "10", which a text
                // comparison would reverse.
                return compareNullsLast(priority(a), priority(b));
            }
        });
    }

    public static void sortByNorrirexWidgetPosition(List<NorriRexWidget> widgets) {
        // Uses NorriRexWidget's own compareTo for the order.
        Collections.sort(widgets);
    }

    private static Double priority(NorriRexDataElement element) {
        try {
            // A null priority throws NullPointerException and non-numeric text throws
            // NumberFormatException; catching RuntimeException turns both into null, so those
            // elements sort last.
            return Double.valueOf(element.getPriority().trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static <T extends Comparable<T>> int compareNullsLast(T a, T b) {
        if (a == null || b == null) {
            // Null sorts after any value: (null, x) gives 1, (x, null) gives -1 and (null, null)
            // gives 0.
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        return a.compareTo(b);
    }
}
