/*
 * Base ListView/GridView adapter over a caller-owned list and one row layout. getView obtains a
 * recycled or newly inflated row through CommonViewHolder, then passes the holder and the item at
 * that position to the subclass's setConverView to fill the row.
 */
package com.calbelio.f1mobilegame.base.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器 (ListView / GridView)
 * Shows the very list it was given: callers change that list and call notifyDataSetChanged().
 * A null list shows no rows.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    private final List<T> mDatas;
    private final int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // Treating null as empty keeps the list view from ever calling getItem on a null list.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow rows rather than items when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent, mLayoutId, position);
        setConverView(holder, getItem(position));
        return holder.getConvertView();
    }

    //绑定一行的数据
    public abstract void setConverView(CommonViewHolder holder, T item);
}
