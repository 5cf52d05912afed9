package app.color.palette.core;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import app.entity.PaletteColor;

@Dao
public interface PaletteDao {

    //A colour stored already is replaced, so it moves to the newest place.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PaletteColor color);

    @Query("SELECT * FROM palette ORDER BY id DESC")
    List<PaletteColor> getAll();
}
