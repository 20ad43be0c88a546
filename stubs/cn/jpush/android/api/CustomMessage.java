// Stand-in for the JPush SDK (cn.jpush; not served): a custom (in-app) message; extra is JSON text.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{message=" + message + ", extra=" + extra + "}";
    }
}
