/*
 * Shows one purchased raw-material item while it is being received, and lets the user edit its
 * received quantity, total amount and remark before confirming. setSupGoods stores the item and
 * fills the views, and setSupGoodsWeighing supplies net weight and tare from outside. Those
 * weights drive the gross display and the lower bounds on the quantity. For units named 公斤, KG or
 * 1000g the quantity field shows twice the stored number, and each quantity edit recomputes the
 * total from the halved value times the item price. The confirm button checks the edits, writes
 * them into the same SupGoods object and hands it to the listener; the weigh buttons only send
 * scale commands.
 */
package com.king.stone.order.widget.layout;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dh.library.bluetooth.ClientUtil;
import com.dh.library.serialport.SerialPortUtil;
import com.dh.library.util.EditInputFilter;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.goods.entity.SupGoods;
import com.king.stone.order.R;

import java.math.BigDecimal;

/**
 * 原料采购 详情，包括称重接口交互
 */

public class ReceiptSupGoodsDetailLayout extends FrameLayout implements View.OnClickListener {
    //外部事件监听
    private OnSupGoodsDetailEventListener supGoodsDetailEventListener;
    /**
     * View references are looked up once in viewInit, right after inflation in the constructor, so
     * they are set as soon as construction returns.
     */
    private LinearLayout llReceiptSupplyGoodsDetail;
    private ImageView ivSupGoodsDetailIcon;
    private TextView tvSupGoodsDetailName;
    private TextView tvSupGoodsDetailBaseName;
    private TextView tvSupGoodsDetailAcronym;
    private TextView tvSupGoodsDetailCategory;
    private TextView tvSupGoodsDetailSpec;
    private TextView tvSupGoodsDetailUnit;
    private TextView tvSupGoodsDetailReservePrice;
    private TextView tvSupGoodsDetailReserveNumber;
    private TextView tvSupGoodsDetailReceivedPrice;
    private EditText etSupGoodsDetailTotalAmount;
    private ImageView ivSupGoodsDetailReceivedNumReduce;
    private EditText etSupGoodsDetailReceivedNumber;
    private ImageView ivSupGoodsDetailReceivedNumAdd;
    private TextView tvSupGoodsDetailRoughWeigh;
    private TextView tvSupGoodsDetailNetWeigh;
    private TextView tvSupGoodsDetailTare;
    private TextView etSupGoodsDetailRemark;


    /**
     * Bottom action buttons. viewInit registers this layout as each one's click listener, and
     * onClick tells them apart by view id.
     */
    private TextView tvSupGoodsReceiveNetWeight;
    private TextView tvSupGoodsReceiveZeroReset;
    private TextView tvSupGoodsReceiveNumInput;
    private TextView tvSupGoodsReceiveAffirm;


