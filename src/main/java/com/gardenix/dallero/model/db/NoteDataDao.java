/*
 * Maps NoteData objects to rows of NOTE_DATA and back for greenDAO. createTable and dropTable
 * manage the schema. The bindValues methods fill insert and update statements in column order 1 to
 * 6. The readEntity methods decode a cursor row starting at a given offset. After an insert,
 * greenDAO calls updateKeyAfterInsert so the entity carries its new row id.
 */
package com.gardenix.dallero.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.gardenix.dallero.model.NoteData;

/**
 * DAO for table "NOTE_DATA".
 */
public class NoteDataDao extends AbstractDao<NoteData, Long> {

    /**
     * Must match the name used in createTable and dropTable.
     */
    public static final String TABLENAME = "NOTE_DATA";

    /**
     * Properties of entity NoteData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's ordinal; readEntity reads offset plus that
         * ordinal, so Name sits at offset + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property CreatTime = new Property(2, long.class, "creatTime", false, "CREAT_TIME");
        public final static Property BcContent = new Property(3, String.class, "bcContent", false, "BC_CONTENT");
        public final static Property CarMode = new Property(4, int.class, "carMode", false, "CAR_MODE");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
    }

    public NoteDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement is a no-op when the table already exists; with false
        // it fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The _id column is an INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted without an id
        // gets a new, never reused row id.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"CREAT_TIME\" INTEGER NOT NULL ," + // 2: creatTime
                "\"BC_CONTENT\" TEXT," + // 3: bcContent
                "\"CAR_MODE\" INTEGER NOT NULL ," + // 4: carMode
                "\"TYPE\" INTEGER NOT NULL );"); // 5: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteData entity) {
        // Statements are reused between entities, so old values are cleared first; a field left
        // null then stays unbound and is stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so SQLite's AUTOINCREMENT assigns the key.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // Primitive fields are always bound; bind indexes are 1-based, one more than the Property
        // ordinals.
        stmt.bindLong(3, entity.getCreatTime());

        String bcContent = entity.getBcContent();
        if (bcContent != null) {
            stmt.bindString(4, bcContent);
        }
        stmt.bindLong(5, entity.getCarMode());
        stmt.bindLong(6, entity.getType());
    }

    /**
     * Same binding as above, for greenDAO's path through the platform SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteData entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getCreatTime());

        String bcContent = entity.getBcContent();
        if (bcContent != null) {
            stmt.bindString(4, bcContent);
        }
        stmt.bindLong(5, entity.getCarMode());
        stmt.bindLong(6, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, returning null for a NULL _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NoteData readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column; with offset 0, CREAT_TIME is
        // read from index 2.
        NoteData entity = new NoteData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getLong(offset + 2), // creatTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bcContent
            cursor.getInt(offset + 4), // carMode
            cursor.getInt(offset + 5) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NoteData entity, int offset) {
        // Refreshes an existing object in place rather than allocating a new one, so references
        // held elsewhere see the reloaded values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreatTime(cursor.getLong(offset + 2));
        entity.setBcContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCarMode(cursor.getInt(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(NoteData entity, long rowId) {
        // Copies the row id SQLite assigned into the entity; for this table it equals _id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NoteData entity) {
        // Null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NoteData entity) {
        // Unlike getKey, this dereferences entity, so a null argument throws.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update existing rows of this table.
        return true;
    }

}
