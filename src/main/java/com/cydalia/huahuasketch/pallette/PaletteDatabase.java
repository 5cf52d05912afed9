/*
 * Provides two lazily created Room databases, stored in the files "palette" and "jiyise-palette",
 * which share one schema and DAO type. Each is built on its first request and then returned for
 * every later call, whatever context is passed then. Both allow queries on the main thread.
 */
package com.cydalia.huahuasketch.pallette;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import android.content.Context;

import app.color.palette.core.PaletteDao;

public abstract class PaletteDatabase extends RoomDatabase {

    public static PaletteDatabase instance;
    public static PaletteDatabase jiyiseInstance;

    public abstract PaletteDao getPaletteDao();

    public static PaletteDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context, PaletteDatabase.class, "palette")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public static PaletteDatabase getJiyiseInstance(Context context) {
        if (jiyiseInstance == null) {
            jiyiseInstance = Room.databaseBuilder(context, PaletteDatabase.class, "jiyise-palette")
                    .allowMainThreadQueries()
                    .build();
        }
        return jiyiseInstance;
    }

}
