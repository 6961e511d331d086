/*
 * Shows a centred popup for editing one order: staff can change the diner count, tick preset
 * remark tags and type a free remark, or leave for a table change. The constructor inflates the
 * layout, wires the views and keyboard through handleLogic, and shows the popup at once.
 * setReOrder must be called next: it fills the fields, ticks the tags found in the order memo, and
 * puts the rest of the memo into the remark box. Save checks the count, rebuilds the remark from
 * the ticked tags plus the free text, closes the popup and hands both strings to OnOrderEditClick.
 * Dismissing clears the inner window, so show() after a dismiss does nothing.
 */
package com.king.stone.ordering.widget.pop;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.ordering.R;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 订单点击编辑 【修改台位】【备注】
 */
public class ReOrderEditPopWindow extends CustomPopWindow {
    private TextView tvOrderEditOrderNumber;
    private TextView tvOrderEditTable;
    private TextView tvOrderEditChangeTable;
    private TextView tvOrderEditSave,tvOrderEditCancel;

    private ImageView imgOrderEditClose;
    private EditText etOrderEditDiner;
    private HomeSimpleNumberKeyboard numKeyOrderDinnerInput;
    private EditText etOrderEditRemark;
    private TagFlowLayout tflOrderEditRemark;

    /**
     * The window actually on screen. It is built in the constructor and set to null by dismiss(),
     * which is what makes a later show() a no-op.
     */
    private CustomPopWindow popWindow;
    private OnOrderEditClick onOrderEditClick;

    /**
     * Preset remark tags, reloaded by every setReOrder call. Tag indices from the flow layout and
     * from getAnnotateSelectPos refer into this list, so it must be the same list the adapter
     * holds.
     */
    private ArrayList<String> annotates = new ArrayList<>();
    private TagAdapter<String> annotateAdapter = null;

    private String oldTableDiner = "";

    /**
     * The order being edited. Save reads its peopleNum, so setReOrder must run before the Save
     * button is used.
     */
    private ReOrder editReOrder;

