/*
 * Shows a list of printer records as rows and gives each row a test button that works in one of
 * two ways, picked by the record's cloudType. Each row view owns one FEYPImpl and two listener
 * objects. Every bind rewires them to the row's current position and status views, so a click or a
 * later callback always reads `printers` at the position last bound. A cloud printer (cloudType 1)
 * is tested over the network: a status query runs first, and only if it succeeds is a print
 * request sent, using the user and key stored in FEY_USER and FEY_UKEY. A LAN printer (cloudType
 * 0) has its address and port checked, then LANPrinter opens a connection. On success
 * PrinterItemConnectListener builds a test ticket, prints it and closes the socket. The
 * credentials stay empty strings until addNewPrinters has run.
 */
package com.king.stone.printer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.print.Printer;
import com.dh.library.lan.LANPrintAssistUtil;
import com.dh.library.lan.LANPrinter;
import com.dh.library.net.ConciseApiCallback;
import com.dh.library.net.model.FEYModel;
import com.dh.library.printer.presenter.FEYPImpl;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.printer.presenter.PrinterPImpl;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.ListViewForScrollView;
import com.king.stone.printer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：云/局打印机ListView适配器
 */
public class PrinterAdapter extends BaseAdapter {

    /**
     * 打印机数据
     */
    private List<Printer> printers = new ArrayList<>();
    private int selectedPosition = 0;
    private int mTouchItemPosition = -1;

    /**
     * 云打印参数
     */
    private String FEY_USER = "";
    private String FEY_UKEY = "";

    /**
     * 设置数据
     * @param data
     */
    public void setPrinters(List<Printer> data) {
        // Keeps the caller's list itself rather than a copy, so addPrinters and addNewPrinters
        // later change that same list. With null, getCount reports 0 rows, but addPrinters and
        // addNewPrinters would then throw a NullPointerException.
        printers = data;

        // Makes the attached list view ask getCount and getView again, so the new data is drawn.
        notifyDataSetChanged();
    }

    /**
     * 加载打印机数据
     * @param data
     */
    public void addPrinters(List<Printer> data) {
        // Appends after the existing rows without any duplicate check, so adding the same printer
        // twice shows it twice.
        printers.addAll(data);

        notifyDataSetChanged();
    }

    /**
     * 添加新打印机数据
     * @param data
     */
    public void addNewPrinters(List<Printer> data) {
        // Replaces the contents in place instead of swapping the reference, so anyone else holding
        // this list sees the new printers too.
        printers.clear();
        printers.addAll(data);

        // The cloud credentials are read from stored preferences here and nowhere else in this
        // class. Cloud tests started before the first call to this method send empty strings.
        FEY_USER = SPUtil.getSPData("ShopPrnUser");
        FEY_UKEY = SPUtil.getSPData("ShopPrnUkey");

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Guards against a null list set through setPrinters, which would otherwise throw here.
        return printers == null ? 0 : printers.size();
    }

