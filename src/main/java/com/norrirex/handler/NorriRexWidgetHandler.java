/*
 * Reads the CMS content stored in SQLite and turns it into the objects screens use: widgets with
 * their advanced settings, settings images and attributes, data connectors and their elements, the
 * platform design with decoded bitmaps, and images by path. One shared instance holds the
 * application context and asks DatabaseManager for the database on each query. Every widget list
 * goes through widgets(), which runs one joined query filtered by the caller's SQL condition and
 * then fills each widget with up to three more queries. Widget types that have a fragment are
 * created by loadWidgetImplementation and shown by goToNextFragment through commitFragment.
 */
package com.norrirex.handler;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;

import com.norrirex.R;
import com.norrirex.db.DBSchema;
import com.norrirex.db.DatabaseManager;
import com.norrirex.domain.AdvancedSettings;
import com.norrirex.domain.AdvancedSettingsImages;
import com.norrirex.domain.AdvancedStyling;
import com.norrirex.domain.DataConnector;
import com.norrirex.domain.LinkedDataConnector;
import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.domain.NorrirexSettings;
import com.norrirex.domain.Platform;
import com.norrirex.domain.PlatformLayout;
import com.norrirex.domain.WidgetAttribute;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.ui.widget.ContactUsWidget;
import com.norrirex.ui.widget.HomeFragment;
import com.norrirex.ui.widget.HttpUrlFragment;
import com.norrirex.ui.widget.LoyaltyStampCardWidget;
import com.norrirex.ui.widget.PDFViewerWidget;
import com.norrirex.ui.widget.PushMessageFragment;
import com.norrirex.ui.widget.ScanQRWidget;
import com.norrirex.ui.widget.StaticMapWidget;
import com.norrirex.ui.widget.StaticPageWidget;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The content API of every screen: widgets, their attributes, data connectors and elements, the
 * design and the images, read from the database the data refresh fills.
 */
public class NorriRexWidgetHandler implements DBSchema {

    /** The pseudo type id of one data element's detail screen. */
    public static final String WIDGET_ID_30_DETAIL_DATA_VIEW = "30_detail";

    /** The types NorrirexNavigator opens as activities. */
    private static final List<String> ACTIVITY_TYPES = Arrays.asList("30", "36", WIDGET_ID_30_DETAIL_DATA_VIEW, "40", "21", "52", "67", "46", "57");

    /** Bitmap fields of Platform whose image field is not simply their name less "_bitmap". */
    private static final String[][] PLATFORM_BITMAPS = {{"loadingScreenImage", "loading_screen_1_image"},
            {"homeScreenImage", "home_screen_image"}, {"defaultScreenImage", "default_screen_image"},
            {"venueScreenImage", "venue_select_screen_image"}, {"storeIconImage", "store_icon_image"},
            {"side_slider_background_image_bitmap", "side_menu_background_image"}};

    /**
     * The caller's condition is appended right after WHERE, so it must be a complete SQL
     * condition. The LEFT JOIN lets that condition test settings columns through the alias a,
     * while only w.* is selected so readAll maps widget columns alone. A widget with no settings
     * row has NULL in every a column, so any test such as a.x='1' leaves it out.
     */
    private static final String WIDGETS = "SELECT w.* FROM " + TABLE_WIDGET + " w LEFT JOIN " + TABLE_ADVANCE_SETTINGS
            + " a ON a." + COLUMN_WIDGET_ID + " = w.id WHERE ";
    /**
     * Positions are cast because they sort as text otherwise: as strings "10" comes before "9",
     * but as integers 9 comes before 10.
     */
    private static final String BY_POSITION = " ORDER BY CAST(w.position AS INTEGER)";
    /**
     * A correlated subquery that is true when the widget owns at least one connector named exactly
     * 'Artists'. It splits the live tiles into an artist list and a non-artist list.
     */
    private static final String HAS_ARTISTS = "EXISTS (SELECT 1 FROM " + TABLE_DATA_CONNECTOR + " c WHERE c." + COLUMN_WIDGET_ID
            + " = w.id AND c." + COLUMN_DATA_CONNECTOR_NAME + " = 'Artists')";

    /**
     * The shared handler; only getNorriRexWidgetHandler creates or replaces it, under the class
     * lock.
     */
    private static NorriRexWidgetHandler instance;

    /**
     * Always the application context, because the constructor is only called with
     * getApplicationContext().
     */
    private final Context context;

