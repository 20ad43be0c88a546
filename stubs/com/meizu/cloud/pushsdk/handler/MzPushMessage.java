// Stand-in for the Meizu push SDK (not served): a notification message.
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
}
