/*
 * Draws the same fixed layout as the dynamic theme but with its own images and colours. Table
 * cells become rounded blocks chosen by marker character. Each panel key is a key image stretched
 * over its square with a white character on top. The key and star bitmaps are decoded on first use
 * and cached. The Paints and scratch rectangles are changed on every draw call.
 */
package com.zb.askfriendimage.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zb.askfriendimage.Config;
import com.zb.askfriendimage.R;

public class SpaceImageTheme implements ImageTheme {
    private static final Rect TABLE_RECT = new Rect(110, 180, 590, 520);
    private static final Rect KEY_PANEL_RECT = new Rect(630, 190, 960, 510);
    private static final Rect QR_CODE_RECT = new Rect(940, 20, 1060, 140);
    private static final Point TITLE_TEXT_CENTER = new Point(540, 140);
    private static final int BLOCK_INTERVAL = 20;
    private static final int BLOCK_RADIUS = 8;

    private final Paint textPaint = new Paint();
    private final Paint keyCharPaint = new Paint();
    private final Paint notFoundBlockPaint = new Paint();
    private final Paint foundBlockPaint = new Paint();
    private final Paint bitmapPaint = new Paint();

    private Bitmap specialImage = null;
    /**
     * Decoded at the first panel key and reused for every later key.
     */
    private Bitmap keyPanelItemImage = null;

    private Rect src = new Rect();
    private RectF rectFTool = new RectF();

    @Override
    public Rect getTableRect() {
        return TABLE_RECT;
    }

    @Override
    public Rect getKeyRect() {
        return KEY_PANEL_RECT;
    }

    @Override
    public Bitmap getMutableBackgroundImage(Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Mutable so the builder's Canvas can draw onto it; a new bitmap is decoded on every call.
        options.inMutable = true;
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.ask_friend_space_theme_bg, options);
    }

    public SpaceImageTheme() {
        // Set once here because both table and panel characters in this theme are white.
        keyCharPaint.setColor(Color.WHITE);
        keyCharPaint.setTextAlign(Paint.Align.CENTER);
        keyCharPaint.setAntiAlias(true);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        notFoundBlockPaint.setColor(0x72ffffff);
        notFoundBlockPaint.setStrokeWidth(2f);
        notFoundBlockPaint.setAntiAlias(true);

        foundBlockPaint.setColor(0xff03a9f4);
        foundBlockPaint.setAntiAlias(true);
    }

    @Override
    public void drawText(Canvas canvas, String username, String qrDescription) {
        drawQRCodeText(canvas, qrDescription);
        drawTitleText(canvas, username);
    }

    @Override
    public void drawPanelKey(Context context, Canvas canvas, RectF drawRect, char key) {
        keyCharPaint.setTextSize(drawRect.width() * 0.8f);
        if (keyPanelItemImage == null) {
            keyPanelItemImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ask_friend_space_theme_key_item);
        }
        src.set(0, 0, keyPanelItemImage.getWidth(), keyPanelItemImage.getHeight());
        // The key image is scaled to fill the whole square regardless of its aspect ratio, then
        // the character is drawn over it.
        canvas.drawBitmap(keyPanelItemImage, src, drawRect, bitmapPaint);
        drawCenterText(canvas, drawRect.centerX(), drawRect.centerY(),
                Character.toString(key), keyCharPaint);
    }

    @Override
    public void drawTableKey(Context context, Canvas canvas, RectF drawRect, char key) {
        float keySideLength = drawRect.width();
        float radius = keySideLength / BLOCK_RADIUS;
        // A 40-unit cell gives padding 2 and radius 5, leaving a 36-unit block with a 4-unit gap
        // to its neighbours.
        float padding = keySideLength / BLOCK_INTERVAL;

        rectFTool.set(drawRect.left + padding, drawRect.top + padding,
                drawRect.right - padding, drawRect.bottom - padding);

        keyCharPaint.setTextSize(keySideLength * 0.8f);
        // Read after setTextSize so the metrics match the size used for this cell's character.
        Paint.FontMetricsInt fontMetricsInt = keyCharPaint.getFontMetricsInt();
        if (key == Config.NOT_FOUND_TABLE_ITEM) {
            canvas.drawRoundRect(rectFTool, radius, radius, notFoundBlockPaint);
        } else if (key == Config.SPECIAL_TABLE_ITEM) {
            if (specialImage == null) {
                specialImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ask_friend_space_theme_star);
            }
            canvas.drawRoundRect(rectFTool, radius, radius, notFoundBlockPaint);

            src.set(0, 0, specialImage.getWidth(), specialImage.getHeight());
            // The star is stretched over the whole padded block, so a non-square image is
            // distorted to fit.
            canvas.drawBitmap(specialImage, src, rectFTool, bitmapPaint);
        } else {
            canvas.drawRoundRect(rectFTool, radius, radius, foundBlockPaint);
            // Any character other than the two markers is drawn as a filled block with the
            // character centred on it.
            drawCenterText(canvas, rectFTool, fontMetricsInt, key, keyCharPaint);
        }
    }

    private void drawQRCodeText(Canvas canvas, String text) {
        textPaint.setColor(Color.WHITE);
        int textSize = 22;
        textPaint.setTextSize(textSize);
        int maxWidth = QR_CODE_RECT.width();
        float textWidth = textPaint.measureText(text);
        // A caption wider than 120 at size 22 is shrunk one size at a time until it fits, stopping
        // at 1 even if it is still too wide.
        if (textWidth > maxWidth) {
            for (int i = textSize; i >= 1; --i) {
                textPaint.setTextSize(i);
                textWidth = textPaint.measureText(text);
                if (textWidth <= maxWidth) {
                    break;
                }
            }
        }
        drawCenterText(canvas, QR_CODE_RECT.centerX(), 152, text, textPaint);
    }

    private void drawTitleText(Canvas canvas, String text) {
        // Unlike the caption, the title is not shrunk, so a long username can extend past the
        // layout.
        textPaint.setColor(0xff00aaff);
        textPaint.setTextSize(36f);
        // The y coordinate 140 is the text baseline, not its centre.
        canvas.drawText(text, TITLE_TEXT_CENTER.x, TITLE_TEXT_CENTER.y, textPaint);
    }

    private static void drawCenterText(Canvas canvas, RectF rectF, Paint.FontMetricsInt fontMetricsInt, char text, Paint paint) {
        // Baseline offset for vertical centring. With ascent -20 and descent 5, (25) / 2 is 12 in
        // int arithmetic, so the baseline lands 7 below the centre.
        float y = rectF.centerY() + (fontMetricsInt.descent - fontMetricsInt.ascent) / 2 - fontMetricsInt.descent;
        canvas.drawText("" + text, rectF.centerX(), y, paint);
    }

    private static void drawCenterText(Canvas canvas, float centerX, float centerY, String text, Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Float version of the centring. For the caption it places the text's middle on the given
        // centerY regardless of the shrunken size.
        float y = centerY + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
        canvas.drawText(text, centerX, y, paint);
    }
}
