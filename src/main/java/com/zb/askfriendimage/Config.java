/*
 * Marker characters stored in table cells: special, not found, and empty.
 */
package com.zb.askfriendimage;

public class Config {
    public static final char SPECIAL_TABLE_ITEM = '#';
    public static final char NOT_FOUND_TABLE_ITEM = '?';
    public static final char NOT_EXIST_TABLE_ITEM = ' ';
}
