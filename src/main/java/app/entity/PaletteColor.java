package app.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One remembered colour of the palette; id is given by the database when null.
 */
@Entity(tableName = "palette", indices = {@Index(value = {"color"}, unique = true)})
public class PaletteColor {

    @PrimaryKey
    public Integer id;

    public Integer color;

    public PaletteColor(Integer id, Integer color) {
        this.id = id;
        this.color = color;
    }
}
