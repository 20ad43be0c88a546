/*
 * Handles Huawei HMS push callbacks. A registration token is forwarded to the EMClient server and
 * notification reception is switched on. On a push event, the bundle's "pushMsg" JSON list is
 * parsed, and its first entry is handed to the OfflineMessageHelper singleton.
 */
package com.ralritia.tcyh.main.easemob.receiver;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.push.PushReceiver;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EMLog;
import com.renbevan.tcjk.util.OfflineMessageHelper;
import com.ralritia.basemodule.provider.data.OfficeMessage;
import com.ralritia.basemodule.utils.Logger;

import java.lang.reflect.Type;
import java.util.List;

public class HMSPushReceiver extends PushReceiver {
    private static final String LOG_TAG = "HWHMSPush";
    private static final String TAG = HMSPushReceiver.class.getSimpleName();

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // Null and empty tokens are both treated as a failed registration, so nothing is sent to
        // the server.
        if (token != null && !token.equals("")) {
            EMLog.d(LOG_TAG, "register huawei hms push token success token:" + token);
            EMClient.getInstance().sendHMSPushTokenToServer(token);
            // The callback's result is only logged; failure to enable notifications is not
            // retried.
            HMSAgent.Push.enableReceiveNotifyMsg(true, rst -> EMLog.d(LOG_TAG, "enableReceiveNotifyMsg rst=" + rst));
        }else{
            EMLog.e(LOG_TAG, "register huawei hms push token fail!");
        }
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        Logger.d(TAG, "onEvent event=" + event.name());
        if (extras != null) {
            String pushMsg = extras.getString("pushMsg");
            Logger.d(TAG, "pushMsg=" + pushMsg);
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // OfficeMessage objects rather than plain maps.
            Type type = new TypeToken<List<OfficeMessage>>() {}.getType();
            List<OfficeMessage> officeMessageList = new Gson().fromJson(pushMsg, type);
            // Gson yields null when the bundle carries no push message
            if (officeMessageList != null && officeMessageList.size() > 0){
                Logger.d(TAG, "hwMessage=" + officeMessageList.get(0));
                // Only the first message is used and the rest are ignored; it is stored on the
                // shared helper before handleMessage runs.
                OfflineMessageHelper.INSTANCE.setOfficeMessage(officeMessageList.get(0));
                OfflineMessageHelper.INSTANCE.handleMessage(context);
            }
        }
    }
}
