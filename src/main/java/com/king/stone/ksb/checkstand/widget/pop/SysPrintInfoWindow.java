/*
 * Shows a centred pop-up over the hosting activity with two choices, printer list and print jobs,
 * plus a close icon. The constructor inflates the layout, wires one shared click handler, then
 * builds and immediately displays an inner CustomPopWindow. Each choice dismisses the pop-up and
 * then calls the registered listener.
 */
package com.king.stone.ksb.checkstand.widget.pop;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.ksb.R;

public class SysPrintInfoWindow extends CustomPopWindow {

    private TextView tvPrintInfoPrinterList, tvPrintInfoPrintJob;
    private ImageView imgPrintInfoClose;
    private OnPrinterInfoEventListener printerInfoEventListener;
    /**
     * This is the window actually on screen. It is nulled by dismiss(), which makes later show()
     * calls do nothing.
     */
    private CustomPopWindow popWindow;

    public SysPrintInfoWindow(Context context) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.ks_b_score_pop_counter_print_info, null);
        handleLogic(contentView);
        // The size comes from the dp_600 by dp_350 dimension resources. The context must be an
        // AppCompatActivity, or the cast throws.
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                                        .setView(contentView)
                                        .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_600),
                                                context.getResources().getDimensionPixelOffset(R.dimen.dp_350))
                .create().showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setPrinterInfoEventListener(OnPrinterInfoEventListener printerInfoEventListener) {
        this.printerInfoEventListener = printerInfoEventListener;
    }

    private void handleLogic(View contentView) {
        // Dismissal happens before the listener call. A missing listener just closes the pop-up.
        View.OnClickListener onClickListener = v -> {
            int id = v.getId();
            if (id == R.id.tvPrintInfoPrinterList) {
                dismiss();
                if (printerInfoEventListener != null) {
                    printerInfoEventListener.printerListClick();
                }
            } else if (id == R.id.tvPrintInfoPrintJob) {
                dismiss();
                if (printerInfoEventListener != null) {
                    printerInfoEventListener.printerJobClick();
                }
            } else if (id == R.id.imgPrintInfoClose) {
                dismiss();
            }
        };

        imgPrintInfoClose = contentView.findViewById(R.id.imgPrintInfoClose);
        tvPrintInfoPrinterList = contentView.findViewById(R.id.tvPrintInfoPrinterList);
        tvPrintInfoPrintJob = contentView.findViewById(R.id.tvPrintInfoPrintJob);

        imgPrintInfoClose.setOnClickListener(onClickListener);
        tvPrintInfoPrinterList.setOnClickListener(onClickListener);
        tvPrintInfoPrintJob.setOnClickListener(onClickListener);
    }

    /**
     * This has no effect once dismiss() has run.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    public interface OnPrinterInfoEventListener {
        void printerListClick();

        void printerJobClick();
    }

    /**
     * It closes this object and the inner window, then clears the reference so repeated calls are
     * no-ops.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
