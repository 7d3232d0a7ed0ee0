// Stand-in for the chart library (com.github.mikephil.charting), which is not served here: written from the app's calls only.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/** One data point: x, y, an optional icon and the caller's own object. */
public class Entry {
    public float x;
    public float y;
    /** The caller's own object. */
    public Object v;
    public Drawable icon;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Entry(float x, float y, Object data) {
        this(x, y);
        this.v = data;
    }

    public Entry(float x, float y, Drawable icon, Object data) {
        this(x, y, data);
        this.icon = icon;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Object getData() {
        return v;
    }

    public void setData(Object data) {
        this.v = data;
    }

    /** Short name of getY. */
    public float a() {
        return y;
    }

    /** Short name of getX. */
    public float b() {
        return x;
    }

    public Drawable getIcon() {
        return icon;
    }
}