    /** As DatabaseManager.getInstance: the application's call makes it, the others share it. */
    public static synchronized NorriRexWidgetHandler getNorriRexWidgetHandler(Context context) {
        // A non-Application context never replaces an existing instance. An Application context
        // replaces it only when it differs from the one held. Either way the new handler stores
        // the application context, not the context that was passed in.
        if (instance == null || (context instanceof Application && instance.context != context)) {
            instance = new NorriRexWidgetHandler(context.getApplicationContext());
        }
        return instance;
    }

    private NorriRexWidgetHandler(Context context) {
        this.context = context;
    }

    /**
     * Fetched from DatabaseManager on every call, so this class keeps no database reference of its
     * own.
     */
    private SQLiteDatabase db() {
        return DatabaseManager.getInstance(context).getDatabase();
    }

    // Widget rules

    public static boolean isActivityImplAvailableForWidget(String typeId) {
        // An exact, case-sensitive match against the nine ids above. Null gives false, because the
        // list holds no null.
        return ACTIVITY_TYPES.contains(typeId);
    }

    public static boolean isWidgetRequireLogin(NorriRexWidget widget) {
        // True only when require_login is exactly the string "1". A null widget, missing settings,
        // or any other value such as "true" gives false.
        return widget != null && widget.getAdvanced_settings() != null && "1".equals(widget.getAdvanced_settings().getRequire_login());
    }

    public static String getPasswordForWidget(NorriRexWidget widget) {
        // Null when the widget or its settings are missing; otherwise the stored value, which may
        // itself be null.
        return widget == null || widget.getAdvanced_settings() == null ? null : widget.getAdvanced_settings().getRequire_password();
    }

    // Widgets

    private ArrayList<NorriRexWidget> widgets(String where, String... args) {
        // The args bind, in order, to the ? marks of the caller's condition. The result stays in
        // position order, because the loop below only fills in each widget.
        ArrayList<NorriRexWidget> widgets = DatabaseManager.readAll(db().rawQuery(WIDGETS + where + BY_POSITION, args), NorriRexWidget.class);
        for (NorriRexWidget widget : widgets) {
            String[] id = {widget.getId()};
            // Only the first settings row of a widget is used. When there is none, the widget's
            // advanced settings are left unset, and its images are not queried.
            ArrayList<AdvancedSettings> settings = DatabaseManager.readAll(
                    db().query(TABLE_ADVANCE_SETTINGS, null, COLUMN_WIDGET_ID + "=?", id, null, null, null), AdvancedSettings.class);
            if (!settings.isEmpty()) {
                ArrayList<AdvancedSettingsImages> images = DatabaseManager.readAll(
                        db().query(TABLE_ADVANCE_SETTINGS_IMAGES, null, COLUMN_WIDGET_ID + "=?", id, null, null, null), AdvancedSettingsImages.class);
                // When no image row exists, null is set explicitly rather than an empty object.
                settings.get(0).setAdvanced_settings_images(images.isEmpty() ? null : images.get(0));
                widget.setAdvanced_settings(settings.get(0));
            }
            // Attributes are loaded for every widget, whether or not it has settings.
            widget.setWidget_attributes(getWidgetAttributes(widget.getId()));
        }
        return widgets;
    }

    public NorriRexWidget getWidgetById(String widgetId, boolean b) {
        // String.valueOf turns a null id into the text "null", so a null never reaches the bind
        // arguments; that text simply finds no widget unless one has the id "null".
        ArrayList<NorriRexWidget> widgets = widgets("w.id=?", String.valueOf(widgetId));
        return widgets.isEmpty() ? null : widgets.get(0);
    }

    public ArrayList<NorriRexWidget> getWidgetByWidgetTypeId(String typeId, boolean b) {
        return widgets("w." + COLUMN_WIDGET_TYPE_ID + "=?", typeId);
    }

    public boolean isWidgetTypeAvailable(String typeId) {
        // A limit of one row is enough, since only existence is checked. The cursor is closed
        // before the answer is returned.
        Cursor cursor = db().query(TABLE_WIDGET, new String[]{"id"}, COLUMN_WIDGET_TYPE_ID + "=?", new String[]{typeId}, null, null, null, "1");
        boolean available = cursor.moveToFirst();
        cursor.close();
        return available;
    }

    public ArrayList<NorriRexWidget> getAutoLocateVenueWidgetList(String typeId, boolean b) {
        // Gives exactly the same list as getWidgetByWidgetTypeId for the type.
        return getWidgetByWidgetTypeId(typeId, b);
    }

