// Stand-in for the Easemob IM SDK (com.hyphenate): the SDK's checked exception, with an error code.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public HyphenateException(String message) {
        this(-1, message);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
