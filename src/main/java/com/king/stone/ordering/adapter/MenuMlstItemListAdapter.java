/*
 * Binds a list of Mlst rows to list item views, each with a name line, an optional count label and
 * a TagFlowLayout of msbumi tags. Rows whose tcType is not 1 allow one tag and show a summary of
 * the chosen entries with quantity and unit, falling back to MSMN, quantity and MSMU. Rows with
 * tcType 1 show tcCate and an "N选M" label, and allow up to tcNum tags. Each Mlst's selectMsbumis
 * holds the selection: getView restores tags from it through getMsbumiSelectPos, and
 * MyOnSelectListener rewrites it on taps, with toTagIndex mapping list positions to tag positions
 * because blank names get no tag.
 */
package com.king.stone.ordering.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.ListViewForScrollView;
import com.king.stone.food.addition.entity.DlMsbumi;
import com.king.stone.food.addition.entity.Mlst;
import com.king.stone.ordering.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MenuMlstItemListAdapter extends BaseAdapter {
    /**
     * setMlsts stores the given list itself rather than a copy, so the caller and this adapter
     * share it, including the selectMsbumis changes made by tag taps.
     */
    private List<Mlst> mlsts = new ArrayList<>();

    public void setMlsts(List<Mlst> mlsts) {
        this.mlsts = mlsts;
        this.notifyDataSetChanged();
    }

    public void addMlsts(List<Mlst> mlst) {
        this.mlsts.addAll(mlst);
        this.notifyDataSetChanged();
    }

    public void removeMlst(Mlst mlst) {
        if (this.mlsts.contains(mlst)) {
            this.mlsts.remove(mlst);
            this.notifyDataSetChanged();
        }

    }

    public void addMlst(Mlst mlst) {
        this.mlsts.add(mlst);
        this.notifyDataSetChanged();
    }

    /**
     * Clears and refills the current list in place, so a list handed in earlier through setMlsts
     * is emptied and refilled as well.
     */
    public void addNewMlsts(List<Mlst> mlst) {
        this.mlsts.clear();
        this.mlsts.addAll(mlst);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, whose selectMsbumis reflect the user's current tag choices.
     */
    public List<Mlst> getFinalMlsts(){
        return this.mlsts;
    }

    @Override
    public int getCount() {
        return mlsts == null ? 0 : mlsts.size();
    }

    @Override
    public Mlst getItem(int position) {
        return mlsts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when rows are inserted or removed.
        return position;
    }

    private int mTouchMlstPosition = -1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        final ViewHolder viewHolder;
        // Each new row view gets its own listener, which stays with the view through reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_list_item_menu_mlst_detail_layout,
                    parent, false);
            viewHolder.llMenuMlstSelectMlstItem = (LinearLayout) convertView.findViewById(R.id.llMenuMlstSelectMlstItem);
            viewHolder.tvMenuMlstSelectMlstName = (TextView) convertView.findViewById(R.id.tvMenuMlstSelectMlstName);
            viewHolder.tvMenuMlstSelectNum = (TextView) convertView.findViewById(R.id.tvMenuMlstSelectNum);
            viewHolder.tflMenuMlstSelectMlstMsbumi = (TagFlowLayout) convertView.findViewById(R.id.tflMenuMlstSelectMlstMsbumi);
            viewHolder.myOnSelectListener = new MyOnSelectListener();
            viewHolder.upDataPosition(position,(TextView) viewHolder.tvMenuMlstSelectMlstName, (TagFlowLayout) viewHolder.tflMenuMlstSelectMlstMsbumi);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled view still carries the listener of the row it last showed, so it is
            // rebound here or taps would change the wrong Mlst.
            viewHolder.upDataPosition(position,(TextView) viewHolder.tvMenuMlstSelectMlstName, (TagFlowLayout) viewHolder.tflMenuMlstSelectMlstMsbumi);
        }

        final Mlst item = getItem(position);
        // A null tcType or any value other than 1 takes the single-choice path; only 1 takes the
        // multi-choice path below.
        if (EmptyUtils.isEmpty(item.tcType) || item.tcType != 1) {

            if (!EmptyUtils.isEmpty(item.msbumiList)) {
                if (!EmptyUtils.isEmpty(viewHolder.tflMenuMlstSelectMlstMsbumi)) {
                    viewHolder.tflMenuMlstSelectMlstMsbumi.setVisibility(View.VISIBLE);
                    viewHolder.tflMenuMlstSelectMlstMsbumi.setMaxSelectCount(1);
                    List<String> msbumiName = new ArrayList<>();
                    for (DlMsbumi msbumi : item.msbumiList) {
                        // Blank names get no tag, so tag indexes can differ from msbumiList
                        // indexes; toTagIndex applies the same blank test to keep the two in step.
                        if (!StringUtil.getValue(msbumi.msbumiName).trim().isEmpty())
                            msbumiName.add(StringUtil.getValue(msbumi.msbumiName.trim()));
                    }
                    TagAdapter<String> adapter = new TagAdapter<String>(msbumiName) {

                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_list_item_menu_mlst_msbumi_info,
                                    parent, false);
                            // Short names are padded with spaces so their tags are wider, for
                            // example "AB" becomes "  AB  "; names of four or more characters are
                            // left as they are.
                            if (StringUtil.getValue(s).trim().length() == 3) {
                                s = " " + s + " ";
                            } else if (StringUtil.getValue(s).trim().length() == 2) {
                                s = "  " + s + "  ";
                            } else if (StringUtil.getValue(s).trim().length() == 1) {
                                s = "   " + s + "   ";
                            }
                            tv.setText(s);
                            return tv;
                        }
                    };
                    viewHolder.tflMenuMlstSelectMlstMsbumi.setAdapter(adapter);

                    // getMsbumiSelectPos returns tag indexes, not msbumiList indexes. Selection is only
                    // restored when something matched.
                    Set<Integer> set = getMsbumiSelectPos(item);
                    // A fresh adapter is built on every bind, so with nothing matched it starts
                    // with no tag selected.
                    if (!set.isEmpty()) {
                        adapter.setSelectedList(set);
                    }
                    // The listener is set after the adapter and restored selection are in place.
                    viewHolder.tflMenuMlstSelectMlstMsbumi.setOnSelectListener(viewHolder.myOnSelectListener);
                }
            } else {
                if (!EmptyUtils.isEmpty(viewHolder.tflMenuMlstSelectMlstMsbumi))
                    viewHolder.tflMenuMlstSelectMlstMsbumi.setVisibility(View.GONE);
            }
            // The count label belongs to the multi-choice path and is hidden here.
            if (!EmptyUtils.isEmpty(viewHolder.tvMenuMlstSelectNum)) {
                viewHolder.tvMenuMlstSelectNum.setVisibility(View.GONE);
            }
            if (!EmptyUtils.isEmpty(viewHolder.tvMenuMlstSelectNum)) {
                // A whole quantity loses its ".00", so "2.00" shows as "2" while "2.50" stays.
                // Every ".00" in the string is replaced, not only the ending.
                final String MSQT = StringUtil.getDecimalStrValue(item.MSQT);
                String format = MSQT;
                if (MSQT.endsWith(".00")) {
                    format = MSQT.replace(".00", "");
                }
                // The summary uses "1" when the quantity text is blank, but the fallback below
                // uses the blank text as it is.
                final String summary = getSelectSummary(item, getMsbumiSelectPos(item), format.trim().isEmpty() ? "1" : format);
                // With no selection the line reads MSMN, quantity and MSMU run together, e.g.
                // "Rice", "2.00" and "bowl" give "Rice2bowl".
                viewHolder.tvMenuMlstSelectMlstName.setText(summary.isEmpty() ? String.format("%s%s%s", StringUtil.getValue(item.MSMN), format, StringUtil.getValue(item.MSMU)) : summary);
            }
        } else {
            if (!EmptyUtils.isEmpty(item.msbumiList)) {
                // A null tcNum is written back into the item as 1 and then serves as both the
                // label's second number and the selection limit.
                if (item.tcNum == null) item.tcNum = 1;
                if (!EmptyUtils.isEmpty(viewHolder.tvMenuMlstSelectNum)) {
                    viewHolder.tvMenuMlstSelectNum.setVisibility(View.VISIBLE);
                    // The first number counts every msbumiList entry, blank names included; 5
                    // entries with tcNum 2 give "5选2".
                    viewHolder.tvMenuMlstSelectNum.setText(String.format("%s选%s", StringUtil.getValue(item.msbumiList.size()), StringUtil.getValue(item.tcNum)));
                }
                if (!EmptyUtils.isEmpty(viewHolder.tflMenuMlstSelectMlstMsbumi)) {
                    viewHolder.tflMenuMlstSelectMlstMsbumi.setVisibility(View.VISIBLE);
                    viewHolder.tflMenuMlstSelectMlstMsbumi.setMaxSelectCount(item.tcNum);
                    List<String> msbumiName = new ArrayList<>();
                    for (DlMsbumi msbumi : item.msbumiList) {
                        if (!StringUtil.getValue(msbumi.msbumiName).trim().isEmpty())
                            msbumiName.add(StringUtil.getValue(msbumi.msbumiName.trim()));
                    }
                    TagAdapter<String> adapter = new TagAdapter<String>(msbumiName) {

                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_list_item_menu_mlst_msbumi_info,
                                    parent, false);
                            // Padding here is twice as wide as on the single-choice path, e.g.
                            // "AB" becomes "    AB    ".
                            if (StringUtil.getValue(s).trim().length() == 3) {
                                s = "  " + s + "  ";
                            } else if (StringUtil.getValue(s).trim().length() == 2) {
                                s = "    " + s + "    ";
                            } else if (StringUtil.getValue(s).trim().length() == 1) {
                                s = "      " + s + "      ";
                            }
                            tv.setText(s);
                            return tv;
                        }
                    };
                    viewHolder.tflMenuMlstSelectMlstMsbumi.setAdapter(adapter);

                    Set<Integer> set = getMsbumiSelectPos(item);
                    if (!set.isEmpty()) {
                        adapter.setSelectedList(set);
                    }
                    viewHolder.tflMenuMlstSelectMlstMsbumi.setOnSelectListener(viewHolder.myOnSelectListener);
                }
            } else {
                if (!EmptyUtils.isEmpty(viewHolder.tflMenuMlstSelectMlstMsbumi))
                    viewHolder.tflMenuMlstSelectMlstMsbumi.setVisibility(View.GONE);
                // The label is hidden and cleared so a reused view does not keep a previous row's
                // count.
                if (!EmptyUtils.isEmpty(viewHolder.tvMenuMlstSelectNum)) {
                    viewHolder.tvMenuMlstSelectNum.setVisibility(View.GONE);
                    viewHolder.tvMenuMlstSelectNum.setText("");
                }
            }
            if (!EmptyUtils.isEmpty(viewHolder.tvMenuMlstSelectMlstName)) {
                // On this path the name line always shows tcCate, whatever is selected.
                viewHolder.tvMenuMlstSelectMlstName.setText(StringUtil.getValue(item.tcCate));
            }
        }
        return convertView;
    }

    /**
     * Collects the tag indexes (see toTagIndex) of msbumiList entries whose MSSMI equals, ignoring case, the MSSMI of
     * any entry in selectMsbumis. Null or blank ids never match. A null item or null list gives an
     * empty set, and duplicate matches collapse into one index.
     */
    private Set<Integer> getMsbumiSelectPos(final Mlst mlst) {
        Set<Integer> set = new HashSet<Integer>();
        if (mlst == null) return set;
        if (mlst.selectMsbumis == null) return set;
        if (mlst.msbumiList == null) return set;
        for (int i = 0; i < mlst.msbumiList.size(); i++) {
            for (DlMsbumi msbumis : mlst.selectMsbumis) {
                if (!EmptyUtils.isEmpty(mlst.msbumiList.get(i))) {
                    if (!EmptyUtils.isEmpty(mlst.msbumiList.get(i).MSSMI)) {
                        if (!EmptyUtils.isEmpty(msbumis)) {
                            if (!EmptyUtils.isEmpty(msbumis.MSSMI)) {
                                if (!StringUtil.getValue(msbumis.MSSMI).trim().isEmpty()) {
                                    if (StringUtil.getValue(mlst.msbumiList.get(i).MSSMI).equalsIgnoreCase(StringUtil.getValue(msbumis.MSSMI))) {
                                        // For names ["A", "", "C"] with the stored id matching the
                                        // third entry, list index 2 becomes tag 1.
                                        int tag = toTagIndex(mlst, i);
                                        if (tag >= 0) set.add(tag);
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        return set;
    }

    /**
     * Index of the tag shown for msbumiList entry listIndex, or -1 when its name is blank.
     */
    private int toTagIndex(Mlst mlst, int listIndex) {
        if (StringUtil.getValue(mlst.msbumiList.get(listIndex).msbumiName).trim().isEmpty()) return -1;
        // Counts the non-blank names before listIndex; for names ["A", " ", "C"], index 2 gives 1
        // and index 1 gives -1.
        int tag = 0;
        for (int i = 0; i < listIndex; i++) {
            if (!StringUtil.getValue(mlst.msbumiList.get(i).msbumiName).trim().isEmpty()) tag++;
        }
        return tag;
    }

    /**
     * Summary of the entries whose tag index is in set, in list order, or "" when none is.
     */
    private String getSelectSummary(Mlst mlst, Set<Integer> set, String qty) {
        StringBuilder builder = new StringBuilder();
        // The empty-set test stops the loop at once, so an empty selection yields "" without
        // reading msbumiList. A non-empty set requires a non-null msbumiList.
        for (int i = 0; !set.isEmpty() && i < mlst.msbumiList.size(); i++) {
            int tag = toTagIndex(mlst, i);
            if (tag >= 0 && set.contains(tag)) {
                if (builder.length() > 0) builder.append(",");
                // Each part is name, quantity and MSSMU with no separator; names ["A", "B"], unit
                // "g", qty "2" and set {1} give "B2g".
                builder.append(StringUtil.getValue(mlst.msbumiList.get(i).msbumiName)).append(qty).append(StringUtil.getValue(mlst.msbumiList.get(i).MSSMU));
            }
        }
        return builder.toString();
    }

    private void fixListViewHeight(ListViewForScrollView listView) {
        int totalHeight = 0;
        for (int i = 0, len = getCount(); i < len; i++) { // getCount()返回数据项的数目
            View listItem = getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 菜品规格listview内 方法
     */
    class MyOnSelectListener implements TagFlowLayout.OnSelectListener {

        /**
         * Set through upDataPosition on every bind; position selects the Mlst in mlsts and
         * textView is the name line that gets rewritten.
         */
        private int position;
        private TextView textView;
        private TagFlowLayout tagFlowLayout;

        public void upDataPosition(final int position,TextView textView,TagFlowLayout tagFlowLayout) {
            this.position = position;
            this.textView = textView;
            this.tagFlowLayout = tagFlowLayout;
        }

        @Override
        public void onSelected(Set<Integer> selectPosSet) {

            final Mlst items = mlsts.get(position);
            // selectMsbumis must be non-null here, unlike in getMsbumiSelectPos, which accepts
            // null; it is emptied and rebuilt from the tapped set.
            items.selectMsbumis.clear();
            String summary = "";
            // True only for tcType 1; for that type the name line keeps showing tcCate, whatever
            // is selected.
            final boolean isLength = !EmptyUtils.isEmpty(items.tcType) && items.tcType == 1;
            String format = isLength ? StringUtil.getValue(items.tcCate) : "";
            String MSQT = StringUtil.getDecimalStrValue(items.MSQT);
            if (MSQT.endsWith(".00")) {
                MSQT = MSQT.replace(".00", "");
            }
            // A blank quantity falls back to "1", both in the summary and in the MSMN fallback
            // below.
            if(MSQT.trim().isEmpty()){
                MSQT = "1";
            }
            if (!EmptyUtils.isEmpty(items)) {
                if (!EmptyUtils.isEmpty(items.msbumiList)) {
                    // Both the selection and the summary follow msbumiList order, not the set's
                    // iteration order. For example, selected "A" and "B" with MSQT "2" and units
                    // "g" give "A2g,B2g".
                    for (int i = 0; i < items.msbumiList.size(); i++) {
                        for (Integer integer : selectPosSet) {
                            // Blank-named entries map to -1, which is never in the set, so they
                            // can never be added to selectMsbumis.
                            if (integer != null && integer == toTagIndex(items, i)) {
                                items.selectMsbumis.add(items.msbumiList.get(i));
                            }
                        }
                    }
                    summary = getSelectSummary(items, selectPosSet, MSQT);
                }
            }

            if (textView != null) {


                // On the single-choice path an empty summary falls back to MSMN, quantity and
                // MSMU, matching what getView shows for an unselected row.
                if (StringUtil.getValue(summary.trim()).isEmpty()) {
                    if (!isLength) {
                        format = StringUtil.getValue(items.MSMN) + MSQT + StringUtil.getValue(items.MSMU);
                    }
                } else {
                    if (!isLength) {
                        format = summary;
                    }
                }
                textView.setText(format);
            }
        }
    }


    /**
     * Caches one row's views and its listener so a recycled view skips repeated findViewById
     * lookups.
     */
    public class ViewHolder {
        TextView tvMenuMlstSelectMlstName, tvMenuMlstSelectNum;
        TagFlowLayout tflMenuMlstSelectMlstMsbumi;
        LinearLayout llMenuMlstSelectMlstItem;
        MyOnSelectListener myOnSelectListener;

        /**
         * Forwards to the listener so the next tap on this view updates the row it now shows.
         */
        public void upDataPosition(final int position,TextView textView, TagFlowLayout tagFlowLayout) {
            myOnSelectListener.upDataPosition(position,textView,tagFlowLayout);
        }
    }

}
