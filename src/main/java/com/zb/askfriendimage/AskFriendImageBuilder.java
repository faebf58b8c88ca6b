/*
 * Builds an image from a themed background, a grid of characters and a ring of keys. The
 * constructor picks a theme by id and creates a table drawable and a key-panel drawable that share
 * that theme. Callers fill cells and keys through the setters, then call createBitmap.
 * createBitmap decodes the theme's background as a mutable bitmap and draws the text, then the
 * table, then the panel onto it. saveAsExternalFiles does the same and writes the result as a JPEG
 * into the app's external files directory.
 */
package com.zb.askfriendimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.zb.askfriendimage.theme.ImageTheme;
import com.zb.askfriendimage.theme.ImageThemeFactory;

import java.io.File;
import java.io.FileOutputStream;

public class AskFriendImageBuilder {
    private Context context;
    private final ImageTheme imageTheme;
    private final CharTableDrawable charTableDrawable;
    private final KeyPanelDrawable keyPanelDrawable;

    public AskFriendImageBuilder(int imageThemeId, Context context, int tableWidth, int tableHeight, int keyPanelItemCount) {
        this.context = context;
        // Id 1 selects the dynamic theme; every other id falls back to the space theme.
        this.imageTheme = ImageThemeFactory.createImageThemeById(imageThemeId);
        this.charTableDrawable = new CharTableDrawable(context, imageTheme, tableWidth, tableHeight);
        this.keyPanelDrawable = new KeyPanelDrawable(context, imageTheme, keyPanelItemCount);
    }

    /**
     * Changes the cell only while it is still empty, so a character or the special marker set
     * earlier is kept.
     */
    public void setTableItemNotFound(int x, int y) {
        charTableDrawable.setTableItemNotFound(x, y);
    }

    public void setTableItemSpecial(int x, int y) {
        charTableDrawable.setTableItemSpecial(x, y);
    }

    public void setTableItem(int x, int y, char key) {
        charTableDrawable.setTableItem(x, y, key);
    }

    public void setKeyChar(int index, char aChar) {
        keyPanelDrawable.setChar(index, aChar);
    }

    /**
     * Each call decodes a new background, so cell and key changes made between two calls show only
     * in the later bitmap. The table and panel are drawn after the text, so they cover any text
     * that overlaps their areas.
     */
    public Bitmap createBitmap(String username, String qrDescription) {
        Bitmap sourceBitmap = imageTheme.getMutableBackgroundImage(context);
        Canvas canvas = new Canvas(sourceBitmap);
        imageTheme.drawText(canvas, username, qrDescription);
        charTableDrawable.draw(canvas, imageTheme.getTableRect());
        keyPanelDrawable.draw(canvas, imageTheme.getKeyRect());
        return sourceBitmap;
    }

    /**
     * Returns the written file's path, or an empty string if external storage is unavailable, the
     * write fails or drawing throws.
     */
    public String saveAsExternalFiles(String fileName, String username, String qrDescription) {
        try {
            long start = System.currentTimeMillis();
            Bitmap bitmap = createBitmap(username, qrDescription);

            File baseFile = context.getExternalFilesDir(null);
            if (baseFile == null) {
                return "";
            }

            File file = new File(baseFile.getPath() + "/" + fileName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 80 on the 0 to 100 JPEG scale; a file with the same name is overwritten.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            Log.i("AskFriend", "saveAsExternalFiles using time: " + (System.currentTimeMillis() - start));
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
