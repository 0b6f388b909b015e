/*
 * Application class that, at process start, initialises the shared utilities, routes the BLE
 * client's notifications to DataController, and opens the local greenDAO note database. Activities
 * reach the note DAO through getNoteDataDao once onCreate has run.
 */
package com.gardenix.dallero.core;

import android.app.Application;

import com.gardenix.dallero.manager.DataController;
import com.gardenix.dallero.model.db.DaoMaster;
import com.gardenix.dallero.model.db.DaoSession;
import com.gardenix.dallero.model.db.NoteDataDao;
import com.gardenix.dallero.model.db.SQLiteOpenHelper;
import com.gardenix.dallero.utils.AppUtil;
import com.gardenix.dallero.utils.SharedPreferencesUtil;
import com.dallero.odevble.bluetooth.OdevBleClient;
import com.dallero.odevble.bluetooth.notify.INotificationCallback;

import org.greenrobot.greendao.database.Database;

public class BlocklyApp extends Application {
     private NoteDataDao mNoteDataDao;
    @Override
    public void onCreate() {
        super.onCreate();
        AppUtil.init(this);
        SharedPreferencesUtil.init("blockly");
        OdevBleClient.init(this);
        // Each notification's bytes go straight to DataController.onRead. getInstance depends on
        // the init call just above.
        OdevBleClient.getInstance().setNotification(new INotificationCallback() {
            @Override
            public void onCharacteristicChanged(byte[] data) {
              DataController.getInstance().onRead(data);
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
        initDataBase();
    }


    private void initDataBase() {
        // Opens the database named "blockly" for writing and keeps only the note DAO from the new
        // session.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(this, "blockly");
        Database db = helper.getWritableDb();
        DaoSession daoSession = new DaoMaster(db).newSession();
        mNoteDataDao = daoSession.getNoteDataDao();
    }

    public NoteDataDao getNoteDataDao() {
        return mNoteDataDao;
    }
}