    //点击函数
    @Override
    public void onClick(View v) {
        // Seven views route their clicks here: the icon, plus and minus, net weight, zero reset,
        // quantity input and confirm.
        int id = v.getId();
        if (id == R.id.ivSupGoodsDetailIcon) {//获取图标图片
            if (supGoodsDetailEventListener != null) {
                // The layout loads no picture here itself; a picture path can be shown later
                // through setSupGoodsIcon.
                supGoodsDetailEventListener.supGoodsGetIcon();
            }
        } else if (id == R.id.tvSupGoodsReceiveAffirm) {//确定实收
            //获取值1 数量
            if (etSupGoodsDetailReceivedNumber != null && tvSupGoodsDetailNetWeigh != null) {
                // The field holds the displayed quantity, which for kilogram-named units is double
                // the stored number.
                String value = etSupGoodsDetailReceivedNumber.getText().toString();
                String netWeigh = tvSupGoodsDetailNetWeigh.getText().toString();

                if (value.trim().isEmpty()) {
                    CustomToast.showShortToastSafe(getContext(), "实收数量异常");
                    return;
                }
                // Converted back to the stored unit, so with unit KG a typed 5 becomes 2.5 before
                // any comparison.
                BigDecimal numberValue = getConversionValue(value);
                // The checks run only when the converted value differs from the stored number, so
                // confirming an unchanged field skips the weight check.
                if (curSupGoods.number.compareTo(numberValue) != 0) {//值改变
                    //验证包含，值不对返回
                    if (numberValue.compareTo(new BigDecimal(netWeigh)) < 0) {
                        CustomToast.showShortToastSafe(getContext(), "实收数量小于净重");
                        return;
                    } else if (numberValue.compareTo(BigDecimal.ZERO) < 0) {
                        CustomToast.showShortToastSafe(getContext(), "实收数量异常");
                        return;
                    } else {//数量可以改变
                        // The item is changed in place, so the caller's SupGoods reference sees
                        // the new number even before the listener runs.
                        curSupGoods.number = numberValue;
                    }
                }
            }
            if (etSupGoodsDetailTotalAmount != null) {
                String value = etSupGoodsDetailTotalAmount.getText().toString();
                if (value.trim().isEmpty()) {
                    CustomToast.showShortToastSafe(getContext(), "合计价格异常");
                    return;
                }
                // The amount text is parsed as typed, with no unit conversion.
                BigDecimal money = new BigDecimal(value);
                if (curSupGoods.total_money.compareTo(money) != 0) {
                    //改动过
                    if (money.compareTo(BigDecimal.ZERO) <= 0) {//合计小于等于0，不更新
                        // A zero or negative total only shows a toast; the stored total stays as
                        // it was and confirmation continues.
                        CustomToast.showShortToastSafe(getContext(), "合计价格异常");
                    } else {//值数量可以改变
                        curSupGoods.total_money = money;
                    }
                }
            }
            if (etSupGoodsDetailRemark != null) {
                String value = etSupGoodsDetailRemark.getText().toString();
                // The remark is copied back whenever it differs, which includes replacing a null
                // remark with the field text, even an empty one.
                if (curSupGoods.remark == null || !curSupGoods.remark.equals(value)) {//改动过
                    curSupGoods.remark = value;
                }
            }
            //回调确认实收
            if (supGoodsDetailEventListener != null) {
                // The listener gets back the same object that was given to setSupGoods, now
                // carrying any accepted edits.
                supGoodsDetailEventListener.supGoodsReceivedAffirm(curSupGoods);
            }
        } else if (id == R.id.ivSupGoodsDetailReceivedNumReduce) {//实收减1,不能小于当前重量*2
            if (etSupGoodsDetailReceivedNumber != null) {
                String value = etSupGoodsDetailReceivedNumber.getText().toString();
                BigDecimal number = StringUtil.getDecimalValue(value);
                // The lower bound is twice the current net weight, the same value the
                // quantity-input button fills in. With net weight 2.2 and a field of 5.00, 4 < 4.4
                // refuses the step, while 6.00 steps down to 5.00.
                if ((number.floatValue() - 1) < (curWeigh * 2)) {
                    CustomToast.showShortToastSafe(getContext(), "数量不能小于净重换算值");
                    return;
                }
                // The subtraction goes through float, so the result is rounded to two decimals
                // before display. The new text fires the watcher, which recomputes the total.
                BigDecimal bigDecimal = new BigDecimal(number.floatValue() - 1);
                String result = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                etSupGoodsDetailReceivedNumber.setText(result);
            }
        } else if (id == R.id.ivSupGoodsDetailReceivedNumAdd) {//实收加1
            if (etSupGoodsDetailReceivedNumber != null) {
                String value = etSupGoodsDetailReceivedNumber.getText().toString();
                BigDecimal number = StringUtil.getDecimalValue(value);
                // Adding is exact BigDecimal arithmetic and has no upper check of its own.
                BigDecimal result = number.add(BigDecimal.ONE);
                String text = result.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                etSupGoodsDetailReceivedNumber.setText(text);
            }
        } else if (id == R.id.tvSupGoodsReceiveNetWeight) {//实时净重
            // Requests a net-weight reading over the serial port and also sends a text command
            // through ClientUtil. The shown weights change only through setSupGoodsWeighing.
            SerialPortUtil.getInstance(tvSupGoodsReceiveNetWeight.getContext())
                    .sendBufferCommand(SerialPortUtil.NET_WEIGH_DATA);
            ClientUtil.getInstance().sendMessage("TK");
        } else if (id == R.id.tvSupGoodsReceiveZeroReset) {//归零
            // The zero command goes out on both channels the same way, and no displayed value
            // changes here.
            SerialPortUtil.getInstance(tvSupGoodsReceiveZeroReset.getContext())
                    .sendBufferCommand(SerialPortUtil.ZERO_RESET_DATA);
            ClientUtil.getInstance().sendMessage("ZK");
        } else if (id == R.id.tvSupGoodsReceiveNumInput) {//输入数量
            if (etSupGoodsDetailReceivedNumber != null) {
                // Fills the quantity with twice the current net weight, rounded to two decimals;
                // curWeigh 1.234 gives 2.47. The float is widened exactly, and the rounding
                // absorbs its binary error.
                BigDecimal bigDecimal = new BigDecimal(curWeigh * 2);
                String result = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                etSupGoodsDetailReceivedNumber.setText(result);
            }
        }
    }

