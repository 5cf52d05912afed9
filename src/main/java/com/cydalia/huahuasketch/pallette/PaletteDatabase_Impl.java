package com.cydalia.huahuasketch.pallette;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.color.palette.core.PaletteDao;
import app.color.palette.core.PaletteDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Builds the open helper for schema version 1, which creates the palette table and checks it
 * during migrations. It also supplies the invalidation tracker for that table and a DAO that is
 * created once and then shared.
 */
public final class PaletteDatabase_Impl extends PaletteDatabase {
  public volatile PaletteDao _paletteDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is the primary key, and the unique index on color means no two rows may hold the same
        // color value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `palette` (`id` INTEGER, `color` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE UNIQUE INDEX `index_palette_color` ON `palette` (`color`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity string, which RoomOpenHelper compares with the identity hash
        // passed below when it opens the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2d2a6b1f2576aead80be2b1e6e8e8f3a\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `palette`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs the callbacks registered on the builder, in the order they were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database handle and invalidation tracker are set up before the user callbacks run,
        // so those callbacks can already query through this instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPalette = new HashMap<String, TableInfo.Column>(2);
        // The last argument is the primary-key position: 1 for id; 0 for color, which is not part
        // of the key. Neither column is marked NOT NULL.
        _columnsPalette.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsPalette.put("color", new TableInfo.Column("color", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPalette = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPalette = new HashSet<TableInfo.Index>(1);
        _indicesPalette.add(new TableInfo.Index("index_palette_color", true, Arrays.asList("color")));
        final TableInfo _infoPalette = new TableInfo("palette", _columnsPalette, _foreignKeysPalette, _indicesPalette);
        final TableInfo _existingPalette = TableInfo.read(_db, "palette");
        // Columns, foreign keys and indices must all match the table found on disk; any difference
        // aborts with both shapes in the message.
        if (! _infoPalette.equals(_existingPalette)) {
          throw new IllegalStateException("Migration didn't properly handle palette(com.cydalia.huahuasketch.pallette.PaletteEntity).\n"
                  + " Expected:\n" + _infoPalette + "\n"
                  + " Found:\n" + _existingPalette);
        }
      }
    }, "2d2a6b1f2576aead80be2b1e6e8e8f3a", "1384ad35f6d357c174685e47a1008d40");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(_openCallback).build();
    // The file name comes from the configuration, so the same code serves both the "palette" and
    // the "jiyise-palette" databases.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Observers registered with this tracker are told when the palette table changes.
    return new InvalidationTracker(this, "palette");
  }

  @Override
  public void clearAllTables() {
    // Empties the palette table in one transaction.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `palette`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; if the delete throws,
      // it rolls the delete back.
      super.endTransaction();
    }
  }

  @Override
  public PaletteDao getPaletteDao() {
    // Double-checked creation: the volatile field is read without a lock once it is set, and it is
    // checked again under the lock, so only one DAO is built per database.
    if (_paletteDao != null) {
      return _paletteDao;
    } else {
      synchronized(this) {
        if(_paletteDao == null) {
          _paletteDao = new PaletteDao_Impl(this);
        }
        return _paletteDao;
      }
    }
  }
}
