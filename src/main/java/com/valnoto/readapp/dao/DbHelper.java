/*
 * Creates one greenDAO DaoSession on read_app.db on first use, from the application context, and
 * hands the same session to every caller. getInstance is synchronized, so concurrent first calls
 * still build only one session.
 */
package com.valnoto.readapp.dao;

import com.valnoto.readapp.ReadApplication;

/**
 * The app's one greenDAO session on the local database.
 */
public class DbHelper {
    private static final String DB_NAME = "read_app.db";

    private static DbHelper instance;

    private final DaoSession daoSession;

    private DbHelper() {
        daoSession = DaoMaster.newDevSession(ReadApplication.Companion.getAppContext(), DB_NAME);
    }

    public static synchronized DbHelper getInstance() {
        if (instance == null) {
            instance = new DbHelper();
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
