/*
 * Holds one serializable fill record with a byte kind, short origin coordinates and int start and
 * end times; the constructor overwrites all the field initialisers.
 */
package app.model;

import java.io.Serializable;

public class FillInfo implements Serializable {

    public byte kind;
    public short originX = 0;
    public short originY = 0;
    public int startTime = 0;
    public int endTime = 0;

    public FillInfo(byte kind, short originX, short originY, int startTime, int endTime) {
        this.kind = kind;
        this.originX = originX;
        this.originY = originY;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
