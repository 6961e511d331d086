/*
 * Supplies print-job records as rows to a list view, one job per row. Data comes in by replacing
 * the list reference (setPrintJobs), appending to the current list (addPrintJobs), or clearing it
 * and copying in new jobs (addNewPrintJobs); each then calls notifyDataSetChanged. getView reuses
 * rows through a ViewHolder stored in the view tag and blanks recycled rows before filling them.
 * Each row forwards a row click and a reprint click for its own job to OnPrinterJobClickListener,
 * and numeric ticket codes are turned into Chinese labels.
 */
package com.king.stone.printer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.print.PrintJob;
import com.dh.library.util.StringUtil;
import com.king.stone.printer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * print job item list adapter
 */

public class PrintJobItemListAdapter extends BaseAdapter {

    /**
     * Starts as an empty list. After setPrintJobs it is the caller's own list, so the add methods
     * then change that list too.
     */
    private List<PrintJob> mPrintJobs;

    /**
     * When this is null, row and reprint clicks are ignored.
     */
    public OnPrinterJobClickListener printerJobClickListener;

    public PrintJobItemListAdapter() {
        this.mPrintJobs = new ArrayList<>();
    }

    public void setPrintJobs(List<PrintJob> orders) {
         // The reference is stored without copying. A null list is accepted, and getCount then
         // reports 0, but addPrintJobs or addNewPrintJobs called afterwards throw
         // NullPointerException.
         this.mPrintJobs = orders;

        notifyDataSetChanged();
    }

    public void addPrintJobs(List<PrintJob> orders) {
        this.mPrintJobs.addAll(orders);

        notifyDataSetChanged();
    }

    public void addNewPrintJobs(List<PrintJob> orders) {
        // When orders is the same list as mPrintJobs, the clear empties it before addAll, and the
        // adapter ends up empty.
        this.mPrintJobs.clear();
        this.mPrintJobs.addAll(orders);

        notifyDataSetChanged();
    }

    public void setPrinterJobClickListener(OnPrinterJobClickListener printerJobClickListener) {
        this.printerJobClickListener = printerJobClickListener;
    }

    @Override
    public int getCount() {
        return this.mPrintJobs == null ? 0 : this.mPrintJobs.size();
    }

    @Override
    public PrintJob getItem(int position) {
        // There is no bounds check, so positions must lie in the range 0 to getCount() - 1.
        return mPrintJobs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes whenever jobs are added or replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        View rootView = convertView;

        Context ct = parent.getContext();
        final PrintJob printJob = getItem(position);

        // A new row is inflated and its views cached in a ViewHolder tag. A recycled row reuses
        // its holder and is blanked first.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            rootView = LayoutInflater.from(ct).inflate(R.layout.kss_printer_score_print_job_info, parent, false);
            mViewHolder.printJobItem = rootView.findViewById(R.id.llPrintJobItem);
            mViewHolder.printJobSerial = rootView.findViewById(R.id.tvPrintJobSerial);
            mViewHolder.printJobDate = rootView.findViewById(R.id.tvPrintJobDate);
            mViewHolder.printJobOrderId = rootView.findViewById(R.id.tvPrintJobOrderId);
            mViewHolder.printJobOrderAmount = rootView.findViewById(R.id.tvPrintJobOrderAmount);
            mViewHolder.printJobOrderPayment = rootView.findViewById(R.id.tvPrintJobOrderPayment);
            mViewHolder.printJobConnectStatus = rootView.findViewById(R.id.tvPrintJobConnectStatus);
            mViewHolder.printJobPrintStatus = rootView.findViewById(R.id.tvPrintJobPrintStatus);
            mViewHolder.printJobTicketType = rootView.findViewById(R.id.tvPrintJobTicketType);
            mViewHolder.printJobFailedReason = rootView.findViewById(R.id.tvPrintJobFailedReason);
            mViewHolder.printJobMemo = rootView.findViewById(R.id.tvPrintJobMemo);
            mViewHolder.printJobReprint = rootView.findViewById(R.id.tvPrintJobReprint);

            rootView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
            resetViewHolder(mViewHolder, position);
        }

        // The listeners are set again on every bind and capture this position's job, so a recycled
        // row never reports the job it showed before.
        mViewHolder.printJobItem.setOnClickListener(v -> {
            if (printerJobClickListener != null) {
                printerJobClickListener.onPrintJobClick(printJob);
            }
        });

        // The serial number is one-based; position 0 shows "1".
        mViewHolder.printJobSerial.setText(String.valueOf(position + 1));
        mViewHolder.printJobDate.setText(StringUtil.getValueOrStriping(printJob.createTime));
        mViewHolder.printJobOrderId.setText(StringUtil.getValueOrStriping(printJob.orderId));

        String printerConnectedDesc = StringUtil.getValue(printJob.printerName);
        if (printJob.printerId == 0) {
            printerConnectedDesc = StringUtil.getValue(printerConnectedDesc);
            printerConnectedDesc = printerConnectedDesc.trim().isEmpty() ? printerConnectedDesc : ("[" + printerConnectedDesc + "]");
        }

        String orderAmount = StringUtil.getDecimalIntStrValue(printJob.orderAmount, 1);
        // When the formatted amount comes back as the string "-1", a dash is shown instead.
        orderAmount = orderAmount.equals("-1") ? "-" : orderAmount;
        mViewHolder.printJobOrderAmount.setText(orderAmount);