    /** The parent's child widgets of the type, or of any type when it is null. */
    public ArrayList<NorriRexWidget> getWidgetListByParentId(String parentId, String typeId, boolean b) {
        // With a type, both the parent and the type must match. Without one, every child of the
        // parent is returned in position order.
        return typeId == null ? widgets("w." + COLUMN_PARENT_ID + "=?", parentId)
                : widgets("w." + COLUMN_PARENT_ID + "=? AND w." + COLUMN_WIDGET_TYPE_ID + "=?", parentId, typeId);
    }

    public ArrayList<NorriRexWidget> getHomeWidgetList() {
        // Only widgets whose settings mark them for the home screen and that are not hidden, as
        // homeScreen() defines.
        return widgets(homeScreen());
    }

    public ArrayList<NorriRexWidget> getHomeScreenWidgetByParentWidgetId(String parentId) {
        return widgets(homeScreen() + " AND w." + COLUMN_PARENT_ID + "=?", parentId);
    }

    private static String homeScreen() {
        // IFNULL counts a missing hide_widget value as '0', so such widgets stay visible. Widgets
        // with no settings row fail the show_on_home_screen test and are left out.
        return "a." + COLUMN_SHOW_ON_HOME_SCREEN + "='1' AND IFNULL(a.hide_widget, '0') != '1'";
    }

    public ArrayList<NorriRexWidget> getLiveTileWidgetList() {
        // Live tiles that have no 'Artists' connector; getLiveTileArtistWidgetList returns the
        // rest.
        return widgets(liveTile() + " AND NOT " + HAS_ARTISTS);
    }

    public ArrayList<NorriRexWidget> getLiveTileWidgetByParentWidgetId(String parentId) {
        return widgets(liveTile() + " AND NOT " + HAS_ARTISTS + " AND w." + COLUMN_PARENT_ID + "=?", parentId);
    }

    public ArrayList<NorriRexWidget> getLiveTileArtistWidgetList() {
        return widgets(liveTile() + " AND " + HAS_ARTISTS);
    }

    public ArrayList<NorriRexWidget> getLiveTileArtistWidgetByParentWidgetId(String parentId) {
        return widgets(liveTile() + " AND " + HAS_ARTISTS + " AND w." + COLUMN_PARENT_ID + "=?", parentId);
    }

    private static String liveTile() {
        // Unlike homeScreen(), this condition does not test hide_widget.
        return "a." + COLUMN_LIVE_TILE + "='1'";
    }

    public List<NorriRexWidget> getSlideMenuWidgets() {
        // Slide-menu widgets are selected by the flag alone; hide_widget is not tested here
        // either.
        return widgets("a." + COLUMN_SHOW_AS_SLIDE_MENU + "='1'");
    }

    public List<NorriRexWidget> getSlideMenuWidgetsByParentId(String parentId) {
        return widgets("a." + COLUMN_SHOW_AS_SLIDE_MENU + "='1' AND w." + COLUMN_PARENT_ID + "=?", parentId);
    }

    // Attributes

    private ArrayList<WidgetAttribute> getWidgetAttributes(String widgetId) {
        // Attributes come back in id order, so lists and maps built from them follow that order.
        return DatabaseManager.readAll(db().query(TABLE_WIDGET_ATTRIBUTE, null, COLUMN_WIDGET_ID + "=?",
                new String[]{widgetId}, null, null, COLUMN_ID), WidgetAttribute.class);
    }

    public String getWidgetAttributeValue(String widgetId, String name) {
        // Builds the widget's whole attribute map to read one name. Gives null when the name is
        // absent.
        return getWidgetAttributeMap(widgetId).get(name);
    }

    public Map<String, String> getWidgetAttributeMap(String widgetId) {
        return getWidgetAttributeMap(getWidgetAttributes(widgetId));
    }

    /** Name to value; for image and file attributes the value is their image link. */
    public Map<String, String> getWidgetAttributeMap(ArrayList<WidgetAttribute> attributes) {
        // The list is wrapped in a throwaway widget so that each value is worked out by
        // NorriRexWidget.getWidgetAttributeValue, the same lookup a loaded widget uses.
        NorriRexWidget widget = new NorriRexWidget();
        widget.setWidget_attributes(attributes);
        Map<String, String> map = new HashMap<>();
        for (WidgetAttribute attribute : widget.getWidget_attributes()) {
            map.put(attribute.getName(), widget.getWidgetAttributeValue(attribute.getName()));
        }
        return map;
    }

