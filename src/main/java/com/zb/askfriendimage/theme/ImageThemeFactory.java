/*
 * Maps a theme id to a new theme instance: 1 gives the dynamic theme, and 0 or any other id gives
 * the space theme.
 */
package com.zb.askfriendimage.theme;

public class ImageThemeFactory {
    public static ImageTheme createImageThemeById(int id) {
        switch (id) {
            case 0:
                return new SpaceImageTheme();
            case 1:
                return new DynamicImageTheme();
            default:
                return new SpaceImageTheme();
        }
    }
}
