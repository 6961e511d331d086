/*
 * Lists PrinterInterface items as rows that always describe this device's built-in printer, and
 * lets each row run a connect-then-test-print cycle from its test button. getView binds each row's
 * views and points the row's two listeners, PrinterTestOnClickListener and
 * PrinterItemConnectListener, at the current position. A click fetches the item at that position
 * and calls connected with the row's connect listener. That listener updates the status text and
 * button state, and on success asks the same device for printTest, whose result updates the row
 * again. Both listeners read the outer printerInterfaces list by their stored position when they
 * run.
 */
package com.king.stone.printer.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.dh.library.printer.entity.GPrinterDevice;
import com.dh.library.printer.entity.HSPrintDevice;
import com.dh.library.printer.entity.LDPrintDevice;
import com.dh.library.printer.entity.PosinPrinterDevice;
import com.dh.library.printer.presenter.FEYPImpl;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.printer.presenter.PrinterInterface;
import com.dh.library.printer.presenter.PrinterListener;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.ListViewForScrollView;
import com.king.stone.printer.R;

import java.util.ArrayList;
import java.util.List;

public class SelfPrinterAdapter extends BaseAdapter {

    /**
     * Backing list, shared with the inner listeners that index it by position.
     * setPrinterInterfaces keeps the caller's list object itself, so the add methods change that
     * same list.
     */
    private List<PrinterInterface> printerInterfaces = new ArrayList<>();

    private int selectedPosition = 0;

    private int mTouchItemPosition = -1;

    public void setPrinterInterfaces(List<PrinterInterface> printerInterfaces) {
        this.printerInterfaces = printerInterfaces;
        notifyDataSetChanged();
    }

    public void addPrinterInterfaces(List<PrinterInterface> printerInterfaces) {
        this.printerInterfaces.addAll(printerInterfaces);
        notifyDataSetChanged();
    }

    public void addNewPrinterInterfaces(List<PrinterInterface> printerInterfaces) {
        this.printerInterfaces.clear();
        this.printerInterfaces.addAll(printerInterfaces);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list passed to setPrinterInterfaces reads as zero rows.
        return printerInterfaces == null ? 0 : printerInterfaces.size();
    }

    @Override
    public PrinterInterface getItem(int position) {
        return printerInterfaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Context context = parent.getContext();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.kss_printer_score_list_item_print_info, parent, false);
            holder.tvPrinterName = convertView.findViewById(R.id.tvPrinterName);
            holder.tvPrinterCloudType = convertView.findViewById(R.id.tvPrinterCloudType);

            holder.llOnlinePrinterInfo = convertView.findViewById(R.id.llOnlinePrinterInfo);
            holder.tvPrinterPrnCode = convertView.findViewById(R.id.tvPrinterPrnCode);
            holder.tvPrinterPrnKey = convertView.findViewById(R.id.tvPrinterPrnKey);

            holder.llLANPrinterInfo = convertView.findViewById(R.id.llLANPrinterInfo);
            holder.tvPrinterIP = convertView.findViewById(R.id.tvPrinterIP);
            holder.llPrinterPort = convertView.findViewById(R.id.llPrinterPort);
            holder.tvPrinterPort = convertView.findViewById(R.id.tvPrinterPort);
            holder.llPrinterPortType = convertView.findViewById(R.id.llPrinterPortType);
            holder.tvPrinterPortType = convertView.findViewById(R.id.tvPrinterPortType);
            holder.llPrinterPrnMemo = convertView.findViewById(R.id.llPrinterPrnMemo);
            holder.tvPrinterPrnMemo = convertView.findViewById(R.id.tvPrinterPrnMemo);
            holder.llPrinterPrnType = convertView.findViewById(R.id.llPrinterPrnType);
            holder.tvPrinterPrnType = convertView.findViewById(R.id.tvPrinterPrnType);
            holder.llPrinterPrnBee = convertView.findViewById(R.id.llPrinterPrnBee);
            holder.tvPrinterPrnBee = convertView.findViewById(R.id.tvPrinterPrnBee);
            holder.llPrinterStyle = convertView.findViewById(R.id.llPrinterStyle);
            holder.tvPrinterStyle = convertView.findViewById(R.id.tvPrinterStyle);
            holder.llPrinterTitle = convertView.findViewById(R.id.llPrinterTitle);
            holder.tvPrinterTitle = convertView.findViewById(R.id.tvPrinterTitle);
            holder.llPrinterMonitoring = convertView.findViewById(R.id.llPrinterMonitoring);
            holder.tvPrinterMonitoring = convertView.findViewById(R.id.tvPrinterMonitoring);

