/*
 * Shows a fixed-size popup for editing a purchase order's remark and reports the new text on
 * confirm. The constructor inflates the layout, binds the buttons and the text field in
 * handleLogic, and shows the inner popup immediately. setOrderRemark then fills in the current
 * remark. On confirm the field text goes to OnRemarkEditEventListener only if it differs from that
 * starting remark. Cancel, close and back close the popup without reporting anything. dismiss
 * releases the inner popup, so show does nothing afterwards.
 */
package com.king.stone.order.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.order.R;

public class PurchaseOrderRemarkEditPopWindow extends CustomPopWindow {

  private CustomPopWindow popWindow;
  private ImageView ivPurchaseOrderRemarkEditClose;
  private ImageView ivPurchaseOrderRemarkEditBack;
  private EditText etPurchaseOrderRemarkEdit;
  private TextView tvPurchaseOrderRemarkEditEnter;
  private TextView tvPurchaseOrderRemarkEditCancel;

  /**
   * The remark the dialog started with. It stays "" unless setOrderRemark receives non-blank text.
   */
  private String initRemark = "";
  /**
   * Filled from the field only when confirm is clicked.
   */
  private String changeRemark = "";

  private OnRemarkEditEventListener remarkEditEventListener;

  public PurchaseOrderRemarkEditPopWindow(Context context) {
    super(context);
    View view = LayoutInflater.from(context).inflate(R.layout.ks_sup_order_score_pop_purchase_order_remark_edit, null);
    handleLogic (view);

    popWindow = new CustomPopWindow.PopupWindowBuilder(context)
            .setView(view)
            .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_600), context.getResources().getDimensionPixelOffset(R.dimen.dp_400))
            .create().showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
  }

  public void setRemarkEditEventListener(OnRemarkEditEventListener remarkEditEventListener){
    this.remarkEditEventListener = remarkEditEventListener;
  }
  private void handleLogic(View contentView) {

    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override public void onClick(View v) {
        int id = v.getId();
        if( id == R.id.tvPurchaseOrderRemarkEditEnter){
          // The popup closes before the text is read, but the field keeps its content, so the read
          // below still works.
          dismiss();

          if(etPurchaseOrderRemarkEdit != null){
            changeRemark = etPurchaseOrderRemarkEdit.getText().toString();
          }
          // The callback fires only on a real change. With a starting remark of "urgent",
          // confirming "urgent" sends nothing, while clearing the field sends "". With no starting
          // remark, confirming an empty field sends nothing.
          if(initRemark != null && changeRemark != null && !initRemark.equals(changeRemark) && remarkEditEventListener != null){
            remarkEditEventListener.orderRemarkAffirm(changeRemark);
          }
        }else if(id == R.id.tvPurchaseOrderRemarkEditCancel || id == R.id.ivPurchaseOrderRemarkEditClose || id == R.id.ivPurchaseOrderRemarkEditBack){
          dismiss();
        }
      }
    };

    ivPurchaseOrderRemarkEditClose = contentView.findViewById(R.id.ivPurchaseOrderRemarkEditClose);
    ivPurchaseOrderRemarkEditBack = contentView.findViewById(R.id.ivPurchaseOrderRemarkEditBack);
    etPurchaseOrderRemarkEdit = contentView.findViewById(R.id.etPurchaseOrderRemarkEdit);
    tvPurchaseOrderRemarkEditEnter = contentView.findViewById(R.id.tvPurchaseOrderRemarkEditEnter);
    tvPurchaseOrderRemarkEditCancel = contentView.findViewById(R.id.tvPurchaseOrderRemarkEditCancel);

    ivPurchaseOrderRemarkEditClose.setOnClickListener(onClickListener);
    ivPurchaseOrderRemarkEditBack.setOnClickListener(onClickListener);
    tvPurchaseOrderRemarkEditEnter.setOnClickListener(onClickListener);
    tvPurchaseOrderRemarkEditCancel.setOnClickListener(onClickListener);
    // Runs after the views are bound. It only resets a blank starting remark to "", which is
    // already its value at construction.
    remarkInit();
  }

  private void remarkInit(){
    if(initRemark == null || initRemark.trim().isEmpty()){
      initRemark = "";
    }
  }

  /**
   * Null or blank input is ignored, so the previous remark and field text stay. The field is bound
   * in the constructor, so calling this afterwards fills it.
   */
  public void setOrderRemark(String initRemark){
    if(initRemark != null && !initRemark.trim().isEmpty()){
      this.initRemark = initRemark;
      if(etPurchaseOrderRemarkEdit != null){
        etPurchaseOrderRemarkEdit.setText(initRemark);
      }
    }
  }

  public void show(Context context) {
    if(popWindow != null){
      popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
  }

  @Override
  public void dismiss() {
    super.dismiss();
    if(popWindow != null){
      popWindow.dismiss();
      popWindow = null;
    }
  }

  public boolean isShowing(){
    return popWindow != null && popWindow.getIsShowing();
  }

  public interface OnRemarkEditEventListener{
    void orderRemarkAffirm(String remark);
  }
}
