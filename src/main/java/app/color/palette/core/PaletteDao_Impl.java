package app.color.palette.core;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.entity.PaletteColor;

/**
 * Room implementation of PaletteDao.
 */
public final class PaletteDao_Impl implements PaletteDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<PaletteColor> __insertionAdapterOfPaletteColor;

  public PaletteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPaletteColor = new EntityInsertionAdapter<PaletteColor>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `palette` (`id`,`color`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PaletteColor value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.color == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.color);
        }
      }
    };
  }

  @Override
  public void insert(PaletteColor color) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPaletteColor.insert(color);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PaletteColor> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM palette ORDER BY id DESC", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final List<PaletteColor> _result = new ArrayList<PaletteColor>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Integer _id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId);
        final Integer _color = _cursor.isNull(_cursorIndexOfColor) ? null : _cursor.getInt(_cursorIndexOfColor);
        _result.add(new PaletteColor(_id, _color));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
