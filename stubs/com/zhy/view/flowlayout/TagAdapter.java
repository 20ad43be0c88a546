// Stand-in for hongyang's FlowLayout (not served): supplies the tag views of a TagFlowLayout from
// a list; the list passed in stays the adapter's data.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> data;
    TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Rebuilds the tags of the layout this adapter is set on. */
    public void notifyDataChanged() {
        if (layout != null) {
            layout.rebuildTags();
        }
    }

    View viewAt(FlowLayout parent, int position) {
        return getView(parent, position, data.get(position));
    }

    int getCount() {
        return data == null ? 0 : data.size();
    }
}
