// Part of the SDK stand-in: a stand-in for the device SDK's point of a smart-analysis area.
package com.lib.sdk.bean.smartanalyze;

public class Points {
    public int X;
    public int Y;

    public Points() {
    }

    public Points(float x, float y) {
        X = (int) x;
        Y = (int) y;
    }

    public int getX() { return X; }
    public int getY() { return Y; }
    public void setX(int x) { X = x; }
    public void setY(int y) { Y = y; }
}
