/*
 * Abstract BaseAdapter that keeps its rows in a list and answers getCount, getItem and getItemId
 * from it, so subclasses only write getView. setListData swaps in a new list but does not notify
 * observers, so a shown list redraws only after notifyDataSetChanged.
 */
package com.ixnevex.jzb.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据适配器基类，子类只需实现 getView
 */
public abstract class ListDataBaseAdapter<T> extends BaseAdapter {

    protected LayoutInflater inflater;
    protected List<T> listData = new ArrayList<T>();

    public ListDataBaseAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * null 视为空列表
     */
    public void setListData(List<T> listData) {
        // The caller's list itself is kept, not a copy, so the caller's later changes to it show
        // through getCount and getItem.
        this.listData = listData == null ? new ArrayList<T>() : listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public T getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
