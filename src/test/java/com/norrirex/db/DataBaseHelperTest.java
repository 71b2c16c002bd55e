/*
 * Checks that on a fresh install DataBaseHelper produces a database holding every expected table
 * and its seeded rows. The file name is built from the campaign_id string resource, and the test
 * first asserts no file exists at that path, so whatever is found afterwards came from the helper.
 * It then looks up each table name in sqlite_master, reads the app row's updated_at and counts the
 * styling rows.
 */
package com.norrirex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrirex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application replaces the app's own, so no app start-up code runs before the helper does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBaseHelperTest {

    @Test
    public void freshInstallCopiesTheShippedDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        String name = "norrirex_db_" + context.getString(R.string.campaign_id) + ".sqlite";
        assertFalse(context.getDatabasePath(name).exists());

        // getReadableDatabase is the call that must make the database file appear at that path.
        SQLiteDatabase db = new DataBaseHelper(context, name).getReadableDatabase();

        for (String table : new String[]{DBSchema.TABLE_MAJIK_APP, DBSchema.TABLE_PLATFORM, DBSchema.TABLE_SETTINGS,
                DBSchema.TABLE_ADVANCE_STYLING, DBSchema.TABLE_ADVANCE_SETTINGS, DBSchema.TABLE_WIDGET,
                DBSchema.TABLE_ADVANCE_SETTINGS_IMAGES, DBSchema.TABLE_LINKED_DATA_CONNECTOR, DBSchema.TABLE_DATA_CONNECTOR,
                DBSchema.TABLE_WIDGET_ATTRIBUTE, DBSchema.TABLE_IMAGE_DATA, DBSchema.TABLE_NORRIREX_DATA_ELEMENT,
                DBSchema.TABLE_BACKUP_PLANNED_NORRIREX_DATA_ELEMENT}) {
            // A table exists when sqlite_master holds a row of type table with its name;
            // moveToFirst is false when none matches.
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
            assertTrue(table, c.moveToFirst());
            c.close();
        }
        Cursor app = db.rawQuery("SELECT updated_at FROM " + DBSchema.TABLE_MAJIK_APP, null);
        assertTrue(app.moveToFirst());
        // The first app row must carry exactly this epoch-start text as its updated_at.
        assertEquals("1970-01-01 00:00:00", app.getString(0));
        app.close();
        Cursor layouts = db.rawQuery("SELECT layout_type FROM " + DBSchema.TABLE_ADVANCE_STYLING + " ORDER BY layout_type", null);
        // Exactly two styling rows are expected; the ORDER BY does not affect the count.
        assertEquals(2, layouts.getCount());
        layouts.close();
        db.close();
    }
}