    // Data connectors and elements

    public List<DataConnector> getWidgetDataConnectorByName(String widgetId, String connectorName, String unused) {
        List<DataConnector> connectors = new ArrayList<>();
        // One row per connector of that widget and name, in id order. Each row becomes one
        // DataConnector.
        Cursor cursor = db().query(TABLE_DATA_CONNECTOR, null, COLUMN_WIDGET_ID + "=? AND " + COLUMN_DATA_CONNECTOR_NAME + "=?",
                new String[]{widgetId, connectorName}, null, null, COLUMN_ID);
        while (cursor.moveToNext()) {
            DataConnector connector = new DataConnector();
            // Only the id is read from the row. The name and widget id are copied from the
            // arguments, and the connector's other fields are not set.
            connector.setId(cursor.getString(cursor.getColumnIndex(COLUMN_DATA_CONNECTOR_ID)));
            connector.setName(connectorName);
            connector.setWidget_id(widgetId);
            // Elements are matched by both widget id and connector id, so another widget's
            // elements are not picked up even when they carry the same connector id.
            connector.setNorriRexDataElements(elements(COLUMN_WIDGET_ID + "=? AND " + COLUMN_DATA_CONNECTOR_ID + "=?", widgetId, connector.getId()));
            connectors.add(connector);
        }
        cursor.close();
        return connectors;
    }

    private ArrayList<NorriRexDataElement> elements(String where, String... args) {
        // The one query shape used for element lists: the given condition and args, in id order.
        return DatabaseManager.readAll(db().query(TABLE_NORRIREX_DATA_ELEMENT, null, where, args, null, null, COLUMN_ID), NorriRexDataElement.class);
    }

    /** The elements of the widget's connector of that name, only those starting on the date if one is given. */
    public ArrayList<NorriRexDataElement> getNorriRexDataElementListForWidgetId(String widgetId, String connectorName, String date) {
        // Rows with no connector id are excluded whether or not a date is given.
        String where = COLUMN_WIDGET_ID + "=? AND " + COLUMN_DATA_CONNECTOR_NAME + "=? AND " + COLUMN_DATA_CONNECTOR_ID + " IS NOT NULL";
        // The date is a prefix match: any start_date text that begins with the given string is
        // kept. The characters % and _ inside it act as LIKE wildcards.
        return date == null ? elements(where, widgetId, connectorName)
                : elements(where + " AND start_date LIKE ?", widgetId, connectorName, date + "%");
    }

    public List<LinkedDataConnector> getLinkedDataConnector(String widgetId, String unused, String parentSetId, String linkedName) {
        List<LinkedDataConnector> links = new ArrayList<>();
        // Links are found by widget, parent set id and linked connector name, in id order.
        Cursor cursor = db().query(TABLE_LINKED_DATA_CONNECTOR, null, COLUMN_WIDGET_ID + "=? AND " + COLUMN_PARENT_DATA_CONNECTOR_SET_ID
                + "=? AND " + COLUMN_LINKED_DATA_CONNECTOR_NAME + "=?", new String[]{widgetId, parentSetId, linkedName}, null, null, COLUMN_ID);
        while (cursor.moveToNext()) {
            // The row is mapped first. Then its id is set from the linked-connector id column, and
            // that id is the key for the element lookup that follows.
            LinkedDataConnector link = DatabaseManager.read(cursor, LinkedDataConnector.class);
            link.setId(cursor.getString(cursor.getColumnIndex(COLUMN_LINKED_DATA_CONNECTOR_ID)));
            // getNorriRexDataElement resolves this link id through the linked table to the set id
            // of its target element.
            link.setNorriRexDataElement(getNorriRexDataElement(widgetId, null, link.getId()));
            links.add(link);
        }
        cursor.close();
        return links;
    }