    /**
     * The context must be an AppCompatActivity, because the constructor and show() cast it to
     * reach the decor view; any other context throws ClassCastException.
     */
    public ReOrderEditPopWindow(final Context context) {
         super(context);

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.ksb_ordering_score_pop_counter_order_edit, null);
        handleLogic(contentView);

        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_970),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_600))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOnOrderEditClick(OnOrderEditClick onOrderEditClick) {
        this.onOrderEditClick = onOrderEditClick;
    }

    /**
     * Binds every view field, sends keyboard keys into the diner box, and attaches one shared
     * click listener that branches on the view id.
     */
    private void handleLogic(final View contentView) {
        View.OnClickListener onClickListener = v -> {
            int vId = v.getId();
            if(vId == R.id.imgOrderEditClose){

                dismiss();
            }else if(vId == R.id.tvOrderEditCancel){

                dismiss();

            }else if(vId == R.id.tvOrderEditChangeTable){

                // The popup is dismissed before the callback runs, so the table-change flow starts
                // with this popup already closed.
                dismiss();

                if(onOrderEditClick != null) {

                    onOrderEditClick.orderEditChangeTableClick();
                }
            }else if(vId == R.id.tvOrderEditSave){

                // Ticked tags each end in a comma and the free text follows them. For example,
                // tags A and B with text C give "A,B,C", while tags alone give "A,B,", with a
                // trailing comma.
                String annotate = "";

                if(tflOrderEditRemark != null && !annotates.isEmpty()){
                    annotate = getAnnotateString(tflOrderEditRemark, annotates);
                }

                if(etOrderEditRemark != null){
                    String remark = etOrderEditRemark.getText().toString().trim();
                    if(!remark.isEmpty()){
                        annotate += remark;
                    }
                }

                String dinerText = "";
                if(etOrderEditDiner != null){
                     dinerText = etOrderEditDiner.getText().toString().trim();
                    // An empty count, or one whose integer value is 0 such as "0", shows a toast
                    // and returns early, leaving the popup open.
                    if(dinerText.trim().isEmpty()
                            || StringUtil.getDecimalValue(dinerText).intValue() == 0){
                        CustomToast.
                                showShortToastSafe(etOrderEditDiner.getContext(),
                                        R.string.ksb_ordering_score_order_table_input_diner_empty);
                        return;
                    }

                    // When the count matches the order's current peopleNum, the callback receives
                    // an empty diner text. For example, peopleNum 4 with "4" typed sends "".
                    if(StringUtil.getDecimalValue(dinerText).intValue() == editReOrder.peopleNum){
                        //用餐人数没有变化
                        dinerText = "";
                    }
                }

                dismiss();

                if(onOrderEditClick != null){
                    onOrderEditClick.orderEditSave(dinerText,annotate);
                }
            }
        };

        tvOrderEditOrderNumber = contentView.findViewById(R.id.tvOrderEditOrderNumber);
        tvOrderEditTable= contentView.findViewById(R.id.tvOrderEditTable);
        imgOrderEditClose= contentView.findViewById(R.id.imgOrderEditClose);
        etOrderEditDiner= contentView.findViewById(R.id.etOrderEditDiner);
        numKeyOrderDinnerInput= contentView.findViewById(R.id.numKeyOrderDinnerInput);
        numKeyOrderDinnerInput.setSpecialKeyText("确定", R.drawable.selector_yellow_ra5_bt_bg, R.color.color_ffffff);

        // The keyboard writes only into the diner box. The point key and the special "确定" key do
        // nothing, so only digits, delete and clear change the count.
        numKeyOrderDinnerInput.setOnKeyBoardClickListener(new HomeSimpleNumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String numKey) {
                HomeSimpleNumberKeyboard.setEditTextAddNum(etOrderEditDiner,numKey,6);
            }

            @Override
            public void onPointKeyClick() {

            }

            @Override
            public void onDeleteKeyClick() {
                HomeSimpleNumberKeyboard.setEditTextDelete(etOrderEditDiner);
            }

            @Override
            public void onClearKeyClick() {
                HomeSimpleNumberKeyboard.setEditTextClear(etOrderEditDiner);
            }

            @Override
            public void onSpecialKeyClick() {

            }
        });

        tvOrderEditChangeTable= contentView.findViewById(R.id.tvOrderEditChangeTable);
        etOrderEditRemark= contentView.findViewById(R.id.etOrderEditRemark);
        tflOrderEditRemark= contentView.findViewById(R.id.tflOrderEditRemark);
        tvOrderEditSave= contentView.findViewById(R.id.tvOrderEditSave);
        tvOrderEditCancel = contentView.findViewById(R.id.tvOrderEditCancel);

        imgOrderEditClose.setOnClickListener(onClickListener);
        tvOrderEditChangeTable.setOnClickListener(onClickListener);
        tvOrderEditSave.setOnClickListener(onClickListener);
        tvOrderEditCancel.setOnClickListener(onClickListener);
    }

    /**
     * Appends the tag at each selected index followed by a comma, in the order the set yields the
     * indices. A null or empty selection returns "".
     */
    private String getAnnotateString(TagFlowLayout tagFlowLayout,ArrayList<String> annotates){
        Set<Integer> integers = tagFlowLayout.getSelectedList();
        StringBuilder stringBuilder = new StringBuilder();
        if(integers!=null && !integers.isEmpty()){
            for (Integer i:integers){
                stringBuilder.append(annotates.get(i));
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     *
     *选中已选的备注项,返回已选项的索引
     *
     * 用户选择了已有的 备注，如 ：不要葱
     * 重新钩上
     */
    private Set<Integer> getAnnotateSelectPos(ReOrder reOrder){

        Set<Integer> annotatePos = new HashSet<>();
        String reMark = "";
        // The memo is split on commas. A tag counts as ticked only when it equals one piece,
        // ignoring case, and the memo also contains that tag followed by a comma, matched with
        // case. For memo "A,B,x" and tags A, B and x, A and B are ticked, but x has no trailing
        // comma and stays as free text.
        if(reOrder != null && reOrder.memo != null){

            reMark = reOrder.memo;
            String[] reMarks = reMark.split(",");

            for(int indexAnnotate = 0;indexAnnotate < annotates.size();indexAnnotate++){

                for(String item : reMarks){

                    String annotate = annotates.get(indexAnnotate);
                    if(annotate.equalsIgnoreCase(item) && reMark.contains(annotate + ",")){

                        annotatePos.add(indexAnnotate);
                    }
                }
            }
        }

        ArrayList<String> containAnnotateList = new ArrayList<>();
        for(Integer index : annotatePos){
            containAnnotateList.add(annotates.get(index));
        }

        // 从备注中去掉已选的备注项

        ArrayList<String> sortArr = StringUtil.sortLength(containAnnotateList);

        for(int index = 0;index < sortArr.size();index++){
            String annotate = sortArr.get(index);
            reMark = reMark.replace(annotate + ",","");
        }

        for(Integer index : annotatePos){

            reMark = reMark.replace(annotates.get(index)+",","");
        }

        // Whatever is left of the memo becomes the editable remark, so Save can rebuild tags plus
        // text without repeating the tags.
        if(etOrderEditRemark != null){

            etOrderEditRemark.setText(reMark);
        }
        return annotatePos;
    }

    public void setReOrder(ReOrder reOrder) {
        // A null order is ignored, and the fields keep whatever the previous call set.
        if(reOrder == null) return;

        editReOrder = reOrder;

        if(tvOrderEditOrderNumber != null)
        {

            tvOrderEditOrderNumber.setText(StringUtil.getValue(reOrder.shopOrderId));
        }

        if(tvOrderEditTable != null){

                tvOrderEditTable.setText(StringUtil.getValue(editReOrder.tableId));
        }

        if(etOrderEditDiner != null){
            oldTableDiner = StringUtil.getValue(editReOrder.peopleNum);
            etOrderEditDiner.setText(oldTableDiner);
            // The cursor is placed after the loaded count.
            etOrderEditDiner.setSelection(oldTableDiner.length());
        }

        if(tflOrderEditRemark != null){

            // Tags are reloaded from the database on each call, using the flow layout's context.
            this.annotates =  ReOrderDBQueryUtil.getOrderAnnotate(tflOrderEditRemark.getContext());
            // The adapter is created on every call, so it shows the list just loaded.
            annotateAdapter = new TagAdapter<String>(this.annotates) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) LayoutInflater.from(tflOrderEditRemark.getContext()).inflate(R.layout.ksb_ordering_score_list_item_order_item_edit_info, tflOrderEditRemark, false);
                    tv.setText(s);
                    return tv;
                }
            };
            tflOrderEditRemark.setAdapter(annotateAdapter);

            // This runs after annotates and the adapter are replaced, because the returned indices
            // must point into the freshly loaded list.
            Set<Integer> integerSet = getAnnotateSelectPos(reOrder);
            if(!integerSet.isEmpty()){

                annotateAdapter.setSelectedList(integerSet);
            }
         }
    }


    /**
     * Redisplays the popup centred, but only while the inner window still exists; after any
     * dismiss, this call does nothing.
     */
    public void show(Context context){
        if(this.popWindow != null){

            this.popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // After the base dismiss, the inner window is closed and dropped, so a second call
        // performs only the base dismiss.
        super.dismiss();
        if(this.popWindow != null)
        {

            this.popWindow.dismiss();
            this.popWindow = null;
        }
    }

    public interface OnOrderEditClick{

         void orderEditChangeTableClick();
         /**
          * The first argument is the trimmed diner text, or "" when the count is unchanged. The
          * second is the rebuilt remark.
          */
         void orderEditSave(String duner,String annotate);
    }
}