            holder.viewPrinterInfoSplit = convertView.findViewById(R.id.viewPrinterInfoSplit);

            holder.llPrinterInfoPrintCount = convertView.findViewById(R.id.llPrinterInfoPrintCount);

            holder.llPrinterConsumptionCount = convertView.findViewById(R.id.llPrinterConsumptionCount);
            holder.tvPrinterConsumptionCount = convertView.findViewById(R.id.tvPrinterConsumptionCount);

            holder.llPrinterRefundCount = convertView.findViewById(R.id.llPrinterRefundCount);
            holder.tvPrinterRefundCount = convertView.findViewById(R.id.tvPrinterRefundCount);

            holder.llPrinterCashierCount = convertView.findViewById(R.id.llPrinterCashierCount);
            holder.tvPrinterCashierCount = convertView.findViewById(R.id.tvPrinterCashierCount);

            holder.llPrinterHandoverCount = convertView.findViewById(R.id.llPrinterHandoverCount);
            holder.tvPrinterHandoverCount = convertView.findViewById(R.id.tvPrinterHandoverCount);

            holder.llPrinterTotalCount = convertView.findViewById(R.id.llPrinterTotalCount);
            holder.tvPrinterTotalCount = convertView.findViewById(R.id.tvPrinterTotalCount);

            holder.llPrinterCategoryCount = convertView.findViewById(R.id.llPrinterCategoryCount);
            holder.tvPrinterCategoryCount = convertView.findViewById(R.id.tvPrinterCategoryCount);

            holder.llPrinterMenuCount = convertView.findViewById(R.id.llPrinterMenuCount);
            holder.tvPrinterMenuCount = convertView.findViewById(R.id.tvPrinterMenuCount);

            holder.llPrinterTakeOutPaymentCount = convertView.findViewById(R.id.llPrinterTakeOutPaymentCount);
            holder.tvPrinterTakeOutPaymentCount = convertView.findViewById(R.id.tvPrinterTakeOutPaymentCount);

            holder.llPrinterTakeOutRefundCount = convertView.findViewById(R.id.llPrinterTakeOutRefundCount);
            holder.tvPrinterTakeOutRefundCount = convertView.findViewById(R.id.tvPrinterTakeOutRefundCount);

            // Each row owns one connect listener and one click listener for its whole life; only
            // their target position and views change when the row is recycled.
            holder.mPrinterItemConnectListener = new PrinterItemConnectListener();
            holder.tvPrinterConnectStatus = convertView.findViewById(R.id.tvPrinterConnectStatus);
            holder.tvPrinterPrintDetail = convertView.findViewById(R.id.tvPrinterPrintDetail);

            holder.mPrinterTestOnClickListener = new PrinterTestOnClickListener();
            holder.btPrinterTest = convertView.findViewById(R.id.btPrinterTest);
            // The click listener is attached only here, once per row. Recycled rows keep it and
            // just rebind it through upDataPosition.
            holder.btPrinterTest.setOnClickListener(holder.mPrinterTestOnClickListener);

            holder.feyP = new FEYPImpl();
            convertView.setTag(holder);