    /**
     * The element whose set id is the key, or that the linked connector with that id points at;
     * the widget's own copy first.
     */
    public NorriRexDataElement getNorriRexDataElement(String widgetId, String unused, String key) {
        // An element matches when its set id equals the key, or equals the linked set id of this
        // widget's link whose id is the key. Sorting by widget_id = ? DESC puts rows of this
        // widget first: if widgets W and X both hold a match, W's row scores 1, X's row scores 0,
        // and LIMIT 1 returns W's. Another widget's copy comes back only when W has none.
        Cursor cursor = db().rawQuery("SELECT * FROM " + TABLE_NORRIREX_DATA_ELEMENT + " WHERE " + COLUMN_DATA_CONNECTOR_SET_ID
                + " IN (?, (SELECT " + COLUMN_LINKED_DATA_CONNECTOR_SET_ID + " FROM " + TABLE_LINKED_DATA_CONNECTOR + " WHERE "
                + COLUMN_WIDGET_ID + "=? AND " + COLUMN_LINKED_DATA_CONNECTOR_ID + "=?)) ORDER BY " + COLUMN_WIDGET_ID + "=? DESC LIMIT 1",
                new String[]{key, widgetId, key, widgetId});
        ArrayList<NorriRexDataElement> found = DatabaseManager.readAll(cursor, NorriRexDataElement.class);
        return found.isEmpty() ? null : found.get(0);
    }

    public List<NorriRexDataElement> getSavedPlannerItems() {
        // Planner items are the elements whose planner column is 1, in id order, across all
        // widgets.
        return elements(COLUMN_isInPlanner + "=1");
    }

    public void updatePlannerItems(List<NorriRexDataElement> elements) {
        // Writing goes through DatabaseManager; this class only reads.
        DatabaseManager.getInstance(context).updatePlannerItems(elements);
    }

    // Design and settings

