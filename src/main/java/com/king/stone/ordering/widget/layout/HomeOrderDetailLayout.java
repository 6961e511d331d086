/*
 * Edits one line of an order inside an inflated FrameLayout. setReDetail loads a ReDetail and its
 * list position. User edits go back to the host through OnOrderDetailEditEventListener, tagged
 * with that position. Price and quantity watchers show price × quantity as the amount. Three tag
 * groups (category notes, cook modes, other notes) each pair a TagFlowLayout with a free-text box,
 * and their selection and typed text are merged into the held ReDetail's memo, cookMode and
 * otherMemo fields before the listener is told. Typed text is debounced by 500 ms on a shared
 * Handler, and the oldManual* fields let the first text that setReDetail writes pass without being
 * reported.
 */
package com.king.stone.ordering.widget.layout;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.RegexUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.food.kind.presenter.DlCategoryDBQueryUtil;
import com.king.stone.ordering.R;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.user.hsysuser.presenter.UserRoleConstant;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class HomeOrderDetailLayout extends FrameLayout implements View.OnClickListener {

    /**
     * The detail currently shown. setReDetail assigns it, and the update methods write memo,
     * cookMode and otherMemo straight into this object. It stays null until the first valid
     * setReDetail, which is why the price and quantity watchers check it first.
     */
    private ReDetail editReDetail;
    /**
     * Position passed to setReDetail and sent back in every callback that takes a position. It is
     * -1 until a detail is loaded, and the complimentary checkbox listener ignores changes while
     * it is negative.
     */
    private int selectPos = -1;

    /**
     * Callbacks raised by this editor. Except for close, each receives the pos last given to
     * setReDetail, so the host can find the line; the quantity arrives as the validated text, not
     * a number.
     */
    public interface OnOrderDetailEditEventListener {
        /**
         * 改变数量
         * @param pos
         * @param value
         */
        void onEditDetailQuantityChange(int pos, String value);

        /**
         * 是否免费
         * @param pos
         * @param value
         */
        void onEditDetailFreeCheck(int pos, boolean value);

        /**
         * 改变备注
         * @param pos
         * @param memo
         */
        void onEditDetailAnnotateChange(int pos, String memo);

        /**
         * 改变烹调方式
         * @param pos
         * @param cookMode
         */
        void onEditDetailCookModeChange(int pos, String cookMode);

        /**
         * 改变其它备注
         */
        void onEditDetailOtherAnnotateChange(int pos, String otherMemo);

        /**
         * 删除点菜明细
         * @param pos
         */
        void onEditDetailDeleteClick(int pos);

        /**
         * 关闭编辑界面
         */
        void onEditDetailCloseClick();

        /**
         * Raised by btOrderDetailTCMlstChange, but only when the detail's mnty is 2 and its status
         * is not DETAIL_ORDERING.
         */
        void onEditDetailMlstChangeClick(int pos);
    }

    /**
     * May be null; each dispatch checks it before calling.
     */
    private OnOrderDetailEditEventListener orderDetailEditEventListener;

    public OnOrderDetailEditEventListener getOrderDetailEditEventListener() {
        return orderDetailEditEventListener;
    }

    public void setOrderDetailEditEventListener(OnOrderDetailEditEventListener orderDetailEditEventListener) {
        this.orderDetailEditEventListener = orderDetailEditEventListener;
    }

    /**
     * Category note tag texts, replaced in setReDetail. Positions reported by
     * tflOrderDetailCategoryAnnotate index into this list, so it must be the same list the current
     * adapter was built from.
     */
    private ArrayList<String> annotates = new ArrayList<>();

    private TagAdapter<String> annotateAdapter = null;
    /**
     * Cook mode tag texts for the current menu item; indexed by selected positions the same way as
     * annotates.
     */
    private ArrayList<String> cookModes = new ArrayList<>();
    private TagAdapter<String> cookModeAdapter = null;
    /**
     * Other note tag texts; indexed by tflOrderDetailOtherAnnotate's selected positions.
     */
    private ArrayList<String> otherAnnotates = new ArrayList<>();
    private TagAdapter<String> otherAnnotateAdapter = null;
    /**
     * Text that getAnnotateSelectPos last put into the annotate box. When the debounced watcher
     * sees the same text (ignoring case), it sets this to null and skips the update, so loading a
     * detail is not reported as an edit. Only that first match is skipped.
     */
    private String oldManualAnnotate = "";
    /**
     * Starts as "" and is only set to null by the cook watcher. So the first debounced cook-mode
     * text that is empty is skipped, and every later cook-mode change is reported.
     */
    private String oldManualCookMode = "";
    /**
     * Same one-time skip as oldManualAnnotate, for the other-notes box, set by
     * getOtherAnnotateSelectPos.
     */
    private String oldManualOtherAnnotate = "";

    /**
     * Runs the three debounced runnables. Each watcher removes its own pending runnable before
     * posting a new one, so only the last change within 500 ms takes effect.
     */
    private Handler handler = new Handler();
    private Runnable annoRunnable = null;
    private Runnable otherAnnoRunnable = null;
    private Runnable cookRunnable = null;

    /**
     * Looked up per menu item in setReDetail. True shows the editable price box; false shows the
     * read-only price text.
     */
    private boolean isCanModifyAmount;

    public HomeOrderDetailLayout(Context context) {
        super(context);

        init(context);
    }

    public HomeOrderDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public HomeOrderDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * The layout is attached to this view before viewInit runs, because viewInit looks its
     * children up by id.
     */
    private void init(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ksb_ordering_score_order_detail_layout, this, true);

        viewInit();
    }

    private LinearLayout llOrderDetailEdit;
    private TextView tvOrderDetailEditName;
    private LinearLayout llOrderDetailEditDelete;
    private ImageView ivOrderDetailEditClose;
    private Button btOrderDetailTCMlstChange;
    private EditText etOrderDetailEditPrice;
    private TextView tvOrderDetailEditPrice;
    private TextView tvOrderDetailEditUnit;
    private EditText etOrderDetailEditQuantity;
    private ImageView ivOrderDetailEditQuantityReduce;
    private ImageView ivOrderDetailEditQuantityAdd;
    private TextView tvOrderDetailEditAmount;
    private CheckBox cbOrderDetailEditComplimentary;
    private LinearLayout llOrderDetailEditTags;
    private EditText etOrderDetailCategoryAnnotate;
    private TagFlowLayout tflOrderDetailCategoryAnnotate;
    private EditText etOrderDetailCookMode;
    private TagFlowLayout tflOrderDetailCookMode;
    private EditText etOrderDetailOtherAnnotate;
    private TagFlowLayout tflOrderDetailOtherAnnotate;

    /**
     * Binds child views and attaches listeners once per instance. The listeners read the shared
     * fields, so they act on whatever detail setReDetail loaded last.
     */
    private void viewInit() {
        llOrderDetailEdit = findViewById(R.id.llOrderDetailEdit);
        tvOrderDetailEditName = findViewById(R.id.tvOrderDetailEditName);
        llOrderDetailEditDelete = findViewById(R.id.llOrderDetailEditDelete);
        ivOrderDetailEditClose = findViewById(R.id.ivOrderDetailEditClose);
        btOrderDetailTCMlstChange = findViewById(R.id.btOrderDetailTCMlstChange);
        etOrderDetailEditPrice = findViewById(R.id.etOrderDetailEditPrice);
        tvOrderDetailEditPrice = findViewById(R.id.tvOrderDetailEditPrice);
        tvOrderDetailEditUnit = findViewById(R.id.tvOrderDetailEditUnit);
        etOrderDetailEditQuantity = findViewById(R.id.etOrderDetailEditQuantity);
        ivOrderDetailEditQuantityReduce = findViewById(R.id.ivOrderDetailEditQuantityReduce);
        ivOrderDetailEditQuantityAdd = findViewById(R.id.ivOrderDetailEditQuantityAdd);
        tvOrderDetailEditAmount = findViewById(R.id.tvOrderDetailEditAmount);
        cbOrderDetailEditComplimentary = findViewById(R.id.cbOrderDetailEditComplimentary);
        llOrderDetailEditTags = findViewById(R.id.llOrderDetailEditTags);
        etOrderDetailCategoryAnnotate = findViewById(R.id.etOrderDetailCategoryAnnotate);
        tflOrderDetailCategoryAnnotate = findViewById(R.id.tflOrderDetailCategoryAnnotate);
        etOrderDetailCookMode = findViewById(R.id.etOrderDetailCookMode);
        tflOrderDetailCookMode = findViewById(R.id.tflOrderDetailCookMode);
        etOrderDetailOtherAnnotate = findViewById(R.id.etOrderDetailOtherAnnotate);
        tflOrderDetailOtherAnnotate = findViewById(R.id.tflOrderDetailOtherAnnotate);

        // Price changes only refresh the displayed amount; this watcher never calls the listener.
        etOrderDetailEditPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editReDetail != null) {
                    String newValue = s.toString().trim();
                    BigDecimal decimalValue = StringUtil.getDecimalValue(newValue);
                    // When the parsed text equals the stored price, nothing is recalculated;
                    // BigDecimal compareTo ignores scale, so "12.5" and a stored 12.50 count as
                    // equal. This covers the setText done by setReDetail.
                    if (decimalValue.compareTo(editReDetail.price) != 0) {
                        // Accepts a non-negative price with at most two decimals: "12", "12.5" and
                        // "12.50" pass, while "12.", "-1" and "1.234" fail, and the amount then
                        // shows "0".
                        if (RegexUtils.isMatch("^[0-9]+(\\.[0-9]{1,2})?$", newValue)) {
                            if (etOrderDetailEditQuantity != null) {
                                String quantityStr = etOrderDetailEditQuantity.getText().toString();
                                // Quantity may be negative and may have up to three decimals. With
                                // price "12.5" and quantity "2", the amount is 12.5 × 2 = 25,
                                // computed as a double and formatted through a BigDecimal.
                                if (RegexUtils.isMatch("^-?[0-9]+(\\.[0-9]{1,3})?$", quantityStr)) {
                                    double amount = Double.parseDouble(newValue) * Double.parseDouble(quantityStr);
                                    tvOrderDetailEditAmount.setText(StringUtil.getDecimalAmountStrValue(new BigDecimal(amount)));
                                }
                                else {
                                    tvOrderDetailEditAmount.setText("0");
                                }
                            }
                        }
                        else {
                            if (tvOrderDetailEditAmount != null) {
                                tvOrderDetailEditAmount.setText("0");
                            }
                        }
                    }
                }
            }
        });

        // Turns off the long-press text menu, so the quantity changes only by typing or through
        // the add and reduce buttons.
        etOrderDetailEditQuantity.setLongClickable(false);
        // Quantity changes recompute the amount from whichever price view is visible, and report
        // the quantity only when both values are valid. setText calls from setReDetail and onClick
        // also pass through here.
        etOrderDetailEditQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editReDetail != null) {
                    String quantityStr = s.toString().trim();
                    // Same quantity pattern as the price watcher: an optional minus sign and at
                    // most three decimals. Text such as "1." or "" fails, and the amount shows "0"
                    // with no report.
                    if (RegexUtils.isMatch("^-?[0-9]+(\\.[0-9]{1,3})?$", quantityStr)) {
                        // The editable price is checked first; it is visible only when
                        // isCanModifyAmount was true for this detail.
                        if (etOrderDetailEditPrice != null && etOrderDetailEditPrice.getVisibility() == View.VISIBLE) {
                            String price = etOrderDetailEditPrice.getText().toString();
                            if (RegexUtils.isMatch("^[0-9]+(\\.[0-9]{1,2})?$", price)) {
                                double amount = Double.parseDouble(quantityStr) * Double.parseDouble(price);
                                tvOrderDetailEditAmount.setText(StringUtil.getDecimalAmountStrValue(new BigDecimal(amount)));
                                if (orderDetailEditEventListener != null) {
                                    orderDetailEditEventListener.onEditDetailQuantityChange(selectPos, quantityStr);
                                }
                            }
                            else {
                                // An invalid typed price shows an amount of "0" and does not
                                // report the quantity.
                                tvOrderDetailEditAmount.setText("0");
                            }
                        }
                        else if (tvOrderDetailEditPrice != null && tvOrderDetailEditPrice.getVisibility() == View.VISIBLE) {
                            String price = tvOrderDetailEditPrice.getText().toString();
                            if (RegexUtils.isMatch("^[0-9]+(\\.[0-9]{1,2})?$", price)) {
                                double amount = Double.parseDouble(quantityStr) * Double.parseDouble(price);
                                tvOrderDetailEditAmount.setText(StringUtil.getDecimalAmountStrValue(new BigDecimal(amount)));
                                if (orderDetailEditEventListener != null) {
                                    orderDetailEditEventListener.onEditDetailQuantityChange(selectPos, quantityStr);
                                }
                            }
                            else {
                                tvOrderDetailEditAmount.setText("0");
                            }
                        }
                    }
                    else {
                        if (tvOrderDetailEditAmount != null) {
                            tvOrderDetailEditAmount.setText("0");
                        }
                    }
                }
            }
        });

        // Typing in the category note box is debounced by 500 ms before memo is rebuilt.
        etOrderDetailCategoryAnnotate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (annoRunnable != null) {
                    handler.removeCallbacks(annoRunnable);
                }
                annoRunnable = () -> {
                    if (s != null) {
                        String newValue = s.toString().trim();
                        // Skips the single echo of the text that getAnnotateSelectPos wrote, then
                        // clears the marker so later identical text is reported.
                        if (oldManualAnnotate != null && oldManualAnnotate.equalsIgnoreCase(newValue)) {
                            oldManualAnnotate = null;
                            return;
                        }

                        // Tag selection is read when the runnable runs, so memo combines the
                        // current tags with the typed text.
                        Set<Integer> pos = tflOrderDetailCategoryAnnotate.getSelectedList();
                        updateReDetailAnnotate(pos, newValue);
                    }
                };
                handler.postDelayed(annoRunnable, 500);
            }
        });

        // The cook mode text box and the cook mode tags exclude each other on screen, and changes
        // are debounced like the notes.
        etOrderDetailCookMode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box shows the tags again with at most one selectable. Any typed text
                // hides them, although their selection is kept.
                if (s.toString().trim().isEmpty()) {
                    if (tflOrderDetailCookMode != null) {
                        tflOrderDetailCookMode.setVisibility(View.VISIBLE);
                        tflOrderDetailCookMode.setMaxSelectCount(1);
                    }
                }
                else {
                    if (tflOrderDetailCookMode != null) {
                        tflOrderDetailCookMode.setVisibility(View.GONE);
                    }
                }

                if (cookRunnable != null) {
                    handler.removeCallbacks(cookRunnable);
                }
                // Unlike the other two runnables, this one does not check s for null before
                // reading it.
                cookRunnable = () -> {
                    String newValue = s.toString().trim();
                    if (oldManualCookMode != null && oldManualCookMode.equalsIgnoreCase(newValue)) {
                        oldManualCookMode = null;
                        return;
                    }

                    // updateReDetailCookMode lets non-empty typed text replace any selected tag.
                    Set<Integer> pos = tflOrderDetailCookMode.getSelectedList();
                    updateReDetailCookMode(pos, newValue);
                };
                handler.postDelayed(cookRunnable, 500);
            }
        });

        // Typing in the other-notes box is debounced by 500 ms before otherMemo is rebuilt.
        etOrderDetailOtherAnnotate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (otherAnnoRunnable != null) {
                    handler.removeCallbacks(otherAnnoRunnable);
                }
                otherAnnoRunnable = () -> {
                    if (s != null) {
                        String newValue = s.toString().trim();
                        // One-time skip of the text written by getOtherAnnotateSelectPos.
                        if (oldManualOtherAnnotate != null && oldManualOtherAnnotate.equalsIgnoreCase(newValue)) {
                            oldManualOtherAnnotate = null;
                            return;
                        }

                        Set<Integer> pos = tflOrderDetailOtherAnnotate.getSelectedList();
                        updateReDetailOtherAnnotate(pos, newValue);
                    }
                };
                handler.postDelayed(otherAnnoRunnable, 500);
            }
        });

        // Checking shows an amount of "0". Unchecking shows oldPrice × quantity, with quantity
        // taken at three decimals: oldPrice 20 and quantity 1.5 show 30. The typed price is not
        // used here.
        cbOrderDetailEditComplimentary.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Ignored until a detail is loaded. setChecked in setReDetail reaches this listener
            // only when the checked state actually changes, and then it also reports it.
            if (selectPos >= 0) {
                if (tvOrderDetailEditAmount != null) {
                    String amount = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(editReDetail.oldPrice).multiply(StringUtil.getDecimalValue(editReDetail.quantity, 3)));
                    tvOrderDetailEditAmount.setText(isChecked ? "0" : amount);
                }

                if (orderDetailEditEventListener != null) {
                    orderDetailEditEventListener.onEditDetailFreeCheck(selectPos, isChecked);
                }
            }
        });

        // All clickable controls share onClick, which dispatches on the view id.
        ivOrderDetailEditClose.setOnClickListener(this);
        llOrderDetailEditDelete.setOnClickListener(this);
        ivOrderDetailEditQuantityReduce.setOnClickListener(this);
        ivOrderDetailEditQuantityAdd.setOnClickListener(this);
        btOrderDetailTCMlstChange.setOnClickListener(this);
    }

    /**
     * Loads a detail into the editor; pass null or a negative pos to hide it. Hiding uses
     * INVISIBLE, so layout space is kept, and it leaves editReDetail and selectPos as they were.
     */
    public void setReDetail(ReDetail reDetail, int pos) {
        if (llOrderDetailEdit != null) {
            if (reDetail == null || pos < 0) {
                llOrderDetailEdit.setVisibility(INVISIBLE);
                return;
            }

            llOrderDetailEdit.setVisibility(VISIBLE);

            //初始化数据
            editReDetail = reDetail;
            // editReDetail and selectPos are set before any setText below, because the watchers
            // those calls trigger read both fields.
            selectPos = pos;

            // Lines with DETAIL_ORDERING status get a read-only quantity, no tag section and no
            // delete control.
            boolean isOrdering = reDetail.status == DetailStatus.DETAIL_ORDERING.getValue();
            //菜名
            if (tvOrderDetailEditName != null) {
                tvOrderDetailEditName.setText(editReDetail.menuName);
            }
            //价格
            if (tvOrderDetailEditPrice != null && etOrderDetailEditPrice != null) {
                // Reads from the menu database by menuId on every load, and decides which of the
                // two price views is visible.
                isCanModifyAmount = DlMenuDBQueryUtil.getDlMenuCanModifyAmountByID(tvOrderDetailEditPrice.getContext(), reDetail.menuId);
                if (isCanModifyAmount) {
                    tvOrderDetailEditPrice.setVisibility(GONE);
                    etOrderDetailEditPrice.setVisibility(VISIBLE);
                    etOrderDetailEditPrice.setText(StringUtil.getDecimalStrValue(reDetail.price));
                }
                else {
                    tvOrderDetailEditPrice.setVisibility(VISIBLE);
                    etOrderDetailEditPrice.setVisibility(GONE);
                    tvOrderDetailEditPrice.setText(StringUtil.getDecimalAmountStrValue(reDetail.price));
                }
            }
            //单位
            if (tvOrderDetailEditUnit != null) {
                tvOrderDetailEditUnit.setText(reDetail.unit);
            }
            // 数量
            if (etOrderDetailEditQuantity != null) {
                // Quantity is editable, with add and reduce buttons, only when the line is not
                // ordering and mnty is not 3.
                if (!isOrdering && reDetail.mnty != 3) {
                    //根据状态调整加减显示
                    InputKeyboardUtil.setEditTextShowInputOnFocus(etOrderDetailEditQuantity, true);
                    if (ivOrderDetailEditQuantityAdd != null) {
                        ivOrderDetailEditQuantityAdd.setVisibility(VISIBLE);
                    }
                    if (ivOrderDetailEditQuantityReduce != null) {
                        ivOrderDetailEditQuantityReduce.setVisibility(VISIBLE);
                    }
                    // Weighed items show three decimals; others show the integer part, so a
                    // quantity of 2.000 appears as "2". This setText also runs the quantity
                    // watcher.
                    etOrderDetailEditQuantity.setText(StringUtil.getBooleanValue(reDetail.isWeight) ? StringUtil.getDecimalStrValue(reDetail.quantity, 3) : String.valueOf(reDetail.quantity.intValue()));
                    if (StringUtil.getBooleanValue(reDetail.isWeight)) {
                        // Weighed items accept decimal input; others accept digits only.
                        etOrderDetailEditQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }
                    else {
                        etOrderDetailEditQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }

                    if (cbOrderDetailEditComplimentary != null) {
                        // The role string from shared preferences is tested with contains, so a
                        // substring match on either role code is enough. The checkbox also needs
                        // oldPrice > 0, and it is checked when preType is 1.
                        String userRole = SPUtil.getSPData("UserRole");
                        if (userRole.contains(UserRoleConstant.PRESENTED.getURole()) || userRole.contains(UserRoleConstant.COMPLIMENTARY.getURole())) {
                            // 免费功能开关
                            if (reDetail.oldPrice.compareTo(BigDecimal.ZERO) > 0) {
                                cbOrderDetailEditComplimentary.setVisibility(VISIBLE);
                                // 赠送状态
                                cbOrderDetailEditComplimentary.setChecked(reDetail.preType == 1);
                            }
                            else {
                                cbOrderDetailEditComplimentary.setVisibility(GONE);
                            }
                        }
                        else {
                            cbOrderDetailEditComplimentary.setVisibility(GONE);
                        }
                    }
                }
                else {
                    // Read-only branch: the keyboard is not shown on focus and the add and reduce
                    // buttons are hidden.
                    etOrderDetailEditQuantity.setText(StringUtil.getBooleanValue(reDetail.isWeight) ? StringUtil.getDecimalStrValue(reDetail.quantity, 3) : String.valueOf(reDetail.quantity.intValue()));
                    InputKeyboardUtil.setEditTextShowInputOnFocus(etOrderDetailEditQuantity, false);
                    // 根据状态调整加减显示
                    if (ivOrderDetailEditQuantityAdd != null) {
                        ivOrderDetailEditQuantityAdd.setVisibility(GONE);
                    }
                    if (ivOrderDetailEditQuantityReduce != null) {
                        ivOrderDetailEditQuantityReduce.setVisibility(GONE);
                    }
                    if (cbOrderDetailEditComplimentary != null) {
                        // The checkbox is hidden here, then shown again under the same role and
                        // price rule as the editable branch. Its final visibility is therefore the
                        // same in both branches.
                        cbOrderDetailEditComplimentary.setVisibility(GONE);
                    }

                    if (cbOrderDetailEditComplimentary != null) {
                        String userRole = SPUtil.getSPData("UserRole");
                        if (userRole.contains(UserRoleConstant.PRESENTED.getURole()) || userRole.contains(UserRoleConstant.COMPLIMENTARY.getURole())) {
                            // 免费功能开关
                            if (reDetail.oldPrice.compareTo(BigDecimal.ZERO) > 0) {
                                cbOrderDetailEditComplimentary.setVisibility(VISIBLE);
                                // 赠送状态
                                cbOrderDetailEditComplimentary.setChecked(reDetail.preType == 1);
                            }
                            else {
                                cbOrderDetailEditComplimentary.setVisibility(GONE);
                            }
                        }
                        else {
                            cbOrderDetailEditComplimentary.setVisibility(GONE);
                        }
                    }
                }
            }
            // 金额
            if (tvOrderDetailEditAmount != null) {
                // The stored amount is written last, so it replaces whatever the watchers computed
                // from the price and quantity text during loading.
                tvOrderDetailEditAmount.setText(StringUtil.getDecimalAmountStrValue(reDetail.amount));
            }

            // 备注
            if (llOrderDetailEditTags != null) {
                // Tags are hidden for ordering lines and for mnty 3 or 4; in that case the tag
                // lists and adapters are not reloaded.
                if ((isOrdering) || (reDetail.mnty == 3) || (reDetail.mnty == 4)) {
                    llOrderDetailEditTags.setVisibility(GONE);
                }
                else {
                    // 备注选项
                    llOrderDetailEditTags.setVisibility(VISIBLE);

                    if (tflOrderDetailCategoryAnnotate != null) {
                        Context context = tflOrderDetailCategoryAnnotate.getContext();
                        // Note tags come from the detail's category, and a new adapter is built on
                        // each load.
                        annotates = DlCategoryDBQueryUtil.getDlCategoryAnnotate(context, reDetail.categoryId);
                        annotateAdapter = new TagAdapter<String>(annotates) {
                            @Override
                            public View getView(FlowLayout parent, int position, String s) {
                                final TextView tv = (TextView) LayoutInflater.from(tflOrderDetailCategoryAnnotate.getContext()).inflate(
                                        R.layout.ksb_ordering_score_list_item_order_item_edit_info,
                                        tflOrderDetailCategoryAnnotate,
                                        false);
                                tv.setText(s);
                                return tv;
                            }
                        };
                        tflOrderDetailCategoryAnnotate.setAdapter(annotateAdapter);

                        // Must run after annotates is replaced, because it indexes that list. It
                        // also fills the manual box with whatever part of memo is not a tag.
                        Set<Integer> checkIndex = getAnnotateSelectPos(context, reDetail);
                        if (!checkIndex.isEmpty()) {
                            annotateAdapter.setSelectedList(checkIndex);
                        }

                        // Toggling a tag rebuilds memo at once, without the debounce, using the
                        // box's current text.
                        tflOrderDetailCategoryAnnotate.setOnSelectListener(selectPosSet -> {
                            String manualAnnotate = etOrderDetailCategoryAnnotate != null ? etOrderDetailCategoryAnnotate.getText().toString().trim() : "";
                            updateReDetailAnnotate(selectPosSet, manualAnnotate);
                        });
                    }

                    if (tflOrderDetailOtherAnnotate != null) {
                        Context context = tflOrderDetailOtherAnnotate.getContext();
                        // Other note tags are loaded using only the context, not the category or
                        // menu.
                        otherAnnotates = ReOrderDBQueryUtil.getOtherAnnotate(context);
                        otherAnnotateAdapter = new TagAdapter<String>(otherAnnotates) {
                            @Override
                            public View getView(FlowLayout parent, int position, String s) {
                                final TextView tv = (TextView) LayoutInflater.from(tflOrderDetailOtherAnnotate.getContext()).inflate(
                                        R.layout.ksb_ordering_score_list_item_order_item_edit_info,
                                        tflOrderDetailOtherAnnotate,
                                        false);
                                tv.setText(s);
                                return tv;
                            }
                        };
                        tflOrderDetailOtherAnnotate.setAdapter(otherAnnotateAdapter);

                        Set<Integer> checkIndex = getOtherAnnotateSelectPos(context, reDetail);
                        if (!checkIndex.isEmpty()) {
                            otherAnnotateAdapter.setSelectedList(checkIndex);
                        }

                        tflOrderDetailOtherAnnotate.setOnSelectListener(selectPosSet -> {
                            String manualOtherAnnotate = etOrderDetailOtherAnnotate != null ? etOrderDetailOtherAnnotate.getText().toString().trim() : "";
                            updateReDetailOtherAnnotate(selectPosSet, manualOtherAnnotate);
                        });
                    }

                    // 烹调方式
                    if (tflOrderDetailCookMode != null) {
                        Context context = tflOrderDetailCookMode.getContext();
                        // Cook modes come from the menu item. A single selection is allowed,
                        // matching the limit the cook watcher sets again when the box is cleared.
                        cookModes = DlMenuDBQueryUtil.getDlMenuCookModes(context, reDetail.menuId);
                        tflOrderDetailCookMode.setMaxSelectCount(1);
                        cookModeAdapter = new TagAdapter<String>(cookModes) {
                            @Override
                            public View getView(FlowLayout parent, int position, String s) {
                                final TextView tv = (TextView) LayoutInflater.from(tflOrderDetailCookMode.getContext())
                                        .inflate(R.layout.ksb_ordering_score_list_item_order_item_edit_info, tflOrderDetailCookMode, false);
                                tv.setText(s);
                                return tv;
                            }
                        };
                        tflOrderDetailCookMode.setAdapter(cookModeAdapter);

                        // Also sets the cook mode box, which runs its watcher and may hide these
                        // tags.
                        Set<Integer> checkIndex = getCookModeSelectPos(context, reDetail);
                        if (!checkIndex.isEmpty()) {
                            cookModeAdapter.setSelectedList(checkIndex);
                        }

                        tflOrderDetailCookMode.setOnSelectListener(selectPosSet -> {
                            // Typed cook mode counts only while the box is visible; otherwise the
                            // selected tag alone is used.
                            String cookMode = etOrderDetailCookMode != null && etOrderDetailCookMode.getVisibility() == VISIBLE ? etOrderDetailCookMode.getText().toString().trim() : "";
                            updateReDetailCookMode(selectPosSet, cookMode);
                        });
                    }
                }
            }
            // 删除
            if (isOrdering || editReDetail.mnty == 3) {
                llOrderDetailEditDelete.setVisibility(INVISIBLE);
            }
            else {
                llOrderDetailEditDelete.setVisibility(VISIBLE);
            }
        }
    }

    // 更新备注
    private void updateReDetailAnnotate(Set<Integer> selectPosSet, String manualAnnotate) {
        StringBuilder sb = new StringBuilder();
        if (selectPosSet != null && !selectPosSet.isEmpty()) {
            for (Integer position : selectPosSet) {
                // Positions come from the flow layout built on annotates, so they are in range for
                // this list.
                sb.append(annotates.get(position));
                sb.append(",");
            }
        }
        if (manualAnnotate != null && !manualAnnotate.trim().isEmpty()) {
            sb.append(manualAnnotate);
        }
        if (editReDetail != null) {
            editReDetail.memo = sb.toString();
            if (orderDetailEditEventListener != null) {
                orderDetailEditEventListener.onEditDetailAnnotateChange(selectPos, editReDetail.memo);
            }
        }
    }

    // 更新烹调方式
    private void updateReDetailCookMode(Set<Integer> selectPosSet, String manualCookMode) {
        StringBuilder sb = new StringBuilder();
        if (selectPosSet != null && !selectPosSet.isEmpty()) {
            for (Integer position : selectPosSet) {
                sb.append(cookModes.get(position));
                sb.append(",");
            }
        }
        if (manualCookMode != null && !manualCookMode.trim().isEmpty()) {
            sb = new StringBuilder();
            sb.append(manualCookMode);
        }
        if (editReDetail != null) {
            editReDetail.cookMode = sb.toString();
            if (orderDetailEditEventListener != null) {
                orderDetailEditEventListener.onEditDetailCookModeChange(selectPos, editReDetail.cookMode);
            }
        }
    }

    // 更新其它备注
    private void updateReDetailOtherAnnotate(Set<Integer> selectPosSet, String manualOtherAnnotate) {
        StringBuilder sb = new StringBuilder();
        if (selectPosSet != null && !selectPosSet.isEmpty()) {
            for (Integer position : selectPosSet) {
                sb.append(otherAnnotates.get(position));
                sb.append(",");
            }
        }
        if (manualOtherAnnotate != null && !manualOtherAnnotate.trim().isEmpty()) {
            sb.append(manualOtherAnnotate);
        }
        if (editReDetail != null) {
            editReDetail.otherMemo = sb.toString();
            if (orderDetailEditEventListener != null) {
                orderDetailEditEventListener.onEditDetailOtherAnnotateChange(selectPos, editReDetail.otherMemo);
            }
        }
    }

    // 获取备注已选择项
    private Set<Integer> getAnnotateSelectPos(Context context, ReDetail reDetail) {
        Set<Integer> checkIndex = new HashSet<>();
        String autoAnnotate = "";
        if (reDetail != null && reDetail.memo != null) {
            autoAnnotate = reDetail.memo;
            String[] checkAnnotates = autoAnnotate.split(",");
            for (int position = 0; position < annotates.size(); position++) {
                for (String checkAnnotate : checkAnnotates) {
                    if (annotates.get(position).equalsIgnoreCase(checkAnnotate) && autoAnnotate.contains(annotates.get(position) + ",")) {
                        checkIndex.add(position);
                    }
                }
            }
        }

        // 手动设置备注
        ArrayList<String> checkMemos = new ArrayList<>();
        for (Integer checkPos : checkIndex) {
            checkMemos.add(annotates.get(checkPos));
        }
        // Each selected "tag," is removed from memo, in the order StringUtil.sortLength returns
        // them. What remains is treated as the typed text.
        ArrayList<String> cloneCheckAnnotates = StringUtil.sortLength(checkMemos);
        // 除去已选的自动提示备注项
        for (int position = 0; position < cloneCheckAnnotates.size(); position++) {
            autoAnnotate = autoAnnotate.replace(cloneCheckAnnotates.get(position) + ",", "");
        }
        // 手动添加备注
        if (etOrderDetailCategoryAnnotate != null) {
            // The marker is set before setText, so the annotate watcher's first debounced run sees
            // it and skips reporting.
            oldManualAnnotate = autoAnnotate;
            etOrderDetailCategoryAnnotate.setText(autoAnnotate);
        }


        return checkIndex;
    }

    // 获取烹调方式已选择项
    private Set<Integer> getCookModeSelectPos(Context context, ReDetail reDetail) {
        Set<Integer> checkIndex = new HashSet<>();
        String manual = "";
        if (reDetail != null && reDetail.cookMode != null) {
            manual = reDetail.cookMode;
            String[] checkCookModes = manual.split(",");
            for (int position = 0; position < cookModes.size(); position++) {
                for (String checkCookMode : checkCookModes) {
                    if (cookModes.get(position).equalsIgnoreCase(checkCookMode)) {
                        checkIndex.add(position);
                    }
                }
            }
        }
        // 手动添加烹调方式
        if (etOrderDetailCookMode != null) {
            etOrderDetailCookMode.setText(checkIndex.isEmpty() ? manual : "");
        }

        return checkIndex;
    }

    // 获取其它备注已选择项
    private Set<Integer> getOtherAnnotateSelectPos(Context context, ReDetail reDetail) {
        Set<Integer> checkIndex = new HashSet<>();
        String autoOtherAnnotate = "";
        if (reDetail != null && reDetail.otherMemo != null) {
            autoOtherAnnotate = reDetail.otherMemo;
            String[] checkOtherAnnotates = autoOtherAnnotate.split(",");
            for (int position = 0; position < otherAnnotates.size(); position++) {
                for (String checkOtherAnnotate : checkOtherAnnotates) {
                    if (otherAnnotates.get(position).equalsIgnoreCase(checkOtherAnnotate) && autoOtherAnnotate.contains(otherAnnotates.get(position) + ",")) {
                        checkIndex.add(position);
                    }
                }
            }
        }

        // 手动设置备注
        ArrayList<String> checkMemos = new ArrayList<>();
        for (Integer checkPos : checkIndex) {
            checkMemos.add(otherAnnotates.get(checkPos));
        }
        ArrayList<String> cloneCheckOtherAnnotates = StringUtil.sortLength(checkMemos);
        // 除去已选的自动提示备注项
        for (int position = 0; position < cloneCheckOtherAnnotates.size(); position++) {
            autoOtherAnnotate = autoOtherAnnotate.replace(cloneCheckOtherAnnotates.get(position) + ",", "");
        }
        // 手动添加备注
        if (etOrderDetailOtherAnnotate != null) {
            // Set before setText, so the other-notes watcher skips reporting the loaded text once.
            oldManualOtherAnnotate = autoOtherAnnotate;
            etOrderDetailOtherAnnotate.setText(autoOtherAnnotate);
        }


        return checkIndex;
    }

    /**
     * Each setText here goes through the quantity watcher, which updates the amount and reports
     * the new quantity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivOrderDetailEditQuantityReduce) {
            if (etOrderDetailEditQuantity != null) {
                BigDecimal quantity = StringUtil.getDecimalValue(etOrderDetailEditQuantity.getText().toString());
                // A quantity of 0 or less, including unparsable text if getDecimalValue returns
                // zero, is ignored.
                if (quantity.doubleValue() <= 0) {
                    return;
                }
                // Reducing from exactly 1 asks the host to delete the line instead of setting the
                // quantity to 0.
                if (quantity.doubleValue() == 1) {
                    if (orderDetailEditEventListener != null) {
                        orderDetailEditEventListener.onEditDetailDeleteClick(selectPos);
                    }
                    return;
                }
                // Subtracts one: a weighed 3.250 becomes 2.250, and a count of 3 becomes "3" →
                // "2".
                final BigDecimal reduceCal = StringUtil.getDecimalValue(quantity.subtract(BigDecimal.ONE));
                if (editReDetail != null && StringUtil.getBooleanValue(editReDetail.isWeight)) {
                    etOrderDetailEditQuantity.setText(StringUtil.getDecimalStrValue(reduceCal));
                }
                else {
                    etOrderDetailEditQuantity.setText(StringUtil.getValue(Integer.valueOf(reduceCal.intValue())));
                }
            }
        }
        else if (id == R.id.ivOrderDetailEditQuantityAdd) {
            if (etOrderDetailEditQuantity != null) {
                BigDecimal quantity = StringUtil.getDecimalValue(etOrderDetailEditQuantity.getText().toString());
                // Adding is refused when the current quantity is 0 or less, so an empty or zero
                // box cannot be raised this way.
                if (quantity.doubleValue() <= 0) {
                    return;
                }
                // Adds one and formats the result like the reduce path: weighed 1.25 becomes 2.25,
                // and a count of 4 becomes 5.
                final BigDecimal reduceCal = StringUtil.getDecimalValue(quantity.add(BigDecimal.ONE));
                if (editReDetail != null && StringUtil.getBooleanValue(editReDetail.isWeight)) {
                    etOrderDetailEditQuantity.setText(StringUtil.getDecimalStrValue(reduceCal));
                }
                else {
                    etOrderDetailEditQuantity.setText(StringUtil.getValue(Integer.valueOf(reduceCal.intValue())));
                }
            }
        }
        else if (id == R.id.llOrderDetailEditDelete) {
            // Same rule that hides the delete control in setReDetail.
            if (editReDetail.status == DetailStatus.DETAIL_ORDERING.getValue() || editReDetail.mnty == 3) {
                return;
            }
            if (orderDetailEditEventListener != null) {
                orderDetailEditEventListener.onEditDetailDeleteClick(selectPos);
            }
        }
        else if (id == R.id.ivOrderDetailEditClose) {
            if (orderDetailEditEventListener != null) {
                orderDetailEditEventListener.onEditDetailCloseClick();
            }
        }
        else if (id == R.id.btOrderDetailTCMlstChange) {
            // Only lines with mnty 2 that are not ordering pass on this click.
            if (editReDetail.status == DetailStatus.DETAIL_ORDERING.getValue() || editReDetail.mnty != 2) {
                return;
            }
            if (orderDetailEditEventListener != null) {
                orderDetailEditEventListener.onEditDetailMlstChangeClick(selectPos);
            }
        }
    }
}