        String orderPayment = StringUtil.getDecimalIntStrValue(printJob.orderPayment, 1);
        orderPayment = orderPayment.equals("-1") ? "-" : orderPayment;
        // The payment is shown only when orderStatus equals the ORDER_STEELE value; for any other
        // status the column shows "-" even when a payment exists.
        orderPayment = printJob.orderStatus == OrderStatus.ORDER_STEELE.getValue() ? orderPayment : "-";
        mViewHolder.printJobOrderPayment.setText(orderPayment);
        // The two flags map to the fixed labels 连接成功/连接失败 and 打印成功/打印失败.
        mViewHolder.printJobConnectStatus.setText(printJob.isConnect ? "连接成功" : "连接失败");
        mViewHolder.printJobPrintStatus.setText(printJob.isPrint ? "打印成功" : "打印失败");
        mViewHolder.printJobTicketType.setText(getTicketType(printJob.ticketType));
        mViewHolder.printJobFailedReason.setText(StringUtil.getValueOrStriping(printJob.reprintReason));
        mViewHolder.printJobMemo.setText(StringUtil.getValueOrStriping(printJob.memo));

        mViewHolder.printJobReprint.setOnClickListener(v -> {
            if (printerJobClickListener != null) {
                printerJobClickListener.onPrintJobReprintClick(printJob);
            }
        });
        return rootView;
    }

    /**
     * clears the texts of a recycled view holder
     *
     * @param viewHolder view holder
     */
    protected void resetViewHolder(ViewHolder viewHolder, int position) {
        // The recycled row's texts are cleared before getView writes the current job's values into
        // them.
        viewHolder.printJobSerial.setText(null);
        viewHolder.printJobDate.setText(null);
        viewHolder.printJobOrderId.setText(null);
        viewHolder.printJobOrderAmount.setText(null);
        viewHolder.printJobOrderPayment.setText(null);
        viewHolder.printJobConnectStatus.setText(null);
        viewHolder.printJobTicketType.setText(null);
        viewHolder.printJobFailedReason.setText(null);
        viewHolder.printJobMemo.setText(null);
    }

    /**
     * get print type
     *
     * @param printType print type
     * @return display name of the print type
     */
    private String getPrintType(int printType) {
        String value;
        switch (printType) {
            case 0:
                value = "本设备出单";
                break;
            case 1:
                value = "服务台出单";
                break;
            case 2:
                value = "后厨出单";
                break;
            case 3:
                value = "大厅出单";
                break;
            case 4:
                value = "局域网设备连接";
                break;
            case 5:
                value = "局域网设备打印";
                break;
            case 6:
                value = "云打印";
                break;
            default:
                value = "-";
        }

        return value;
    }

    /**
     * ticket type
     *
     * @param ticketType type
     * @return display name of the ticket type
     */
    private String getTicketType(int ticketType) {
        String value;
        // Codes 0 to 19 each have a label. Any other code, including negative ones, shows "-"; for
        // example, 20 gives "-".
        switch (ticketType) {
            case 0:
                value = "消费单";
                break;
            case 1:
                value = "预结账单";
                break;
            case 2:
                value = "结账单(客户)";
                break;
            case 3:
                value = "结账单(财务)";
                break;
            case 4:
                value = "后厨打印";
                break;
            case 5:
                value = "后厨总单";
                break;
            case 6:
                value = "后厨分类单";
                break;
            case 7:
                value = "后厨商品单";
                break;
            case 8:
                value = "催品单";
                break;
            case 9:
                value = "退品单";
                break;
            case 10:
                value = "外卖退单";
                break;
            case 11:
                value = "外卖接单";
                break;
            case 12:
                value = "线上交接班";
                break;
            case 13:
                value = "烘焙挂单";
                break;
            case 14:
                value = "LAN消费单";
                break;
            case 15:
                value = "LAN预结账单";
                break;
            case 16:
                value = "LAN结账单(客户)";
                break;
            case 17:
                value = "LAN结账单(财务)";
                break;
            case 18:
                value = "LAN退品单";
                break;
            case 19:
                value = "LAN交接班";
                break;
            default:
                value = "-";
        }

        return value;
    }

    /**
     * print job holder
     */
    public class ViewHolder {
        /**
         * The whole row container; a click on it fires onPrintJobClick for the bound job.
         */
        LinearLayout printJobItem;
        TextView printJobSerial;
        TextView printJobDate;
        TextView printJobOrderId;
        TextView printJobOrderAmount;
        TextView printJobOrderPayment;
        TextView printJobConnectStatus;
        TextView printJobPrintStatus;
        TextView printJobTicketType;
        TextView printJobFailedReason;
        TextView printJobMemo;
        /**
         * Carries the reprint click, which fires onPrintJobReprintClick for the bound job.
         */
        TextView printJobReprint;
    }

    /**
     * click listener
     */
    public interface OnPrinterJobClickListener {
        /**
         * Both callbacks receive the PrintJob bound to the row at the moment it was drawn.
         */
        void onPrintJobClick(PrintJob printJob);

        void onPrintJobReprintClick(PrintJob printJob);
    }
}
