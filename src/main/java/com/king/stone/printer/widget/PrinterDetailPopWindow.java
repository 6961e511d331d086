/*
 * Shows a centered popup for one printer record with three panels, only one visible at a time: a
 * read-only detail view, a base-data editor (name, cloud or LAN mode, address or device code, port
 * or key, port type, model), and a print-settings editor (copy counts, monitoring, buzzer, memo,
 * style). setPrinter fills the detail panel from curPrinter. Each editor copies curPrinter into
 * its views and into dbEditJObject or setEditJObject, and the check methods write only the changed
 * fields back into those objects. updatePrinterData then sends the merged printer through
 * PrinterPImpl. On success the accepted values are copied onto curPrinter, saved locally through
 * PrinterDBCUDUtil, and the detail panel is redrawn, while stopping, deleting, job clearing and
 * test printing go through the same presenter or out to PrinterDetailEventListener.
 */
package com.king.stone.printer.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.print.Printer;
import com.dh.library.net.ConciseApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.printer.presenter.PrinterPImpl;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.ChatEditText;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.SameSelectedSpinner;
import com.google.gson.JsonObject;
import com.king.stone.printer.R;
import com.king.stone.printer.presenter.PrinterDBCUDUtil;

import java.util.ArrayList;

/**
 * Extends CustomPopWindow and also builds its own CustomPopWindow around the inflated layout. That
 * inner window is the one put on screen, and dismiss closes both.
 */
public class PrinterDetailPopWindow extends CustomPopWindow {
    /**
     * The window built around the inflated layout. dismiss sets it to null, after which show does
     * nothing.
     */
    private CustomPopWindow popWindow;
    /**
     * Host callbacks for actions this popup does not carry out itself. Every use is null-checked,
     * so leaving it unset simply drops those actions.
     */
    private PrinterDetailEventListener printerDetailEventListener;
    /**
     * Created on the first test-print click and kept, so the host receives the same instance on
     * every later test.
     */
    private PrinterTestCallBack printerTestCallBack;

    /**
     * Implemented by the host. printerDelete runs after the server and local deletes,
     * printerJobClear on the clear-jobs button, and printTest receives the callback that drives
     * the test button and the status badge.
     */
    public interface PrinterDetailEventListener {
        void printerDelete();
        void printerJobClear();
        void printTest(PrinterTestCallBack callBack);
    }

    /**
     * Progress hooks for a test print. Each implementation below posts its view change through
     * View.post, so calls made from a background thread still reach the views on the UI thread.
     */
    public interface PrinterTestCallBack{
        void testStart();
        void testConnected();
        void testDisConnected();
        void testFinished();
    }

    /**
     * Header views shared by all three panels. The back arrow is made visible by the editors and
     * hidden again on the detail panel.
     */
    private TextView tvPrinterDetailTitle;
    private ImageView ivPrinterDetailClose;
    private ImageView ivPrinterDetailBack;

    /**
     * Read-only detail panel: the base data, a summary of the print settings, and the action
     * buttons.
     */
    private ConstraintLayout clPrinterDetail;
    private TextView tvPrinterDetailBaseDataEdit;
    private ConstraintLayout clPrinterDetailBaseData;
    private TextView tvPrinterDetailBDName;
    private TextView tvPrinterDetailBDStatus;
    private TextView tvPrinterDetailBDType;
    private TextView tvPrinterDetailBDBrand;
    private TextView tvPrinterDetailBDPageWidth;
    private TextView tvPrinterDetailBDIPCode;
    private TextView tvPrinterDetailBDPortKey;
    private TextView tvPrinterDetailBDPortType;
    private ImageView ivPrinterDetailBD;
    private TextView tvPrinterDetailPrintSettingEdit;
    private ConstraintLayout clPrinterDetailPrinterSetting;
    private TextView tvPrinterDetailPSPrintCount;
    private TextView tvPrinterDetailPSPrintCashierCount;
    private TextView tvPrinterDetailPSPrintLANCount;
    private TextView tvPrinterDetailPSPrintTakeOutCount;
    private TextView tvPrinterDetailPSOther;
    private TextView tvPrinterDetailPSDeviceOther;
    private TextView tvPrinterDetailPSPrintOther;
    private TextView tvPrinterDetailPrinterDisable;
    private TextView tvPrinterDetailPrinterClearJob;
    private TextView tvPrinterDetailPrinterDelete;
    private TextView tvPrinterDetailPrintTest;

    /**
     * Base-data editor. The address and port fields change meaning with the cloud switch: device
     * code and key in cloud mode, LAN address and port otherwise.
     */
    private ConstraintLayout clPrinterDBEdit;
    private TextView tvPrinterDBEditName;
    private ChatEditText etPrinterDBEditName;
    private Switch swPrinterDBEditCloudType;
    private TextView tvPrinterDBEditIPCode;
    private ChatEditText etPrinterDBEditIPCode;
    private TextView tvPrinterDBEditPortKey;
    private ChatEditText etPrinterDBEditPortKey;
    private TextView tvPrinterDBEditPortType;
    private ChatEditText etPrinterDBEditPortType;
    private SameSelectedSpinner ssSpPrinterDBEditPortType;
    private TextView tvPrinterDBEditType;
    private ChatEditText etPrinterDBEditType;
    private SameSelectedSpinner ssSpPrinterDBEditType;
    private TextView tvPrinterDBEditSave;
    private TextView tvPrinterDBEditCancel;

    /**
     * Print-settings editor: copy counts per document group, the device switches, and the print
     * style.
     */
    private ConstraintLayout clPrinterSetEdit;
    private TextView tvPrinterSetEditCount;
    private TextView tvPrinterSetEditCashierCount;
    private TextView tvPrinterSetEditCashierXFCount;
    private ChatEditText etPrinterSetEditCashierXFCount;
    private TextView tvPrinterSetEditCashierTCount;
    private ChatEditText etPrinterSetEditCashierTCount;
    private TextView tvPrinterSetEditCashierJZCount;
    private ChatEditText etPrinterSetEditCashierJZCount;
    private TextView tvPrinterSetEditCashierJJBCount;
    private ChatEditText etPrinterSetEditCashierJJBCount;
    private TextView tvPrinterSetEditLanCount;
    private TextView tvPrinterSetEditLanFullCount;
    private ChatEditText etPrinterSetEditLanFullCount;
    private TextView tvPrinterSetEditLanMidCount;
    private ChatEditText etPrinterSetEditLanMidCount;
    private TextView tvPrinterSetEditLanPartCount;
    private ChatEditText etPrinterSetEditLanPartCount;
    private TextView tvPrinterSetEditTakeOutCount;
    private TextView tvPrinterSetEditTakeOutJDCount;
    private ChatEditText etPrinterSetEditTakeOutJDCount;
    private TextView tvPrinterSetEditTakeOutTCount;
    private ChatEditText etPrinterSetEditTakeOutTCount;
    private TextView tvPrinterSetEditOther;
    private TextView tvPrinterSetEditDeviceOther;
    private TextView tvPrinterSetEditDeviceMonitoring;
    private Switch swPrinterSetEditDeviceMonitoring;
    private TextView tvPrinterSetEditDeviceBee;
    private Switch swPrinterSetEditDeviceBee;
    private TextView tvPrinterSetEditPrintOther;
    private TextView tvPrinterSetEditPrintMemo;
    private Switch swPrinterSetEditPrintMemo;
    private TextView tvPrinterSetEditPrintStyle;
    private ChatEditText etPrinterSetEditPrintStyle;
    private SameSelectedSpinner ssSpPrinterSetEditPrintStyle;
    private TextView tvPrinterSetEditSave;
    private TextView tvPrinterSetEditCancel;

    /**
     * Port type labels, filled once from string resources by initPortTypes. A label's list index
     * plus one is the stored portType.
     */
    private ArrayList<String> portTypes = new ArrayList<>();
    private ArrayAdapter<String> portTypesAdapter;
    /**
     * When true, the next selection event of the port type spinner leaves the text field alone and
     * clears the flag instead.
     */
    private boolean isPortTypeInit = false;

    /**
     * Model labels. The stored printType is not the index; it is converted to and from the label
     * through PrinterPImpl lookups.
     */
    private ArrayList<String> printTypes = new ArrayList<>();
    private ArrayAdapter<String> printTypesAdapter;
    /**
     * Same one-shot suppression as isPortTypeInit, for the model spinner.
     */
    private boolean isPrintTypeInit = false;

    /**
     * Print style labels whose position equals the stored printStyle; for example, position 2 is
     * saved as printStyle 2.
     */
    private ArrayList<String> printStyles = new ArrayList<>();
    private ArrayAdapter<String> printStylesAdapter;
    /**
     * Same one-shot suppression as isPortTypeInit, for the style spinner.
     */
    private boolean isPrintStyleInit = false;

    /**
     * The printer being shown and edited. It is set by setPrinter and updated in place after
     * successful saves. Most handlers read it without a null check, so setPrinter must run before
     * the user can press a button.
     */
    private Printer curPrinter = null;
    /**
     * Pending base-data values. It is seeded with the current values when the editor opens, then
     * overwritten with the changed fields by checkPrinterDBData.
     */
    private JsonObject dbEditJObject = new JsonObject();
    /**
     * Pending print settings, built the same way by setPrinterSetEditShow and checkPrinterSetData.
     * The copy counts are held as strings here.
     */
    private JsonObject setEditJObject = new JsonObject();
    /**
     * Created lazily by the first network action and reused by every later one.
     */
    private PrinterPImpl printerP = null;
    /**
     * Carries the outcome of the delete request from onSuccess to onFinish.
     */
    private boolean isDeleteSuccess = false;

