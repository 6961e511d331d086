/*
 * Shows a fixed-size popup with a DatePicker for choosing a purchase order date and reports the
 * choice as a yyyy-MM-dd string. The constructor binds the buttons and starts the picker on
 * today's date. setOrderTime can then move it to a given date and record that date as the starting
 * value. Each picker change is formatted by handleTime into changeDate, and handleTime also
 * updates the cached year, month and day. On confirm the popup closes and
 * OnTimeSelectEventListener gets changeDate if it differs from the starting date. The other
 * buttons only close the popup, and dismiss drops the inner popup for good.
 */
package com.king.stone.order.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.order.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PurchaseOrderTimeSelectPopWindow extends CustomPopWindow {

  private CustomPopWindow popWindow;
  private ImageView ivPurchaseOrderTimeSelectClose;
  private ImageView ivPurchaseOrderTimeSelectBack;
  private DatePicker dpPurchaseOrderTimeSelect;
  private TextView tvPurchaseOrderTimeSelectEnter;
  private TextView tvPurchaseOrderTimeSelectCancel;

  /**
   * The date given to setOrderTime, in yyyy-MM-dd form. It is "" until that method receives
   * non-blank text.
   */
  private String initDate = "";
  private String changeDate = "";
  /**
   * Cached picker date, with the month zero-based as Calendar and DatePicker count it. It seeds
   * the picker and fills in any negative argument in handleTime.
   */
  private int cYear = 0;
  private int cMonth = 0;
  private int cDay = 0;

  private OnTimeSelectEventListener timeSelectEventListener;

  public PurchaseOrderTimeSelectPopWindow(Context context) {
    super(context);
    View view = LayoutInflater.from(context).inflate(R.layout.ks_sup_order_score_pop_purchase_order_time_select, null);
    handleLogic (view);

    popWindow = new CustomPopWindow.PopupWindowBuilder(context)
            .setView(view)
            .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_600), context.getResources().getDimensionPixelOffset(R.dimen.dp_400))
            .create().showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
  }

  public void setTimeSelectEventListener(OnTimeSelectEventListener timeSelectEventListener){
    this.timeSelectEventListener = timeSelectEventListener;
  }
  private void handleLogic(View contentView) {

    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override public void onClick(View v) {
        int id = v.getId();
        if( id == R.id.tvPurchaseOrderTimeSelectEnter){
          dismiss();

          // changeDate is set by setOrderTime and by picker changes. If the picker is never touched and no
          // initial date was given, both are "" and nothing is sent. The popup is dismissed before
          // the callback.
          if(!initDate.equals(changeDate) && timeSelectEventListener != null){
            timeSelectEventListener.selectTimeAffirm(changeDate);
          }
        }else if(id == R.id.tvPurchaseOrderTimeSelectCancel){
          dismiss();
        }else if(id == R.id.ivPurchaseOrderTimeSelectClose || id == R.id.ivPurchaseOrderTimeSelectBack){
          dismiss();
        }
      }
    };

    ivPurchaseOrderTimeSelectClose = contentView.findViewById(R.id.ivPurchaseOrderTimeSelectClose);
    ivPurchaseOrderTimeSelectBack = contentView.findViewById(R.id.ivPurchaseOrderTimeSelectBack);
    dpPurchaseOrderTimeSelect = contentView.findViewById(R.id.dpPurchaseOrderTimeSelect);
    tvPurchaseOrderTimeSelectEnter = contentView.findViewById(R.id.tvPurchaseOrderTimeSelectEnter);
    tvPurchaseOrderTimeSelectCancel = contentView.findViewById(R.id.tvPurchaseOrderTimeSelectCancel);

    ivPurchaseOrderTimeSelectClose.setOnClickListener(onClickListener);
    ivPurchaseOrderTimeSelectBack.setOnClickListener(onClickListener);
    tvPurchaseOrderTimeSelectEnter.setOnClickListener(onClickListener);
    tvPurchaseOrderTimeSelectCancel.setOnClickListener(onClickListener);

    // initDate is still "" at construction, so timeInit always loads today's date into the cache
    // before the picker is initialized with it.
    timeInit();
    dpPurchaseOrderTimeSelect.init(cYear, cMonth, cDay, new DatePicker.OnDateChangedListener(){
      @Override public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        timeChange(year, monthOfYear, dayOfMonth);
      }
    });
  }

  private void timeInit(){
    if(initDate == null || initDate.trim().isEmpty()){
      initDate();
    }
  }

  private void initDate(){
    // Reads the current date in the device's default time zone.
    Calendar cNow = Calendar.getInstance();
    cYear = cNow.get(Calendar.YEAR);
    cMonth = cNow.get(Calendar.MONTH);
    cDay = cNow.get(Calendar.DATE);
  }

  private void timeChange(int year, int monthOfYear, int dayOfMonth){
    String date = handleTime(year, monthOfYear, dayOfMonth);
    if(date.trim().isEmpty()){
      return;
    }
    changeDate = date;
  }

  /**
   * Formats the picker values as yyyy-MM-dd, padding the year to four digits and month and day to
   * two. One is added to the month because the picker's months start at zero. For example, month
   * index 0 with day 5 gives the "-01-05" part. A negative argument is replaced by the matching
   * cached value.
   */
  private String handleTime(int year, int monthOfYear, int dayOfMonth){
    StringBuilder dateBuilder = new StringBuilder();
    String cyearStr = String.format(Locale.getDefault(), "%04d", cYear);
    String cmonthStr = String.format(Locale.getDefault(), "%02d", cMonth + 1);
    String cdayStr = String.format(Locale.getDefault(), "%02d", cDay);
    String yearStr = year>=0 ? String.format(Locale.getDefault(), "%04d", year) : cyearStr;
    String monthStr = monthOfYear>=0 ? String.format(Locale.getDefault(), "%02d", monthOfYear + 1) : cmonthStr;
    String dayStr = dayOfMonth>=0 ? String.format(Locale.getDefault(), "%02d", dayOfMonth) : cdayStr;
    dateBuilder.append(yearStr)
          .append("-")
          .append(monthStr)
          .append("-")
          .append(dayStr);

    // The cache takes each argument only when it is above zero.
    if(year>0){
      cYear = year;
    }
    if(monthOfYear>0){
      cMonth = monthOfYear;
    }
    if(dayOfMonth>0){
      cDay = dayOfMonth;
    }
    return dateBuilder.toString();
  }

  /**
   * Null or blank input is ignored. Both initDate and changeDate take the given string, so
   * confirming without touching the picker sends nothing. The string is parsed with the
   * Constant.yyyy_MM_dd pattern, and its year, month and day are copied into the cache before the
   * picker is reset to them.
   */
  public void setOrderTime(String initDate){
    if(initDate != null && !initDate.trim().isEmpty()){
      this.initDate = initDate;
      this.changeDate = initDate;
      Date initD = TimeUtils.string2Date(initDate, Constant.yyyy_MM_dd);
      Calendar cInit = Calendar.getInstance();
      cInit.setTime(initD);
      cYear = cInit.get(Calendar.YEAR);
      cMonth = cInit.get(Calendar.MONTH);
      cDay = cInit.get(Calendar.DATE);

      // Calling init again moves the picker to the given date and installs a listener that does
      // the same work as the one set in handleLogic.
      dpPurchaseOrderTimeSelect.init(cYear, cMonth, cDay, new DatePicker.OnDateChangedListener(){
        @Override public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
          timeChange(year, monthOfYear, dayOfMonth);
        }
      });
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

  /**
   * Receives the chosen date as a yyyy-MM-dd string. It is called only on confirm, and only when
   * that date differs from the starting one.
   */
  public interface OnTimeSelectEventListener{
    void selectTimeAffirm(String date);
  }
}
