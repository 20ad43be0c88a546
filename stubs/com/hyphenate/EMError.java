// Stand-in for the Easemob IM SDK (com.hyphenate): the error codes this stand-in reports.
package com.hyphenate;

public class EMError {
    public static final int INVALID_USER_NAME = 101;
    public static final int INVALID_PASSWORD = 102;
    public static final int USER_NOT_LOGIN = 201;
    public static final int FILE_DOWNLOAD_FAILED = 402;
    public static final int MESSAGE_INVALID = 500;
    /** A message can be recalled only within {@link com.hyphenate.chat.EMChatManager#RECALL_LIMIT_MS}. */
    public static final int MESSAGE_RECALL_TIME_LIMIT = 504;
    /** This stand-in's code for a conference call made before joining a conference. */
    public static final int CONFERENCE_NOT_JOINED = 800;
}
