/*
 * Stand-in for zhy flowlayout's TagFlowLayout (com.zhy.view.flowlayout.TagFlowLayout), which no
 * registry serves: a FlowLayout of tags made by a TagAdapter, where a tap checks or unchecks a
 * tag, at most maxSelectCount at once (1 moves the check; -1 for no limit), and each change is
 * reported to the OnSelectListener. Written from this project's callers.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * The library's TagFlowLayout saves the selected positions in its instance state, but this stub
 * does not, so the selection is lost when the view is recreated.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter tagAdapter;
    private int maxSelectCount = -1;
    private final Set<Integer> selectedPositions = new HashSet<>();
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setMaxSelectCount(int count) {
        if (count >= 0 && selectedPositions.size() > count) {
            selectedPositions.clear();
            for (int i = 0; i < getChildCount(); i++) {
                ((TagView) getChildAt(i)).setChecked(false);
            }
        }
        maxSelectCount = count;
    }

    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        tagAdapter.setObserver(this);
        selectedPositions.clear();
        onChanged();
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selectedPositions);
    }

    @SuppressWarnings("unchecked")
    void onChanged() {
        removeAllViews();
        selectedPositions.clear();
        Set<Integer> preChecked = tagAdapter.getPreCheckedList();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            View tag = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            TagView tagView = new TagView(getContext());
            tag.setDuplicateParentStateEnabled(true);
            if (tag.getLayoutParams() != null) {
                tagView.setLayoutParams(tag.getLayoutParams());
            } else {
                tagView.setLayoutParams(generateDefaultLayoutParams());
            }
            tagView.addView(tag, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(tagView);
            if (preChecked.contains(i)) {
                tagView.setChecked(true);
                selectedPositions.add(i);
            }
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle((TagView) v, position);
                }
            });
        }
    }

    private void toggle(TagView tagView, int position) {
        if (tagView.isChecked()) {
            tagView.setChecked(false);
            selectedPositions.remove(position);
        } else if (maxSelectCount == 1 && selectedPositions.size() == 1) {
            Integer previous = selectedPositions.iterator().next();
            ((TagView) getChildAt(previous)).setChecked(false);
            selectedPositions.clear();
            tagView.setChecked(true);
            selectedPositions.add(position);
        } else if (maxSelectCount >= 0 && selectedPositions.size() >= maxSelectCount) {
            return;
        } else {
            tagView.setChecked(true);
            selectedPositions.add(position);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selectedPositions));
        }
    }

    /** One tag: holds the adapter's view and gives it the checked state (state_checked). */
    static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] states = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(states, CHECKED_STATE);
            }
            return states;
        }
    }
}
