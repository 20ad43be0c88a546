// Stand-in for the Easemob IM SDK (com.hyphenate): one page of fetched history and the cursor of
// the next page ("" when there is none).
package com.hyphenate.chat;

import java.util.ArrayList;

public class EMCursorResult<T> {
    private final ArrayList<T> data;
    private final String cursor;

    public EMCursorResult(ArrayList<T> data, String cursor) {
        this.data = data;
        this.cursor = cursor;
    }

    public ArrayList<T> getData() {
        return data;
    }

    public String getCursor() {
        return cursor;
    }
}
