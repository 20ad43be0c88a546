// Stand-in for the Easemob call SDK (com.hyphenate): thrown when a call action finds no call.
package com.hyphenate.exceptions;

public class EMNoActiveCallException extends HyphenateException {
    public EMNoActiveCallException(String message) {
        super(message);
    }
}
