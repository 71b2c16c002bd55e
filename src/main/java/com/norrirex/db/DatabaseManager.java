package com.norrirex.db;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrirex.R;
import com.norrirex.common.ApplicationConstants;
import com.norrirex.domain.AdvancedSettings;
import com.norrirex.domain.AdvancedStyling;
import com.norrirex.domain.DataConnector;
import com.norrirex.domain.LinkedDataConnector;
import com.norrirex.domain.LinkedDataConnectors;
import com.norrirex.domain.MajikApp;
import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.domain.NorrirexSettings;
import com.norrirex.domain.Platform;
import com.norrirex.domain.PlatformLayout;
import com.norrirex.domain.Widget;
import com.norrirex.domain.WidgetAttribute;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.exception.NorriRexException;
import com.norrirex.image.util.ImageDownloadHelper;
import com.norrirex.transformer.WidgetTransformer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores what the CMS sends in the shipped database (see DBSchema). Each table's columns beside
 * its keys are the String fields of the domain class it holds, so rows are written and read by
 * field name.
 */
public class DatabaseManager implements DBSchema {

    /**
     * The shared instance, guarded by the synchronized getInstance().
     */
    private static DatabaseManager instance;

    private final Context context;
    private final String campaignId;
    private final SQLiteDatabase database;
    /**
     * Column names per table, filled on first use by columnsOf and kept for the life of the
     * instance.
     */
    private final Map<String, Set<String>> columns = new HashMap<>();
    /**
     * The image paths that updateMajikAppImageTable will download next.
     */
    private Set<String> imageUrls = new HashSet<>();

    /**
     * The application's call creates the instance (a new application, as in a new process, gets a
     * new one); other callers, such as a service not yet attached to its context, get it as is.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        // Only a call whose context is an Application different from the stored one rebuilds the
        // instance; the stored context is always the application context.
        if (instance == null || (context instanceof Application && instance.context != context)) {
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseManager(Context context) {
        this.context = context;
        // The campaign id from the app's resources makes up part of the database file name, so
        // each campaign has its own file.
        campaignId = context.getString(R.string.campaign_id);
        DataBaseHelper helper = new DataBaseHelper(context, ApplicationConstants.DB_NAME + campaignId + ApplicationConstants.DB_EXTENSION);
        // The planner backup is read before the version check, because a replaced database would
        // no longer have these rows.
        List<ContentValues> planned = rows(helper.getReadableDatabase(), TABLE_BACKUP_PLANNED_NORRIREX_DATA_ELEMENT);
        // Closed before the check, so the old file is not open while it may be replaced.
        helper.close();
        // A newer app version ships a new database; the planner choices are carried over to it.
        boolean replaced = helper.checkDatabaseVersionAndReplaceIfNewer();
        database = helper.getWritableDatabase();
        if (replaced) {
            for (ContentValues row : planned) {
                // The old row id is dropped, so the insert does not carry it into the new table.
                row.remove(COLUMN_ID);
                database.insert(TABLE_BACKUP_PLANNED_NORRIREX_DATA_ELEMENT, null, row);
            }
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    // Reading and writing rows by field name

    private static List<ContentValues> rows(SQLiteDatabase db, String table) {
        List<ContentValues> rows = new ArrayList<>();
        // Reads the whole table, every column fetched with getString, so each value comes back as
        // text.
        Cursor cursor = db.query(table, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            ContentValues row = new ContentValues();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            rows.add(row);
        }
        cursor.close();
        return rows;
    }

    private static List<Field> stringFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // getDeclaredFields covers only fields declared on this class, not those inherited from a
        // superclass; static fields such as constants are skipped.
        for (Field field : type.getDeclaredFields()) {
            if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
                // setAccessible lets private fields be read and written by reflection.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** A new object of the type with each String field taken from the column of the same name. */
    public static <T> T read(Cursor cursor, Class<T> type) {
        try {
            // newInstance needs an accessible no-argument constructor; a reflection failure is
            // rethrown as NorriRexException with code "DB_000".
            T item = type.newInstance();
            for (Field field : stringFields(type)) {
                int index = cursor.getColumnIndex(field.getName());
                // A field with no column of its name keeps its default value.
                if (index >= 0) {
                    field.set(item, cursor.getString(index));
                }
            }
            if (item instanceof NorriRexDataElement) {
                NorriRexDataElement element = (NorriRexDataElement) item;
                // The id and planner flag are stored as integers, so they are read separately from
                // the String fields; a flag of 1 means the element is in the planner.
                element.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                element.setInPlanner(cursor.getInt(cursor.getColumnIndex(COLUMN_isInPlanner)) == 1);
            }
            return item;
        } catch (ReflectiveOperationException e) {
            throw new NorriRexException("DB_000", e.getMessage());
        }
    }

