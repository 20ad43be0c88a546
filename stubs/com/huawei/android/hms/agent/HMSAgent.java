// Stand-in for the Huawei HMS agent glue (HMSAgent; not served, the service is not rebuilt).
package com.huawei.android.hms.agent;

public class HMSAgent {
    public static class Push {
        public interface ResultHandler {
            void onResult(int rst);
        }

        /** Accepted at once: there is no push service to ask (result 0). */
        public static void enableReceiveNotifyMsg(boolean enable, ResultHandler handler) {
            if (handler != null) handler.onResult(0);
        }
    }
}
