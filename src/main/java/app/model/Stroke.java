/*
 * Holds one serializable drawing record. Every field is public and starts with a default. Each
 * constructor overload fills only the subset of fields for its kind of stroke and leaves the rest
 * at their defaults. List arguments are shallow-copied with ArrayList.clone, so later changes to
 * the caller's lists do not reach this record. The exception is the nested path lists, which stay
 * shared.
 */
package app.model;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape.
 * Changing fields or constructors changes it, and instances serialized before such a change fail
 * to deserialize.
 */
public class Stroke implements Serializable {

    public byte type;
    public byte level = 0;

    public byte mode = 0;
    public byte style = 0;
    /**
     * Both default to 100, which fits a byte. Values passed to the byte constructors are limited
     * to -128..127.
     */
    public byte brightness = 100;
    public byte contrast = 100;
    public short index = 0;
    public float size = 0;
    public int color = Color.BLACK;
    /**
     * Only the constructor taking text sets this field, and it stores whatever is passed, null
     * included.
     */
    public String text = "";

    public short left = 0;
    public short top = 0;
    public short minX = 0;
    public short maxX = 0;
    public short minY = 0;
    public short maxY = 0;
    public short padding = 0;

    public int count = 0;
    public float weight = 0;
    public float spacing = 0;

    /**
     * Lists start empty. A constructor given a null list keeps this empty list rather than storing
     * null.
     */
    public ArrayList<Short> pointsX = new ArrayList<Short>();
    public ArrayList<Short> pointsY = new ArrayList<Short>();
    public ArrayList<Short> pointsZ = new ArrayList<Short>();
    public ArrayList<Byte> byteValues = new ArrayList<Byte>();
    public ArrayList<Integer> intValues = new ArrayList<Integer>();
    public ArrayList<Short> shortValues = new ArrayList<Short>();
    public ArrayList<Float> floatValues = new ArrayList<Float>();

    public float translateX = 0;
    public float translateY = 0;
    public float scaleX = 0;
    public float scaleY = 0;
    public float skewX = 0;
    public float skewY = 0;

    public boolean visible = true;
    public boolean fillEnabled = false;
    public boolean strokeEnabled = false;
    public boolean locked = false;
    public ArrayList<ArrayList<Short>> pathsA = new ArrayList<ArrayList<Short>>();
    public ArrayList<ArrayList<Short>> pathsB = new ArrayList<ArrayList<Short>>();

    /**
     * Stays -1 unless the layer constructor is used; that constructor is the only one that sets
     * layer, opacity, hue or saturation.
     */
    public byte layer = -1;
    public float opacity = 0;
    public float hue = 0;
    public float saturation = 0;

    public Stroke(byte type) {
        this.type = type;
    }

    public Stroke(byte type, byte level) {
        this.type = type;
        this.level = level;
    }

    /**
     * The overload is chosen from static argument types. (byte, byte, short) sets level and minX,
     * (byte, byte, byte) sets level and style, and (byte, short, short) sets left and top. A cast
     * therefore decides which fields get the values.
     */
    public Stroke(byte type, byte level, short minX) {
        this.type = type;
        this.level = level;
        this.minX = minX;
    }

    public Stroke(byte type, byte level, byte style) {
        this.type = type;
        this.level = level;
        this.style = style;
    }

    public Stroke(byte type, short left, short top) {
        this.type = type;
        this.left = left;
        this.top = top;
    }

    /**
     * Like the (type, left, top) constructor but also sets mode.
     */
    public Stroke(byte type, short left, short top, byte mode) {
        this.type = type;
        this.left = left;
        this.top = top;
        this.mode = mode;
    }

    /**
     * Parameters come in the order maxY, padding, minX, which is not the field order, so
     * positional arguments must follow this signature.
     */
    public Stroke(byte type, short maxY, short padding, short minX, float size, float weight, int color, String text, byte level) {
        this.type = type;
        this.maxY = maxY;
        this.padding = padding;
        this.minX = minX;
        this.size = size;
        this.weight = weight;
        this.color = color;
        this.text = text;
        this.level = level;
    }

    public Stroke(byte type, int color) {
        this.type = type;
        this.color = color;
    }

    /**
     * Sets bounds, size, colour, the X and Y point lists, count, level, spacing and weight.
     * pointsZ, index, brightness, contrast and byteValues keep their defaults.
     */
    public Stroke(byte type, short minY, short maxX, short maxY, short padding, short minX, float size, int color,
                  ArrayList<Short> pointsX, ArrayList<Short> pointsY,
                  int count, byte level, float spacing, float weight) {
        this.type = type;

        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.padding = padding;
        this.minX = minX;

        this.size = size;
        this.color = color;
        this.count = count;

        this.level = level;

        if (pointsX != null) {
            // The clone is shallow, but Short elements are immutable, so the copy behaves as
            // independent of the caller's list.
            this.pointsX = (ArrayList) pointsX.clone();
        }
        if (pointsY != null) {
            this.pointsY = (ArrayList) pointsY.clone();
        }
        this.spacing = spacing;
        this.weight = weight;
    }

