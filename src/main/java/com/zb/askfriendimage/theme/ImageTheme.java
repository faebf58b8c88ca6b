/*
 * Contract for a visual theme: it supplies a mutable background bitmap, the rectangles the table
 * and key panel are fitted into, and callbacks that draw text and single keys into given
 * rectangles.
 */
package com.zb.askfriendimage.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public interface ImageTheme {
    Bitmap getMutableBackgroundImage(Context context);

    Rect getTableRect();

    Rect getKeyRect();

    void drawText(Canvas canvas, String username, String qrDescription);

    void drawPanelKey(Context context, Canvas canvas, RectF drawRect, char key);

    void drawTableKey(Context context, Canvas canvas, RectF drawRect, char key);
}
