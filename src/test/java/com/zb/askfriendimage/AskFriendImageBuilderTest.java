/*
 * Renders AskFriendImageBuilder's share image under Robolectric and checks it by sampling pixels
 * at fixed coordinates against each theme's background colour. Each test fills a 10x8 table and a
 * key panel through the builder's setters, then calls createBitmap or saveAsExternalFiles.
 * cellRules checks which setter wins when several target one cell. The save tests check the
 * written file's format and size, and the empty path returned when there is no external files
 * directory.
 */
package com.zb.askfriendimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class AskFriendImageBuilderTest {
    /**
     * Background colours of theme 0 and theme 1. A sampled pixel equal to one of these means
     * nothing was drawn there.
     */
    private static final int SPACE_BG = 0xff101a3a;
    private static final int DYNAMIC_BG = 0xff5598cc;
    // A 10x8 table in the themes' table rect has 40 px cells from (150, 190); (5, 5) in a cell is
    // inside its rounded block and clear of the key's text.
    private static final int CELL = 40;

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Maps table cell (x, y) to a pixel 5 px in from the cell's top-left corner. For example, cell
     * (2, 0) gives (150 + 80 + 5, 190 + 5) = (235, 195).
     */
    private static int cellPixel(Bitmap bitmap, int x, int y) {
        return bitmap.getPixel(150 + x * CELL + 5, 190 + y * CELL + 5);
    }

    private static AskFriendImageBuilder builder(int themeId, Context context) {
        // A table of 10 columns by 8 rows with 6 panel keys. cellRules shows that a last argument
        // of 2 makes index 2 out of range.
        AskFriendImageBuilder builder = new AskFriendImageBuilder(themeId, context, 10, 8, 6);
        // Row 0 gets one cell of each kind at x = 0, 1 and 2. Cell (3, 0) stays empty, so it shows
        // the bare background.
        builder.setTableItem(0, 0, 'A');
        builder.setTableItemNotFound(1, 0);
        builder.setTableItemSpecial(2, 0);
        // Keys 0 to 5 get 'A' to 'F', which fills every panel slot.
        for (int i = 0; i < 6; i++) {
            builder.setKeyChar(i, (char) ('A' + i));
        }
        return builder;
    }

    /**
     * Scans the half-open rectangle [left, right) x [top, bottom) and returns true at the first
     * pixel that differs from background. Any drawing inside counts. An empty rectangle returns
     * false.
     */
    private static boolean drawnOn(Bitmap bitmap, int left, int top, int right, int bottom, int background) {
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (bitmap.getPixel(x, y) != background) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void spaceThemeDrawsItsCellsKeysAndText() {
        Bitmap bitmap = builder(0, context).createBitmap("player one", "Scan me to help");

        // Cell (0, 0) holds key 'A'. Its sample at (155, 195) must exactly equal theme 0's key
        // block colour.
        assertEquals(0xff03a9f4, cellPixel(bitmap, 0, 0));
        // Not-found: translucent white over the background.
        int notFound = cellPixel(bitmap, 1, 0);
        assertNotEquals(SPACE_BG, notFound);
        // A red channel above 0x40 rules out a plain darkening, since the background's red channel
        // is only 0x10.
        assertTrue(android.graphics.Color.red(notFound) > 0x40);
        assertEquals(0xffffd600, cellPixel(bitmap, 2, 0));
        // Empty cell (3, 0) draws nothing, so its sample equals the background.
        assertEquals(SPACE_BG, cellPixel(bitmap, 3, 0));
        // Panel key 0 sits at 12 o'clock of the panel centred at (795, 350): its item image.
        assertEquals(0xff6a1b9a, bitmap.getPixel(760, 225));
        // These checks only prove that something other than the background appears in each
        // rectangle, not which string or glyphs.
        assertTrue(drawnOn(bitmap, 440, 105, 640, 145, SPACE_BG));
        assertTrue(drawnOn(bitmap, 940, 140, 1060, 165, SPACE_BG));
    }

    @Test
    public void dynamicThemeDrawsItsCellsKeysAndText() {
        Bitmap bitmap = builder(1, context).createBitmap("player one", "Scan me to help");

        assertEquals(0xff09af0f, cellPixel(bitmap, 0, 0));
        assertNotEquals(DYNAMIC_BG, cellPixel(bitmap, 1, 0));
        // The star keeps its aspect and is centred, so the cell's middle shows it.
        assertEquals(0xffff6d00, bitmap.getPixel(150 + 2 * CELL + 20, 190 + 20));
        assertEquals(DYNAMIC_BG, cellPixel(bitmap, 3, 0));
        // Panel keys are black text on the background.
        assertTrue(drawnOn(bitmap, 775, 205, 815, 245, DYNAMIC_BG));
        assertTrue(drawnOn(bitmap, 440, 105, 640, 145, DYNAMIC_BG));
        assertTrue(drawnOn(bitmap, 940, 140, 1060, 165, DYNAMIC_BG));
    }

    @Test
    public void unknownThemeIdGivesTheSpaceTheme() {
        // Id 7 matches neither 0 nor 1, yet the key cell comes out in theme 0's key colour.
        Bitmap bitmap = builder(7, context).createBitmap("player one", "Scan me");
        assertEquals(0xff03a9f4, cellPixel(bitmap, 0, 0));
    }

    @Test
    public void cellRules() {
        // With only two panel keys, indexes 0 and 1 are the only valid ones.
        AskFriendImageBuilder builder = new AskFriendImageBuilder(0, context, 10, 8, 2);
        // A key is never replaced by not-found or special.
        builder.setTableItem(0, 0, 'A');
        builder.setTableItemNotFound(0, 0);
        builder.setTableItemSpecial(0, 0);
        // Special replaces not-found, and not-found does not come back over special.
        builder.setTableItemNotFound(1, 0);
        builder.setTableItemSpecial(1, 0);
        builder.setTableItemNotFound(1, 0);
        // setTableItem replaces anything.
        builder.setTableItemSpecial(2, 0);
        builder.setTableItem(2, 0, 'B');
        // Out-of-range panel indexes are ignored.
        builder.setKeyChar(-1, 'X');
        builder.setKeyChar(2, 'X');

        Bitmap bitmap = builder.createBitmap("player one", "Scan me");
        // Cell (0, 0) stays a key, (1, 0) stays special after the later not-found, and (2, 0) is a
        // key again.
        assertEquals(0xff03a9f4, cellPixel(bitmap, 0, 0));
        assertEquals(0xffffd600, cellPixel(bitmap, 1, 0));
        assertEquals(0xff03a9f4, cellPixel(bitmap, 2, 0));
    }

    @Test
    public void savesAJpegOfTheBackgroundsSize() throws Exception {
        String path = builder(1, context).saveAsExternalFiles("ask_friend.jpg", "player one", "Scan me");

        assertTrue(path.endsWith("ask_friend.jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, so the MIME type and size are read without allocating pixels.
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals("image/jpeg", options.outMimeType);
        // The saved JPEG keeps the full 1080 x 540 frame that the table and panel coordinates
        // above fall inside.
        assertEquals(1080, options.outWidth);
        assertEquals(540, options.outHeight);
    }

    @Test
    public void savingWithoutExternalStorageGivesEmptyPath() {
        // getExternalFilesDir returns null here, so saving has no directory. The builder must then
        // return an empty string rather than throw.
        Context noExternalStorage = new ContextWrapper(context) {
            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        };
        assertEquals("", builder(0, noExternalStorage).saveAsExternalFiles("a.jpg", "player one", "Scan me"));
    }
}