    /**
     * Inflates the layout and binds views and listeners, then builds the window sized from the
     * dp_1200 and dp_1000 dimension resources and shows it centered on the activity's decor view.
     * The context must be an AppCompatActivity because of that cast. The window is already on
     * screen before setPrinter is called.
     */
    public PrinterDetailPopWindow(Context context){
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.kss_printer_score_pop_printer_detail, null);
        // Views are bound and the panel visibility is set before the window is created, so the
        // first layout already has its listeners and starts on the detail panel.
        handleLogic(contentView);
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1200),context.getResources().getDimensionPixelOffset(R.dimen.dp_1000))
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * May be set at any time after construction, because the handlers read the field when a click
     * happens.
     */
    public void setPrinterDetailEventListener(PrinterDetailEventListener eventListener){
        printerDetailEventListener = eventListener;
    }

    /**
     * Binds every view field and attaches one shared click listener that dispatches by view id. It
     * then starts on the detail panel with both editors hidden.
     */
    private void handleLogic(View contentView){
        // Context captured by the lambdas for toasts and network calls.
        Context mContext = contentView.getContext();

        // Single dispatcher for all click targets. Close dismisses, back and both cancel buttons
        // return to the detail panel without saving, the edit buttons open the editors, and each
        // save button runs its check before updatePrinterData.
        View.OnClickListener onClickListener = v -> {
            int viewId = v.getId();
            if(viewId == R.id.ivPrinterDetailClose){
                dismiss();
            }else if(viewId == R.id.ivPrinterDetailBack || viewId == R.id.tvPrinterDBEditCancel
                    || viewId == R.id.tvPrinterSetEditCancel){
                // Cancelling discards the pending edits, because each edit object is rebuilt the
                // next time its editor opens.
                setPrinterDetailShow();
            }else if(viewId == R.id.tvPrinterDetailBaseDataEdit){
                setPrinterDBEditShow();
            }else if(viewId == R.id.tvPrinterDBEditSave){
                if(checkPrinterDBData(mContext)){
                    // Passing true selects the base-data copy branch in updateNativePrinterDBData;
                    // the settings save below passes false.
                    updatePrinterData(mContext,true);
                }
            }else if(viewId == R.id.tvPrinterDetailPrintSettingEdit){
                setPrinterSetEditShow();
            }else if(viewId == R.id.tvPrinterSetEditSave){
                if(checkPrinterSetData(mContext)){
                    updatePrinterData(mContext,false);
                }
            }else if(viewId == R.id.tvPrinterDetailPrinterDisable){
                if(tvPrinterDetailPrinterDisable != null){
                    // The button label decides the direction. setPrinter shows the stop label (停用)
                    // when status is not 1, so clicking it disables the printer, while the enable
                    // label enables it.
                    boolean isStop = tvPrinterDetailPrinterDisable.getText().toString().contains("停用");
                    disablePrinter(mContext,isStop);
                }
            }else if(viewId == R.id.tvPrinterDetailPrinterClearJob){
                if(printerDetailEventListener != null){
                    printerDetailEventListener.printerJobClear();
                }
            }else if(viewId == R.id.tvPrinterDetailPrinterDelete){
                deletePrinter(mContext);
            }else if(viewId == R.id.tvPrinterDetailPrintTest){
                // status 1 marks a stopped printer, so the test is refused with a toast before the
                // host is asked.
                if(curPrinter.status == 1){
                    CustomToast.showShortToastSafe(mContext,"打印机已停用");
                }else{
                    if(printerDetailEventListener != null){
                        // The callback is built only on the first test and then reused from
                        // printerTestCallBack.
                        if(EmptyUtils.isEmpty(printerTestCallBack)){
                            printerTestCallBack = new PrinterTestCallBack() {
                                @Override
                                public void testStart() {
                                    if(tvPrinterDetailPrintTest != null){
                                        tvPrinterDetailPrintTest.post(() -> {
                                            // The button is disabled while the test runs so a
                                            // second click cannot start another test; testFinished
                                            // restores the label and enables it again.
                                            tvPrinterDetailPrintTest.setText("测试打印中...");
                                            tvPrinterDetailPrintTest.setEnabled(false);
                                        });
                                    }
                                }

                                @Override
                                public void testConnected() {
                                    if(tvPrinterDetailBDStatus != null){
                                        tvPrinterDetailBDStatus.post(() -> {
                                            tvPrinterDetailBDStatus.setBackground(tvPrinterDetailBDStatus.getContext().getResources().getDrawable(R.drawable.shape_blue_green_ra5_bt_nor));
                                            // Uses the same green badge and word as setPrinter
                                            // does for a connected printer; the word is chosen by
                                            // whether cloudType is 1.
                                            tvPrinterDetailBDStatus.setText(curPrinter.cloudType == 1 ? "在线" : "连接中");
                                        });
                                    }
                                }

                                @Override
                                public void testDisConnected() {
                                    if(tvPrinterDetailBDStatus != null){
                                        tvPrinterDetailBDStatus.post(() -> {
                                            tvPrinterDetailBDStatus.setBackground(tvPrinterDetailBDStatus.getContext().getResources().getDrawable(R.drawable.shape_light_red_ra5_bt));
                                            // Mirrors setPrinter's red badge for a disconnected
                                            // printer, with the word again chosen by cloudType.
                                            tvPrinterDetailBDStatus.setText(curPrinter.cloudType == 1 ? "离线" : "已断开");
                                        });
                                    }
                                }

                                @Override
                                public void testFinished() {
                                    if(tvPrinterDetailPrintTest != null){
                                        tvPrinterDetailPrintTest.post(() -> {
                                            // Restores the idle label so the user can run another
                                            // test.
                                            tvPrinterDetailPrintTest.setText("打印测试单");
                                            tvPrinterDetailPrintTest.setEnabled(true);
                                        });
                                    }
                                }
                            };
                        }
                        // Testing itself is up to the host; this popup only reacts through the
                        // callback.
                        printerDetailEventListener.printTest(printerTestCallBack);
                    }
                }
            }
        };
        // The click targets and the cloud switch are used below without null checks, so they must
        // exist in the layout. The other views are null-checked wherever they are used.
        tvPrinterDetailTitle = contentView.findViewById(R.id.tvPrinterDetailTitle);

        ivPrinterDetailClose = contentView.findViewById(R.id.ivPrinterDetailClose);
        ivPrinterDetailBack = contentView.findViewById(R.id.ivPrinterDetailBack);

        clPrinterDetail = contentView.findViewById(R.id.clPrinterDetail);
        tvPrinterDetailBaseDataEdit = contentView.findViewById(R.id.tvPrinterDetailBaseDataEdit);

        clPrinterDetailBaseData = contentView.findViewById(R.id.clPrinterDetailBaseData);

        tvPrinterDetailBDName = contentView.findViewById(R.id.tvPrinterDetailBDName);
        tvPrinterDetailBDStatus = contentView.findViewById(R.id.tvPrinterDetailBDStatus);
        tvPrinterDetailBDType = contentView.findViewById(R.id.tvPrinterDetailBDType);
        tvPrinterDetailBDBrand = contentView.findViewById(R.id.tvPrinterDetailBDBrand);
        tvPrinterDetailBDPageWidth = contentView.findViewById(R.id.tvPrinterDetailBDPageWidth);
        tvPrinterDetailBDIPCode = contentView.findViewById(R.id.tvPrinterDetailBDIPCode);
        tvPrinterDetailBDPortKey = contentView.findViewById(R.id.tvPrinterDetailBDPortKey);
        tvPrinterDetailBDPortType = contentView.findViewById(R.id.tvPrinterDetailBDPortType);
        ivPrinterDetailBD = contentView.findViewById(R.id.ivPrinterDetailBD);

        tvPrinterDetailPrintSettingEdit = contentView.findViewById(R.id.tvPrinterDetailPrintSettingEdit);

        clPrinterDetailPrinterSetting = contentView.findViewById(R.id.clPrinterDetailPrinterSetting);

        tvPrinterDetailPSPrintCount = contentView.findViewById(R.id.tvPrinterDetailPSPrintCount);
        tvPrinterDetailPSPrintCashierCount = contentView.findViewById(R.id.tvPrinterDetailPSPrintCashierCount);
        tvPrinterDetailPSPrintLANCount = contentView.findViewById(R.id.tvPrinterDetailPSPrintLANCount);
        tvPrinterDetailPSPrintTakeOutCount = contentView.findViewById(R.id.tvPrinterDetailPSPrintTakeOutCount);
        tvPrinterDetailPSOther = contentView.findViewById(R.id.tvPrinterDetailPSOther);
        tvPrinterDetailPSDeviceOther = contentView.findViewById(R.id.tvPrinterDetailPSDeviceOther);
        tvPrinterDetailPSPrintOther = contentView.findViewById(R.id.tvPrinterDetailPSPrintOther);

        tvPrinterDetailPrinterDisable = contentView.findViewById(R.id.tvPrinterDetailPrinterDisable);
        tvPrinterDetailPrinterClearJob = contentView.findViewById(R.id.tvPrinterDetailPrinterClearJob);
        tvPrinterDetailPrinterDelete = contentView.findViewById(R.id.tvPrinterDetailPrinterDelete);
        tvPrinterDetailPrintTest = contentView.findViewById(R.id.tvPrinterDetailPrintTest);

        clPrinterDBEdit = contentView.findViewById(R.id.clPrinterDBEdit);
        tvPrinterDBEditName = contentView.findViewById(R.id.tvPrinterDBEditName);
        etPrinterDBEditName = contentView.findViewById(R.id.etPrinterDBEditName);
        swPrinterDBEditCloudType = contentView.findViewById(R.id.swPrinterDBEditCloudType);
        tvPrinterDBEditIPCode = contentView.findViewById(R.id.tvPrinterDBEditIPCode);
        etPrinterDBEditIPCode = contentView.findViewById(R.id.etPrinterDBEditIPCode);
        tvPrinterDBEditPortKey = contentView.findViewById(R.id.tvPrinterDBEditPortKey);
        etPrinterDBEditPortKey = contentView.findViewById(R.id.etPrinterDBEditPortKey);
        tvPrinterDBEditPortType = contentView.findViewById(R.id.tvPrinterDBEditPortType);
        etPrinterDBEditPortType = contentView.findViewById(R.id.etPrinterDBEditPortType);
        ssSpPrinterDBEditPortType = contentView.findViewById(R.id.ssSpPrinterDBEditPortType);
        tvPrinterDBEditType = contentView.findViewById(R.id.tvPrinterDBEditType);
        etPrinterDBEditType = contentView.findViewById(R.id.etPrinterDBEditType);
        ssSpPrinterDBEditType = contentView.findViewById(R.id.ssSpPrinterDBEditType);
        tvPrinterDBEditSave = contentView.findViewById(R.id.tvPrinterDBEditSave);
        tvPrinterDBEditCancel = contentView.findViewById(R.id.tvPrinterDBEditCancel);

        clPrinterSetEdit = contentView.findViewById(R.id.clPrinterSetEdit);
        tvPrinterSetEditCount = contentView.findViewById(R.id.tvPrinterSetEditCount);
        tvPrinterSetEditCashierCount = contentView.findViewById(R.id.tvPrinterSetEditCashierCount);
        tvPrinterSetEditCashierXFCount = contentView.findViewById(R.id.tvPrinterSetEditCashierXFCount);
        etPrinterSetEditCashierXFCount = contentView.findViewById(R.id.etPrinterSetEditCashierXFCount);
        tvPrinterSetEditCashierTCount = contentView.findViewById(R.id.tvPrinterSetEditCashierTCount);
        etPrinterSetEditCashierTCount = contentView.findViewById(R.id.etPrinterSetEditCashierTCount);
        tvPrinterSetEditCashierJZCount = contentView.findViewById(R.id.tvPrinterSetEditCashierJZCount);
        etPrinterSetEditCashierJZCount = contentView.findViewById(R.id.etPrinterSetEditCashierJZCount);
        tvPrinterSetEditCashierJJBCount = contentView.findViewById(R.id.tvPrinterSetEditCashierJJBCount);
        etPrinterSetEditCashierJJBCount = contentView.findViewById(R.id.etPrinterSetEditCashierJJBCount);
        tvPrinterSetEditLanCount = contentView.findViewById(R.id.tvPrinterSetEditLanCount);
        tvPrinterSetEditLanFullCount = contentView.findViewById(R.id.tvPrinterSetEditLanFullCount);
        etPrinterSetEditLanFullCount = contentView.findViewById(R.id.etPrinterSetEditLanFullCount);
        tvPrinterSetEditLanMidCount = contentView.findViewById(R.id.tvPrinterSetEditLanMidCount);
        etPrinterSetEditLanMidCount = contentView.findViewById(R.id.etPrinterSetEditLanMidCount);
        tvPrinterSetEditLanPartCount = contentView.findViewById(R.id.tvPrinterSetEditLanPartCount);
        etPrinterSetEditLanPartCount = contentView.findViewById(R.id.etPrinterSetEditLanPartCount);
        tvPrinterSetEditTakeOutCount = contentView.findViewById(R.id.tvPrinterSetEditTakeOutCount);
        tvPrinterSetEditTakeOutJDCount = contentView.findViewById(R.id.tvPrinterSetEditTakeOutJDCount);
        etPrinterSetEditTakeOutJDCount = contentView.findViewById(R.id.etPrinterSetEditTakeOutJDCount);
        tvPrinterSetEditTakeOutTCount = contentView.findViewById(R.id.tvPrinterSetEditTakeOutTCount);
        etPrinterSetEditTakeOutTCount = contentView.findViewById(R.id.etPrinterSetEditTakeOutTCount);
        tvPrinterSetEditOther = contentView.findViewById(R.id.tvPrinterSetEditOther);
        tvPrinterSetEditDeviceOther = contentView.findViewById(R.id.tvPrinterSetEditDeviceOther);
        tvPrinterSetEditDeviceMonitoring = contentView.findViewById(R.id.tvPrinterSetEditDeviceMonitoring);
        swPrinterSetEditDeviceMonitoring = contentView.findViewById(R.id.swPrinterSetEditDeviceMonitoring);
        tvPrinterSetEditDeviceBee = contentView.findViewById(R.id.tvPrinterSetEditDeviceBee);
        swPrinterSetEditDeviceBee = contentView.findViewById(R.id.swPrinterSetEditDeviceBee);
        tvPrinterSetEditPrintOther = contentView.findViewById(R.id.tvPrinterSetEditPrintOther);
        tvPrinterSetEditPrintMemo = contentView.findViewById(R.id.tvPrinterSetEditPrintMemo);
        swPrinterSetEditPrintMemo = contentView.findViewById(R.id.swPrinterSetEditPrintMemo);
        tvPrinterSetEditPrintStyle = contentView.findViewById(R.id.tvPrinterSetEditPrintStyle);
        etPrinterSetEditPrintStyle = contentView.findViewById(R.id.etPrinterSetEditPrintStyle);
        ssSpPrinterSetEditPrintStyle = contentView.findViewById(R.id.ssSpPrinterSetEditPrintStyle);
        tvPrinterSetEditSave = contentView.findViewById(R.id.tvPrinterSetEditSave);
        tvPrinterSetEditCancel = contentView.findViewById(R.id.tvPrinterSetEditCancel);

        // All twelve click targets share the dispatcher above, which tells them apart by view id.
        ivPrinterDetailClose.setOnClickListener(onClickListener);
        ivPrinterDetailBack.setOnClickListener(onClickListener);
        tvPrinterDetailBaseDataEdit.setOnClickListener(onClickListener);
        tvPrinterDetailPrintSettingEdit.setOnClickListener(onClickListener);
        tvPrinterDetailPrinterDisable.setOnClickListener(onClickListener);
        tvPrinterDetailPrinterClearJob.setOnClickListener(onClickListener);
        tvPrinterDetailPrinterDelete.setOnClickListener(onClickListener);
        tvPrinterDetailPrintTest.setOnClickListener(onClickListener);
        tvPrinterDBEditSave.setOnClickListener(onClickListener);
        tvPrinterDBEditCancel.setOnClickListener(onClickListener);
        tvPrinterSetEditSave.setOnClickListener(onClickListener);
        tvPrinterSetEditCancel.setOnClickListener(onClickListener);
        // Toggling the switch refills the address and port fields with the saved values for the
        // newly chosen mode and rewrites the matching dbEditJObject entries. setChecked in
        // setPrinterDBEditShow can fire this listener as well, and the explicit call that follows
        // it repeats the same work.
        swPrinterDBEditCloudType.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(tvPrinterDBEditIPCode != null){
                updatePrinterCloudTypeShow(isChecked);
            }
        });

        // Initial state is the detail panel only. The back arrow is not touched here, so its
        // starting visibility comes from the layout.
        if(clPrinterDetail != null){
            clPrinterDetail.setVisibility(View.VISIBLE);
        }
        if(clPrinterDBEdit != null){
            clPrinterDBEdit.setVisibility(View.GONE);
        }
        if(clPrinterSetEdit != null){
            clPrinterSetEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Runs each time the base-data editor opens in LAN mode, so a new adapter and listener replace
     * the previous ones. The label list itself is built only once.
     */
    private void printerPortTypeInit(){
        initPortTypes();
        portTypesAdapter = new ArrayAdapter<String>(ssSpPrinterDBEditPortType.getContext(),
                android.R.layout.simple_spinner_item, portTypes){

            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Both the closed spinner row and the dropdown rows are centered by the helper
                // below.
                return setCentered(super.getView(position,convertView,parent));
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return setCentered(super.getDropDownView(position, convertView, parent));
            }

            private View setCentered(View view){
                // android.R.id.text1 is the TextView inside the platform simple spinner layouts
                // used for this adapter.
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setGravity(Gravity.CENTER);
                return view;
            }
        };
        // The dropdown uses the platform dropdown row, still centered through getDropDownView.
        portTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ssSpPrinterDBEditPortType.setAdapter(portTypesAdapter);
        ssSpPrinterDBEditPortType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Copies the chosen label into the text field beside the spinner and moves the
                // cursor to the end of the text.
                String portTypeStr = portTypes.get(position);
                if(etPrinterDBEditPortType != null){
                    if(!isPortTypeInit){
                        etPrinterDBEditPortType.setText(portTypeStr);
                        etPrinterDBEditPortType.setSelection(portTypeStr.length());
                    }else {
                        isPortTypeInit = false;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Same construction as printerPortTypeInit, for the model spinner. It runs on every opening of
     * the base-data editor.
     */
    private void printerPrintTypeInit(){
        initPrintTypes();
        printTypesAdapter = new ArrayAdapter<String>(ssSpPrinterDBEditType.getContext(),
                android.R.layout.simple_spinner_item, printTypes){

            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                return setCentered(super.getView(position,convertView,parent));
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return setCentered(super.getDropDownView(position, convertView, parent));
            }

            private View setCentered(View view){
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setGravity(Gravity.CENTER);
                return view;
            }
        };
        printTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ssSpPrinterDBEditType.setAdapter(printTypesAdapter);
        ssSpPrinterDBEditType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label is written to the text field only; the numeric model code is worked
                // out from the spinner at save time.
                String printTypeStr = printTypes.get(position);
                if(etPrinterDBEditType != null){
                    if(!isPrintTypeInit){
                        etPrinterDBEditType.setText(printTypeStr);
                        etPrinterDBEditType.setSelection(printTypeStr.length());
                    }else {
                        isPrintTypeInit = false;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Same construction as printerPortTypeInit, for the print style spinner in the settings
     * editor.
     */
    private void printerPrintStyleInit(){
        initPrintStyles();
        printStylesAdapter = new ArrayAdapter<String>(ssSpPrinterSetEditPrintStyle.getContext(),
                android.R.layout.simple_spinner_item, printStyles){

            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                return setCentered(super.getView(position,convertView,parent));
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return setCentered(super.getDropDownView(position, convertView, parent));
            }

            private View setCentered(View view){
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setGravity(Gravity.CENTER);
                return view;
            }
        };
        printStylesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ssSpPrinterSetEditPrintStyle.setAdapter(printStylesAdapter);
        ssSpPrinterSetEditPrintStyle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Copies the chosen style label into the read-only text beside the spinner, as the
                // other spinners do.
                String printStyleStr = printStyles.get(position);
                if(etPrinterSetEditPrintStyle != null){
                    if(!isPrintStyleInit){
                        etPrinterSetEditPrintStyle.setText(printStyleStr);
                        etPrinterSetEditPrintStyle.setSelection(printStyleStr.length());
                    }else {
                        isPrintStyleInit = false;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns to the detail panel. setPrinter is rerun only when the panel was hidden, which
     * redraws any values changed by a save; when the panel is already showing, nothing is redrawn.
     */
    private void setPrinterDetailShow(){
        if(clPrinterDetail != null && clPrinterDetail.getVisibility() != View.VISIBLE){
            clPrinterDetail.setVisibility(View.VISIBLE);
            // Redraws from curPrinter, which already holds any values accepted by the server.
            setPrinter(curPrinter);
        }
        if(ivPrinterDetailBack != null){
            ivPrinterDetailBack.setVisibility(View.GONE);
        }
        if(clPrinterDBEdit != null){
            clPrinterDBEdit.setVisibility(View.GONE);
        }
        if(clPrinterSetEdit != null){
            clPrinterSetEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the base-data editor: switches panels, starts a fresh dbEditJObject, and seeds it and
     * the fields from curPrinter so checkPrinterDBData can compare the input against the saved
     * values.
     */
    private void setPrinterDBEditShow(){
        if(clPrinterDBEdit != null){
            clPrinterDBEdit.setVisibility(View.VISIBLE);
        }
        if(clPrinterDetail != null){
            clPrinterDetail.setVisibility(View.GONE);
        }
        if(clPrinterSetEdit != null){
            clPrinterSetEdit.setVisibility(View.GONE);
        }
        if(ivPrinterDetailBack != null){
            ivPrinterDetailBack.setVisibility(View.VISIBLE);
        }
        // A fresh object each time, so values from an earlier unsaved edit never reach the next
        // upload.
        dbEditJObject = new JsonObject();
        if(etPrinterDBEditName != null){
            String prnName = StringUtil.getValue(curPrinter.name);
            etPrinterDBEditName.setText(prnName);
            dbEditJObject.addProperty("name",prnName);
        }
        // cloudType 1 means cloud mode; any other value leaves the switch off and shows the LAN
        // fields.
        boolean isCloud = (curPrinter.cloudType == 1);
        int cloudType = curPrinter.cloudType;
        if(swPrinterDBEditCloudType != null){
            swPrinterDBEditCloudType.setChecked(isCloud);
            // cloudType must be present before a save, because checkPrinterDBData reads it back
            // with getAsInt.
            dbEditJObject.addProperty("cloudType",cloudType);
        }
        updatePrinterCloudTypeShow(isCloud);

        if(ssSpPrinterDBEditType != null){
            // The adapter is installed before setSelection so the position refers to printTypes.
            printerPrintTypeInit();
            int printType = curPrinter.printType;
            // Looks the model up by its display name. A printType whose name is missing from
            // printTypes yields -1, which falls back to the first entry.
            int typePos = printTypes.indexOf(PrinterPImpl.getPrintTypeStr(ssSpPrinterDBEditType.getContext(),printType));
            if(typePos < 0){
                typePos = 0;
            }
            ssSpPrinterDBEditType.setSelection(typePos);
            dbEditJObject.addProperty("printType",printType);
        }
    }

    /**
     * Relabels the address and key fields for the chosen mode and refills them from curPrinter. It
     * then writes that mode's pair into dbEditJObject and blanks the other mode's pair. In cloud
     * mode the port type row is hidden and portType is blank.
     */
    private void updatePrinterCloudTypeShow(boolean isCloudType){
        if(isCloudType){
            if(tvPrinterDBEditIPCode != null){
                tvPrinterDBEditIPCode.setText("设备编号:");
            }
            if(etPrinterDBEditIPCode != null){
                String prnCode = StringUtil.getValue(curPrinter.prnCode);
                etPrinterDBEditIPCode.setHint("请输入打印机设备编号");
                etPrinterDBEditIPCode.setText(prnCode);
                dbEditJObject.addProperty("prnCode",prnCode);
                // The LAN address is blanked so an upload in cloud mode carries no stale address.
                dbEditJObject.addProperty("ipAddr","");
            }
            if(tvPrinterDBEditPortKey != null){
                tvPrinterDBEditPortKey.setText("设备秘钥:");
            }
            if(etPrinterDBEditPortKey != null){
                String prnKey = StringUtil.getValue(curPrinter.prnKey);
                etPrinterDBEditPortKey.setHint("请输入打印机设备秘钥");
                etPrinterDBEditPortKey.setText(prnKey);
                dbEditJObject.addProperty("prnKey",prnKey);
                dbEditJObject.addProperty("port","");
            }
            if(tvPrinterDBEditPortType != null){
                tvPrinterDBEditPortType.setVisibility(View.GONE);
            }
            if(etPrinterDBEditPortType != null){
                etPrinterDBEditPortType.setVisibility(View.GONE);
            }
            if(ssSpPrinterDBEditPortType != null){
                ssSpPrinterDBEditPortType.setVisibility(View.GONE);
                dbEditJObject.addProperty("portType","");
            }
        }else {
            if(tvPrinterDBEditIPCode != null){
                tvPrinterDBEditIPCode.setText("网络地址:");
            }
            if(etPrinterDBEditIPCode != null){
                String ipAddr = StringUtil.getValue(curPrinter.ipAddr);
                etPrinterDBEditIPCode.setHint("请输入打印机局域网IP");
                etPrinterDBEditIPCode.setText(ipAddr);
                dbEditJObject.addProperty("ipAddr",ipAddr);
                // The cloud device code is blanked in LAN mode, mirroring the cloud branch.
                dbEditJObject.addProperty("prnCode","");
            }
            if(tvPrinterDBEditPortKey != null){
                tvPrinterDBEditPortKey.setText("网络端口:");
            }
            if(etPrinterDBEditPortKey != null){
                String port = StringUtil.getValue(curPrinter.port);
                etPrinterDBEditPortKey.setHint("请输入打印机网络端口");
                etPrinterDBEditPortKey.setText(port);
                dbEditJObject.addProperty("port",port);
                dbEditJObject.addProperty("prnKey","");
            }
            if(tvPrinterDBEditPortType != null){
                tvPrinterDBEditPortType.setVisibility(View.VISIBLE);
            }
            if(etPrinterDBEditPortType != null){
                etPrinterDBEditPortType.setVisibility(View.VISIBLE);
            }
            if(ssSpPrinterDBEditPortType != null){
                ssSpPrinterDBEditPortType.setVisibility(View.VISIBLE);
                // Rebuilds the port type spinner before selecting, as printerPrintTypeInit does
                // for the model spinner.
                printerPortTypeInit();
                int portType = curPrinter.portType;
                // Values below 1 are raised to 1. For example, portType 0 selects position 0 and
                // portType 3 selects position 2.
                if(portType < 1){
                    portType = 1;
                }
                // port types start at 1, spinner positions at 0
                ssSpPrinterDBEditPortType.setSelection(portType - 1);
                dbEditJObject.addProperty("portType",portType);
            }
        }
    }

    /**
     * Builds the style labels only when the list is empty, so repeated openings reuse them. The
     * order matters because a label's position is the stored printStyle.
     */
    private void initPrintStyles(){
        Resources res = ssSpPrinterSetEditPrintStyle.getContext().getResources();
        if(EmptyUtils.isEmpty(printStyles)){
            printStyles = new ArrayList<>();
            printStyles.add(res.getString(R.string.Chinese));
            printStyles.add(res.getString(R.string.Chinese_English));
            printStyles.add(res.getString(R.string.English));
        }
    }

    /**
     * The order defines the stored value: position 0 is portType 1, up to position 6 as portType
     * 7.
     */
    private void initPortTypes(){
        Resources res = ssSpPrinterDBEditPortType.getContext().getResources();
        if(EmptyUtils.isEmpty(portTypes)){
            portTypes = new ArrayList<>();
            portTypes.add(res.getString(R.string.lan_print_port_type_parallel));
            portTypes.add(res.getString(R.string.lan_print_port_type_serial));
            portTypes.add(res.getString(R.string.lan_print_port_type_LPR));
            portTypes.add(res.getString(R.string.lan_print_port_type_beiyang));
            portTypes.add(res.getString(R.string.lan_print_port_type_TCP));
            portTypes.add(res.getString(R.string.lan_print_port_type_jiabo));
            portTypes.add(res.getString(R.string.USB));
        }
    }

    /**
     * Model labels, built once. Their order drives the spinner but not the stored value, which
     * comes from PrinterPImpl.getPrintTypeInt on the label.
     */
    private void initPrintTypes(){
        Resources res = ssSpPrinterDBEditPortType.getContext().getResources();
        if(EmptyUtils.isEmpty(printTypes)){
            printTypes = new ArrayList<>();
            printTypes.add(res.getString(R.string.BP_2002_2_09));
            printTypes.add(res.getString(R.string.TM_88III));
            printTypes.add(res.getString(R.string.TM_210));
            printTypes.add(res.getString(R.string.BP_2002_2_06));
            printTypes.add(res.getString(R.string.LQ_300));
            printTypes.add(res.getString(R.string.SRP_270AP));
            printTypes.add(res.getString(R.string.SRP_270C));
            printTypes.add(res.getString(R.string.TM_88II));
            printTypes.add(res.getString(R.string.POSTEK_2108));
            printTypes.add(res.getString(R.string.AB_58K));
            printTypes.add(res.getString(R.string.GB_80220II));
            printTypes.add(res.getString(R.string.Star_TSP700));
            printTypes.add(res.getString(R.string.SP_POS88IIIP));
            printTypes.add(res.getString(R.string.TM_120));
            printTypes.add(res.getString(R.string.TM_T81));
            printTypes.add(res.getString(R.string.PRP_80XP_II));
            printTypes.add(res.getString(R.string.BTP_M280));
            printTypes.add(res.getString(R.string.GB_5890XIII));
            printTypes.add(res.getString(R.string.BTP_R356II));
            printTypes.add(res.getString(R.string.WP_900));
            printTypes.add(res.getString(R.string.BTP_L320));
            printTypes.add(res.getString(R.string.GB_80250));
            printTypes.add(res.getString(R.string.TM_U220B));
            printTypes.add(res.getString(R.string.SP_POS88VI));
            printTypes.add(res.getString(R.string.BTP_U80));
            printTypes.add(res.getString(R.string.RP_325L));
            printTypes.add(res.getString(R.string.BTP_L520));
            printTypes.add(res.getString(R.string.GP_3120TN));
            printTypes.add(res.getString(R.string.GP_3150TIN));
            printTypes.add(res.getString(R.string.GP_U80300III));
        }
    }

    /**
     * Opens the settings editor and seeds setEditJObject and each field from curPrinter, mirroring
     * setPrinterDBEditShow.
     */
    private void setPrinterSetEditShow(){
        if(clPrinterSetEdit != null){
            clPrinterSetEdit.setVisibility(View.VISIBLE);
        }
        if(clPrinterDetail != null){
            clPrinterDetail.setVisibility(View.GONE);
        }
        if(clPrinterDBEdit != null){
            clPrinterDBEdit.setVisibility(View.GONE);
        }
        if(ivPrinterDetailBack != null){
            ivPrinterDetailBack.setVisibility(View.VISIBLE);
        }
        // A fresh object per opening, so a cancelled edit leaves nothing behind.
        setEditJObject = new JsonObject();
        if(etPrinterSetEditCashierXFCount != null){
            // Each count is shown and stored as the text produced by StringUtil.getValue.
            String strXFCount = StringUtil.getValue(curPrinter.xfprnNum);
            etPrinterSetEditCashierXFCount.setText(strXFCount);
            setEditJObject.addProperty("xfprnNum",strXFCount);
        }
        if(etPrinterSetEditCashierTCount != null){
            String strTCount = StringUtil.getValue(curPrinter.tuiprnNum);
            etPrinterSetEditCashierTCount.setText(strTCount);
            setEditJObject.addProperty("tuiprnNum",strTCount);
        }
        if(etPrinterSetEditCashierJZCount != null){
            String strJZCount = StringUtil.getValue(curPrinter.jzprnNum);
            etPrinterSetEditCashierJZCount.setText(strJZCount);
            setEditJObject.addProperty("jzprnNum",strJZCount);
        }
        if(etPrinterSetEditCashierJJBCount != null){
            String strJJBCount = StringUtil.getValue(curPrinter.jjbprnNum);
            etPrinterSetEditCashierJJBCount.setText(strJJBCount);
            setEditJObject.addProperty("jjbprnNum",strJJBCount);
        }
        if(etPrinterSetEditLanFullCount != null){
            String strFullCount = StringUtil.getValue(curPrinter.fullPrnNum);
            etPrinterSetEditLanFullCount.setText(strFullCount);
            setEditJObject.addProperty("fullPrnNum",strFullCount);
        }
        if(etPrinterSetEditLanMidCount != null){
            String strMidCount = StringUtil.getValue(curPrinter.midPrnNum);
            etPrinterSetEditLanMidCount.setText(strMidCount);
            setEditJObject.addProperty("midPrnNum",strMidCount);
        }
        if(etPrinterSetEditLanPartCount != null){
            String strPartCount = StringUtil.getValue(curPrinter.partPrnNum);
            etPrinterSetEditLanPartCount.setText(strPartCount);
            setEditJObject.addProperty("partPrnNum",strPartCount);
        }
        if(etPrinterSetEditTakeOutJDCount != null){
            String strJDCount = StringUtil.getValue(curPrinter.wmjiePrnNum);
            etPrinterSetEditTakeOutJDCount.setText(strJDCount);
            setEditJObject.addProperty("wmjiePrnNum",strJDCount);
        }
        if(etPrinterSetEditTakeOutTCount != null){
            String strTuiCount = StringUtil.getValue(curPrinter.wmtuiPrnNum);
            etPrinterSetEditTakeOutTCount.setText(strTuiCount);
            setEditJObject.addProperty("wmtuiPrnNum",strTuiCount);
        }
        if(swPrinterSetEditDeviceMonitoring != null){
            // noWatch drives the monitoring switch directly, without inversion, and
            // checkPrinterSetData compares it the same way.
            boolean isNoWatch = curPrinter.noWatch;
            swPrinterSetEditDeviceMonitoring.setChecked(isNoWatch);
            setEditJObject.addProperty("noWatch",isNoWatch);
        }
        if(swPrinterSetEditDeviceBee != null){
            boolean isBuzzer = curPrinter.isBuzzer;
            swPrinterSetEditDeviceBee.setChecked(isBuzzer);
            setEditJObject.addProperty("isBuzzer",isBuzzer);
        }
        if(swPrinterSetEditPrintMemo != null){
            boolean prntMemo = curPrinter.prnMemo;
            swPrinterSetEditPrintMemo.setChecked(prntMemo);
            setEditJObject.addProperty("prnMemo",prntMemo);
        }
        if(ssSpPrinterSetEditPrintStyle != null){
            ssSpPrinterSetEditPrintStyle.setVisibility(View.VISIBLE);
            // The adapter is installed before setSelection so the position refers to printStyles.
            printerPrintStyleInit();
            int printStyle = curPrinter.printStyle;
            // printStyle is used unchanged as the spinner position, so it must lie within
            // printStyles, which has positions 0 to 2.
            ssSpPrinterSetEditPrintStyle.setSelection(printStyle);
            dbEditJObject.addProperty("printStyle",printStyle);
        }
    }

    /**
     * Validates the base-data form and records into dbEditJObject only the fields that differ from
     * curPrinter. It returns false with a toast when the name, address or key field is blank or
     * when nothing changed, and true otherwise.
     */
    private boolean checkPrinterDBData(Context mContext){
        boolean isChanged = false;
        if(etPrinterDBEditName != null){
            String prnName = etPrinterDBEditName.getText().toString();
            // A name made only of whitespace counts as empty.
            if(StringUtil.getValue(prnName).trim().isEmpty()){
                CustomToast.showShortToastSafe(mContext,"打印机名称不能为空");
                return false;
            }else{
                // The comparison uses the untrimmed text, so adding a trailing space counts as a
                // change.
                if(!prnName.equals(curPrinter.name)){
                    isChanged = true;
                    dbEditJObject.addProperty("name",StringUtil.getValue(prnName));
                }
            }
        }
        if(swPrinterDBEditCloudType != null){
            boolean isCloud = swPrinterDBEditCloudType.isChecked();
            // The switch state is compared with the stored cloudType as an integer.
            if(StringUtil.getIntByBoolean(isCloud) != curPrinter.cloudType){
                isChanged = true;
                dbEditJObject.addProperty("cloudType",StringUtil.getIntByBoolean(isCloud));
            }
        }
        if(etPrinterDBEditIPCode != null){
            // Reads the mode recorded just above, so the text is checked against prnCode in cloud
            // mode and against ipAddr otherwise.
            boolean isCloudType = dbEditJObject.get("cloudType").getAsInt() == 1;
            String ipCode = etPrinterDBEditIPCode.getText().toString();
            if(StringUtil.getValue(ipCode).trim().isEmpty()){
                // The toast names the device code or the network address, depending on the mode.
                CustomToast.showShortToastSafe(mContext,"打印机" + (isCloudType ? "设备编号" : "网络地址") + "不能为空");
                return false;
            }else {
                if(isCloudType){
                    String orgCode = curPrinter.prnCode;
                    if(!ipCode.equals(orgCode)){
                        isChanged = true;
                        dbEditJObject.addProperty("prnCode",ipCode);
                    }
                }else {
                    String orgIPAddr = curPrinter.ipAddr;
                    if(!ipCode.equals(orgIPAddr)){
                        isChanged = true;
                        dbEditJObject.addProperty("ipAddr",ipCode);
                    }
                }
            }
        }
        if(etPrinterDBEditPortKey != null){
            // Same mode test as above: the key is compared with prnKey in cloud mode and the port
            // with port otherwise.
            boolean isCloudType = dbEditJObject.get("cloudType").getAsInt() == 1;
            String portKey = etPrinterDBEditPortKey.getText().toString();
            if(StringUtil.getValue(portKey).trim().isEmpty()){
                CustomToast.showShortToastSafe(mContext,"打印机" + (isCloudType ? "设备秘钥" : "网络端口") + "不能为空");
                return false;
            }else {
                if(isCloudType){
                    String orgKey = curPrinter.prnKey;
                    if(!portKey.equals(orgKey)){
                        isChanged = true;
                        dbEditJObject.addProperty("prnKey",portKey);
                    }
                }else {
                    String orgPort = curPrinter.port;
                    if(!portKey.equals(orgPort)){
                        isChanged = true;
                        dbEditJObject.addProperty("port",portKey);
                    }
                }
            }
        }
        if(ssSpPrinterDBEditPortType != null){
            boolean isCloudType = dbEditJObject.get("cloudType").getAsInt() == 1;
            // Position plus one gives the stored value, so position 4 becomes portType 5. In cloud
            // mode the spinner is ignored and the blank portType set by updatePrinterCloudTypeShow
            // stays.
            int portType = ssSpPrinterDBEditPortType.getSelectedItemPosition() + 1;
            if(!isCloudType){
                int orgPortType = curPrinter.portType;
                if(portType != orgPortType){
                    isChanged = true;
                    dbEditJObject.addProperty("portType",portType);
                }
            }
        }
        if(ssSpPrinterDBEditType != null){
            // The selected label is turned back into the numeric model code before the comparison.
            String curPTStr = ssSpPrinterDBEditType.getSelectedItem().toString();
            int curPT = PrinterPImpl.getPrintTypeInt(mContext,curPTStr);
            int orgPT = curPrinter.printType;
            if(curPT != orgPT){
                isChanged = true;
                dbEditJObject.addProperty("printType",curPT);
            }
        }
        // A save with no differences is refused, so no request is sent.
        if(!isChanged){
            CustomToast.showShortToastSafe(mContext,"数据未修改");
            return false;
        }
        return true;
    }

    /**
     * Builds the upload printer from curPrinter and both edit objects, reads the shop id from
     * shared preferences and its brand id from the local database, then sends the printer. The
     * flag is passed through so only the fields of the saved form are copied back afterwards.
     */
    private void updatePrinterData(Context mContext,boolean isNativePrinterData){
        if(printerP == null){
            printerP = new PrinterPImpl();
        }
        // printerEditData is captured by the callback and becomes the source for the local copy
        // after success.
        Printer printerEditData = PrinterPImpl.getUploadPrinterData(curPrinter,dbEditJObject,setEditJObject);
        String shopId = SPUtil.getSPData("ShopId");
        String shopBrandId = LibraryDBOperateUtil.getShopBrandId(mContext, StringUtil.getValue(shopId));
        printerP.printerEdit(mContext, shopBrandId, shopId,
                printerEditData,
                new ConciseApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseInfoModel) {
                // A blank server message is replaced with a default success text before the toast.
                if(StringUtil.getValue(baseInfoModel.msg).trim().isEmpty()){
                    baseInfoModel.msg = "打印机设置更新成功";
                }
                CustomToast.showShortToastSafe(mContext,StringUtil.getValue(baseInfoModel.msg));
                if(!EmptyUtils.isEmpty(curPrinter)){
                    // Only after the server accepts the change is curPrinter updated and saved
                    // locally.
                    updateNativePrinterDBData(mContext,printerEditData,isNativePrinterData);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // On failure curPrinter and the local record stay unchanged and the editor remains
                // open.
                CustomToast.showShortToastSafe(mContext, StringUtil.getValue(errorMessage));
            }
        });
    }

    /**
     * Copies accepted values from printerData into curPrinter, saves curPrinter and returns to the
     * detail panel. The base-data branch copies the name, mode, the connection fields of the new
     * mode and the model, and sets the disable button label. The settings branch copies the
     * counts, switches, style and stop state. Nothing happens when either printer is empty.
     */
    private void updateNativePrinterDBData(Context mContext,Printer printerData,boolean isNativePrinterData){
        if(!EmptyUtils.isEmpty(printerData) && !EmptyUtils.isEmpty(curPrinter)) {
            if(isNativePrinterData){
                if(!StringUtil.getValue(printerData.name).equals(StringUtil.getValue(curPrinter.name))){
                    curPrinter.name = printerData.name;
                }
                if(printerData.cloudType != curPrinter.cloudType){
                    curPrinter.cloudType = printerData.cloudType;
                }
                // This is tested after cloudType has been copied, so the connection fields of the
                // new mode are taken. For example, switching to cloud copies prnCode and prnKey
                // and leaves ipAddr and port as they were on curPrinter.
                if(curPrinter.cloudType == 1){
                    if(!StringUtil.getValue(printerData.prnCode).equals(StringUtil.getValue(curPrinter.prnCode))){
                        curPrinter.prnCode = printerData.prnCode;
                    }
                    if(!StringUtil.getValue(printerData.prnKey).equals(StringUtil.getValue(curPrinter.prnKey))){
                        curPrinter.prnKey = printerData.prnKey;
                    }
                }else {
                    if(!StringUtil.getValue(printerData.ipAddr).equals(StringUtil.getValue(curPrinter.ipAddr))){
                        curPrinter.ipAddr = printerData.ipAddr;
                    }
                    // Port text that differs only in letter case is treated as equal and not
                    // copied.
                    if(!StringUtil.getValue(printerData.port).equalsIgnoreCase(StringUtil.getValue(curPrinter.port))){
                        curPrinter.port = printerData.port;
                    }
                    if(printerData.portType != curPrinter.portType){
                        curPrinter.portType = printerData.portType;
                    }
                }
                if(printerData.printType != curPrinter.printType){
                    curPrinter.printType = printerData.printType;
                }
                // The label follows printerData.status: 1 shows the enable text and any other
                // value the stop text, matching setPrinter.
                if(tvPrinterDetailPrinterDisable != null){
                    if(printerData.status == 1){
                        tvPrinterDetailPrinterDisable.setText("启用打印机");
                    }else {
                        tvPrinterDetailPrinterDisable.setText("停用打印机");
                    }
                }
            }else {
                // Each setting is copied only when it differs, so equal values leave curPrinter
                // untouched.
                if(printerData.xfprnNum != curPrinter.xfprnNum){
                    curPrinter.xfprnNum = printerData.xfprnNum;
                }
                if(printerData.tuiprnNum != curPrinter.tuiprnNum){
                    curPrinter.tuiprnNum = printerData.tuiprnNum;
                }
                if(printerData.jzprnNum != curPrinter.jzprnNum){
                    curPrinter.jzprnNum = printerData.jzprnNum;
                }
                if(printerData.jjbprnNum != curPrinter.jjbprnNum){
                    curPrinter.jjbprnNum = printerData.jjbprnNum;
                }
                if(printerData.fullPrnNum != curPrinter.fullPrnNum){
                    curPrinter.fullPrnNum = printerData.fullPrnNum;
                }
                if(printerData.midPrnNum != curPrinter.midPrnNum){
                    curPrinter.midPrnNum = printerData.midPrnNum;
                }
                if(printerData.partPrnNum != curPrinter.partPrnNum){
                    curPrinter.partPrnNum = printerData.partPrnNum;
                }
                if(printerData.wmjiePrnNum != curPrinter.wmjiePrnNum){
                    curPrinter.wmjiePrnNum = printerData.wmjiePrnNum;
                }
                if(printerData.wmtuiPrnNum != curPrinter.wmtuiPrnNum){
                    curPrinter.wmtuiPrnNum = printerData.wmtuiPrnNum;
                }
                if(printerData.noWatch != curPrinter.noWatch){
                    curPrinter.noWatch = printerData.noWatch;
                }
                if(printerData.isBuzzer != curPrinter.isBuzzer){
                    curPrinter.isBuzzer = printerData.isBuzzer;
                }
                if(printerData.prnMemo != curPrinter.prnMemo){
                    curPrinter.prnMemo = printerData.prnMemo;
                }
                if(printerData.printStyle != curPrinter.printStyle){
                    curPrinter.printStyle = printerData.printStyle;
                }
                if(printerData.status != curPrinter.status){
                    curPrinter.status = printerData.status;
                }
                if(printerData.isStop != curPrinter.isStop){
                    curPrinter.isStop = printerData.isStop;
                }
            }
            // Saves the whole curPrinter locally, not just the changed fields.
            PrinterDBCUDUtil.updatePrinterData(mContext,curPrinter);
            // After an editor save the detail panel is hidden, so this redraws it. After
            // disablePrinter it is already visible, so only the label set above changes.
            setPrinterDetailShow();
        }
    }

    /**
     * Removes the local record by id, closes the popup, and then tells the host. The id is passed
     * to the database helper as text from StringUtil.getValue.
     */
    private void deleteNativePrinterDBData(Context mContext,int printerDBId){
        PrinterDBCUDUtil.deletePrinterData(mContext, StringUtil.getValue(printerDBId));
        dismiss();
        if(printerDetailEventListener != null){
            printerDetailEventListener.printerDelete();
        }
    }

    /**
     * Validates the settings form. An empty count field counts as 0, and each count, switch and
     * style that differs from curPrinter is written into setEditJObject. Returns false with a
     * toast when nothing changed.
     */
    private boolean checkPrinterSetData(Context mContext){
        boolean isChanged = false;
        if(etPrinterSetEditCashierXFCount != null){
            String strXFCount = etPrinterSetEditCashierXFCount.getText().toString();
            // For example, an empty field with xfprnNum 0 becomes "0" and equals the stored count,
            // so it is no change. The text "3" against a stored 2 is recorded as the string "3".
            if(strXFCount.isEmpty()){
                strXFCount = "0";
            }
            if(StringUtil.getIntValue(strXFCount) != curPrinter.xfprnNum){
                isChanged = true;
                setEditJObject.addProperty("xfprnNum",strXFCount);
            }
        }
        if(etPrinterSetEditCashierTCount != null){
            String strTCount = etPrinterSetEditCashierTCount.getText().toString();
            if(strTCount.isEmpty()){
                strTCount = "0";
            }
            if(StringUtil.getIntValue(strTCount) != curPrinter.tuiprnNum){
                isChanged = true;
                setEditJObject.addProperty("tuiprnNum",strTCount);
            }
        }
        if(etPrinterSetEditCashierJZCount != null){
            String strJZCount = etPrinterSetEditCashierJZCount.getText().toString();
            if(strJZCount.isEmpty()){
                strJZCount = "0";
            }
            if(StringUtil.getIntValue(strJZCount) != curPrinter.jzprnNum){
                isChanged = true;
                setEditJObject.addProperty("jzprnNum",strJZCount);
            }
        }
        if(etPrinterSetEditCashierJJBCount != null){
            String strJJBCount = etPrinterSetEditCashierJJBCount.getText().toString();
            if(strJJBCount.isEmpty()){
                strJJBCount = "0";
            }
            if(StringUtil.getIntValue(strJJBCount) != curPrinter.jjbprnNum){
                isChanged = true;
                setEditJObject.addProperty("jjbprnNum",strJJBCount);
            }
        }
        if(etPrinterSetEditLanFullCount != null){
            String strFullCount = etPrinterSetEditLanFullCount.getText().toString();
            if(strFullCount.isEmpty()){
                strFullCount = "0";
            }
            if(StringUtil.getIntValue(strFullCount) != curPrinter.fullPrnNum){
                isChanged = true;
                setEditJObject.addProperty("fullPrnNum",strFullCount);
            }
        }

        if(etPrinterSetEditLanMidCount != null){
            String strMidCount = etPrinterSetEditLanMidCount.getText().toString();
            if(strMidCount.isEmpty()){
                strMidCount = "0";
            }
            if(StringUtil.getIntValue(strMidCount) != curPrinter.midPrnNum){
                isChanged = true;
                setEditJObject.addProperty("midPrnNum",strMidCount);
            }
        }
        if(etPrinterSetEditLanPartCount != null){
            String strPartCount = etPrinterSetEditLanPartCount.getText().toString();
            if(strPartCount.isEmpty()){
                strPartCount = "0";
            }
            if(StringUtil.getIntValue(strPartCount) != curPrinter.partPrnNum){
                isChanged = true;
                setEditJObject.addProperty("partPrnNum",strPartCount);
            }
        }
        if(etPrinterSetEditTakeOutJDCount != null){
            String strWMJieCount = etPrinterSetEditTakeOutJDCount.getText().toString();
            if(strWMJieCount.isEmpty()){
                strWMJieCount = "0";
            }
            if(StringUtil.getIntValue(strWMJieCount) != curPrinter.wmjiePrnNum){
                isChanged = true;
                setEditJObject.addProperty("wmjiePrnNum",strWMJieCount);
            }
        }
        if(etPrinterSetEditTakeOutTCount != null){
            String strWMTuiCount = etPrinterSetEditTakeOutTCount.getText().toString();
            if(strWMTuiCount.isEmpty()){
                strWMTuiCount = "0";
            }
            if(StringUtil.getIntValue(strWMTuiCount) != curPrinter.wmtuiPrnNum){
                isChanged = true;
                setEditJObject.addProperty("wmtuiPrnNum",strWMTuiCount);
            }
        }
        if(swPrinterSetEditDeviceMonitoring != null){
            boolean isMonitor = swPrinterSetEditDeviceMonitoring.isChecked();
            // The monitoring switch is compared directly with noWatch, the same mapping
            // setPrinterSetEditShow used to set it.
            if(isMonitor != curPrinter.noWatch){
                isChanged = true;
                setEditJObject.addProperty("noWatch",isMonitor);
            }
        }
        if(swPrinterSetEditDeviceBee != null){
            boolean isBee = swPrinterSetEditDeviceBee.isChecked();
            if(isBee != curPrinter.isBuzzer){
                isChanged = true;
                setEditJObject.addProperty("isBuzzer",isBee);
            }
        }
        if(swPrinterSetEditPrintMemo != null){
            boolean isMemo = swPrinterSetEditPrintMemo.isChecked();
            if(isMemo != curPrinter.prnMemo){
                isChanged = true;
                setEditJObject.addProperty("prnMemo",isMemo);
            }
        }
        if(ssSpPrinterSetEditPrintStyle != null){
            // The spinner position is the stored printStyle.
            int prntStyle = ssSpPrinterSetEditPrintStyle.getSelectedItemPosition();
            if(prntStyle != curPrinter.printStyle){
                isChanged = true;
                setEditJObject.addProperty("printStyle",prntStyle);
            }
        }
        // As with the base-data form, an unchanged form sends no request.
        if(!isChanged){
            CustomToast.showShortToastSafe(mContext,"数据未修改");
            return false;
        }
        return true;
    }

    /**
     * Sends curPrinter with only its stop state changed and no edit objects. disable true gives
     * status 1 and isStop true; false gives status 0 and isStop false.
     */
    private void disablePrinter(Context mContext,boolean disable){
        if(printerP == null){
            printerP = new PrinterPImpl();
        }
        Printer printer = PrinterPImpl.getUploadPrinterData(curPrinter,null,null);
        // Shop and brand ids are resolved the same way as in updatePrinterData.
        String shopId = SPUtil.getSPData("ShopId");
        String shopBrandId = LibraryDBOperateUtil.getShopBrandId(mContext, StringUtil.getValue(shopId));
        printer.status = disable ? 1 : 0;
        printer.isStop = disable;
        printerP.printerEdit(mContext, shopBrandId,
                shopId, printer, new ConciseApiCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseInfoModel) {
                        if(StringUtil.getValue(baseInfoModel.msg).trim().isEmpty()){
                            // The default text names the action: the stop word when disabling, the
                            // enable word otherwise.
                            baseInfoModel.msg = "打印机" + (disable ? "停用" : "启用") + "成功";
                        }
                        CustomToast.showShortToastSafe(mContext,StringUtil.getValue(baseInfoModel.msg));
                        if(!EmptyUtils.isEmpty(curPrinter)){
                            // The accepted stop state is kept on curPrinter, which the base-data
                            // branch stores; that branch also sets the button label from it.
                            curPrinter.status = printer.status;
                            curPrinter.isStop = printer.isStop;
                            updateNativePrinterDBData(mContext,printer,true);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        CustomToast.showShortToastSafe(mContext, StringUtil.getValue(errorMessage));
                    }
                });
    }

    /**
     * Deletes on the server first. The local record is removed and the popup closed only after a
     * successful response.
     */
    private void deletePrinter(Context mContext){
        if(printerP == null){
            printerP = new PrinterPImpl();
        }
        // The id is captured before the request, so the local delete uses the id that was sent.
        int printerId = curPrinter.id;
        printerP.deletePrinter(mContext, printerId, new ConciseApiCallback<BaseModel>() {

            @Override
            public void onStart() {
                // Reset on each request so an earlier success cannot trigger a local delete.
                isDeleteSuccess = false;
            }

            @Override
            public void onSuccess(BaseModel baseModel) {
                isDeleteSuccess = true;
                if(StringUtil.getValue(baseModel.msg).trim().isEmpty()){
                    baseModel.msg = "打印机删除成功";
                }
                CustomToast.showShortToastSafe(mContext,StringUtil.getValue(baseModel.msg));
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                CustomToast.showShortToastSafe(mContext,StringUtil.getValue(errorMessage));
            }

            @Override
            public void onFinish() {
                // Deletion waits for onFinish and runs only if onSuccess set the flag, so a
                // failure leaves the popup open with the printer shown.
                if(isDeleteSuccess && !EmptyUtils.isEmpty(curPrinter)){
                    deleteNativePrinterDBData(mContext,printerId);
                }
            }
        });
    }

    /**
     * Stores the printer and fills the detail panel. The connection badge is red with the offline
     * or disconnected word when connectStatus is 0, and green with the online or connecting word
     * for any other value; the word is picked by whether cloudType is 1. An empty printer only
     * sets an error name and leaves the other views as they were.
     */
    public void setPrinter(Printer printer) {
        this.curPrinter = printer;
        if(!EmptyUtils.isEmpty(printer)){
            if(tvPrinterDetailBDName != null){
                tvPrinterDetailBDName.setText(StringUtil.getValueDefaultAcross(curPrinter.name));
            }
            if(tvPrinterDetailBDStatus != null){
                if(printer.connectStatus == 0){
                    tvPrinterDetailBDStatus.setBackground(tvPrinterDetailBDStatus.getContext().getResources().getDrawable(R.drawable.shape_light_red_ra5_bt));
                    tvPrinterDetailBDStatus.setText(printer.cloudType == 1 ? "离线" : "已断开");
                }else {
                    tvPrinterDetailBDStatus.setBackground(tvPrinterDetailBDStatus.getContext().getResources().getDrawable(R.drawable.shape_blue_green_ra5_bt_nor));
                    tvPrinterDetailBDStatus.setText(printer.cloudType == 1 ? "在线" : "连接中");
                }
            }
            if(tvPrinterDetailBDType != null){
                // The type text comes from cloudType, and the brand, page width and connection
                // texts below follow it on the same line.
                tvPrinterDetailBDType.setText(PrinterPImpl.getTypeName(curPrinter.cloudType));
            }
            if(tvPrinterDetailBDBrand != null){
                // Brand, page width and port texts get a leading slash so they read as one line;
                // for example, a page width of 80 is shown as "/80mm".
                tvPrinterDetailBDBrand.setText(String.format("/%s",PrinterPImpl.getPrintTypeStr(tvPrinterDetailBDBrand.getContext(),printer.printType)));
            }
            if(tvPrinterDetailBDPageWidth != null){
                tvPrinterDetailBDPageWidth.setText(String.format("/%smm",StringUtil.getValue(printer.pageWidth)));
            }
            if(clPrinterDetailPrinterSetting != null){
                // cloudType -1 hides the settings summary, 0 shows the LAN address, port and port
                // type, and other values show the device code and key. The connection texts are
                // updated only inside this branch, so for -1 they keep whatever an earlier call
                // showed.
                if(curPrinter.cloudType == -1){
                    clPrinterDetailPrinterSetting.setVisibility(View.GONE);
                }else {
                    if(curPrinter.cloudType == 0){
                        if(tvPrinterDetailBDIPCode != null){
                            tvPrinterDetailBDIPCode.setText(StringUtil.getValueDefaultAcross(curPrinter.ipAddr));
                        }
                        if(tvPrinterDetailBDPortKey != null){
                            tvPrinterDetailBDPortKey.setText(String.format("/%s",StringUtil.getValueDefaultAcross(curPrinter.port)));
                        }
                        if(tvPrinterDetailBDPortType != null){
                            tvPrinterDetailBDPortType.setVisibility(View.VISIBLE);
                            tvPrinterDetailBDPortType.setText(String.format("/%s", PrinterPImpl.getPortType(curPrinter.portType)));
                        }
                    }else {
                        if(tvPrinterDetailBDIPCode != null){
                            tvPrinterDetailBDIPCode.setText(StringUtil.getValueDefaultAcross(curPrinter.prnCode));
                        }
                        if(tvPrinterDetailBDPortKey != null){
                            tvPrinterDetailBDPortKey.setText(String.format("/%s",StringUtil.getValueDefaultAcross(curPrinter.prnKey)));
                        }
                        if(tvPrinterDetailBDPortType != null){
                            // The port type is blanked as well as hidden, so no stale LAN value
                            // lingers for a cloud printer.
                            tvPrinterDetailBDPortType.setVisibility(View.GONE);
                            tvPrinterDetailBDPortType.setText("");
                        }
                    }
                    clPrinterDetailPrinterSetting.setVisibility(View.VISIBLE);
                    if(tvPrinterDetailPSPrintCashierCount != null){
                        // Each group line is hidden when all its counts are zero, because
                        // getPrinterCountStr then returns an empty string.
                        String printStr = getPrinterCountStr(0);
                        if(!printStr.trim().isEmpty()){
                            tvPrinterDetailPSPrintCashierCount.setVisibility(View.VISIBLE);
                            tvPrinterDetailPSPrintCashierCount.setText(printStr);
                        }else {
                            tvPrinterDetailPSPrintCashierCount.setVisibility(View.GONE);
                            tvPrinterDetailPSPrintCashierCount.setText("");
                        }
                    }
                    if(tvPrinterDetailPSPrintLANCount != null){
                        String printStr = getPrinterCountStr(1);
                        if(!printStr.trim().isEmpty()){
                            tvPrinterDetailPSPrintLANCount.setVisibility(View.VISIBLE);
                            tvPrinterDetailPSPrintLANCount.setText(printStr);
                        }else {
                            tvPrinterDetailPSPrintLANCount.setVisibility(View.GONE);
                            tvPrinterDetailPSPrintLANCount.setText("");
                        }
                    }
                    if(tvPrinterDetailPSPrintTakeOutCount != null){
                        String printStr = getPrinterCountStr(2);
                        if(!printStr.trim().isEmpty()){
                            tvPrinterDetailPSPrintTakeOutCount.setVisibility(View.VISIBLE);
                            tvPrinterDetailPSPrintTakeOutCount.setText(printStr);
                        }else {
                            tvPrinterDetailPSPrintTakeOutCount.setVisibility(View.GONE);
                            tvPrinterDetailPSPrintTakeOutCount.setText("");
                        }
                    }
                    if(tvPrinterDetailPSDeviceOther != null){
                        // Device and print extras are always set in this branch, even when the
                        // flags are all off.
                        tvPrinterDetailPSDeviceOther.setText(getPrinterDeviceOtherStr());
                    }
                    if(tvPrinterDetailPSPrintOther != null){
                        tvPrinterDetailPSPrintOther.setText(getPrinterPrintOtherStr(tvPrinterDetailPSPrintOther.getContext()));
                    }
                }
            }
            if(tvPrinterDetailPrinterDisable != null){
                // status 1 means stopped, so the button offers enabling; the click handler reads
                // this label to pick the direction.
                if(curPrinter.status == 1){
                    tvPrinterDetailPrinterDisable.setText("启用打印机");
                }else {
                    tvPrinterDetailPrinterDisable.setText("停用打印机");
                }
            }
        }else {
            if(tvPrinterDetailBDName != null){
                tvPrinterDetailBDName.setText("打印机数据异常");
            }
        }
    }

    /**
     * Builds a line of the form "备注:<word for prnMemo>;风格:<style name>;". It returns an empty
     * string when curPrinter is empty.
     */
    private String getPrinterPrintOtherStr(Context mContext){
        StringBuilder strBuilder = new StringBuilder();
        if(!EmptyUtils.isEmpty(curPrinter)){
            strBuilder.append("备注:")
                    .append(StringUtil.getCNStrByBoolean(curPrinter.prnMemo))
                    .append(";");
            strBuilder.append("风格:")
                    .append(PrinterPImpl.getPrintStyleStr(mContext,curPrinter.printStyle))
                    .append(";");
        }
        return strBuilder.toString();
    }

    /**
     * Builds "监控:<word for noWatch>;蜂鸣器:<word for isBuzzer>;", or an empty string when curPrinter
     * is empty.
     */
    private String getPrinterDeviceOtherStr(){
        StringBuilder strBuilder = new StringBuilder();
        if(!EmptyUtils.isEmpty(curPrinter)){
            strBuilder.append("监控:")
                    .append(StringUtil.getCNStrByBoolean(curPrinter.noWatch))
                    .append(";");
            strBuilder.append("蜂鸣器:")
                    .append(StringUtil.getCNStrByBoolean(curPrinter.isBuzzer))
                    .append(";");
        }
        return strBuilder.toString();
    }

    /**
     * Builds one summary line for a group, skipping zero counts, cutting the trailing slash, and
     * adding the group prefix only when something remains. For group 0 with xfprnNum 2, tuiprnNum
     * 0, jzprnNum 1 and jjbprnNum 0, "消费单2份/结账单1份/" becomes "收银份数:消费单2份/结账单1份". Any other group
     * number returns an empty string, and curPrinter must not be null.
     */
    private String getPrinterCountStr(int printCountType){
        StringBuilder strBuilder = new StringBuilder();
        switch (printCountType){
            case 0:{//收银打印
                if(curPrinter.xfprnNum != 0){
                    strBuilder.append("消费单").append(curPrinter.xfprnNum).append("份")
                            .append("/");
                }
                if(curPrinter.tuiprnNum != 0){
                    strBuilder.append("退品单").append(curPrinter.tuiprnNum).append("份")
                            .append("/");
                }
                if(curPrinter.jzprnNum != 0){
                    strBuilder.append("结账单").append(curPrinter.jzprnNum).append("份")
                            .append("/");
                }
                if(curPrinter.jjbprnNum != 0){
                    strBuilder.append("交接单").append(curPrinter.jjbprnNum).append("份")
                            .append("/");
                }
                // Every appended item ends with a slash, so only the final one is removed.
                if (strBuilder.toString().endsWith("/")) {
                    strBuilder = strBuilder.delete(strBuilder.length() - 1,strBuilder.length());
                }
                if(!strBuilder.toString().isEmpty()){
                    strBuilder = strBuilder.insert(0,"收银份数:");
                }
                break;
            }
            case 1:{//厨打lan
                // Same build as the cashier group, for whole, category and detail kitchen tickets.
                if(curPrinter.fullPrnNum != 0){
                    strBuilder.append("整单").append(curPrinter.fullPrnNum).append("份")
                            .append("/");
                }
                if(curPrinter.midPrnNum != 0){
                    strBuilder.append("分类单").append(curPrinter.midPrnNum).append("份")
                            .append("/");
                }
                if(curPrinter.partPrnNum != 0){
                    strBuilder.append("明细单").append(curPrinter.partPrnNum).append("份")
                            .append("/");
                }
                if (strBuilder.toString().endsWith("/")) {
                    strBuilder = strBuilder.delete(strBuilder.length() - 1,strBuilder.length());
                }
                if(!strBuilder.toString().isEmpty()){
                    strBuilder = strBuilder.insert(0,"厨打份数:");
                }
                break;
            }
            case 2:{//外卖打印
                // Same build again, for accepted and refunded takeout orders.
                if(curPrinter.wmjiePrnNum != 0){
                    strBuilder.append("接单").append(curPrinter.wmjiePrnNum).append("份")
                            .append("/");
                }
                if(curPrinter.wmtuiPrnNum != 0){
                    strBuilder.append("退单").append(curPrinter.wmtuiPrnNum).append("份")
                            .append("/");
                }
                if (strBuilder.toString().endsWith("/")) {
                    strBuilder = strBuilder.delete(strBuilder.length() - 1,strBuilder.length());
                }
                if(!strBuilder.toString().isEmpty()){
                    strBuilder = strBuilder.insert(0,"外卖份数:");
                }
                break;
            }
        }
        return strBuilder.toString();
    }

    /**
     * Shows the existing window again, centered on the activity. After dismiss the window has been
     * released and this does nothing. The context must be an AppCompatActivity.
     */
    public void show(Context mContext){
        if(popWindow != null){
            popWindow.showAtLocation(((AppCompatActivity)mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Closes this window and the built one, then drops the reference so the popup cannot be shown
     * again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(popWindow != null){
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
