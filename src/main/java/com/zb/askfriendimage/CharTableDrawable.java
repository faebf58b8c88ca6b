/*
 * Holds a tableWidth by tableHeight grid of characters in one row-major array and draws it as
 * square cells centred in a rectangle. Every cell starts as the empty marker, and empty cells are
 * skipped when drawing. The setters promote a cell from empty to not-found to special, while
 * setTableItem overwrites it unconditionally. The theme's drawTableKey paints each non-empty cell.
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

public class CharTableDrawable {
    private final char[] table;
    private final int tableWidth;
    private final int tableHeight;
    private final ImageTheme imageTheme;
    private static final int TABLE_PADDING = 10;

    private final RectF rectFTool = new RectF();
    private final Paint charPaint = new Paint();
    private final Context context;

    public CharTableDrawable(Context context, ImageTheme imageTheme, int tableWidth, int tableHeight) {
        this.context = context;
        this.imageTheme = imageTheme;
        this.tableWidth = tableWidth;
        this.tableHeight = tableHeight;
        // Cell (x, y) lives at x + y * tableWidth, so callers must keep x below tableWidth and y
        // below tableHeight for the index to match the cell.
        this.table = new char[tableWidth * tableHeight];

        Arrays.fill(this.table, Config.NOT_EXIST_TABLE_ITEM);

        charPaint.setColor(Color.WHITE);
        charPaint.setTextAlign(Paint.Align.CENTER);
        charPaint.setAntiAlias(true);
    }

    public void setTableItemNotFound(int x, int y) {
        if (table[x + y * tableWidth] == Config.NOT_EXIST_TABLE_ITEM) {
            table[x + y * tableWidth] = Config.NOT_FOUND_TABLE_ITEM;
        }
    }

    public void setTableItemSpecial(int x, int y) {
        // Replaces only empty or not-found cells, so a real character stored earlier survives.
        if (table[x + y * tableWidth] == Config.NOT_EXIST_TABLE_ITEM ||
                table[x + y * tableWidth] == Config.NOT_FOUND_TABLE_ITEM) {
            table[x + y * tableWidth] = Config.SPECIAL_TABLE_ITEM;
        }
    }

    public void setTableItem(int x, int y, char key) {
        table[x + y * tableWidth] = key;
    }

    public void draw(Canvas canvas, Rect rect) {
        Rect tableRect = new Rect(rect.left + TABLE_PADDING, rect.top + TABLE_PADDING,
                rect.right - TABLE_PADDING, rect.bottom - TABLE_PADDING);
        // Cells stay square by taking the smaller per-row and per-column size. For example, the
        // themes' table rect minus padding is 460 by 320, so a 10 by 8 grid gets min(40, 46) = 40.
        float blockSideLength = Math.min(tableRect.height() / (float) tableHeight, tableRect.width() / (float) tableWidth);

        float tableInnerWidth = blockSideLength * tableWidth;
        float tableInnerHeight = blockSideLength * tableHeight;
        // Centres the grid in the padded rect. In the example, the 400-wide grid starts 30 in from
        // the left edge, and the 320-high grid fills the height exactly.
        float tableItemLeft = tableRect.centerX() - tableInnerWidth / 2;
        float tableItemTop = tableRect.centerY() - tableInnerHeight / 2;

        // One RectF is sized once and only moved with offsetTo per cell, so the loop allocates
        // nothing.
        rectFTool.set(0, 0, blockSideLength, blockSideLength);
        charPaint.setTextSize(blockSideLength * 0.8f);

        for (int y = 0; y < tableHeight; y++) {
            for (int x = 0; x < tableWidth; x++) {
                if (table[x + y * tableWidth] == Config.NOT_EXIST_TABLE_ITEM) {
                    continue;
                }
                rectFTool.offsetTo(x * blockSideLength + tableItemLeft, y * blockSideLength + tableItemTop);
                imageTheme.drawTableKey(context, canvas, rectFTool, table[x + y * tableWidth]);
            }
        }
    }
}
