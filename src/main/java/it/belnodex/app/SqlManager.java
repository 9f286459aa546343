/*
 * Opens "segnapunti.db" at schema version 1; onCreate and onUpgrade are empty, so this helper
 * creates no tables and a version change migrates nothing.
 */
package it.belnodex.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database helper; the activity makes it and hands it to the event history.
 */
public class SqlManager extends SQLiteOpenHelper {

    public SqlManager(Context context) {
        super(context, "segnapunti.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
