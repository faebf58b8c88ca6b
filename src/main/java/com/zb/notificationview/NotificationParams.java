/*
 * Holds one scheduled notification as Storage saves it, with time in absolute epoch milliseconds.
 */
package com.zb.notificationview;

public class NotificationParams {
    public int id;
    public int type;
    public String message;
    public String play;
    public long time;
}