            // Binding happens before the measure check below, so even rows built for a measure
            // pass point their listeners at the current position and views.
            holder.upDataPosition(context, position, holder.tvPrinterConnectStatus, holder.tvPrinterPrintDetail, holder.btPrinterTest, holder.feyP, holder.mPrinterItemConnectListener);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row may have shown another position, so its listeners are retargeted
            // here. Without this, a click would act on the device at the row's old position.
            holder.upDataPosition(context, position, holder.tvPrinterConnectStatus, holder.tvPrinterPrintDetail, holder.btPrinterTest, holder.feyP, holder.mPrinterItemConnectListener);
        }
        // While the parent ListViewForScrollView is measuring, the row is returned without data
        // binding.
        if (parent instanceof ListViewForScrollView && ((ListViewForScrollView) parent).isMeasure()) {
            return convertView;
        }
        PrinterInterface printer = getItem(position);
        if (!EmptyUtils.isEmpty(printer)) {
            if (printer instanceof GPrinterDevice) {
                holder.tvPrinterName.setText(StringUtil.getValue(Build.MODEL));
            } else if (printer instanceof HSPrintDevice
                    || printer instanceof LDPrintDevice
                    || printer instanceof PosinPrinterDevice) {
                // the name is set below for every device
            }
            // Whatever the item's subclass, the row shows the phone's Build.MODEL as its name and
            // the fixed built-in-printing label as its type.
            holder.tvPrinterName.setText(StringUtil.getValue(Build.MODEL));
            holder.tvPrinterCloudType.setText("设备自带打印");
            // Only the LAN block stays visible, and inside it only the IP row. Every other detail
            // row, the splitter and the print-count block are GONE.
            holder.llOnlinePrinterInfo.setVisibility(View.GONE);
            holder.llLANPrinterInfo.setVisibility(View.VISIBLE);
            // The IP shown is this device's own address from NetworkUtils, not one read from the
            // printer item.
            holder.tvPrinterIP.setText(StringUtil.getValue(NetworkUtils.getIPAddress(true)));
            holder.llPrinterPort.setVisibility(View.GONE);
            holder.llPrinterPortType.setVisibility(View.GONE);
            holder.llPrinterPrnMemo.setVisibility(View.GONE);
            holder.llPrinterPrnType.setVisibility(View.GONE);
            holder.llPrinterPrnBee.setVisibility(View.GONE);
            holder.llPrinterStyle.setVisibility(View.GONE);
            holder.llPrinterTitle.setVisibility(View.GONE);
            holder.llPrinterMonitoring.setVisibility(View.GONE);
            holder.viewPrinterInfoSplit.setVisibility(View.GONE);
            holder.llPrinterInfoPrintCount.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView tvPrinterName;
        TextView tvPrinterCloudType;

        LinearLayout llOnlinePrinterInfo;
        TextView tvPrinterPrnCode;
        TextView tvPrinterPrnKey;

        LinearLayout llLANPrinterInfo;
        TextView tvPrinterIP;
        LinearLayout llPrinterPort;
        TextView tvPrinterPort;
        LinearLayout llPrinterPortType;
        TextView tvPrinterPortType;
        LinearLayout llPrinterPrnMemo;
        TextView tvPrinterPrnMemo;
        LinearLayout llPrinterPrnType;
        TextView tvPrinterPrnType;
        LinearLayout llPrinterPrnBee;
        TextView tvPrinterPrnBee;
        LinearLayout llPrinterStyle;
        TextView tvPrinterStyle;
        LinearLayout llPrinterTitle;
        TextView tvPrinterTitle;
        LinearLayout llPrinterMonitoring;
        TextView tvPrinterMonitoring;

        View viewPrinterInfoSplit;

        LinearLayout llPrinterInfoPrintCount;

        LinearLayout llPrinterConsumptionCount;
        TextView tvPrinterConsumptionCount;

        LinearLayout llPrinterRefundCount;
        TextView tvPrinterRefundCount;

        LinearLayout llPrinterCashierCount;
        TextView tvPrinterCashierCount;

        LinearLayout llPrinterHandoverCount;
        TextView tvPrinterHandoverCount;

        LinearLayout llPrinterTotalCount;
        TextView tvPrinterTotalCount;

        LinearLayout llPrinterCategoryCount;
        TextView tvPrinterCategoryCount;

        LinearLayout llPrinterMenuCount;
        TextView tvPrinterMenuCount;

        LinearLayout llPrinterTakeOutPaymentCount;
        TextView tvPrinterTakeOutPaymentCount;

        LinearLayout llPrinterTakeOutRefundCount;
        TextView tvPrinterTakeOutRefundCount;

        TextView tvPrinterConnectStatus;

        TextView tvPrinterPrintDetail;

        Button btPrinterTest;
        FEYPImpl feyP;
        PrinterItemConnectListener mPrinterItemConnectListener;
        PrinterTestOnClickListener mPrinterTestOnClickListener;

        /**
         * Forwards the row's current position and views to both per-row listeners. The click
         * listener also receives the connect listener that it later hands to connected.
         */
        public void upDataPosition(Context context, int position, TextView tvConnectStatus, TextView tvPrintDetail, Button btLANPrinter, FEYPImpl services, PrinterItemConnectListener printerItemConnectListener) {
            mPrinterItemConnectListener.upDataPosition(position, tvConnectStatus, tvPrintDetail, btLANPrinter);
            mPrinterTestOnClickListener.upDataPosition(context, position, tvConnectStatus, tvPrintDetail, btLANPrinter, services, printerItemConnectListener);
        }
    }

    /**
     * Connect callbacks for one row. The fields hold the last values passed to upDataPosition, so
     * a callback updates whichever position and views the row was last bound to.
     */
    class PrinterItemConnectListener implements PrinterConnectListener {
        private int position;
        private TextView tvConnectStatus;
        private TextView tvConnectErrorDetail;
        private Button btLANPrinter;

        public void upDataPosition(int position, TextView tvConnectStatus, TextView tvConnectErrorDetail, Button btLANPrinter) {
            this.position = position;
            this.tvConnectStatus = tvConnectStatus;
            this.tvConnectErrorDetail = tvConnectErrorDetail;
            this.btLANPrinter = btLANPrinter;
        }

        @Override
        public void connectStart() {
            // View.post queues each update onto the UI thread, so these callbacks can touch views
            // even when the printer code calls them off that thread.
            btLANPrinter.post(() -> {
                // The button stays disabled while connecting, which blocks repeat clicks until
                // connectSucceed or connectFailed enables it again.
                btLANPrinter.setEnabled(false);
                tvConnectStatus.setText(R.string.kss_printer_score_print_status_connecting);
                tvConnectErrorDetail.setText("");
            });
        }

        @Override
        public void connectSucceed() {
            // The item is read at the currently bound position before posting. printTest then runs
            // on that same device right after the connected state is queued.
            PrinterInterface printerInter = printerInterfaces.get(position);
            btLANPrinter.post(() -> {
                btLANPrinter.setEnabled(true);
                tvConnectStatus.setText(R.string.kss_printer_score_print_status_connected);
                tvConnectErrorDetail.setText("");
            });
            printerInter.printTest(new PrinterListener() {
                @Override
                public void printFailed(String failedMsg) {
                    // A test-print failure only fills the detail text. The status remains
                    // connected, and the button stays enabled by the earlier post.
                    btLANPrinter.post(() -> {
                        tvConnectErrorDetail.setText(failedMsg);
                    });
                }

                @Override
                public void printSucceed() {
                    // A successful test print restores the connected state and clears any earlier
                    // detail message.
                    btLANPrinter.post(() -> {
                        btLANPrinter.setEnabled(true);
                        tvConnectStatus.setText(R.string.kss_printer_score_print_status_connected);
                        tvConnectErrorDetail.setText("");
                    });
                }

                // The connect callbacks of this test-print listener do nothing, so during
                // printTest the row reflects only the print result.
                @Override
                public void connectSucceed() {

                }

                @Override
                public void connectFailed(String failedMsg) {

                }

                @Override
                public void connectStart() {

                }
            });
        }

        @Override
        public void connectFailed(final String failedMsg) {
            // Failure re-enables the button so the user can retry, and shows the message from the
            // printer code as the detail text.
            btLANPrinter.post(() -> {
                btLANPrinter.setEnabled(true);
                tvConnectStatus.setText(R.string.kss_printer_score_print_status_can_not_connect);
                tvConnectErrorDetail.setText(failedMsg);
            });
        }

    }

    /**
     * Click handler for a row's test button. Its fields are refreshed through upDataPosition on
     * every getView for that row.
     */
    class PrinterTestOnClickListener implements View.OnClickListener {
        private int position;
        private TextView connectStatus;
        private TextView printDetail;
        private Button btPrintTest;
        private PrinterItemConnectListener lanPrintConnectListener;
        private FEYPImpl feyP;
        private Context context;

        public void upDataPosition(Context context, int position, TextView connectStatus, TextView printDetail, Button btPrintTest, FEYPImpl feyP, PrinterItemConnectListener listener) {
            this.context = context;
            this.position = position;
            this.connectStatus = connectStatus;
            this.printDetail = printDetail;
            this.btPrintTest = btPrintTest;
            this.lanPrintConnectListener = listener;
            this.feyP = feyP;
        }

        @Override
        public void onClick(View v) {
            // Indexes the outer list at the bound position. An empty item shows the
            // can-not-connect status and the printer-empty detail instead of connecting.
            PrinterInterface pi = printerInterfaces.get(position);
            if (EmptyUtils.isEmpty(pi)) {
                connectStatus.setText(R.string.kss_printer_score_print_status_can_not_connect);
                printDetail.setText(R.string.kss_printer_score_print_error_info_printer_empty);
            } else {
                // connected drives the callbacks of the bound PrinterItemConnectListener, which
                // starts the connect-then-test-print chain for this row.
                pi.connected(lanPrintConnectListener);
            }
        }
    }

}
