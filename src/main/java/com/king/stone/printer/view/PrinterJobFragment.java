/*
 * Shows the print jobs stored in the local database for a time window and lets the user filter
 * them and ask for a reprint. viewInit builds the screen and starts a background PrintJobDataQuery
 * with a default window. That task replaces printJobData, the full load, and pushes it to the
 * list. The Query button copies the seven filter controls into the query fields, and
 * updatePrintJobShow filters printJobData in memory into printJobs, the shown subset, without
 * touching the database. Choosing a new time range reloads and then reapplies the saved filters.
 * The host must call setDropItems to fill the dropdowns; back and reprint actions go to an
 * OnPrintJobEventListener.
 */
package com.king.stone.printer.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.constant.Constant;
import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.Printer;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.DateTimePickerPopWindow;
import com.dh.library.widget.SpinnerEditText;
import com.king.stone.printer.R;
import com.king.stone.printer.adapter.PrintJobItemListAdapter;

import java.util.ArrayList;

/**
 * Fragment for querying print jobs; it handles its own back, time-select and query clicks through
 * onClick.
 */
public class PrinterJobFragment extends BaseFragment implements View.OnClickListener{

    private LinearLayout llPrintJobBack;
    private ImageView ivPrintJobBack;
    private TextView tvPrintJobQuery;
    private EditText etPrintJobOrderNo;
    private LinearLayout llPrintJobTimeSelect;
    private TextView tvPrintJobStartTime;
    private TextView tvPrintJobEndTime;
    private SpinnerEditText<String> setPrintJobTicketTypes;
    private SpinnerEditText<String> setPrintJobOrderStatus;
    private SpinnerEditText<String> setPrintJobPrinters;
    private SpinnerEditText<String> setPrintJobConnectStatus;
    private SpinnerEditText<String> setPrintJobPrintStatus;
    private SpinnerEditText<String> setPrintJobPrintTypes;
    private LinearLayout llPrintJobNoData;
    private ListView lvPrintJobList;
    private FrameLayout flPrintJobLoading;

    /**
     * At most one picker exists at a time; showPrintJobTimeSelectPopWindow and onDestroy dismiss
     * it and null it before anything else happens.
     */
    private DateTimePickerPopWindow dateTimePickerPopWindow;

