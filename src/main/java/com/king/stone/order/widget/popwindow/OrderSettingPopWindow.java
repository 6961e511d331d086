/*
 * Shows a full-screen settings popup that edits two values kept in SPUtil: the order list page
 * size under "OrderListPageSize" and a boolean under "OrderSupGoodsWeighCheck". The constructor
 * inflates the layout and wires the views in handleLogic, which also loads the stored values into
 * them. Only after that does it build and show the inner popup. Each edit is written to storage at
 * once, so there is no confirm step. dismiss drops the inner popup, so the object cannot be shown
 * again.
 */
package com.king.stone.order.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.order.R;

public class OrderSettingPopWindow extends CustomPopWindow {

  /**
   * The popup that is actually on screen. dismiss sets it to null, after which show does nothing
   * and isShowing returns false.
   */
  private CustomPopWindow popWindow;
  private ImageView imgOrderSettingBack;
  private EditText etOrderSettingPageSize;
  private Switch swOrderSupGoodsWeighCheck;

  public OrderSettingPopWindow(Context context) {
    super(context);
    View view = LayoutInflater.from(context).inflate(R.layout.ks_sup_order_score_pop_order_setting, null);
    handleLogic (view);

    // Built and shown at once, filling the window and centered over the activity's decor view. The
    // context must be an AppCompatActivity or the cast throws.
    popWindow = new CustomPopWindow.PopupWindowBuilder(context)
            .setView(view)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .create().showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
  }

  private void handleLogic(View contentView) {

    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override public void onClick(View v) {
        int id = v.getId();
        if( id == R.id.imgOrderSettingBack){
          dismiss();
        }
      }
    };

    imgOrderSettingBack = contentView.findViewById(R.id.imgOrderSettingBack);
    etOrderSettingPageSize = contentView.findViewById(R.id.etOrderSettingPageSize);
    swOrderSupGoodsWeighCheck = contentView.findViewById(R.id.swOrderSupGoodsWeighCheck);

    imgOrderSettingBack.setOnClickListener(onClickListener);

    etOrderSettingPageSize.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        String editStr = s.toString();
        // Blank input stores the default of 5 but leaves the field empty.
        if(editStr.trim().isEmpty()){
          SPUtil.setSPIntegerData("OrderListPageSize", 5);
          return;
        }
        try{
          // Each setText here calls this method again, so leading zeros go one per pass. Typing
          // "007" stores 7 and sets "07". That pass re-enters, stores 7 and sets "7", which the
          // final else then stores as is. A lone "0" clears the field, which re-enters as blank
          // and stores 5.
          if(s.toString().startsWith("0")){
            if(s.toString().length()>1){
              editStr = editStr.substring(1);
              SPUtil.setSPIntegerData("OrderListPageSize", Integer.valueOf(editStr));
              etOrderSettingPageSize.setText(editStr);
            }else {
              etOrderSettingPageSize.setText("");
              SPUtil.setSPIntegerData("OrderListPageSize", 5);
            }
          }else {
            SPUtil.setSPIntegerData("OrderListPageSize", Integer.valueOf(editStr));
          }
        }catch (Exception e){
          // Integer.valueOf throws on text it cannot parse or on a value beyond int range. The
          // field is reset to "5", which re-enters and stores 5 again, and a short toast shows the
          // error string.
          ExceptionUtil.pST(e);
          etOrderSettingPageSize.setText("5");
          SPUtil.setSPIntegerData("OrderListPageSize", 5);
          CustomToast.showShortToastSafe (etOrderSettingPageSize.getContext(), etOrderSettingPageSize.getContext().getResources().getString(R.string.ks_sup_order_score_pop_order_list_page_size_set_error));
        }
      }
    });

    swOrderSupGoodsWeighCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored on every toggle, including the one setChecked below causes when the saved value
        // differs from the layout's default.
        SPUtil.setSPData("OrderSupGoodsWeighCheck", isChecked);
      }
    });

    // The watcher is already attached, so the setText below runs it and writes the shown value
    // back to storage.
    if(etOrderSettingPageSize != null){
      int pageSize = SPUtil.getSPIntegerData("OrderListPageSize");
      // A negative stored value, such as -3 typed into the field earlier, is replaced by 5 and
      // saved.
      if(pageSize<0){
        pageSize = 5;
        SPUtil.setSPIntegerData("OrderListPageSize", pageSize);
      }
      etOrderSettingPageSize.setText(String.valueOf(pageSize));
      // Puts the cursor after the last digit so typing appends.
      etOrderSettingPageSize.setSelection(String.valueOf(pageSize).length());
    }

    if(swOrderSupGoodsWeighCheck != null){
      swOrderSupGoodsWeighCheck.setChecked(SPUtil.getSPBooleanData("OrderSupGoodsWeighCheck"));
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
    // The null check makes a second dismiss skip the inner popup, which is already closed.
    if(popWindow != null){
      popWindow.dismiss();
      popWindow = null;
    }
  }

  public boolean isShowing(){
    return popWindow != null && popWindow.getIsShowing();
  }
}
