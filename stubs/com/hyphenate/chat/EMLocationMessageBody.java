// Stand-in for the Easemob IM SDK (com.hyphenate): body of a location message (the app only
// sends it).
package com.hyphenate.chat;

public class EMLocationMessageBody extends EMMessageBody {
    private final String address;
    private final double latitude;
    private final double longitude;

    public EMLocationMessageBody(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "location:" + address + " " + latitude + "," + longitude;
    }
}
