/*
 * Shows a fixed-size confirmation popup for checking a purchase order, with a title and tip text
 * chosen by setOrderIsCheck. The constructor inflates the layout, wires the four buttons in
 * handleLogic, and builds and shows the inner popup at once. The confirm button closes the popup
 * and then calls the registered OnCheckEventListener. Cancel, close and back only close it. After
 * dismiss the inner popup reference is dropped, so later show calls do nothing.
 */
package com.king.stone.order.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.order.R;

public class PurchaseOrderCheckPopWindow extends CustomPopWindow {

  /**
   * The popup that showAtLocation displays. It is null after dismiss, which makes show a no-op and
   * isShowing false.
   */
  private CustomPopWindow popWindow;
  private ImageView ivPurchaseOrderCheckClose;
  private ImageView ivPurchaseOrderCheckBack;
  private TextView tvPurchaseOrderCheckTitle;
  private TextView tvPurchaseOrderCheckTips;
  private TextView tvPurchaseOrderCheckEnter;
  private TextView tvPurchaseOrderCheckCancel;

  private OnCheckEventListener checkEventListener;

  public PurchaseOrderCheckPopWindow(Context context) {
    super(context);
    View view = LayoutInflater.from(context).inflate(R.layout.ks_sup_order_score_pop_purchase_order_check, null);
    handleLogic (view);

    // Sized from the dp_600 and dp_400 dimension resources and shown centered straight away. The
    // context must be an AppCompatActivity for the cast to succeed.
    popWindow = new CustomPopWindow.PopupWindowBuilder(context)
            .setView(view)
            .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_600), context.getResources().getDimensionPixelOffset(R.dimen.dp_400))
            .create().showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
  }

  /**
   * Can be set after the popup is already showing, because the listener is read only when confirm
   * is clicked. If it is null, confirm just closes the popup.
   */
  public void setCheckEventListener(OnCheckEventListener checkEventListener){
    this.checkEventListener = checkEventListener;
  }
  private void handleLogic(View contentView) {

    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override public void onClick(View v) {
        int id = v.getId();
        if( id == R.id.tvPurchaseOrderCheckEnter){
          // The popup is closed before the listener runs, so the callback already sees isShowing
          // as false.
          dismiss();

          if(checkEventListener != null){
            checkEventListener.orderCheckAffirm();
          }
        }else if(id == R.id.tvPurchaseOrderCheckCancel || id == R.id.ivPurchaseOrderCheckClose || id == R.id.ivPurchaseOrderCheckBack){
          dismiss();
        }
      }
    };

    ivPurchaseOrderCheckClose = contentView.findViewById(R.id.ivPurchaseOrderCheckClose);
    ivPurchaseOrderCheckBack = contentView.findViewById(R.id.ivPurchaseOrderCheckBack);

    tvPurchaseOrderCheckTitle = contentView.findViewById(R.id.tvPurchaseOrderCheckTitle);
    tvPurchaseOrderCheckTips = contentView.findViewById(R.id.tvPurchaseOrderCheckTips);
    tvPurchaseOrderCheckEnter = contentView.findViewById(R.id.tvPurchaseOrderCheckEnter);
    tvPurchaseOrderCheckCancel = contentView.findViewById(R.id.tvPurchaseOrderCheckCancel);

    ivPurchaseOrderCheckClose.setOnClickListener(onClickListener);
    ivPurchaseOrderCheckBack.setOnClickListener(onClickListener);
    tvPurchaseOrderCheckEnter.setOnClickListener(onClickListener);
    tvPurchaseOrderCheckCancel.setOnClickListener(onClickListener);
  }

  /**
   * true shows the reset-check title and tips, false the plain check ones. Each view is skipped if
   * its lookup returned null.
   */
  public void setOrderIsCheck(boolean isCheck){
    if(tvPurchaseOrderCheckTitle != null){
      String checkTitle =
          isCheck
          ? tvPurchaseOrderCheckTitle.getContext().getResources().getString(R.string.ks_sup_order_score_pop_purchase_order_reset_check)
          : tvPurchaseOrderCheckTitle.getContext().getResources().getString(R.string.ks_sup_order_score_pop_purchase_order_check);
      tvPurchaseOrderCheckTitle.setText(checkTitle);
    }

    if(tvPurchaseOrderCheckTips != null){
      String checkTips =
          isCheck
          ? tvPurchaseOrderCheckTips.getContext().getResources().getString(R.string.ks_sup_order_score_receipt_reset_check)
          : tvPurchaseOrderCheckTips.getContext().getResources().getString(R.string.ks_sup_order_score_receipt_check);
      tvPurchaseOrderCheckTips.setText(checkTips);
    }
  }

  public void show(Context context) {
    if(popWindow != null){
      popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
  }

  @Override
  public void dismiss() {
    // super.dismiss runs first, then the inner popup is closed and released. A repeat call skips
    // the inner part through the null check.
    super.dismiss();
    if(popWindow != null){
      popWindow.dismiss();
      popWindow = null;
    }
  }

  public boolean isShowing(){
    return popWindow != null && popWindow.getIsShowing();
  }

  /**
   * Implemented by the caller to act on confirm. It is invoked only from the confirm branch, after
   * the popup has closed.
   */
  public interface OnCheckEventListener{
    void orderCheckAffirm();
  }
}
