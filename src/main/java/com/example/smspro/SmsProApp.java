/*
 * Supplies the configuration WorkManager uses when it initialises on demand: the library defaults,
 * built anew on each call.
 */
package com.example.smspro;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

/**
 * The application: initialises WorkManager on demand with the default configuration.
 */
public class SmsProApp extends Application implements Configuration.Provider {
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
