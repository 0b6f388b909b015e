package com.gardenix.dallero.model.db;

import android.content.Context;

/**
 * Opens or creates the named database; DaoMaster.OpenHelper creates the tables on first open.
 */
public class SQLiteOpenHelper extends DaoMaster.OpenHelper {

    public SQLiteOpenHelper(Context context, String name) {
        super(context, name);
    }
}
