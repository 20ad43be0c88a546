// Stand-in for the JPush SDK (cn.jpush; not served): a notification; notificationExtras is JSON
// text.
package cn.jpush.android.api;

public class NotificationMessage {
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{id=" + notificationId + ", title=" + notificationTitle + ", content="
                + notificationContent + ", extras=" + notificationExtras + "}";
    }
}