    @Override
    public Printer getItem(int position) {
        // Has no bounds check of its own. It relies on the list view asking only for positions
        // below getCount.
        return printers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when rows are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Context context = parent.getContext();
        // A new row view is inflated and its child views looked up only once. It also gets its own
        // listener pair and FEYPImpl, which stay tied to this view and are reused for whatever
        // position it shows later.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.kss_printer_score_list_item_print_info, parent, false);

            viewHolder.tvPrinterName = convertView.findViewById(R.id.tvPrinterName);
            viewHolder.tvPrinterCloudType = convertView.findViewById(R.id.tvPrinterCloudType);

            viewHolder.llOnlinePrinterInfo = convertView.findViewById(R.id.llOnlinePrinterInfo);
            viewHolder.tvPrinterPrnCode = convertView.findViewById(R.id.tvPrinterPrnCode);
            viewHolder.tvPrinterPrnKey = convertView.findViewById(R.id.tvPrinterPrnKey);

            viewHolder.llLANPrinterInfo = convertView.findViewById(R.id.llLANPrinterInfo);
            viewHolder.tvPrinterIP = convertView.findViewById(R.id.tvPrinterIP);
            viewHolder.tvPrinterPort = convertView.findViewById(R.id.tvPrinterPort);
            viewHolder.tvPrinterPortType = convertView.findViewById(R.id.tvPrinterPortType);


            viewHolder.llPrinterPrnMemo = convertView.findViewById(R.id.llPrinterPrnMemo);
            viewHolder.tvPrinterPrnMemo = convertView.findViewById(R.id.tvPrinterPrnMemo);

            viewHolder.llPrinterPrnType = convertView.findViewById(R.id.llPrinterPrnType);
            viewHolder.tvPrinterPrnType = convertView.findViewById(R.id.tvPrinterPrnType);

            viewHolder.llPrinterPrnBee = convertView.findViewById(R.id.llPrinterPrnBee);
            viewHolder.tvPrinterPrnBee = convertView.findViewById(R.id.tvPrinterPrnBee);

            viewHolder.llPrinterStyle = convertView.findViewById(R.id.llPrinterStyle);
            viewHolder.tvPrinterStyle = convertView.findViewById(R.id.tvPrinterStyle);

            viewHolder.llPrinterTitle = convertView.findViewById(R.id.llPrinterTitle);
            viewHolder.tvPrinterTitle = convertView.findViewById(R.id.tvPrinterTitle);

            viewHolder.llPrinterMonitoring = convertView.findViewById(R.id.llPrinterMonitoring);
            viewHolder.tvPrinterMonitoring = convertView.findViewById(R.id.tvPrinterMonitoring);


            viewHolder.llPrinterConsumptionCount = convertView.findViewById(R.id.llPrinterConsumptionCount);
            viewHolder.tvPrinterConsumptionCount = convertView.findViewById(R.id.tvPrinterConsumptionCount);

            viewHolder.llPrinterRefundCount = convertView.findViewById(R.id.llPrinterRefundCount);
            viewHolder.tvPrinterRefundCount = convertView.findViewById(R.id.tvPrinterRefundCount);

            viewHolder.llPrinterCashierCount = convertView.findViewById(R.id.llPrinterCashierCount);
            viewHolder.tvPrinterCashierCount = convertView.findViewById(R.id.tvPrinterCashierCount);

            viewHolder.llPrinterHandoverCount = convertView.findViewById(R.id.llPrinterHandoverCount);
            viewHolder.tvPrinterHandoverCount = convertView.findViewById(R.id.tvPrinterHandoverCount);

            viewHolder.llPrinterTotalCount = convertView.findViewById(R.id.llPrinterTotalCount);
            viewHolder.tvPrinterTotalCount = convertView.findViewById(R.id.tvPrinterTotalCount);

            viewHolder.llPrinterCategoryCount = convertView.findViewById(R.id.llPrinterCategoryCount);
            viewHolder.tvPrinterCategoryCount = convertView.findViewById(R.id.tvPrinterCategoryCount);

            viewHolder.llPrinterMenuCount = convertView.findViewById(R.id.llPrinterMenuCount);
            viewHolder.tvPrinterMenuCount = convertView.findViewById(R.id.tvPrinterMenuCount);

            viewHolder.llPrinterTakeOutPaymentCount = convertView.findViewById(R.id.llPrinterTakeOutPaymentCount);
            viewHolder.tvPrinterTakeOutPaymentCount = convertView.findViewById(R.id.tvPrinterTakeOutPaymentCount);

            viewHolder.llPrinterTakeOutRefundCount = convertView.findViewById(R.id.llPrinterTakeOutRefundCount);
            viewHolder.tvPrinterTakeOutRefundCount = convertView.findViewById(R.id.tvPrinterTakeOutRefundCount);

            viewHolder.mPrinterItemConnectListener = new PrinterItemConnectListener();
            viewHolder.tvPrinterConnectStatus = convertView.findViewById(R.id.tvPrinterConnectStatus);
            viewHolder.tvPrinterPrintDetail = convertView.findViewById(R.id.tvPrinterPrintDetail);
            viewHolder.mPrinterTestOnClickListener = new PrinterTestOnClickListener();
            viewHolder.btPrinterTest = convertView.findViewById(R.id.btPrinterTest);
            // The click listener is attached only once per view. Which printer it tests is changed
            // by upDataPosition on every bind, not by attaching a new listener.
            viewHolder.btPrinterTest.setOnClickListener(viewHolder.mPrinterTestOnClickListener);
            viewHolder.feyP = new FEYPImpl();

            convertView.setTag(viewHolder);

            // Both branches rebind the listeners before anything else. This way a recycled view's
            // button and connect callbacks point at the new position, even if the measure shortcut
            // below returns early.
            viewHolder.upDataPosition(context, position, viewHolder.tvPrinterConnectStatus, viewHolder.tvPrinterPrintDetail, viewHolder.btPrinterTest, viewHolder.feyP, viewHolder.mPrinterItemConnectListener);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.upDataPosition(context, position, viewHolder.tvPrinterConnectStatus, viewHolder.tvPrinterPrintDetail, viewHolder.btPrinterTest, viewHolder.feyP, viewHolder.mPrinterItemConnectListener);
        }