    //公斤单位时数量折半
    private BigDecimal getConversionValue(String changeNumber) {
        // Text that is not a plain decimal, such as a lone point, makes this constructor throw
        // NumberFormatException.
        BigDecimal number = new BigDecimal(changeNumber);
        // After trimming, 公斤 must match exactly, while KG and 1000g match in any case; any other
        // unit returns the number unchanged.
        String unitName = StringUtil.getValue(curSupGoods.unit_name).trim();
        if(unitName.equals("公斤") || unitName.equalsIgnoreCase("KG") || unitName.equalsIgnoreCase("1000g")){
            // Halving always terminates, so the division is exact. "10.50" gives 5.25,
            // "10.5" gives 5.25, and "3" gives 1.5.
            return number.divide(new BigDecimal(2));
        }
        return number;
    }
    //公斤单位时数量放大两倍
    private BigDecimal getConversionValue(BigDecimal changeNum){
        String unitName = StringUtil.getValue(curSupGoods.unit_name).trim();
        if(unitName.equals("公斤") || unitName.equalsIgnoreCase("KG") || unitName.equalsIgnoreCase("1000g")){
            // The reverse of the String overload, used when filling the field: a stored 2.5 with
            // unit KG becomes 5.0 before formatting.
            return changeNum.multiply(new BigDecimal(2));
        }
        return changeNum;
    }

    //获取到当前数据
    private SupGoods curSupGoods;
    //获取到当前数据的称重数据
    private float curWeigh = 0.0f;
    /**
     * Holds the tare after the 0.001 substitution; it is used only for the tare and gross
     * displays.
     */
    private float curTare = 0.0f;

    public ReceiptSupGoodsDetailLayout(Context context) {
        // Every constructor inflates the same layout, so the views exist as soon as the object is
        // built.
        super(context);
        init(context);
    }

    public ReceiptSupGoodsDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReceiptSupGoodsDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    //设置外部事件监听
    public void setSupGoodsDetailEventListener(OnSupGoodsDetailEventListener supGoodsDetailEventListener) {
        this.supGoodsDetailEventListener = supGoodsDetailEventListener;
    }

    private void init(Context context) {
        LayoutInflater from = LayoutInflater.from(context);
        // Attaches the inflated views to this FrameLayout, which has to happen before viewInit
        // looks them up with findViewById.
        from.inflate(R.layout.ks_sup_order_score_receipt_supply_goods_detail, this, true);
        viewInit();
    }

