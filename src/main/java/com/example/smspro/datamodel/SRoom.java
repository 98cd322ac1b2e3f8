/*
 * Holds the single Room database with its one SmsMessage table, built lazily by getInstance and
 * reached through smsDao.
 */
package com.example.smspro.datamodel;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import data.ResultHolder;
import data.SmsMessage;

/**
 * The app's Room database, one per process. Writes go through executor or another worker thread.
 */
@Database(entities = {SmsMessage.class}, version = 1, exportSchema = false)
public abstract class SRoom extends RoomDatabase {
    // A single thread, so queued writes run in submission order and off the main thread, where
    // Room rejects queries by default.
    public static final Executor executor = Executors.newSingleThreadExecutor();
    private static SRoom instance;

    public abstract ResultHolder smsDao();

    // Synchronized so that concurrent first calls build only one database; the application context
    // keeps it from holding an activity.
    public static synchronized SRoom getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), SRoom.class, "smspro.db").build();
        }
        return instance;
    }
}