    /**
     * The two window bounds start empty and are filled by viewInit or by the picker; the
     * background query falls back to the default window when a bound is blank.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Computed once, when the fragment is created, so a fragment kept alive past midnight keeps
     * using the dates from its creation.
     */
    private String today = TimeUtils.getCurTimeString(Constant.yyyy_MM_dd);
    private String tomorrow = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills()
            + Constant.oneDayMills,Constant.yyyy_MM_dd);
    /**
     * The dropdown lists start empty and are replaced with new instances in setDropItems, which is
     * why that method hands each new list back to its spinner.
     */
    private ArrayList<Printer> printers = new ArrayList<>();
    private ArrayList<String> ticketTypes = new ArrayList<>();
    private ArrayList<String> orderStatus = new ArrayList<>();
    private ArrayList<String> printerNames = new ArrayList<>();
    private ArrayList<String> printerConnectStatus = new ArrayList<>();
    private ArrayList<String> printerPrintStatus = new ArrayList<>();
    private ArrayList<String> jobPrintTypes = new ArrayList<>();
    /**
     * Whole result of the last database load; updatePrintJobShow always filters from this list,
     * never from printJobs.
     */
    private ArrayList<PrintJob> printJobData = new ArrayList<>();
    /**
     * Subset currently shown, cleared and refilled in setPrintJobData and handed to the adapter.
     */
    private ArrayList<PrintJob> printJobs = new ArrayList<>();
    private PrintJobDataQuery printJobDataQuery = new PrintJobDataQuery();
    private PrintJobItemListAdapter printJobItemListAdapter;

    /**
     * Filter values captured at the last Query click; an empty value or "全部" disables that filter
     * in updatePrintJobShow.
     */
    private String queryOrderNumber = "";
    private String queryTicketType = "";
    private String queryOrderStatus = "";
    private String queryPrinterName = "";
    private String queryConnectStatus = "";
    private String queryPrintStatus = "";
    private String queryPrintType = "";

    private OnPrintJobEventListener printJobEventListener;

    public void setPrintJobEventListener(OnPrintJobEventListener printJobEventListener) {
        this.printJobEventListener = printJobEventListener;
    }

    public static PrinterJobFragment newInstance() {
        return new PrinterJobFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Closes any open picker so its window does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        if(dateTimePickerPopWindow != null){
            dateTimePickerPopWindow.setTimeSelected(true);
            dateTimePickerPopWindow.dismiss();
            dateTimePickerPopWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.kss_printer_score_fragment_query_print_job,container,false);
        viewInit(view);
        return view;
    }

    private void viewInit(View view){
        llPrintJobBack = (LinearLayout) view.findViewById(R.id.llPrintJobBack);
        ivPrintJobBack = (ImageView) view.findViewById(R.id.ivPrintJobBack);
        tvPrintJobQuery = (TextView) view.findViewById(R.id.tvPrintJobQuery);
        etPrintJobOrderNo = (EditText) view.findViewById(R.id.etPrintJobOrderNo);
        llPrintJobTimeSelect = (LinearLayout) view.findViewById(R.id.llPrintJobTimeSelect);
        tvPrintJobStartTime = (TextView) view.findViewById(R.id.tvPrintJobStartTime);
        tvPrintJobEndTime = (TextView) view.findViewById(R.id.tvPrintJobEndTime);
        // The window is set before the first load below so the query uses it; for a current date D
        // it is "D 03:00:00" to "D+1 06:00:00", which spans past midnight.
        if(tvPrintJobStartTime != null){
            startTime = String.format("%s 03:00:00"
                    ,StringUtil.getValue(today));
            tvPrintJobStartTime.setText(startTime);
        }
        if(tvPrintJobEndTime != null){
            endTime = String.format("%s 06:00:00"
                    ,StringUtil.getValue(tomorrow));
            tvPrintJobEndTime.setText(endTime);
        }
        // onPreExecute runs inside execute, before flPrintJobLoading is looked up further down, so
        // its null check is what keeps this first load from failing.
        updatePrintJobQueryData(false);
        // Each spinner gets a no-op item listener and a list that may still be empty; setDropItems
        // fills it later, and selection 0 is then the "全部" entry, meaning no filter.
        setPrintJobTicketTypes = (SpinnerEditText<String>) view.findViewById(R.id.setPrintJobTicketTypes);
        setPrintJobTicketTypes.setRightCompoundDrawable(R.drawable.vector_drawable_arrowdown);
        setPrintJobTicketTypes.setOnItemClickListener((parent, itemView, itemIndex, spinner, selectContent, order) -> {});
        setPrintJobTicketTypes.setNeedShowSpinner(true);
        setPrintJobTicketTypes.setList(ticketTypes);
        setPrintJobTicketTypes.setSelection(0);
        setPrintJobOrderStatus = (SpinnerEditText<String>) view.findViewById(R.id.setPrintJobOrderStatus);
        setPrintJobOrderStatus.setRightCompoundDrawable(R.drawable.vector_drawable_arrowdown);
        setPrintJobOrderStatus.setOnItemClickListener((parent, itemView, itemIndex, spinner, selectContent, order) -> {});
        setPrintJobOrderStatus.setNeedShowSpinner(true);
        setPrintJobOrderStatus.setList(orderStatus);
        setPrintJobOrderStatus.setSelection(0);
        setPrintJobPrinters = (SpinnerEditText<String>) view.findViewById(R.id.setPrintJobPrinters);
        setPrintJobPrinters.setRightCompoundDrawable(R.drawable.vector_drawable_arrowdown);
        setPrintJobPrinters.setOnItemClickListener((parent, itemView, itemIndex, spinner, selectContent, order) -> {});
        setPrintJobPrinters.setNeedShowSpinner(true);
        setPrintJobPrinters.setList(printerNames);
        setPrintJobPrinters.setSelection(0);
        setPrintJobConnectStatus = (SpinnerEditText<String>) view.findViewById(R.id.setPrintJobConnectStatus);
        setPrintJobConnectStatus.setRightCompoundDrawable(R.drawable.vector_drawable_arrowdown);
        setPrintJobConnectStatus.setOnItemClickListener((parent, itemView, itemIndex, spinner, selectContent, order) -> {});
        setPrintJobConnectStatus.setNeedShowSpinner(true);
        setPrintJobConnectStatus.setList(printerConnectStatus);
        setPrintJobConnectStatus.setSelection(0);
        setPrintJobPrintStatus = (SpinnerEditText<String>) view.findViewById(R.id.setPrintJobPrintStatus);
        setPrintJobPrintStatus.setRightCompoundDrawable(R.drawable.vector_drawable_arrowdown);
        setPrintJobPrintStatus.setOnItemClickListener((parent, itemView, itemIndex, spinner, selectContent, order) -> {});
        setPrintJobPrintStatus.setNeedShowSpinner(true);
        setPrintJobPrintStatus.setList(printerPrintStatus);
        setPrintJobPrintStatus.setSelection(0);
        setPrintJobPrintTypes = (SpinnerEditText<String>) view.findViewById(R.id.setPrintJobPrintTypes);
        setPrintJobPrintTypes.setRightCompoundDrawable(R.drawable.vector_drawable_arrowdown);
        setPrintJobPrintTypes.setOnItemClickListener((parent, itemView, itemIndex, spinner, selectContent, order) -> {});
        setPrintJobPrintTypes.setNeedShowSpinner(true);
        setPrintJobPrintTypes.setList(jobPrintTypes);
        setPrintJobPrintTypes.setSelection(0);
        llPrintJobNoData = (LinearLayout) view.findViewById(R.id.llPrintJobNoData);
        lvPrintJobList = (ListView) view.findViewById(R.id.lvPrintJobList);
        printJobItemListAdapter = new PrintJobItemListAdapter();
        // A plain row click does nothing; only a reprint click is forwarded to the host, and only
        // if a listener has been set.
        printJobItemListAdapter.setPrinterJobClickListener(new PrintJobItemListAdapter.OnPrinterJobClickListener() {
            @Override
            public void onPrintJobClick(PrintJob printJob) {

            }

            @Override
            public void onPrintJobReprintClick(PrintJob printJob) {
                if(printJobEventListener != null){
                    printJobEventListener.printJobReprint(printJob);
                }
            }
        });
        lvPrintJobList.setAdapter(printJobItemListAdapter);
        // printJobs is still empty here, so the no-data panel shows until the background load
        // finishes.
        setPrintJobData(printJobs);
        flPrintJobLoading = (FrameLayout) view.findViewById(R.id.flPrintJobLoading);
        // The back row and its icon share one action; onClick tells the views apart by id.
        llPrintJobBack.setOnClickListener(this);
        ivPrintJobBack.setOnClickListener(this);
        llPrintJobTimeSelect.setOnClickListener(this);
        tvPrintJobQuery.setOnClickListener(this);
    }

    /**
     * A new task is made on each call because an AsyncTask instance can only be executed once.
     * Params are sid, "1" or "0" for reapplying filters, start, end. Earlier tasks are not
     * cancelled, so whichever finishes last sets printJobData.
     */
    public void updatePrintJobQueryData(boolean isNeedUpdate){
        printJobDataQuery = new PrintJobDataQuery();
        String sid = SPUtil.getSPData("SID");
        printJobDataQuery.execute(new String[]{sid,isNeedUpdate ? "1" : "0",startTime,endTime});
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * A null or empty list clears printJobs and swaps the list for the no-data panel. Otherwise
     * the list is shown and the jobs are copied into printJobs for the adapter. The view null
     * checks let this run before viewInit.
     */
    public void setPrintJobData(ArrayList<PrintJob> printJobsIn){
        if(EmptyUtils.isEmpty(printJobsIn)){
            printJobs.clear();
            if(llPrintJobNoData != null
                    && lvPrintJobList != null){
                lvPrintJobList.setVisibility(View.GONE);
                llPrintJobNoData.setVisibility(View.VISIBLE);
            }
            return;
        }
        if(llPrintJobNoData != null
                && lvPrintJobList != null){
            llPrintJobNoData.setVisibility(View.GONE);
            lvPrintJobList.setVisibility(View.VISIBLE);
        }
        if(printJobItemListAdapter != null) {
            printJobs.clear();
            printJobs.addAll(printJobsIn);
            printJobItemListAdapter.addNewPrintJobs(printJobs);
        }
    }

    /**
     * Each list is filled only while it is empty, so repeated calls add no duplicates. The spinner
     * is refreshed only if it exists; if this runs before viewInit, the filled fields are picked
     * up there instead.
     */
    public void setDropItems(){
        if(EmptyUtils.isEmpty(ticketTypes)){
            ticketTypes = new ArrayList<>();
            ticketTypes.add("全部");
            // Dropdown order does not follow the numeric codes; filtering maps the label text
            // through getTicketType, so labels must match its cases exactly.
            ticketTypes.add("消费单");
            ticketTypes.add("预结账单");
            ticketTypes.add("催品单");
            ticketTypes.add("退品单");
            ticketTypes.add("结账单(客户)");
            ticketTypes.add("结账单(财务)");
            ticketTypes.add("线上交接班");
            ticketTypes.add("后厨打印");
            ticketTypes.add("后厨总单");
            ticketTypes.add("后厨分类单");
            ticketTypes.add("后厨商品单");
            ticketTypes.add("外卖退单");
            ticketTypes.add("外卖接单");
            ticketTypes.add("LAN消费单");
            ticketTypes.add("LAN预结账单");
            ticketTypes.add("LAN结账单(客户)");
            ticketTypes.add("LAN结账单(财务)");
            ticketTypes.add("LAN退品单");
            ticketTypes.add("LAN交接班");
            if(setPrintJobTicketTypes != null){
                setPrintJobTicketTypes.setList(ticketTypes);
                setPrintJobTicketTypes.setSelection(0);
            }
        }
        if(EmptyUtils.isEmpty(orderStatus)){
            orderStatus = new ArrayList<>();
            orderStatus.add("全部");
            orderStatus.add("已下单");
            orderStatus.add("已结账");
            orderStatus.add("已删除");
            orderStatus.add("其他");
            if(setPrintJobOrderStatus != null){
                setPrintJobOrderStatus.setList(orderStatus);
                setPrintJobOrderStatus.setSelection(0);
            }
        }
        if(EmptyUtils.isEmpty(printerNames)){
            // Printers come from the local database on the first call that finds printerNames
            // empty.
            printers = LibraryDBOperateUtil.getAllPrinter(getContext());
            // Index 0 is "全部", meaning no printer filter, followed by the printers' names.
            if(EmptyUtils.isEmpty(printers)){
                printerNames = new ArrayList<>();
                printerNames.add("全部");
            }else{
                printerNames.clear();
                printerNames.add("全部");
                for(Printer printer : printers){
                    // A printer with a blank name falls back to its trimmed prnName; a printer
                    // with name "" and prnName " P1 " is listed as "P1".
                    String printerName = StringUtil.getValue(printer.name);
                    if(StringUtil.getValue(printerName).trim().isEmpty()){
                        printerName = StringUtil.getValue(printer.prnName).trim();
                    }
                    printerNames.add(printerName);
                }
            }
            if(setPrintJobPrinters != null){
                setPrintJobPrinters.setList(printerNames);
                setPrintJobPrinters.setSelection(0);
            }
        }
        if(EmptyUtils.isEmpty(printerConnectStatus)){
            printerConnectStatus = new ArrayList<>();
            printerConnectStatus.add("全部");
            printerConnectStatus.add("成功");
            printerConnectStatus.add("失败");
            if(setPrintJobConnectStatus != null){
                setPrintJobConnectStatus.setList(printerConnectStatus);
                setPrintJobConnectStatus.setSelection(0);
            }
        }
        if(EmptyUtils.isEmpty(printerPrintStatus)){
            printerPrintStatus = new ArrayList<>();
            printerPrintStatus.add("全部");
            printerPrintStatus.add("成功");
            printerPrintStatus.add("失败");
            if(setPrintJobPrintStatus != null){
                setPrintJobPrintStatus.setList(printerPrintStatus);
                setPrintJobPrintStatus.setSelection(0);
            }
        }
        // These labels follow the codes of getPrintJobType, so list index minus one equals the
        // code; "云打印" at index 7 maps to 6.
        if(EmptyUtils.isEmpty(jobPrintTypes)){
            jobPrintTypes = new ArrayList<>();
            jobPrintTypes.add("全部");
            jobPrintTypes.add("本设备出单");
            jobPrintTypes.add("服务台出单");
            jobPrintTypes.add("后厨出单");
            jobPrintTypes.add("大厅出单");
            jobPrintTypes.add("局域网设备连接");
            jobPrintTypes.add("局域网设备打印");
            jobPrintTypes.add("云打印");
            if(setPrintJobPrintTypes != null){
                setPrintJobPrintTypes.setList(jobPrintTypes);
                setPrintJobPrintTypes.setSelection(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back action needs a listener; without one the click is ignored.
        if(id == R.id.llPrintJobBack || id == R.id.ivPrintJobBack){
            if(printJobEventListener != null){
                printJobEventListener.printJobBackClick();
            }
        }else if(id == R.id.llPrintJobTimeSelect){
            showPrintJobTimeSelectPopWindow();
        }else if(id == R.id.tvPrintJobQuery){
            //隐藏输入键盘
            InputKeyboardUtil.hideSoftInputFromWindow(v.getContext(),etPrintJobOrderNo);
            // Keyboard is hidden for every text control, since any of them may hold focus.
            InputKeyboardUtil.hideSoftInputFromWindow(v.getContext(),setPrintJobTicketTypes);
            InputKeyboardUtil.hideSoftInputFromWindow(v.getContext(),setPrintJobOrderStatus);
            InputKeyboardUtil.hideSoftInputFromWindow(v.getContext(),setPrintJobPrinters);
            InputKeyboardUtil.hideSoftInputFromWindow(v.getContext(),setPrintJobConnectStatus);
            InputKeyboardUtil.hideSoftInputFromWindow(v.getContext(),setPrintJobPrintStatus);
            InputKeyboardUtil.hideSoftInputFromWindow(v.getContext(),setPrintJobPrintTypes);
            //调用查询流程
            queryOrderNumber = etPrintJobOrderNo.getText().toString().trim();
            // Spinner values are captured here and only here; changing a spinner without pressing
            // Query leaves the shown list unchanged.
            queryTicketType = setPrintJobTicketTypes.getValue();
            queryOrderStatus = setPrintJobOrderStatus.getValue();
            queryPrinterName = setPrintJobPrinters.getValue();
            queryConnectStatus = setPrintJobConnectStatus.getValue();
            queryPrintStatus = setPrintJobPrintStatus.getValue();
            queryPrintType = setPrintJobPrintTypes.getValue();
            // Filters only the already-loaded jobs; a different time window needs the picker,
            // which reloads.
            updatePrintJobShow();
        }
    }

    /**
     * Any earlier picker is dismissed first, then a new one opens prefilled with the current
     * window.
     */
    public void showPrintJobTimeSelectPopWindow(){
        if(dateTimePickerPopWindow != null){
            dateTimePickerPopWindow.setTimeSelected(true);
            dateTimePickerPopWindow.dismiss();
            dateTimePickerPopWindow = null;
        }
        dateTimePickerPopWindow = new DateTimePickerPopWindow(getContext());
        dateTimePickerPopWindow.setDateShow("打印任务日期选择",false, startTime, endTime);
        dateTimePickerPopWindow.setOnDateTimePickFinishedListener(new DateTimePickerPopWindow.OnDateTimePickFinishedListener() {
            @Override
            public void dateTimePickFinish(String startTimeIn, String endTimeIn) {
                boolean isNeedUpdate = false;
                if(tvPrintJobStartTime != null
                        && !StringUtil.getValue(tvPrintJobStartTime.getText()).equals(StringUtil.getValue(startTimeIn))){
                    startTime = startTimeIn;
                    tvPrintJobStartTime.setText(StringUtil.getValue(startTime));
                    isNeedUpdate = true;
                }
                if(tvPrintJobEndTime != null
                        && !StringUtil.getValue(tvPrintJobEndTime.getText()).equals(StringUtil.getValue(endTimeIn))){
                    endTime = endTimeIn;
                    tvPrintJobEndTime.setText(StringUtil.getValue(endTime));
                    isNeedUpdate = true;
                }
                if(isNeedUpdate){
                    // Passing true makes the task rerun updatePrintJobShow after loading, so the
                    // last captured filters still apply to the new window.
                    updatePrintJobQueryData(true);
                }
            }

            @Override
            public void dismiss(boolean TimeSelected) {

            }
        });
    }

    /**
     * A job is kept only if it passes all seven checks, and each check passes when its query is
     * blank or "全部". Order number is a substring test on the trimmed orderId, and a job with a
     * blank orderId passes it. Ticket type and print type compare numeric codes from the label
     * maps. Order status tests whether the job's status label contains the selection. Printer name
     * is a substring test.
     */
    private void updatePrintJobShow(){
        ArrayList<PrintJob> printJobList = new ArrayList<>();
        for(PrintJob printJob : printJobData){
            if((EmptyUtils.isEmpty(queryOrderNumber) || queryOrderNumber.trim().isEmpty() || StringUtil.getValue(printJob.orderId).trim().isEmpty() ||
                    StringUtil.getValue(printJob.orderId).trim().contains(queryOrderNumber)) &&
                    (EmptyUtils.isEmpty(queryTicketType) || queryTicketType.trim().isEmpty() || queryTicketType.equalsIgnoreCase("全部") ||
                            printJob.ticketType == getTicketType(queryTicketType)) &&
                    (EmptyUtils.isEmpty(queryOrderStatus) || queryOrderStatus.trim().isEmpty() || queryOrderStatus.equalsIgnoreCase("全部") ||
                            getPrintJobOrderStatus(printJob.orderStatus).contains(queryOrderStatus)) &&
                    (EmptyUtils.isEmpty(queryPrinterName) || queryPrinterName.trim().isEmpty() || queryPrinterName.equalsIgnoreCase("全部") ||
                            printJob.printerName.contains(queryPrinterName)) &&
                    (EmptyUtils.isEmpty(queryConnectStatus) || queryConnectStatus.trim().isEmpty() || queryConnectStatus.equalsIgnoreCase("全部") ||
                            (!queryConnectStatus.contains("成功") || printJob.isConnect) &&
                            (!queryConnectStatus.contains("失败") || !printJob.isConnect)) &&
                    (EmptyUtils.isEmpty(queryPrintStatus) || queryPrintStatus.trim().isEmpty() || queryPrintStatus.equalsIgnoreCase("全部") ||
                            (!queryPrintStatus.contains("成功") || printJob.isPrint) &&
                            (!queryPrintStatus.contains("失败") || !printJob.isPrint)) &&
                    (EmptyUtils.isEmpty(queryPrintType) || queryPrintType.trim().isEmpty() || queryPrintType.equalsIgnoreCase("全部") ||
                            printJob.jobType == getPrintJobType(queryPrintType))
            ){
                printJobList.add(printJob);
            }
        }
        setPrintJobData(printJobList);
    }

    /**
     * Maps a print-type label to its job code 0 to 6; any other label gives -1, which matches no
     * job code among these.
     */
    private int getPrintJobType(String queryPrintType){
        switch (queryPrintType){
            case "本设备出单":
                return 0;
            case "服务台出单":
                return 1;
            case "后厨出单":
                return 2;
            case "大厅出单":
                return 3;
            case "局域网设备连接":
                return 4;
            case "局域网设备打印":
                return 5;
            case "云打印":
                return 6;
            default:
                return -1;
        }
    }

    /**
     * Maps a ticket label to its code 0 to 19; "烘焙挂单" (13) has a code here but no entry in the
     * ticket dropdown, so it cannot be selected.
     */
    private int getTicketType(String ticketType){
        switch (ticketType){
            case "消费单":
                return 0;
            case "预结账单":
                return 1;
            case "结账单(客户)":
                return 2;
            case "结账单(财务)":
                return 3;
            case "后厨打印":
                return 4;
            case "后厨总单":
                return 5;
            case "后厨分类单":
                return 6;
            case "后厨商品单":
                return 7;
            case "催品单":
                return 8;
            case "退品单":
                return 9;
            case "外卖退单":
                return 10;
            case "外卖接单":
                return 11;
            case "线上交接班":
                return 12;
            case "烘焙挂单":
                return 13;
            case "LAN消费单":
                return 14;
            case "LAN预结账单":
                return 15;
            case "LAN结账单(客户)":
                return 16;
            case "LAN结账单(财务)":
                return 17;
            case "LAN退品单":
                return 18;
            case "LAN交接班":
                return 19;
        }
        return 0;
    }

    /**
     * Reverse of the label-to-code map, giving "-1" for codes outside 0 to 19.
     */
    private String getTicketType(int ticketType){
        switch (ticketType){
            case 0:
                return "消费单";
            case 1:
                return "预结账单";
            case 2:
                return "结账单(客户)";
            case 3:
                return "结账单(财务)";
            case 4:
                return "后厨打印";
            case 5:
                return "后厨总单";
            case 6:
                return "后厨分类单";
            case 7:
                return "后厨商品单";
            case 8:
                return "催品单";
            case 9:
                return "退品单";
            case 10:
                return "外卖退单";
            case 11:
                return "外卖接单";
            case 12:
                return "线上交接班";
            case 13:
                return "烘焙挂单";
            case 14:
                return "LAN消费单";
            case 15:
                return "LAN预结账单";
            case 16:
                return "LAN结账单(客户)";
            case 17:
                return "LAN结账单(财务)";
            case 18:
                return "LAN退品单";
            case 19:
                return "LAN交接班";
            default:
                return "-1";
        }
    }

    /**
     * Only codes 4, 5 and 8 get their own label, so selecting "其他" matches every job whose status
     * is any other code.
     */
    private String getPrintJobOrderStatus(int orderStatus){
        switch (orderStatus){
            case 4:
                return "已下单";
            case 5:
                return "已结账";
            case 8:
                return "已删除";
            default:
                return "其他";
        }
    }

    /**
     * Inner class so that it can read and set the fragment's fields. doInBackground loads from the
     * database off the UI thread; onPreExecute and onPostExecute run on the UI thread and toggle
     * the loading overlay.
     */
    public class PrintJobDataQuery extends AsyncTask<String,Integer,Void>{

        /**
         * Set in doInBackground and read in onPostExecute to decide whether to reapply the saved
         * filters.
         */
        private boolean isNeedUpdate = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(flPrintJobLoading != null){
                flPrintJobLoading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            String sid = params[0];
            if(!EmptyUtils.isEmpty(params) && params.length >= 2){
                // Derived from params[1], which updatePrintJobQueryData always sends as "1" or
                // "0".
                isNeedUpdate = StringUtil.isStringNotZero(params[1]);
            }
            String startTimeIn = params[2];
            String endTimeIn = params[3];
            // Blank bounds fall back to the same default window viewInit uses, so the load is
            // always bounded.
            if(StringUtil.getValue(startTimeIn).trim().isEmpty()){
                startTimeIn = today + " 03:00:00";
            }
            if(StringUtil.getValue(endTimeIn).trim().isEmpty()){
                endTimeIn = tomorrow + " 06:00:00";
            }
            // Replaces printJobData with a new list instead of changing the old one.
            printJobData = LibraryDBOperateUtil.getAllPrintJobs(getContext(),StringUtil.getValue(sid),startTimeIn,endTimeIn);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if(flPrintJobLoading != null){
                flPrintJobLoading.setVisibility(View.GONE);
            }
            // The unfiltered load is shown first; with the flag set, updatePrintJobShow then
            // narrows it using the query fields from the last Query click.
            setPrintJobData(printJobData);
            if(isNeedUpdate){
                updatePrintJobShow();
            }
        }
    }

    /**
     * Implemented by the host: printJobBackClick for the back row or icon, printJobReprint with
     * the job whose reprint button was tapped.
     */
    public interface OnPrintJobEventListener{
        void printJobBackClick();
        void printJobReprint(PrintJob printJob);
    }
}