    //初始化控件
    private void viewInit() {
        //包括图标，名称，助记码，分类，单位，备注，底部称重交互键
        llReceiptSupplyGoodsDetail = (LinearLayout) findViewById(R.id.llReceiptSupplyGoodsDetail);
        ivSupGoodsDetailIcon = (ImageView) findViewById(R.id.ivSupGoodsDetailIcon);
        tvSupGoodsDetailName = (TextView) findViewById(R.id.tvSupGoodsDetailName);
        tvSupGoodsDetailBaseName = (TextView) findViewById(R.id.tvSupGoodsDetailBaseName);
        tvSupGoodsDetailAcronym = (TextView) findViewById(R.id.tvSupGoodsDetailAcronym);
        tvSupGoodsDetailCategory = (TextView) findViewById(R.id.tvSupGoodsDetailCategory);
        tvSupGoodsDetailSpec = (TextView) findViewById(R.id.tvSupGoodsDetailSpec);
        tvSupGoodsDetailUnit = (TextView) findViewById(R.id.tvSupGoodsDetailUnit);
        tvSupGoodsDetailReservePrice = (TextView) findViewById(R.id.tvSupGoodsDetailReservePrice);
        tvSupGoodsDetailReserveNumber = (TextView) findViewById(R.id.tvSupGoodsDetailReserveNumber);
        tvSupGoodsDetailReceivedPrice = (TextView) findViewById(R.id.tvSupGoodsDetailReceivedPrice);
        etSupGoodsDetailTotalAmount = (EditText) findViewById(R.id.etSupGoodsDetailTotalAmount);
        ivSupGoodsDetailReceivedNumReduce = (ImageView) findViewById(R.id.ivSupGoodsDetailReceivedNumReduce);
        etSupGoodsDetailReceivedNumber = (EditText) findViewById(R.id.etSupGoodsDetailReceivedNumber);
        ivSupGoodsDetailReceivedNumAdd = (ImageView) findViewById(R.id.ivSupGoodsDetailReceivedNumAdd);
        tvSupGoodsDetailRoughWeigh = (TextView) findViewById(R.id.tvSupGoodsDetailRoughWeigh);
        tvSupGoodsDetailNetWeigh = (TextView) findViewById(R.id.tvSupGoodsDetailNetWeigh);
        tvSupGoodsDetailTare = (TextView) findViewById(R.id.tvSupGoodsDetailTare);
        etSupGoodsDetailRemark = (TextView) findViewById(R.id.etSupGoodsDetailRemark);

        tvSupGoodsReceiveNetWeight = (TextView) findViewById(R.id.tvSupGoodsReceiveNetWeight);
        tvSupGoodsReceiveZeroReset = (TextView) findViewById(R.id.tvSupGoodsReceiveZeroReset);
        tvSupGoodsReceiveNumInput = (TextView) findViewById(R.id.tvSupGoodsReceiveNumInput);
        tvSupGoodsReceiveAffirm = (TextView) findViewById(R.id.tvSupGoodsReceiveAffirm);


        // This layout handles the clicks of all seven interactive views; the name, spec and price
        // text views get no listener.
        ivSupGoodsDetailIcon.setOnClickListener(this);
        ivSupGoodsDetailReceivedNumAdd.setOnClickListener(this);
        ivSupGoodsDetailReceivedNumReduce.setOnClickListener(this);
        tvSupGoodsReceiveNetWeight.setOnClickListener(this);
        tvSupGoodsReceiveZeroReset.setOnClickListener(this);
        tvSupGoodsReceiveNumInput.setOnClickListener(this);
        tvSupGoodsReceiveAffirm.setOnClickListener(this);

        if (curSupGoods != null) {//数据存在
            showSupGoodsDetail();
        }

        //合计金额上限 1000000，2 位小数
        //实收数量上限 100000，2 位小数
        InputFilter[] filtersTotalAmount = {new EditInputFilter(1000000, 2)};
        // setFilters replaces any filters declared in the layout XML for these fields.
        etSupGoodsDetailTotalAmount.setFilters(filtersTotalAmount);

        InputFilter[] filtersReceivedNumber = {new EditInputFilter(100000, 2)};
        etSupGoodsDetailReceivedNumber.setFilters(filtersReceivedNumber);

        // Keeps the total amount in step with the quantity. It also fires on setText calls from
        // code, including the plus, minus and quantity-input buttons and showSupGoodsDetail.
        etSupGoodsDetailReceivedNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field leaves the total untouched.
                if(s.toString().trim().isEmpty()){
                    return;
                }
                String changeNum = s.toString().trim();
                // Uses the same halving as confirmation, so total = stored-unit quantity × price.
                // With unit KG, a field of 5 and a price of 3.20, 2.5 × 3.20 = 8.000, shown as
                // 8.00.
                BigDecimal changeValue = getConversionValue(changeNum);
                // Without a price the total is left as typed or loaded.
                if(!EmptyUtils.isEmpty(curSupGoods.price)){
                    BigDecimal bigDecimal = changeValue.multiply(curSupGoods.price);
                    if(etSupGoodsDetailTotalAmount != null){
                        String str = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).toString();
                        // Overwrites any total the user typed, so a manual amount survives only if
                        // it is edited after the quantity.
                        etSupGoodsDetailTotalAmount.setText(str);
                    }
                }
            }
        });
    }

    //传入数据进行更新  这里会刷新数据
    public void setSupGoods(SupGoods supGoods) {
        if (supGoods != null) {
            // Keeps the reference rather than a copy, and confirmation edits this same object. A
            // null argument leaves the previous item on screen.
            curSupGoods = supGoods;
            showSupGoodsDetail();
        }
    }

    //传入： 称重数据，皮重 0.001 视为 0
    public void setSupGoodsWeighing(float weigh, float tare) {
        // Only a tare exactly equal to 0.001f is zeroed; a value such as 0.0011f stays.
        tare = tare == 0.001f?0.0f:tare;
        curWeigh = weigh;
        curTare = tare;
        if(tvSupGoodsDetailTare != null){
            // Tare, net and gross are each shown with three decimals.
            String tareValue = new BigDecimal(curTare).setScale(3,BigDecimal.ROUND_HALF_UP).toString();
            tvSupGoodsDetailTare.setText(tareValue);
        }
        if (tvSupGoodsDetailNetWeigh != null) {
            String weighValue = new BigDecimal(curWeigh).setScale(3,BigDecimal.ROUND_HALF_UP).toString();
            // Confirmation parses this text as the lower bound for a changed quantity.
            tvSupGoodsDetailNetWeigh.setText(weighValue);
        }
        if (tvSupGoodsDetailRoughWeigh != null) {
            // Gross is net plus the adjusted tare, summed in float; a weight of 1.5 and a tare of
            // 0.2 show 1.700.
            String bruttoWeightValue = new BigDecimal(curWeigh+curTare).setScale(3,BigDecimal.ROUND_HALF_UP).toString();
            tvSupGoodsDetailRoughWeigh.setText(bruttoWeightValue);
        }
    }


    //展示货物详情
    private void showSupGoodsDetail() {
        if (curSupGoods != null) {
            if (ivSupGoodsDetailIcon != null) {
                String url = curSupGoods.pic;
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.login_bg)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.drawable.login_bg)
                        .fitCenter();
                // Loads the picture without disk caching and shows the same drawable while loading
                // and on error.
                Glide.with(getContext()).load(url).apply(options).into(ivSupGoodsDetailIcon);
            }
            // Text fields with null data show this dash instead of being left blank.
            String placeHolder = "—";
            if (tvSupGoodsDetailName != null) {
                tvSupGoodsDetailName.setText(curSupGoods.name != null ? curSupGoods.name : placeHolder);
            }
            if (tvSupGoodsDetailBaseName != null) {
                tvSupGoodsDetailBaseName.setText(curSupGoods.base_name != null ? curSupGoods.base_name : placeHolder);
            }
            if (tvSupGoodsDetailAcronym != null) {
                tvSupGoodsDetailAcronym.setText(curSupGoods.py != null ? curSupGoods.py : placeHolder);
            }
            if (tvSupGoodsDetailCategory != null) {
                tvSupGoodsDetailCategory.setText(curSupGoods.sort_name != null ? curSupGoods.sort_name : placeHolder);
            }
            if (tvSupGoodsDetailSpec != null) {
                tvSupGoodsDetailSpec.setText(curSupGoods.spec != null ? curSupGoods.spec : placeHolder);
            }
            if (tvSupGoodsDetailUnit != null) {
                tvSupGoodsDetailUnit.setText(curSupGoods.unit_name != null ? curSupGoods.unit_name : placeHolder);
            }
            if (tvSupGoodsDetailReservePrice != null) {
                tvSupGoodsDetailReservePrice.setText(curSupGoods.yd_price != null ? curSupGoods.yd_price.setScale(2,BigDecimal.ROUND_HALF_UP).toString() : placeHolder);
            }
            if (tvSupGoodsDetailReserveNumber != null) {
                tvSupGoodsDetailReserveNumber.setText(curSupGoods.yd_number != null ? curSupGoods.yd_number.setScale(2,BigDecimal.ROUND_HALF_UP).toString() : placeHolder);
            }
            if (etSupGoodsDetailTotalAmount != null) {
                // The total is set before the quantity. Setting the quantity next fires the
                // watcher, which replaces this total with quantity × price whenever the item has a
                // price.
                etSupGoodsDetailTotalAmount.setText(curSupGoods.total_money != null ? curSupGoods.total_money.setScale(2,BigDecimal.ROUND_HALF_UP).toString() : placeHolder);
            }
            if (tvSupGoodsDetailReceivedPrice != null) {
                tvSupGoodsDetailReceivedPrice.setText(curSupGoods.price != null ? curSupGoods.price.setScale(2,BigDecimal.ROUND_HALF_UP).toString() : placeHolder);
            }
            if (etSupGoodsDetailReceivedNumber != null) {
                // Shows the stored number converted up, so 2.5 with unit KG appears as 5.0 before
                // StringUtil formatting.
                etSupGoodsDetailReceivedNumber.setText(StringUtil.getValueDefaultAcross(getConversionValue(curSupGoods.number)));
            }
            if (etSupGoodsDetailRemark != null) {
                // The remark uses an empty string rather than the dash, so an unedited confirm
                // writes "" back only when the stored remark was null.
                etSupGoodsDetailRemark.setText(curSupGoods.remark != null? curSupGoods.remark : "");
            }
        }
    }

    //设置图标图片
    public void setSupGoodsIcon(String mCameraImagePath) {
        // Null or blank paths are ignored and the current image stays.
        if(mCameraImagePath == null || mCameraImagePath.trim().isEmpty()){
            return;
        }
        if(ivSupGoodsDetailIcon != null){
            // Decodes the file on the calling thread. curSupGoods.pic is not updated, so showing
            // the item again reloads its URL image.
            ivSupGoodsDetailIcon.setImageBitmap(BitmapFactory.decodeFile(mCameraImagePath));
        }
    }

    //外部事件监听
    public interface OnSupGoodsDetailEventListener {
        /**
         * Called when the icon is tapped; the layout does nothing else for that tap.
         */
        void supGoodsGetIcon();
        /**
         * Receives the edited item after the quantity and amount checks; a refused quantity or an
         * empty field returns before this call.
         */
        void supGoodsReceivedAffirm(SupGoods supGoodsUpToDate);
    }
}