    /**
     * Same fields as the point-list constructor without colors, plus brightness and contrast. The
     * colors list is copied into byteValues.
     */
    public Stroke(byte type, short minY, short maxX, short maxY, short padding, short minX, float size, int color,
                  ArrayList<Short> pointsX, ArrayList<Short> pointsY,
                  int count, byte level, float spacing, float weight,
                  byte brightness, byte contrast, ArrayList<Byte> colors) {
        this.type = type;

        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.padding = padding;
        this.minX = minX;

        this.size = size;
        this.color = color;
        this.count = count;

        this.level = level;

        if (pointsX != null) {
            this.pointsX = (ArrayList) pointsX.clone();
        }
        if (pointsY != null) {
            this.pointsY = (ArrayList) pointsY.clone();
        }
        this.spacing = spacing;
        this.weight = weight;

        this.brightness = brightness;
        this.contrast = contrast;
        if (colors != null) {
            this.byteValues = (ArrayList) colors.clone();
        }
    }

    /**
     * Takes pointsZ and index where the spacing variant takes spacing, so spacing stays 0 here.
     */
    public Stroke(byte type, short minY, short maxX, short maxY, short padding, short minX, float size, int color,
                  ArrayList<Short> pointsX, ArrayList<Short> pointsY, ArrayList<Short> pointsZ,
                  int count, byte level, short index, float weight) {
        this.type = type;

        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.padding = padding;
        this.minX = minX;

        this.size = size;
        this.color = color;
        this.count = count;

        this.level = level;

        if (pointsX != null) {
            this.pointsX = (ArrayList) pointsX.clone();
        }
        if (pointsY != null) {
            this.pointsY = (ArrayList) pointsY.clone();
        }
        if (pointsZ != null) {
            this.pointsZ = (ArrayList) pointsZ.clone();
        }

        this.index = index;
        this.weight = weight;
    }

    /**
     * Same as the pointsZ variant, plus brightness, contrast and colors copied into byteValues.
     */
    public Stroke(byte type, short minY, short maxX, short maxY, short padding, short minX, float size, int color,
                  ArrayList<Short> pointsX, ArrayList<Short> pointsY, ArrayList<Short> pointsZ,
                  int count, byte level, short index, float weight,
                  byte brightness, byte contrast, ArrayList<Byte> colors) {
        this.type = type;

        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.padding = padding;
        this.minX = minX;

        this.size = size;
        this.color = color;
        this.count = count;

        this.level = level;

        if (pointsX != null) {
            this.pointsX = (ArrayList) pointsX.clone();
        }
        if (pointsY != null) {
            this.pointsY = (ArrayList) pointsY.clone();
        }
        if (pointsZ != null) {
            this.pointsZ = (ArrayList) pointsZ.clone();
        }

        this.index = index;
        this.weight = weight;

        this.brightness = brightness;
        this.contrast = contrast;
        if (colors != null) {
            this.byteValues = (ArrayList) colors.clone();
        }
    }

    /**
     * Fills only the generic value lists and level; bounds, size and colour keep their defaults.
     */
    public Stroke(byte type, ArrayList<Short> pointsX, ArrayList<Short> pointsY, ArrayList<Short> shortValues, ArrayList<Integer> intValues, ArrayList<Float> floatValues, byte level) {
        this.type = type;
        this.level = level;

        if (pointsX != null) {
            this.pointsX = (ArrayList) pointsX.clone();
        }
        if (pointsY != null) {
            this.pointsY = (ArrayList) pointsY.clone();
        }
        if (shortValues != null) {
            this.shortValues = (ArrayList) shortValues.clone();
        }
        if (intValues != null) {
            this.intValues = (ArrayList) intValues.clone();
        }
        if (floatValues != null) {
            this.floatValues = (ArrayList) floatValues.clone();
        }
    }

    /**
     * Sets the transform, level and the fill and stroke flags; visible and locked keep true and
     * false.
     */
    public Stroke(byte type, float translateX, float translateY, float scaleX, float scaleY, float skewX, float skewY,
                  byte level, boolean fillEnabled, boolean strokeEnabled) {
        this.type = type;

        this.translateX = translateX;
        this.translateY = translateY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.skewX = skewX;
        this.skewY = skewY;

        this.level = level;
        this.fillEnabled = fillEnabled;
        this.strokeEnabled = strokeEnabled;
    }

    public Stroke(byte type, ArrayList<ArrayList<Short>> pathsA, ArrayList<ArrayList<Short>> pathsB,
                  boolean visible, boolean fillEnabled, boolean strokeEnabled, boolean locked,
                  float translateX, float translateY, float scaleX, float scaleY, float skewX, float skewY, byte level) {
        this.type = type;

        this.translateX = translateX;
        this.translateY = translateY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.skewX = skewX;
        this.skewY = skewY;

        this.level = level;
        this.fillEnabled = fillEnabled;
        this.strokeEnabled = strokeEnabled;
        this.visible = visible;
        this.locked = locked;

        // No null check here, so a null pathsA or pathsB throws NullPointerException. Only the
        // outer lists are copied, so the inner point lists remain shared with the caller.
        this.pathsA = (ArrayList) pathsA.clone();
        this.pathsB = (ArrayList) pathsB.clone();
    }

    public Stroke(byte type, byte layer, float opacity, float hue, float saturation, byte level) {
        this.type = type;

        this.layer = layer;
        this.opacity = opacity;
        this.hue = hue;
        this.saturation = saturation;

        this.level = level;
    }
}
