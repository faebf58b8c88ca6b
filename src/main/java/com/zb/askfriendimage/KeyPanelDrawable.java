/*
 * Holds a fixed number of characters and draws them as equal keys spaced evenly on a circle inside
 * the given rectangle. Each key is drawn through the theme's drawPanelKey. Slots start as the
 * empty marker and are still drawn with that character if never set.
 */
package com.zb.askfriendimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zb.askfriendimage.theme.ImageTheme;

import java.util.Arrays;

public class KeyPanelDrawable {
    private final char[] chars;
    private final ImageTheme imageTheme;
    private final Context context;
    private final Paint charPaint = new Paint();

    public KeyPanelDrawable(Context context, ImageTheme imageTheme, int len) {
        this.context = context;
        this.imageTheme = imageTheme;
        this.chars = new char[len];
        Arrays.fill(chars, Config.NOT_EXIST_TABLE_ITEM);

        charPaint.setColor(Color.WHITE);
        charPaint.setAntiAlias(true);
        charPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setChar(int index, char aChar) {
        // Out-of-range indexes are ignored rather than throwing.
        if (index >= chars.length || index < 0) {
            return;
        }
        chars[index] = aChar;
    }

    public void draw(Canvas canvas, Rect rect) {
        // Fits the largest centred square into rect. With the themes' 330 by 320 key rect, the
        // radius is 160.
        int keyPanelRadius = Math.min(rect.width(), rect.height()) / 2;
        Rect keyPanelRect = new Rect(rect.centerX() - keyPanelRadius, rect.centerY() - keyPanelRadius,
                rect.centerX() + keyPanelRadius, rect.centerY() + keyPanelRadius);
        RectF tmp = new RectF();

        int keyItemRadius = keyPanelRadius / 4;
        // Key centres lie on a circle just inside the panel edge. A radius of 160 gives 40-unit
        // key half-sides on a circle of radius 125.
        int keyCircleRadius = keyPanelRadius - keyItemRadius + 5;
        charPaint.setTextSize(keyItemRadius * 1.6f);

        for (int i = 0; i < chars.length; ++i) {
            // Angles start at the top and run clockwise, because canvas y grows downward. Index 0
            // sits straight above the centre, and with 4 keys index 1 sits to the right.
            double rad = 2 * Math.PI * i / chars.length;
            int x = (int) (keyCircleRadius * Math.sin(rad) + keyPanelRect.centerX());
            int y = (int) (keyCircleRadius * (-Math.cos(rad)) + keyPanelRect.centerY());
            tmp.set(x - keyItemRadius, y - keyItemRadius, x + keyItemRadius, y + keyItemRadius);
            imageTheme.drawPanelKey(context, canvas, tmp, chars[i]);
        }
    }
}