        // 使用listView控件的时候才需要这个if判断
        if (parent instanceof ListViewForScrollView) {
            // While the parent is only measuring, the row is returned without its text being
            // filled in, which skips the rest of the binding work.
            if (((ListViewForScrollView) parent).isMeasure()) {
                return convertView;
            }
        }

        // 各个控件的赋值相关操作
        Printer printer = getItem(position);
        if (!EmptyUtils.isEmpty(printer)) {
            viewHolder.tvPrinterName.setText(StringUtil.getValue(printer.name));
            // Only the value 1 counts as a cloud printer. Any other value, including unknown ones,
            // shows the LAN section, although onClick acts only on 1 and 0.
            boolean isOnline = StringUtil.getIntValue(printer.cloudType) == 1 ? true : false;
            viewHolder.tvPrinterCloudType.setText(PrinterPImpl.getTypeName(printer.cloudType));

            // 云打印机参数
            viewHolder.llOnlinePrinterInfo.setVisibility(isOnline ? View.VISIBLE : View.GONE);
            viewHolder.tvPrinterPrnCode.setText(StringUtil.getValue(printer.prnCode));
            viewHolder.tvPrinterPrnKey.setText(StringUtil.getValue(printer.prnKey));

            // 局域网打印机参数
            viewHolder.llLANPrinterInfo.setVisibility(isOnline ? View.GONE : View.VISIBLE);
            viewHolder.tvPrinterIP.setText(StringUtil.getValue(printer.ipAddr));
            viewHolder.tvPrinterPort.setText(StringUtil.getValue(printer.port));
            // getPortType returns an int that setText then uses as a string resource id, not as
            // text.
            int portType = PrinterPImpl.getPortType(StringUtil.getValue(printer.portType));
            viewHolder.tvPrinterPortType.setText(portType);


            // The memo, buzzer and monitoring rows show a text label made by getCNStrByBoolean
            // from the record's field.
            viewHolder.tvPrinterPrnMemo.setText(StringUtil.getCNStrByBoolean(printer.prnMemo));

            // The print type row is hidden when its text is blank after trimming. The text is also
            // cleared, so a recycled view keeps no text from an earlier printer.
            if (!PrinterPImpl.getPrintTypeStr(context, printer.printType).trim().isEmpty()) {
                viewHolder.llPrinterPrnType.setVisibility(View.VISIBLE);
                viewHolder.tvPrinterPrnType.setText(PrinterPImpl.getPrintTypeStr(context, printer.printType));
            } else {
                viewHolder.llPrinterPrnType.setVisibility(View.GONE);
                viewHolder.tvPrinterPrnType.setText("");
            }


            viewHolder.tvPrinterPrnBee.setText(StringUtil.getCNStrByBoolean(printer.isBuzzer));

            // Works the same as the print type row: the print style row is hidden when its text is
            // blank.
            if (!PrinterPImpl.getPrintStyleStr(context, printer.printStyle).trim().isEmpty()) {
                viewHolder.llPrinterStyle.setVisibility(View.VISIBLE);
                viewHolder.tvPrinterStyle.setText(PrinterPImpl.getPrintStyleStr(context, printer.printStyle));
            } else {
                viewHolder.llPrinterStyle.setVisibility(View.GONE);
                viewHolder.tvPrinterStyle.setText("");
            }


            // prnName is shown in the title row, which is hidden when the name is blank.
            if (!StringUtil.getValue(printer.prnName).trim().isEmpty()) {
                viewHolder.llPrinterTitle.setVisibility(View.VISIBLE);
                viewHolder.tvPrinterTitle.setText(StringUtil.getValue(printer.prnName));
            } else {
                viewHolder.llPrinterTitle.setVisibility(View.GONE);
                viewHolder.tvPrinterTitle.setText("");
            }


            viewHolder.tvPrinterMonitoring.setText(StringUtil.getCNStrByBoolean(printer.noWatch));

            // The count rows below are always filled in. Their visibility is never changed here,
            // so it stays as the layout sets it.
            viewHolder.tvPrinterConsumptionCount.setText(StringUtil.getValue(printer.xfprnNum));

            viewHolder.tvPrinterRefundCount.setText(StringUtil.getValue(printer.tuiprnNum));

            viewHolder.tvPrinterCashierCount.setText(StringUtil.getValue(printer.jzprnNum));

            viewHolder.tvPrinterHandoverCount.setText(StringUtil.getValue(printer.jjbprnNum));

            viewHolder.tvPrinterTotalCount.setText(StringUtil.getValue(printer.fullPrnNum));

            viewHolder.tvPrinterCategoryCount.setText(StringUtil.getValue(printer.midPrnNum));

            viewHolder.tvPrinterMenuCount.setText(StringUtil.getValue(printer.partPrnNum));

            viewHolder.tvPrinterTakeOutPaymentCount.setText(StringUtil.getValue(printer.wmjiePrnNum));

            viewHolder.tvPrinterTakeOutRefundCount.setText(StringUtil.getValue(printer.wmtuiPrnNum));
        }

