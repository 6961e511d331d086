/*
 * Stand-in for zhy flowlayout's TagAdapter (com.zhy.view.flowlayout.TagAdapter), which no registry
 * serves: holds the tags' data, makes each tag's view and the tags to show as checked. Written
 * from this project's callers.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> datas;
    private final Set<Integer> checkedPositions = new HashSet<>();
    private TagFlowLayout observer;

    public TagAdapter(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public void setSelectedList(int... positions) {
        Set<Integer> set = new HashSet<>();
        for (int position : positions) {
            set.add(position);
        }
        setSelectedList(set);
    }

    public void setSelectedList(Set<Integer> positions) {
        checkedPositions.clear();
        if (positions != null) {
            checkedPositions.addAll(positions);
        }
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        if (observer != null) {
            observer.onChanged();
        }
    }

    Set<Integer> getPreCheckedList() {
        return checkedPositions;
    }

    void setObserver(TagFlowLayout observer) {
        this.observer = observer;
    }

    @Override
    public String toString() {
        return "TagAdapter" + Arrays.toString(datas.toArray());
    }
}
