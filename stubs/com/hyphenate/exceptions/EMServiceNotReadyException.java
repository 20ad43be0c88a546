// Stand-in for the Easemob call SDK (com.hyphenate): thrown when a call is made before login.
package com.hyphenate.exceptions;

public class EMServiceNotReadyException extends HyphenateException {
    public EMServiceNotReadyException(String message) {
        super(message);
    }
}