        return convertView;
    }

    /**
     * 打印服务器的打印机列表Holder
     */
    public static class ViewHolder {

        // 单个打印机数据
        TextView tvPrinterName;
        TextView tvPrinterCloudType;

        LinearLayout llOnlinePrinterInfo;
        TextView tvPrinterPrnCode;
        TextView tvPrinterPrnKey;

        LinearLayout llLANPrinterInfo;
        TextView tvPrinterIP;
        TextView tvPrinterPort;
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

        // 连接状态
        PrinterItemConnectListener mPrinterItemConnectListener;
        /**
         * connectStatus and printDetail are shared by both listeners. Cloud and LAN tests write
         * their progress into these same two views.
         */
        TextView tvPrinterConnectStatus;
        TextView tvPrinterPrintDetail;
        PrinterTestOnClickListener mPrinterTestOnClickListener;
        Button btPrinterTest;

        // 云打印P层
        FEYPImpl feyP;

        /**
         * 更新打印机位置
         * @param context
         * @param position
         * @param connectStatus
         * @param printDetail
         * @param btPrintTest
         * @param listener
         */
        public void upDataPosition(Context context, int position, TextView connectStatus, TextView printDetail, Button btPrintTest, FEYPImpl feyP, PrinterItemConnectListener listener) {
            // Passes the same status views to both listeners. The listener argument is always this
            // holder's own connect listener, so LAN connect callbacks update this row's views.
            mPrinterItemConnectListener.upDataPosition(position, connectStatus, printDetail, btPrintTest);
            mPrinterTestOnClickListener.upDataPosition(context, position, connectStatus, printDetail, btPrintTest, feyP, listener);
        }
    }

    /**
     * An inner class, so it reads the adapter's printers and credentials at click time. The fields
     * hold the binding from the last upDataPosition.
     */
    class PrinterTestOnClickListener implements View.OnClickListener {
        private Button btPrintTest;
        private int position;
        private TextView connectStatus;
        private TextView printDetail;
        private PrinterItemConnectListener lanPrintConnectListener;
        private Context context;
        private FEYPImpl feyP;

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
            // The printer is looked up at click time from the last bound position, so the latest
            // data for that row is used.
            Printer printer = printers.get(position);
            // 云打印：查询打印机状态后发送测试打印
            if (printer.cloudType == 1) {
                // getView always supplies a FEYPImpl. This fallback only applies when
                // upDataPosition was given null.
                if (feyP == null) {
                    feyP = new FEYPImpl();
                }

                queryPrinterStatus(printer);
            } else if (printer.cloudType == 0) {
                // 离线打印的测试打印功能
                // 1、设置提示文案
                // 2、调用连接
                // 3、离线测试打印打开Socket
                // 4、将测试打印的数据发送给指定打印机
                // 5、关闭Socket
                if (EmptyUtils.isEmpty(StringUtil.getValue(printer.ipAddr)) || StringUtil.getValue(printer.ipAddr).trim().isEmpty()) {
                    // With a blank IP address no connection is tried; only the two status views
                    // are updated.
                    connectStatus.setText(R.string.kss_printer_score_print_status_can_not_connect);
                    printDetail.setText(R.string.kss_printer_score_print_error_info_ip_empty);
                    return;
                } else if (EmptyUtils.isEmpty(StringUtil.getValue(printer.port)) || StringUtil.getValue(printer.port).trim().isEmpty()) {
                    connectStatus.setText(R.string.kss_printer_score_print_status_can_not_connect);
                    printDetail.setText(R.string.kss_printer_score_print_error_info_port_empty);
                    return;
                }

                // getIntValue throws NumberFormatException when the port text is not a plain whole
                // number. Surrounding whitespace is trimmed first, so "9100 " is read as 9100. Text
                // is encoded as GBK, and the connect result arrives in the row's
                // PrinterItemConnectListener.
                LANPrinter.getInstance().initPrintConnect(StringUtil.getValue(printer.ipAddr), StringUtil.getIntValue(printer.port), "GBK", btPrintTest.getContext(), lanPrintConnectListener);
            }
        }

        /**
         * A two-step chain: the print request in sendPrintMsg starts only from this query's
         * onSuccess. A failed query shows the error and stops, so nothing is printed.
         */
        public void queryPrinterStatus(Printer printer) {
            feyP.queryPrinterStatus(context, FEY_USER, FEY_UKEY, StringUtil.getValue(printer.prnCode), new ConciseApiCallback<FEYModel>() {
                @Override
                public void onStart() {
                    super.onStart();

                    if (null != connectStatus) {
                        connectStatus.setText(R.string.kss_printer_score_print_status_connecting);
                    }
                }

                @Override
                public void onSuccess(FEYModel feyModel) {
                    if (null != connectStatus) {
                        // Double quotes are stripped from the returned data, so a value of
                        // "\"online\"" is shown as online.
                        connectStatus.setText(StringUtil.getValue(feyModel.data).replace("\"", ""));
                    }

                    // Sending only after a successful status query means a test print is never
                    // sent to a printer whose status request failed.
                    sendPrintMsg(printer);
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    if (null != connectStatus) {
                        connectStatus.setText(StringUtil.getValue(errMsg));
                    }
                }
            });
        }

        public void sendPrintMsg(Printer printer) {
            // The outcome of the print request goes into printDetail, so the status text from the
            // query stays visible in connectStatus next to it.
            feyP.printMsg(context, FEY_USER, FEY_UKEY, StringUtil.getValue(printer.prnCode), "", 1, new ConciseApiCallback<FEYModel>() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (null != printDetail) {
                        printDetail.setText(R.string.kss_printer_score_print_status_printing);
                    }
                }

                @Override
                public void onSuccess(FEYModel feyModel) {
                    if (null != printDetail) {
                        printDetail.setText(R.string.kss_printer_score_print_status_send_print_succeed);
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    if (null != printDetail) {
                        printDetail.setText(StringUtil.getValue(errMsg));
                    }
                }
            });
        }
    }

    /**
     * Gets the LAN connection callbacks for one row. Every view change goes through
     * btLANPrinter.post, so it runs on the main thread whichever thread makes the callback.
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
            btLANPrinter.post(() -> {
                // The button is disabled while connecting to block repeat clicks. connectSucceed
                // and connectFailed turn it back on.
                btLANPrinter.setEnabled(false);
                tvConnectStatus.setText(R.string.kss_printer_score_print_status_connecting);
                tvConnectErrorDetail.setText("");
            });
        }

        @Override
        public void connectSucceed() {
            // The printer is read from the stored position when the callback fires, so the row
            // must still be bound to the same position by then.
            Printer curPrinter = printers.get(position);

            btLANPrinter.post(() -> {
                btLANPrinter.setEnabled(true);
                tvConnectStatus.setText(R.string.kss_printer_score_print_status_connected);
                tvConnectErrorDetail.setText("");
            });

            // The listener given here has empty bodies, so no result of building the ticket is
            // reported through it. A null return is the only failure handled.
            byte[] data = LANPrinter.getInstance().getPrintTakeOutKitchenTestTicket(curPrinter, new LANPrinterListener() {
                @Override
                public void printSucceed() {

                }

                @Override
                public void printFailed(String failedMsg) {

                }
            });

            // The connection is already open at this point, so the socket is still closed even
            // though nothing is printed.
            if (null == data) {
                CustomToast.showShortToastSafe(btLANPrinter.getContext(), "测试打印数据异常");
                btLANPrinter.post(() -> {
                    btLANPrinter.setEnabled(true);
                    tvConnectStatus.setText("");
                    tvConnectErrorDetail.setText("");
                });

                LANPrintAssistUtil.printerCloseIOAndSocket(btLANPrinter.getContext(), null, curPrinter, true);
            } else {
                LANPrinter.getInstance().printData(data, false, new LANPrinterListener() {
                    @Override
                    public void printSucceed() {
                        btLANPrinter.post(() -> {
                            btLANPrinter.setEnabled(true);
                            tvConnectStatus.setText(R.string.kss_printer_score_print_status_print_finish_socket_close);
                            tvConnectErrorDetail.setText("");
                        });

                        // The socket is closed after a successful print, and also after a failed
                        // one below, so each test opens a fresh connection.
                        LANPrintAssistUtil.printerCloseIOAndSocket(btLANPrinter.getContext(), null, curPrinter, true);
                    }

                    @Override
                    public void printFailed(String failedMsg) {
                        CustomToast.showShortToastSafe(btLANPrinter.getContext(), "测试打印异常:" + failedMsg);
                        btLANPrinter.post(() -> {
                            // Only the detail view shows the failure. The status line keeps the
                            // connected text set when the connection succeeded.
                            tvConnectErrorDetail.setText(failedMsg);
                        });

                        LANPrintAssistUtil.printerCloseIOAndSocket(btLANPrinter.getContext(), null, curPrinter, true);
                    }
                });
            }
        }

        @Override
        public void connectFailed(String failedMsg) {
            // A failed connection turns the button back on and shows the message, so the user can
            // try again.
            btLANPrinter.post(() -> {
                btLANPrinter.setEnabled(true);
                tvConnectStatus.setText(R.string.kss_printer_score_print_status_can_not_connect);
                tvConnectErrorDetail.setText(failedMsg);
            });
        }
    }
}