    /** The stored platform with both layouts (empty ones when none is stored) and its images decoded. */
    public Platform getPlatform() {
        // Only the first platform row by id is read. With no row, a default Platform is used, so
        // this method never returns null.
        ArrayList<Platform> platforms = DatabaseManager.readAll(db().query(TABLE_PLATFORM, null, null, null, null, null, COLUMN_ID, "1"), Platform.class);
        Platform platform = platforms.isEmpty() ? new Platform() : platforms.get(0);
        // A null preferred image is replaced by an empty string, so readers of this value never
        // get null.
        if (platform.getAndroid_home_screen_preferred_image() == null) {
            platform.setAndroid_home_screen_preferred_image("");
        }
        AdvancedStyling styling = new AdvancedStyling();
        // Both layouts are always set; layout() gives an empty PlatformLayout when none is stored.
        styling.setHome_screen_Widget_layout(layout(platform, "HOME"));
        styling.setOther_screen_Widget_layout(layout(platform, "OTHER"));
        platform.setAdvanced_styling(styling);
        try {
            // Each Bitmap field is filled from the String field that holds its image path. A name
            // ending in "_bitmap" loses those 7 characters, so
            // android_loading_screen_high_image_bitmap reads android_loading_screen_high_image.
            // PLATFORM_BITMAPS then overrides this: homeScreenImage reads home_screen_image, and
            // side_slider_background_image_bitmap reads side_menu_background_image instead of
            // side_slider_background_image. A Bitmap field with neither form is skipped.
            for (Field field : Platform.class.getDeclaredFields()) {
                if (field.getType() == Bitmap.class) {
                    String source = field.getName().endsWith("_bitmap") ? field.getName().substring(0, field.getName().length() - 7) : null;
                    for (String[] pair : PLATFORM_BITMAPS) {
                        source = pair[0].equals(field.getName()) ? pair[1] : source;
                    }
                    // A source name that Platform does not declare throws NoSuchFieldException.
                    // That ends the whole loop through the catch, so every bitmap not yet reached
                    // stays unset.
                    Field image = source == null ? null : Platform.class.getDeclaredField(source);
                    if (image != null) {
                        image.setAccessible(true);
                        field.setAccessible(true);
                        // Each path is decoded at full size through getImageBitMap. A missing or
                        // undecodable image sets the field to null.
                        field.set(platform, getImageBitMap((String) image.get(platform)));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // the bitmaps stay empty
        }
        return platform;
    }

    private PlatformLayout layout(Platform platform, String type) {
        // Matches the first layout of the type for the platform's id, in id order.
        ArrayList<PlatformLayout> layouts = DatabaseManager.readAll(db().query(TABLE_ADVANCE_STYLING, null,
                COLUMN_LAYOUT_TYPE + "=? AND (" + COLUMN_PLATFORM_ID + "=? OR ? IS NULL)",
                new String[]{type, platform.getPlatform_id(), platform.getPlatform_id()}, null, null, COLUMN_ID), PlatformLayout.class);
        return layouts.isEmpty() ? new PlatformLayout() : layouts.get(0);
    }

    public NorrirexSettings getNorrirexSettings() {
        // Never returns null: a missing settings row gives a default NorrirexSettings.
        NorrirexSettings settings = DatabaseManager.getInstance(context).getNorrirexSettings();
        return settings == null ? new NorrirexSettings() : settings;
    }

    public Bitmap getLoadingScreenImage() {
        Platform platform = getPlatform();
        // With the standard densities (medium 160, high 240), 240 dpi or more picks the high image
        // and 160 or less picks the medium one. A density in between, such as 213, picks neither
        // and falls back to the general loading image. The fallback is also used when the chosen
        // bitmap is null.
        int density = context.getResources().getDisplayMetrics().densityDpi;
        Bitmap image = density >= DisplayMetrics.DENSITY_HIGH ? platform.getAndroid_loading_screen_high_image_bitmap()
                : density <= DisplayMetrics.DENSITY_MEDIUM ? platform.getAndroid_loading_screen_medium_image_bitmap() : null;
        return image != null ? image : platform.getLoadingScreenImage();
    }

    // Images

    public Bitmap getImageBitMap(String url) {
        // A sample size of 1 decodes at full size.
        return getImageBitMap(url, 1);
    }

    /**
     * The image stored for the path, else the asset of the same file name, else the local file
     * for a file:// path; sampled down by sampleSize. Null when there is none.
     */
    public Bitmap getImageBitMap(String url, int sampleSize) {
        // Null or empty paths return before any file, database or asset lookup.
        if (url == null || url.isEmpty()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Zero or negative sizes become 1. A size of 4 decodes at a quarter of the width and
        // height.
        options.inSampleSize = Math.max(1, sampleSize);
        if (url.startsWith("file://")) {
            return BitmapFactory.decodeFile(url.substring(7), options);
        }
        // Stored bytes are looked up by the full path string, query part included.
        byte[] bytes = DatabaseManager.getInstance(context).getImageBytes(url);
        if (bytes != null) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        // The asset name is the text after the last '/' with any query cut off, so
        // a/b/logo.png?v=2 becomes logo.png.
        String name = url.substring(url.lastIndexOf('/') + 1);
        name = name.contains("?") ? name.substring(0, name.indexOf('?')) : name;
        try {
            InputStream in = context.getAssets().open(name);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A missing asset, or any other read error, gives null. decodeStream can also return
            // null when the data is not an image.
            return null;
        }
    }

    // Fragments

    /**
     * A new fragment for the widget type, or null when the type has none. The CMS's type ids:
     * 41 home (43 a venue's home), 28 web link, 22 contact us, 23 static map, 24 static page,
     * 25 PDF, 26 loyalty stamp card, 29 scan QR, 66 messages; the rest open as activities.
     */
    public Fragment loadWidgetImplementation(String widgetId, String typeId) {
        // String.valueOf turns a null type into "null", which falls to default instead of making
        // the switch throw. widgetId does not affect the choice.
        switch (String.valueOf(typeId)) {
            case "41":
            case "43":
                return new HomeFragment();
            case "28":
                return new HttpUrlFragment();
            case "22":
                return new ContactUsWidget();
            case "23":
                return new StaticMapWidget();
            case "24":
                return new StaticPageWidget();
            case "25":
                return new PDFViewerWidget();
            case "26":
                return new LoyaltyStampCardWidget();
            case "29":
                return new ScanQRWidget();
            case "66":
                return new PushMessageFragment();
            default:
                return null;
        }
    }

    /** Opens the widget's fragment in the content frame, with the bundle as its arguments. */
    public void goToNextFragment(FragmentManager fragmentManager, NorriRexWidget widget, android.os.Bundle bundle) {
        // Types with no fragment here do nothing, and the bundle is dropped.
        Fragment fragment = loadWidgetImplementation(widget.getId(), widget.getWidget_type_id());
        if (fragment != null) {
            fragment.setArguments(bundle);
            // The tag is the widget id and type id joined by an underscore, so widget 7 of type 24
            // gets the tag 7_24.
            commitFragment(fragmentManager, fragment, widget.getId() + "_" + widget.getWidget_type_id());
        }
    }

    public void commitFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        // The new fragment replaces whatever is in content_frame. The back stack entry uses the
        // same tag, so Back restores the previous fragment. commit() runs later on the main thread
        // and throws if the activity's state has already been saved.
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, tag).addToBackStack(tag).commit();
    }
}
