// Stand-in for BaseRecyclerViewAdapterHelper v2 (not served): an adapter whose rows pick their
// layout from MultiItemEntity.getItemType(), each type registered with addItemType.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    int defItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    int layoutIdFor(int viewType) {
        int layout = layouts.get(viewType, -1);
        if (layout == -1) {
            throw new IllegalStateException("no layout added for item type " + viewType);
        }
        return layout;
    }
}
