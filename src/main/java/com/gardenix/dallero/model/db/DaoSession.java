/*
 * Holds the greenDAO session for NoteData. It gives the DAO its own copy of the shared config,
 * with an identity scope of the requested type, and registers it so the session's generic entity
 * calls reach it.
 */
package com.gardenix.dallero.model.db;

import com.gardenix.dallero.model.NoteData;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig noteDataDaoConfig;

    private final NoteDataDao noteDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions built from the
        // same map.
        noteDataDaoConfig = daoConfigMap.get(NoteDataDao.class).clone();
        noteDataDaoConfig.initIdentityScope(type);

        noteDataDao = new NoteDataDao(noteDataDaoConfig, this);

        registerDao(NoteData.class, noteDataDao);
    }

    public void clear() {
        // Empties only the cached entities; database rows are untouched.
        noteDataDaoConfig.clearIdentityScope();
    }

    public NoteDataDao getNoteDataDao() {
        return noteDataDao;
    }
}