    public static <T> ArrayList<T> readAll(Cursor cursor, Class<T> type) {
        ArrayList<T> items = new ArrayList<>();
        // Reads from the cursor's current position to the end and then closes it, so the caller
        // must not reuse the cursor.
        while (cursor.moveToNext()) {
            items.add(read(cursor, type));
        }
        cursor.close();
        return items;
    }

    private Set<String> columnsOf(String table) {
        Set<String> names = columns.get(table);
        if (names == null) {
            names = new HashSet<>();
            Cursor cursor = database.rawQuery("PRAGMA table_info(" + table + ")", null);
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
            columns.put(table, names);
        }
        return names;
    }

    /** Inserts the item's String fields that the table has as columns, plus the extra values. */
    private void insert(String table, Object item, ContentValues extra) {
        ContentValues values = new ContentValues();
        if (item != null) {
            try {
                for (Field field : stringFields(item.getClass())) {
                    // Fields the table lacks are skipped, and COLUMN_ID is never copied, so the
                    // row id comes from the database.
                    if (columnsOf(table).contains(field.getName()) && !COLUMN_ID.equals(field.getName())) {
                        values.put(field.getName(), (String) field.get(item));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new NorriRexException("DB_000", e.getMessage());
            }
        }
        if (extra != null) {
            // Extra values go in last, so one that shares a name with a field replaces the field's
            // value.
            values.putAll(extra);
        }
        database.insert(table, null, values);
    }

    private static ContentValues values(String... pairs) {
        ContentValues values = new ContentValues();
        // Expects an even number of arguments, key then value; for example values("a", "1", "b",
        // "2") gives {a=1, b=2}.
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return values;
    }

    /** Adds the item's String values that are server image paths ("/dir/name.png?version"). */
    private static void collectImagePaths(Object item, Set<String> paths) {
        if (item == null) {
            return;
        }
        try {
            for (Field field : stringFields(item.getClass())) {
                String value = (String) field.get(item);
                // A path must start with "/" and have a '?' after its last '/': "/img/logo.png?3"
                // is kept (the '?' is at 12, the last '/' at 4), while "/img/logo.png" has no '?'
                // (-1) and is skipped.
                if (value != null && value.startsWith("/") && value.indexOf('?') > value.lastIndexOf('/')) {
                    paths.add(value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new NorriRexException("DB_000", e.getMessage());
        }
    }

    // The app and its design

    public MajikApp getMajikApp() {
        // Sorted by COLUMN_ID with a limit of "1", so this returns the first stored app, or null
        // when the table is empty.
        Cursor cursor = database.query(TABLE_MAJIK_APP, null, null, null, null, null, COLUMN_ID, "1");
        ArrayList<MajikApp> apps = readAll(cursor, MajikApp.class);
        return apps.isEmpty() ? null : apps.get(0);
    }

    public void updateLastUpdateTime(MajikApp majikApp) {
        if (majikApp != null && majikApp.getUpdated_at() != null) {
            // With no where clause, every row of the table gets the new time.
            database.update(TABLE_MAJIK_APP, values("updated_at", majikApp.getUpdated_at()), null, null);
        }
    }

    /** Replaces the platform, its two layouts and the settings; returns the images they name. */
    public Set<String> insertDesignAppData(MajikApp majikApp) {
        Set<String> paths = new HashSet<>();
        Platform platform = majikApp.getApp_designs().getPlatform();
        database.beginTransaction();
        try {
            // The old design rows are deleted only when a new platform arrives, so a reply without
            // one keeps the stored design.
            if (platform != null) {
                database.delete(TABLE_PLATFORM, null, null);
                database.delete(TABLE_ADVANCE_STYLING, null, null);
                insert(TABLE_PLATFORM, platform, null);
                collectImagePaths(platform, paths);
                AdvancedStyling styling = platform.getAdvanced_styling();
                if (styling != null) {
                    insertLayout(platform, styling.getHome_screen_Widget_layout(), ApplicationConstants.LAYOUT_TYPE_HOME, paths);
                    insertLayout(platform, styling.getOther_screen_Widget_layout(), ApplicationConstants.LAYOUT_TYPE_OTHER, paths);
                }
            }
            if (majikApp.getPlugins() != null && majikApp.getPlugins().getSettings() != null) {
                // Each top-level setting is stored as the JSON text of its value; with
                // CONFLICT_REPLACE, a row that clashes with a stored one on a unique column
                // replaces it.
                JsonObject settings = new Gson().toJsonTree(majikApp.getPlugins().getSettings()).getAsJsonObject();
                for (String name : settings.keySet()) {
                    database.insertWithOnConflict(TABLE_SETTINGS, null, values(COLUMN_NAME, name, "value", settings.get(name).toString()),
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            // Without this call, endTransaction rolls back every delete and insert above.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return paths;
    }

    private void insertLayout(Platform platform, PlatformLayout layout, String type, Set<String> paths) {
        if (layout != null) {
            // Each layout row carries its platform id and a type, so the home and other-screen
            // layouts can be told apart.
            insert(TABLE_ADVANCE_STYLING, layout, values(COLUMN_PLATFORM_ID, platform.getPlatform_id(), COLUMN_LAYOUT_TYPE, type));
            collectImagePaths(layout, paths);
        }
    }

    public NorrirexSettings getNorrirexSettings() {
        JsonObject settings = new JsonObject();
        for (ContentValues row : rows(database, TABLE_SETTINGS)) {
            // Parses each stored JSON text back and rebuilds the object under the setting's name,
            // so Gson maps the rows back onto NorrirexSettings as insertDesignAppData split them.
            settings.add(row.getAsString(COLUMN_NAME), new JsonParser().parse(row.getAsString("value")));
        }
        return new Gson().fromJson(settings, NorrirexSettings.class);
    }

    // Widgets

    /**
     * Stores each widget with its settings, attributes, connectors and data elements, replacing
     * what was stored for it; elements saved in the planner stay there. Returns the images named.
     */
    public Set<String> insertWidgetData(ArrayList widgets) {
        Set<String> paths = new HashSet<>();
        database.beginTransaction();
        try {
            // Items that are not Widgets are skipped; any exception rolls back the whole batch.
            for (Object item : widgets) {
                if (item instanceof Widget) {
                    insertWidget((Widget) item, paths);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return paths;
    }

    private void insertWidget(Widget widget, Set<String> paths) {
        String id = widget.getId();
        // Clears the widget's old rows first; deleteWidget leaves the planner backup alone, so the
        // query below still finds the elements that were planned.
        deleteWidget(id);
        Set<String> planned = new HashSet<>();
        Cursor cursor = database.query(TABLE_BACKUP_PLANNED_NORRIREX_DATA_ELEMENT, new String[]{COLUMN_DATA_CONNECTOR_SET_ID},
                COLUMN_WIDGET_ID + "=?", new String[]{id}, null, null, null);
        while (cursor.moveToNext()) {
            // Data-connector-set ids of the widget's planned elements, used to mark the new
            // elements.
            planned.add(cursor.getString(0));
        }
        cursor.close();

        insert(TABLE_WIDGET, widget, null);
        collectImagePaths(widget, paths);
        AdvancedSettings settings = widget.getAdvanced_settings();
        if (settings != null) {
            insert(TABLE_ADVANCE_SETTINGS, settings, values(COLUMN_WIDGET_ID, id));
            if (settings.getAdvanced_settings_images() != null) {
                insert(TABLE_ADVANCE_SETTINGS_IMAGES, settings.getAdvanced_settings_images(),
                        values(COLUMN_WIDGET_ID, id, COLUMN_ADVANCE_SETTINGS_ID, settings.getId()));
                collectImagePaths(settings.getAdvanced_settings_images(), paths);
            }
        }
        // Attributes, connectors and linked connectors are read from the transformed widget, not
        // from the raw one.
        NorriRexWidget dto = new WidgetTransformer().transformWidget(widget);
        for (WidgetAttribute attribute : dto.getWidget_attributes()) {
            insert(TABLE_WIDGET_ATTRIBUTE, attribute, values(COLUMN_WIDGET_ID, id));
            collectImagePaths(attribute, paths);
        }
        for (DataConnector connector : dto.getData_connectors()) {
            // The connector row is built only from the extra values, since no object is passed.
            insert(TABLE_DATA_CONNECTOR, null, values(COLUMN_DATA_CONNECTOR_ID, connector.getId(),
                    COLUMN_DATA_CONNECTOR_NAME, connector.getName(), COLUMN_WIDGET_ID, id));
            for (NorriRexDataElement element : connector.getNorriRexDataElements()) {
                insertElement(id, connector.getId(), connector.getName(), element, planned, paths);
            }
        }
        if (dto.getLinkedDataConnectors() != null) {
            for (LinkedDataConnectors links : dto.getLinkedDataConnectors()) {
                for (LinkedDataConnector link : links.getLinked_data_connector()) {
                    insert(TABLE_LINKED_DATA_CONNECTOR, link, values(COLUMN_LINKED_DATA_CONNECTOR_ID, link.getId(), COLUMN_WIDGET_ID, id));
                    if (link.getNorriRexDataElement() != null) {
                        // Elements reached through a linked connector are stored with a null
                        // connector id and the linked connector's name.
                        insertElement(id, null, link.getLinked_data_connector_name(), link.getNorriRexDataElement(), planned, paths);
                    }
                }
            }
        }
    }

    private void insertElement(String widgetId, String connectorId, String connectorName, NorriRexDataElement element,
                               Set<String> planned, Set<String> paths) {
        ContentValues extra = values(COLUMN_CAMPAIGN_ID, campaignId, COLUMN_WIDGET_ID, widgetId,
                COLUMN_DATA_CONNECTOR_ID, connectorId, COLUMN_DATA_CONNECTOR_NAME, connectorName);
        // An element is put back in the planner when its set id was in the backup; for example, a
        // backup holding "s1" marks the new element with set id "s1" with 1 and every other
        // element with 0.
        extra.put(COLUMN_isInPlanner, planned.contains(element.getData_connector_set_id()) ? 1 : 0);
        insert(TABLE_NORRIREX_DATA_ELEMENT, element, extra);
        collectImagePaths(element, paths);
    }

    /** Deletes the widget and everything stored for it; the planner's backup stays. */
    public void deleteWidget(String widgetId) {
        // The widget table is keyed by "id"; the child tables below are keyed by COLUMN_WIDGET_ID.
        database.delete(TABLE_WIDGET, "id=?", new String[]{widgetId});
        for (String table : new String[]{TABLE_ADVANCE_SETTINGS, TABLE_ADVANCE_SETTINGS_IMAGES, TABLE_WIDGET_ATTRIBUTE,
                TABLE_DATA_CONNECTOR, TABLE_LINKED_DATA_CONNECTOR, TABLE_NORRIREX_DATA_ELEMENT}) {
            database.delete(table, COLUMN_WIDGET_ID + "=?", new String[]{widgetId});
        }
    }

    /** Stores each element's planner choice, and keeps it in the backup that survives a refresh. */
    public void updatePlannerItems(List<NorriRexDataElement> elements) {
        for (NorriRexDataElement element : elements) {
            ContentValues planner = new ContentValues();
            planner.put(COLUMN_isInPlanner, element.isInPlanner() ? 1 : 0);
            // Matches on the row id that read() set on the element.
            database.update(TABLE_NORRIREX_DATA_ELEMENT, planner, COLUMN_ID + "=?", new String[]{String.valueOf(element.getId())});
            String[] key = {element.getWidget_id(), element.getData_connector_set_id()};
            // The old backup row for this widget and set id is deleted first, so re-saving an
            // element does not add a second row.
            database.delete(TABLE_BACKUP_PLANNED_NORRIREX_DATA_ELEMENT,
                    COLUMN_WIDGET_ID + "=? AND " + COLUMN_DATA_CONNECTOR_SET_ID + "=?", key);
            // Only planned elements get a backup row, so taking an element out of the planner
            // leaves none.
            if (element.isInPlanner()) {
                ContentValues backup = values(COLUMN_WIDGET_ID, key[0], COLUMN_DATA_CONNECTOR_SET_ID, key[1]);
                backup.put(COLUMN_isInPlanner, 1);
                database.insert(TABLE_BACKUP_PLANNED_NORRIREX_DATA_ELEMENT, null, backup);
            }
        }
    }

    // Images

    public void clearImageURL_List() {
        imageUrls = new HashSet<>();
    }

    public void setWidgetDataImageUrlSet(Set<String> urls) {
        // Keeps the caller's set itself, not a copy.
        imageUrls = urls;
    }

    /** Downloads the pending images and stores the bytes of each one that arrived. */
    public void updateMajikAppImageTable() {
        Map<String, byte[]> images;
        try {
            images = new ImageDownloadHelper(context).downLoadImageList(imageUrls);
        } catch (NorriRexException e) {
            return;
        }
        for (Map.Entry<String, byte[]> image : images.entrySet()) {
            // Images that did not arrive have null bytes and are skipped; with CONFLICT_REPLACE, a
            // row that clashes on a unique column replaces the stored one.
            if (image.getValue() != null) {
                ContentValues row = values(COLUMN_IMAGE_URL, image.getKey());
                row.put(COLUMN_IMAGE_BYTES, image.getValue());
                database.insertWithOnConflict(TABLE_IMAGE_DATA, null, row, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    public byte[] getImageBytes(String url) {
        Cursor cursor = database.query(TABLE_IMAGE_DATA, new String[]{COLUMN_IMAGE_BYTES}, COLUMN_IMAGE_URL + "=?",
                new String[]{url}, null, null, null);
        // Returns null when no image is stored for the URL.
        byte[] bytes = cursor.moveToFirst() ? cursor.getBlob(0) : null;
        cursor.close();
        return bytes;
    }
}
