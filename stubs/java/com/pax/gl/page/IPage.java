/*
 * Stand-in for the PAX GL page layout API (terminal SDK, not served).
 */
package com.pax.gl.page;

import android.graphics.Bitmap;

import java.util.List;

public interface IPage {
    enum EAlign { LEFT, CENTER, RIGHT }

    interface ILine {
        ILine addUnit(Bitmap bitmap, EAlign align);
        ILine addUnit(String text, int fontSize);
        List<Object> getUnits();
    }

    void adjustLineSpace(int space);
    ILine addLine();
    List<ILine> getLines();
    int getLineSpace();
}
