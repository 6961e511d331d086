/*
 * Settings screen that loads stored preferences from SPUtil into switches, radio buttons and text
 * fields, then writes each edit straight back under the same key, so there is no separate save
 * step. Four tabs share one view: onClick sets showType, and setFunctionShow colours the tab
 * labels, shows one detail panel and reloads that panel's values from storage. Baselines taken in
 * onCreateView are compared with storage when back is pressed, so OnSettingEventListener hears
 * only about erase-change and LAN role settings that really changed, followed by onSettingBack.
 * The print-job buttons and the LAN host test hand off to LANPrintAssistUtil, LibraryDBOperateUtil
 * and SettingPImpl.
 */
package com.king.stone.setting.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.constant.Constant;
import com.dh.library.lan.LANPrintAssistUtil;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.ChatEditText;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.EmptyTipPopWindow;
import com.google.gson.JsonObject;
import com.king.stone.setting.R;
import com.king.stone.setting.presenter.SettingPImpl;

import java.math.BigDecimal;

/**
 * 设置
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Row whose click runs the exit path in onClick. That path fires the change callbacks and then
     * onSettingBack.
     */
    private LinearLayout llSettingBack;

    /**
     * Device tab widgets: the two LAN role switches, which onCreateView keeps from both being on,
     * the host IP and table refresh rows that are shown only in the slave role, this device's own
     * address label, the Mlst print switches and the free-text colour field.
     */
    private LinearLayout llSettingDeviceParamDetail;
    private Switch swSettingLANServerMainDevice;
    private Switch swSettingLANServerSlaveDevice;
    private LinearLayout llSettingLANServerMainIP;
    private ChatEditText etSettingLANServerMainIP;
    private Button btMineSettingServerMainIPTest;
    private TextView tvSettingLANServerSelfIP;
    private LinearLayout llSettingLANSlaveTableUpdateTime;
    private ChatEditText etSettingLANSlaveTableUpdateTime;
    private Switch swMineSettingPrintMlstMenuPrintChild;
    private Switch swMineSettingPrintMlstMenuPrintParent;
    private ChatEditText etSettingViceScreenMainColor;

    /**
     * Print tab widgets. Each switch is bound to one boolean key, and the three buttons clear
     * stored print jobs, stop a running reprint or ask the listener to start one.
     */
    private LinearLayout llSettingPrintParamDetail;
    private Switch swMineSettingPrintDeviceSelfDoNotPrint;
    private Switch swMineSettingPrintLANChefTicketDetailJob;
    private Switch swMineSettingPrintLANChefTicketDoubleSize;
    private Switch swMineSettingPrintLANCashierTicketMemoPrint;
    private Switch swMineSettingPrintHandoverMergeVirtualDiscount;
    private Switch swMineSettingPrintLoginReprint;
    private Button btMineSettingPrintJobClear;
    private Button btMineSettingReprintStop;
    private Button btMineSettingReprintStart;
    /**
     * Management tab. Each ll/sw pair is one row: setBakeHangUpSettings sets the row container's
     * visibility from the master hang-up switch, and the switch inside it reads and writes its own
     * key.
     */
    private LinearLayout llSettingManageParam;
    private Switch swSettingManageModelBakeHangUp;
    private LinearLayout llSettingManageModelBakeHangUpAnnotateShow;
    private Switch swSettingManageModelBakeHangUpAnnotateShow;
    private LinearLayout llSettingManageModelBakeHangUpTableShow;
    private Switch swSettingManageModelBakeHangUpTableShow;
    private LinearLayout llSettingManageModelBakeHangUpOrderFreeTableChange;
    private Switch swSettingManageModelBakeHangUpOrderFreeTableChange;
    private LinearLayout llSettingManageModelBakeHangUpOrderChangeNotAutoHang;
    private Switch swSettingManageModelBakeHangUpOrderChangeNotAutoHang;
    private LinearLayout llSettingManageModelBakeHangUpOrderOPShow;
    private Switch swSettingManageModelBakeHangUpOrderOPShow;
    private LinearLayout llSettingManageModelBakeHangUpMemberOPShow;
    private Switch swSettingManageModelBakeHangUpMemberOPShow;
    private LinearLayout llSettingManageModelBakeWeighNeedUnStable;
    private Switch swSettingManageModelBakeWeighNeedUnStable;
    private LinearLayout llSettingManageModelBakeWeighKGToJin;
    private Switch swSettingManageModelBakeWeighKGToJin;
    private LinearLayout llSettingManageModelDetailWeighQuantityEdit;
    private Switch swSettingManageModelDetailWeighQuantityEdit;
    private TextView tvSettingManageModelBakeHangUpPrint8058;
    private LinearLayout llSettingManageModelBakeHangUpPrint8058;
    private Switch swSettingManageModelBakeHangUpPrint8058;
    private LinearLayout llSettingManageModelBakeHangUpPrintHangUpTicket;
    private Switch swSettingManageModelBakeHangUpPrintHangUpTicket;
    private LinearLayout llSettingManageModelBakeHangUpPrintRefundTicket;
    private Switch swSettingManageModelBakeHangUpPrintRefundTicket;
    private LinearLayout llSettingManageModelBakeHangUpPrintTakeOutSelfDoNotPrint;
    private Switch swSettingManageModelBakeHangUpPrintTakeOutSelfDoNotPrint;
    private LinearLayout llSettingManageModelBakeHangUpPrintSettleConsumptionTicket;
    private Switch swSettingManageModelBakeHangUpPrintSettleConsumptionTicket;
    private LinearLayout llSettingManageModelBakeHangUpPrintSettleDoubleTicket;
    private Switch swSettingManageModelBakeHangUpPrintSettleDoubleTicket;
    private LinearLayout llSettingManageModelBakeHangUpPrintTakeOutRemarkDoubleSize;
    private Switch swSettingManageModelBakeHangUpPrintTakeOutRemarkDoubleSize;
    private LinearLayout llSettingManageModelBakeHangUpPrintTakeOutCustomerDoubleSize;
    private Switch swSettingManageModelBakeHangUpPrintTakeOutCustomerDoubleSize;
    private LinearLayout llSettingManageModelBakeWeighInterval;
    private ChatEditText etSettingManageModelBakeWeighInterval;

    /**
     * Reprint limits, kept as integers: the clear interval in days, the per-job retry count and
     * the per-job time in minutes. Each has its own fallback when the stored value is out of
     * range.
     */
    private ChatEditText etMineSettingReprintClearIntervalDay;
    private ChatEditText etMineSettingReprintLimitTimes;
    private ChatEditText etMineSettingReprintLimitTime;

    /**
     * Goods grid size and sort flag. Lines and columns are stored as integers, and each gets a
     * fallback when the stored value is not positive.
     */
    private ChatEditText etMineSettingGoodsListLines;
    private ChatEditText etMineSettingGoodsListColumns;
    private Switch swMineSettingGoodsListGoodsSort;

    /**
     * The six payment mapping fields are stored as free text with no default. The four discount
     * preset fields are also free text, but an empty stored value is replaced by a preset resource
     * string.
     */
    private ChatEditText etMineSettingOnlinePaymentWXPay;
    private ChatEditText etMineSettingOnlinePaymentWRecharge;
    private ChatEditText etMineSettingOnlinePaymentWCoupon;
    private ChatEditText etMineSettingOnlinePaymentMemberDiscount;
    private ChatEditText etMineSettingOnlinePaymentScannerPay;
    private ChatEditText etMineSettingOnlinePaymentPlatformPay;
    private ChatEditText etMineSettingDiscountDefault1;
    private ChatEditText etMineSettingDiscountDefault2;
    private ChatEditText etMineSettingDiscountDefault3;
    private ChatEditText etMineSettingDiscountDefault4;
    private Switch swMineSettingPayWayGiftVoucherDefaultAmountEdit;
    private Switch swMineSettingPayWayCashAutoOpenBox;

    /**
     * Auto-erase-change tab. A yuan accuracy switch and three radio buttons whose listeners keep
     * exactly one of them checked and store its mode code.
     */
    private LinearLayout llSettingAutoEraseChangeDetail;
    private Switch swSettingAutoEraseChangeAccuracyRMBYuan;
    private RadioButton rbSettingAutoEraseChangeTypeHalfUp;
    private RadioButton rbSettingAutoEraseChangeTypeUp;
    private RadioButton rbSettingAutoEraseChangeTypeDown;

    /**
     * Tab labels. setFunctionShow gives the one matching showType the highlight colour through
     * getColor.
     */
    private TextView tvSettingDeviceParam;
    private TextView tvSettingPrint;
    private TextView tvSettingOrderModel;
    private TextView tvSettingAutoEraseChange;

    /**
     * At most one popup is held. showEmptyTipPopWindow dismisses and replaces any earlier one, and
     * onDestroy dismisses it and drops the reference.
     */
    private EmptyTipPopWindow emptyTipPopWindow;
    /**
     * Created on the first host connection test and reused after that.
     */
    private SettingPImpl settingP;

    /**
     * May be null. Every call site checks it first, so without a listener the back click and the
     * reprint start button do nothing beyond their local steps.
     */
    private OnSettingEventListener settingEventListener;
    /**
     * Baselines of AutoAccurateType and AutoAccurateYuan, read in onCreateView before their
     * listeners are attached. The back click calls onSettingAutoEraseChange only when storage no
     * longer matches either one.
     */
    private int oldAccuracyType;
    private boolean oldAccurateYuan;
    /**
     * Role baselines. They are read here at construction and read again in onCreateView, so the
     * values current when the view was built are the ones the back click compares against
     * LANServerStart and LANSalveServerStart.
     */
    private boolean lanServerStart = SPUtil.getSPBooleanData("LANServerStart");
    private boolean lanSlaveServerStart = SPUtil.getSPBooleanData("LANSalveServerStart");

    //0 金额抹零 1 设备参数 2 打印参数 3 管理模式-后台挂单
    private int showType = 0;

    /**
     * The fragment reads nothing from its arguments. The empty Bundle only means getArguments
     * returns an object rather than null.
     */
    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Replaces any earlier listener; null is accepted and turns the callbacks off.
     */
    public void setSettingEventListener(OnSettingEventListener settingEventListener) {
        this.settingEventListener = settingEventListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a popup that is still open so it is not left behind after the fragment is
        // destroyed, and clears the field.
        if (emptyTipPopWindow != null) {
            emptyTipPopWindow.dismiss();
            emptyTipPopWindow = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Each widget below gets its stored value before its listener or watcher is attached, so
        // loading the screen does not write anything back. The listeners are attached afterwards,
        // from the tab click wiring onward, and the text watchers are attached right after their
        // own setText.
        View view = inflater.inflate(R.layout.kss_set_score_fragment_setting, container, false);
        llSettingBack = view.findViewById(R.id.llSettingBack);

        tvSettingAutoEraseChange = view.findViewById(R.id.tvSettingAutoEraseChange);
        llSettingAutoEraseChangeDetail = view.findViewById(R.id.llSettingAutoEraseChangeDetail);
        swSettingAutoEraseChangeAccuracyRMBYuan = view.findViewById(R.id.swSettingAutoEraseChangeAccuracyRMBYuan);    //精确人民币大于
        // Baseline for the yuan switch, compared with storage on back.
        oldAccurateYuan = SPUtil.getSPBooleanData("AutoAccurateYuan");
        swSettingAutoEraseChangeAccuracyRMBYuan.setChecked(oldAccurateYuan);
        rbSettingAutoEraseChangeTypeHalfUp = view.findViewById(R.id.rbSettingAutoEraseChangeTypeHalfUp  );   //四舍五入
        rbSettingAutoEraseChangeTypeUp = view.findViewById(R.id.rbSettingAutoEraseChangeTypeUp);             //进一
        rbSettingAutoEraseChangeTypeDown = view.findViewById(R.id.rbSettingAutoEraseChangeTypeDown);          //去掉
        // Mode codes: 0 checks the half-up button, 1 the up button and 2 the down button, the same
        // codes the radio listeners store. A stored -1 is rewritten to 0 and persisted, and
        // because the baseline is set to 0 as well, this change alone does not fire
        // onSettingAutoEraseChange on back. Any other value outside 0..2 leaves the buttons as the
        // layout declared them.
        oldAccuracyType = SPUtil.getSPIntegerData("AutoAccurateType");
        if (oldAccuracyType == -1 || oldAccuracyType == 0) {
            // Only -1 can reach this branch, since the outer test admits just -1 and 0.
            if (oldAccuracyType < 0) {
                oldAccuracyType = 0;
                SPUtil.setSPIntegerData("AutoAccurateType", 0);
            }
            rbSettingAutoEraseChangeTypeHalfUp.setChecked(true);
            rbSettingAutoEraseChangeTypeUp.setChecked(false);
            rbSettingAutoEraseChangeTypeDown.setChecked(false);
        } else if (oldAccuracyType == 1) {
            rbSettingAutoEraseChangeTypeHalfUp.setChecked(false);
            rbSettingAutoEraseChangeTypeUp.setChecked(true);
            rbSettingAutoEraseChangeTypeDown.setChecked(false);
        } else if (oldAccuracyType == 2) {
            rbSettingAutoEraseChangeTypeHalfUp.setChecked(false);
            rbSettingAutoEraseChangeTypeUp.setChecked(false);
            rbSettingAutoEraseChangeTypeDown.setChecked(true);
        }

        llSettingLANServerMainIP = view.findViewById(R.id.llSettingLANServerMainIP);
        etSettingLANServerMainIP = view.findViewById(R.id.etSettingLANServerMainIP);
        btMineSettingServerMainIPTest = view.findViewById(R.id.btMineSettingServerMainIPTest);
        llSettingLANSlaveTableUpdateTime = view.findViewById(R.id.llSettingLANSlaveTableUpdateTime);
        etSettingLANSlaveTableUpdateTime = view.findViewById(R.id.etSettingLANSlaveTableUpdateTime);
        // Re-reads both role flags so the baselines match storage at the moment the view is built,
        // not when the fragment object was created.
        lanServerStart = SPUtil.getSPBooleanData("LANServerStart");
        lanSlaveServerStart = SPUtil.getSPBooleanData("LANSalveServerStart");
        tvSettingDeviceParam = view.findViewById(R.id.tvSettingDeviceParam);
        llSettingDeviceParamDetail = view.findViewById(R.id.llSettingDeviceParamDetail);
        swSettingLANServerMainDevice = view.findViewById(R.id.swSettingLANServerMainDevice);
        swSettingLANServerMainDevice.setChecked(lanServerStart);
        // These two calls follow the main flag, but the slave-flag calls just below set the same
        // two rows afterwards and decide the result: the host IP and refresh-time rows end up
        // visible only when LANSalveServerStart is true.
        llSettingLANServerMainIP.setVisibility(lanServerStart ? View.GONE : View.VISIBLE);
        llSettingLANSlaveTableUpdateTime.setVisibility(lanServerStart ? View.GONE : View.VISIBLE);
        swSettingLANServerSlaveDevice = view.findViewById(R.id.swSettingLANServerSlaveDevice);
        swSettingLANServerSlaveDevice.setChecked(lanSlaveServerStart);
        llSettingLANServerMainIP.setVisibility(lanSlaveServerStart ? View.VISIBLE : View.GONE);
        llSettingLANSlaveTableUpdateTime.setVisibility(lanSlaveServerStart ? View.VISIBLE : View.GONE);
        String lanServerMainIP = SPUtil.getSPData("LANServeMainIP");
        etSettingLANServerMainIP.setText(StringUtil.getValue(lanServerMainIP));
        tvSettingLANServerSelfIP = view.findViewById(R.id.tvSettingLANServerSelfIP);
        // A negative stored refresh time is replaced by 10 and persisted, so the field and storage
        // agree before the watcher is attached.
        int lanSlaveTableUpdateTime = SPUtil.getSPIntegerData("LANSlaveTableUpdateTime");
        if (lanSlaveTableUpdateTime < 0) {
            lanSlaveTableUpdateTime = 10;
            SPUtil.setSPIntegerData("LANSlaveTableUpdateTime", 10);
        }
        etSettingLANSlaveTableUpdateTime.setText(StringUtil.getValue(lanSlaveTableUpdateTime));
        swMineSettingPrintMlstMenuPrintChild = view.findViewById(R.id.swMineSettingPrintMlstMenuPrintChild);
        swMineSettingPrintMlstMenuPrintChild.setChecked(SPUtil.getSPBooleanData("LANPrintMlstPrintChild"));
        swMineSettingPrintMlstMenuPrintParent = view.findViewById(R.id.swMineSettingPrintMlstMenuPrintParent);
        swMineSettingPrintMlstMenuPrintParent.setChecked(SPUtil.getSPBooleanData("LANPrintMlstPrintParent"));
        // The colour is kept as whatever text the user types. Nothing here parses or checks its
        // format.
        etSettingViceScreenMainColor = view.findViewById(R.id.etSettingViceScreenMainColor);
        String mainColor = SPUtil.getSPData("ViceScreenMainColor");
        etSettingViceScreenMainColor.setText(StringUtil.getValue(mainColor));

        tvSettingPrint = view.findViewById(R.id.tvSettingPrint);
        llSettingPrintParamDetail = view.findViewById(R.id.llSettingPrintParamDetail);
        swMineSettingPrintDeviceSelfDoNotPrint = view.findViewById(R.id.swMineSettingPrintDeviceSelfDoNotPrint);
        swMineSettingPrintDeviceSelfDoNotPrint.setChecked(SPUtil.getSPBooleanData("PrintDeviceSelfDoNotPrint"));
        swMineSettingPrintLANChefTicketDetailJob = view.findViewById(R.id.swMineSettingPrintLANChefTicketDetailJob);
        swMineSettingPrintLANChefTicketDetailJob.setChecked(SPUtil.getSPBooleanData("PrintLANChefTicketDetailJob"));
        swMineSettingPrintLANChefTicketDoubleSize = view.findViewById(R.id.swMineSettingPrintLANChefTicketDoubleSize);
        swMineSettingPrintLANChefTicketDoubleSize.setChecked(SPUtil.getSPBooleanData("PrintLANChefTicketDoubleSize"));
        swMineSettingPrintLANCashierTicketMemoPrint = view.findViewById(R.id.swMineSettingPrintLANCashierTicketMemoPrint);
        swMineSettingPrintLANCashierTicketMemoPrint.setChecked(SPUtil.getSPBooleanData("PrintLANCashierPaymentTicketMemoPrint"));
        swMineSettingPrintHandoverMergeVirtualDiscount = view.findViewById(R.id.swMineSettingPrintHandoverMergeVirtualDiscount);
        swMineSettingPrintHandoverMergeVirtualDiscount.setChecked(SPUtil.getSPBooleanData("PrintHandoverMergeVirtualDiscount"));
        swMineSettingPrintLoginReprint = view.findViewById(R.id.swMineSettingPrintLoginReprint);
        swMineSettingPrintLoginReprint.setChecked(SPUtil.getSPBooleanData("PrintLoginReprintErrorPrintJob"));
        // These three buttons are handled in onClick: clear asks for confirmation first, stop
        // works only while a reprint runs, and start is passed to the listener.
        btMineSettingPrintJobClear = view.findViewById(R.id.btMineSettingPrintJobClear);
        btMineSettingReprintStop = view.findViewById(R.id.btMineSettingReprintStop);
        btMineSettingReprintStart = view.findViewById(R.id.btMineSettingReprintStart);

        tvSettingOrderModel = view.findViewById(R.id.tvSettingOrderModel);
        llSettingManageParam = view.findViewById(R.id.llSettingManageParam);
        // Only the switch value is loaded here. The dependent rows get their visibility from
        // setBakeHangUpSettings, which runs when tab 3 is shown or this switch changes.
        swSettingManageModelBakeHangUp = view.findViewById(R.id.swSettingManageModelBakeHangUp);
        swSettingManageModelBakeHangUp.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUp"));
        llSettingManageModelBakeHangUpAnnotateShow = view.findViewById(R.id.llSettingManageModelBakeHangUpAnnotateShow);
        swSettingManageModelBakeHangUpAnnotateShow = view.findViewById(R.id.swSettingManageModelBakeHangUpAnnotateShow);
        swSettingManageModelBakeHangUpAnnotateShow.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpAnnotateShow"));
        llSettingManageModelBakeHangUpTableShow = view.findViewById(R.id.llSettingManageModelBakeHangUpTableShow);
        swSettingManageModelBakeHangUpTableShow = view.findViewById(R.id.swSettingManageModelBakeHangUpTableShow);
        swSettingManageModelBakeHangUpTableShow.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpTablesShow"));
        llSettingManageModelBakeHangUpOrderFreeTableChange = view.findViewById(R.id.llSettingManageModelBakeHangUpOrderFreeTableChange);
        swSettingManageModelBakeHangUpOrderFreeTableChange = view.findViewById(R.id.swSettingManageModelBakeHangUpOrderFreeTableChange);
        swSettingManageModelBakeHangUpOrderFreeTableChange.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpOrderFreeTablesChange"));
        llSettingManageModelBakeHangUpOrderChangeNotAutoHang = view.findViewById(R.id.llSettingManageModelBakeHangUpOrderChangeNotAutoHang);
        swSettingManageModelBakeHangUpOrderChangeNotAutoHang = view.findViewById(R.id.swSettingManageModelBakeHangUpOrderChangeNotAutoHang);
        swSettingManageModelBakeHangUpOrderChangeNotAutoHang.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpOrderChangeNotAutoHang"));
        llSettingManageModelBakeHangUpOrderOPShow = view.findViewById(R.id.llSettingManageModelBakeHangUpOrderOPShow);
        swSettingManageModelBakeHangUpOrderOPShow = view.findViewById(R.id.swSettingManageModelBakeHangUpOrderOPShow);
        swSettingManageModelBakeHangUpOrderOPShow.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpOrderOPShow"));
        llSettingManageModelBakeHangUpMemberOPShow = view.findViewById(R.id.llSettingManageModelBakeHangUpMemberOPShow);
        swSettingManageModelBakeHangUpMemberOPShow = view.findViewById(R.id.swSettingManageModelBakeHangUpMemberOPShow);
        swSettingManageModelBakeHangUpMemberOPShow.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpMemberOPShow"));
        llSettingManageModelBakeWeighNeedUnStable = view.findViewById(R.id.llSettingManageModelBakeWeighNeedUnStable);
        swSettingManageModelBakeWeighNeedUnStable = view.findViewById(R.id.swSettingManageModelBakeWeighNeedUnStable);
        swSettingManageModelBakeWeighNeedUnStable.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpWeighNeedUnStable"));
        llSettingManageModelBakeWeighKGToJin = view.findViewById(R.id.llSettingManageModelBakeWeighKGToJin);
        swSettingManageModelBakeWeighKGToJin = view.findViewById(R.id.swSettingManageModelBakeWeighKGToJin);
        swSettingManageModelBakeWeighKGToJin.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpWeighKGToJin"));
        llSettingManageModelDetailWeighQuantityEdit = view.findViewById(R.id.llSettingManageModelDetailWeighQuantityEdit);
        swSettingManageModelDetailWeighQuantityEdit = view.findViewById(R.id.swSettingManageModelDetailWeighQuantityEdit);
        swSettingManageModelDetailWeighQuantityEdit.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpWeighQuantityEdit"));
        llSettingManageModelBakeHangUpPrint8058 = view.findViewById(R.id.llSettingManageModelBakeHangUpPrint8058);
        tvSettingManageModelBakeHangUpPrint8058 = view.findViewById(R.id.tvSettingManageModelBakeHangUpPrint8058);
        swSettingManageModelBakeHangUpPrint8058 = view.findViewById(R.id.swSettingManageModelBakeHangUpPrint8058);
        swSettingManageModelBakeHangUpPrint8058.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpPrint58"));
        llSettingManageModelBakeHangUpPrintHangUpTicket = view.findViewById(R.id.llSettingManageModelBakeHangUpPrintHangUpTicket);
        swSettingManageModelBakeHangUpPrintHangUpTicket = view.findViewById(R.id.swSettingManageModelBakeHangUpPrintHangUpTicket);
        swSettingManageModelBakeHangUpPrintHangUpTicket.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintHangUpTicket"));
        llSettingManageModelBakeHangUpPrintRefundTicket = view.findViewById(R.id.llSettingManageModelBakeHangUpPrintRefundTicket);
        swSettingManageModelBakeHangUpPrintRefundTicket = view.findViewById(R.id.swSettingManageModelBakeHangUpPrintRefundTicket);
        swSettingManageModelBakeHangUpPrintRefundTicket.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintRefundTicket"));
        llSettingManageModelBakeHangUpPrintSettleConsumptionTicket = view.findViewById(R.id.llSettingManageModelBakeHangUpPrintSettleConsumptionTicket);
        swSettingManageModelBakeHangUpPrintSettleConsumptionTicket = view.findViewById(R.id.swSettingManageModelBakeHangUpPrintSettleConsumptionTicket);
        swSettingManageModelBakeHangUpPrintSettleConsumptionTicket.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintSettleConsumptionTicket"));
        llSettingManageModelBakeHangUpPrintSettleDoubleTicket = view.findViewById(R.id.llSettingManageModelBakeHangUpPrintSettleDoubleTicket);
        swSettingManageModelBakeHangUpPrintSettleDoubleTicket = view.findViewById(R.id.swSettingManageModelBakeHangUpPrintSettleDoubleTicket);
        swSettingManageModelBakeHangUpPrintSettleDoubleTicket.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintSettleDoubleTicket"));
        llSettingManageModelBakeHangUpPrintTakeOutSelfDoNotPrint = view.findViewById(R.id.llSettingManageModelBakeHangUpPrintTakeOutSelfDoNotPrint);
        swSettingManageModelBakeHangUpPrintTakeOutSelfDoNotPrint = view.findViewById(R.id.swSettingManageModelBakeHangUpPrintTakeOutSelfDoNotPrint);
        swSettingManageModelBakeHangUpPrintTakeOutSelfDoNotPrint.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutSelfDoNotPrint"));
        llSettingManageModelBakeHangUpPrintTakeOutRemarkDoubleSize = view.findViewById(R.id.llSettingManageModelBakeHangUpPrintTakeOutRemarkDoubleSize);
        swSettingManageModelBakeHangUpPrintTakeOutRemarkDoubleSize = view.findViewById(R.id.swSettingManageModelBakeHangUpPrintTakeOutRemarkDoubleSize);
        swSettingManageModelBakeHangUpPrintTakeOutRemarkDoubleSize.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutRemarkDoubleSize"));
        llSettingManageModelBakeHangUpPrintTakeOutCustomerDoubleSize = view.findViewById(R.id.llSettingManageModelBakeHangUpPrintTakeOutCustomerDoubleSize);
        swSettingManageModelBakeHangUpPrintTakeOutCustomerDoubleSize = view.findViewById(R.id.swSettingManageModelBakeHangUpPrintTakeOutCustomerDoubleSize);
        swSettingManageModelBakeHangUpPrintTakeOutCustomerDoubleSize.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutCustomerDoubleSize"));
        // Clear interval in days. A negative stored value becomes 0 and is persisted, so zero is
        // an allowed value here, unlike the two reprint limits below.
        etMineSettingReprintClearIntervalDay = view.findViewById(R.id.etMineSettingReprintClearIntervalDay);
        if (etMineSettingReprintClearIntervalDay != null) {
            int showData = SPUtil.getSPIntegerData("LANReprintClearIntervalDay");
            if (showData < 0) {
                showData = 0;
                SPUtil.setSPIntegerData("LANReprintClearIntervalDay", 0);
            }
            if (!EmptyUtils.isEmpty(showData)) {
                etMineSettingReprintClearIntervalDay.setText(StringUtil.getValue(showData));
            } else {
                etMineSettingReprintClearIntervalDay.setText(etMineSettingReprintClearIntervalDay.getContext().getResources().getText(R.string.num0));
            }
            etMineSettingReprintClearIntervalDay.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on every keystroke. Blank text stores 0; otherwise the trimmed text is
                    // parsed by StringUtil.getDecimalValue and cut to an int by intValue, which
                    // truncates, so typing 2.7 stores 2.
                    SPUtil.setSPIntegerData("LANReprintClearIntervalDay", StringUtil
                            .getDecimalValue(EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString()) || s.toString().trim().isEmpty()
                                    ? "0" : StringUtil.getValue(s.toString().trim())).intValue());
                }
            });
        }

        etMineSettingReprintLimitTimes = view.findViewById(R.id.etMineSettingReprintLimitTimes);
        if (etMineSettingReprintLimitTimes != null) {
            // Retry count. A stored value of zero or less becomes 3 and is persisted before
            // display.
            int showData = SPUtil.getSPIntegerData("LANReprintSingleLimitTimes");
            if (showData <= 0) {
                showData = 3;
                SPUtil.setSPIntegerData("LANReprintSingleLimitTimes", 3);
            }
            if (!EmptyUtils.isEmpty(showData)) {
                etMineSettingReprintLimitTimes.setText(StringUtil.getValue(showData));
            } else {
                etMineSettingReprintLimitTimes.setText(etMineSettingReprintLimitTimes.getContext().getResources().getText(R.string.num3));
            }
            etMineSettingReprintLimitTimes.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Blank text returns without storing, so clearing the field keeps the previous
                    // stored count until a new number is typed.
                    if (EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString()) || s.toString().trim().isEmpty()) {
                        return;
                    }
                    // Only the exact text "0" is caught. It is replaced by the num3 resource, and
                    // that setText re-enters this watcher with the new text, which the steps here
                    // then handle.
                    if (s.toString().trim().equals("0")) {
                        etMineSettingReprintLimitTimes.setText(R.string.num3);
                        return;
                    }
                    // The trimmed text is parsed and truncated the same way as the clear interval,
                    // so 4.9 stores 4.
                    SPUtil.setSPIntegerData("LANReprintSingleLimitTimes", StringUtil
                            .getDecimalValue(s.toString().trim()).intValue());
                }
            });
        }
        etMineSettingReprintLimitTime = view.findViewById(R.id.etMineSettingReprintLimitTime);
        if (etMineSettingReprintLimitTime != null) {
            // Time limit in minutes. A stored value of zero or less becomes 1 and is persisted.
            int showData = SPUtil.getSPIntegerData("LANReprintSingleLimitTimeMin");
            if (showData <= 0) {
                showData = 1;
                SPUtil.setSPIntegerData("LANReprintSingleLimitTimeMin", 1);
            }
            if (!EmptyUtils.isEmpty(showData)) {
                etMineSettingReprintLimitTime.setText(StringUtil.getValue(showData));
            } else {
                etMineSettingReprintLimitTime.setText(etMineSettingReprintLimitTime.getContext().getResources().getText(R.string.num1));
            }
            etMineSettingReprintLimitTime.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same rules as the retry count: blank input leaves storage alone, and "0" is
                    // swapped for the num1 resource through a re-entering setText.
                    if (EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString()) || s.toString().trim().isEmpty()) {
                        return;
                    }
                    if (s.toString().trim().equals("0")) {
                        etMineSettingReprintLimitTime.setText(R.string.num1);
                        return;
                    }
                    SPUtil.setSPIntegerData("LANReprintSingleLimitTimeMin", StringUtil.getDecimalValue(s.toString().trim()).intValue());
                }
            });
        }
        llSettingManageModelBakeWeighInterval = view.findViewById(R.id.llSettingManageModelBakeWeighInterval);
        etSettingManageModelBakeWeighInterval = view.findViewById(R.id.etSettingManageModelBakeWeighInterval);
        if (etSettingManageModelBakeWeighInterval != null) {
            // Unlike the other numeric settings, the weigh interval is stored as a string, so
            // fractions survive. A blank stored value, or one that parses to zero or less, is
            // replaced by the num1 resource text and persisted.
            String showData = SPUtil.getSPData("ManageModelBakeHangUpWeighInterval");
            if (StringUtil.getValue(showData).trim().isEmpty() || StringUtil.getDecimalValue(showData).compareTo(BigDecimal.ZERO) <= 0) {
                showData = getString(R.string.num1);
                SPUtil.setSPData("ManageModelBakeHangUpWeighInterval", showData);
            }
            etSettingManageModelBakeWeighInterval.setText(StringUtil.getValue(showData));
            etSettingManageModelBakeWeighInterval.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString()) || s.toString().trim().isEmpty()) {
                        return;
                    }
                    if (s.toString().trim().equals("0")) {
                        etSettingManageModelBakeWeighInterval.setText(R.string.num1);
                        return;
                    }
                    // Text ending in a decimal point is not stored until a digit follows. A lone
                    // "." becomes "0.", and that setText re-enters this watcher, which then
                    // returns at the trailing-point check. Example: typing 1, then ., then 5
                    // stores "1", skips "1." and stores "1.5".
                    boolean isAddDP = s.toString().trim().endsWith(".");
                    if (isAddDP && s.toString().trim().length() == 1) {
                        etSettingManageModelBakeWeighInterval.setText("0.");
                        return;
                    }
                    if (isAddDP) {
                        return;
                    }
                    // The trimmed text is stored as typed. It is not parsed, so the stored string
                    // keeps the user's own formatting.
                    SPUtil.setSPData("ManageModelBakeHangUpWeighInterval", s.toString().trim());
                }
            });
        }

        etMineSettingGoodsListLines = view.findViewById(R.id.etMineSettingGoodsListLines);
        if (etMineSettingGoodsListLines != null) {
            // Goods list lines. A stored value of zero or less becomes 6 and is persisted. The
            // watcher below follows the same blank-skip and "0"-swap rules as the reprint limits,
            // using num6.
            int showData = SPUtil.getSPIntegerData("ManageParamGoodsListLines");
            if (showData <= 0) {
                showData = 6;
                SPUtil.setSPIntegerData("ManageParamGoodsListLines", 6);
            }
            etMineSettingGoodsListLines.setText(StringUtil.getValue(showData));
            etMineSettingGoodsListLines.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString()) || s.toString().trim().isEmpty()) {
                        return;
                    }
                    if (s.toString().trim().equals("0")) {
                        etMineSettingGoodsListLines.setText(R.string.num6);
                        return;
                    }
                    SPUtil.setSPIntegerData("ManageParamGoodsListLines", StringUtil
                            .getDecimalValue(s.toString().trim()).intValue());
                }
            });
        }
        etMineSettingGoodsListColumns = view.findViewById(R.id.etMineSettingGoodsListColumns);
        if (etMineSettingGoodsListColumns != null) {
            // Columns. Storage below 1 becomes 5, which for an int is the same test as zero or
            // less. Typed "0" is swapped for num5, and other text is parsed and truncated to an
            // int.
            int showData = SPUtil.getSPIntegerData("ManageParamGoodsListColumns");
            if (showData < 1) {
                showData = 5;
                SPUtil.setSPIntegerData("ManageParamGoodsListColumns", 5);
            }
            etMineSettingGoodsListColumns.setText(StringUtil.getValue(showData));
            etMineSettingGoodsListColumns.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString()) || s.toString().trim().isEmpty()) {
                        return;
                    }
                    if (s.toString().trim().equals("0")) {
                        etMineSettingGoodsListColumns.setText(R.string.num5);
                        return;
                    }
                    SPUtil.setSPIntegerData("ManageParamGoodsListColumns", StringUtil
                            .getDecimalValue(s.toString().trim()).intValue());
                }
            });
        }

        // Boolean settings load with setChecked here. Their listeners, attached further down,
        // store each toggle immediately.
        swMineSettingGoodsListGoodsSort = view.findViewById(R.id.swMineSettingGoodsListGoodsSort);
        swMineSettingGoodsListGoodsSort.setChecked(SPUtil.getSPBooleanData("ManageParamGoodsListGoodsSort"));

        // Payment mapping field. It loads the stored string and, on each edit, stores the trimmed
        // text, with an empty field storing an empty string. The other five mapping fields below
        // follow the same pattern with their own keys.
        etMineSettingOnlinePaymentWXPay = view.findViewById(R.id.etMineSettingOnlinePaymentWXPay);
        if (etMineSettingOnlinePaymentWXPay != null) {
            String showData = SPUtil.getSPData("ManageParamOnlineWXPayRelevanceNative");
            etMineSettingOnlinePaymentWXPay.setText(StringUtil.getValue(showData));
            etMineSettingOnlinePaymentWXPay.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    SPUtil.setSPData("ManageParamOnlineWXPayRelevanceNative", EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString())
                            ? "" : StringUtil.getValue(s.toString().trim()));
                }
            });
        }

        etMineSettingOnlinePaymentWRecharge = view.findViewById(R.id.etMineSettingOnlinePaymentWRecharge);
        if (etMineSettingOnlinePaymentWRecharge != null) {
            String showData = SPUtil.getSPData("ManageParamOnlineWRechargeRelevanceNative");
            etMineSettingOnlinePaymentWRecharge.setText(StringUtil.getValue(showData));
            etMineSettingOnlinePaymentWRecharge.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    SPUtil.setSPData("ManageParamOnlineWRechargeRelevanceNative", EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString())
                            ? "" : StringUtil.getValue(s.toString().trim()));
                }
            });
        }
        etMineSettingOnlinePaymentWCoupon = view.findViewById(R.id.etMineSettingOnlinePaymentWCoupon);
        if (etMineSettingOnlinePaymentWCoupon != null) {
            String showData = SPUtil.getSPData("ManageParamOnlineWCouponRelevanceNative");
            etMineSettingOnlinePaymentWCoupon.setText(StringUtil.getValue(showData));
            etMineSettingOnlinePaymentWCoupon.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    SPUtil.setSPData("ManageParamOnlineWCouponRelevanceNative", EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString())
                            ? "" : StringUtil.getValue(s.toString().trim()));
                }
            });
        }

        etMineSettingOnlinePaymentMemberDiscount = view.findViewById(R.id.etMineSettingOnlinePaymentMemberDiscount);
        if (etMineSettingOnlinePaymentMemberDiscount != null) {
            String showData = SPUtil.getSPData("ManageParamOnlineMemberDiscountRelevanceNative");
            etMineSettingOnlinePaymentMemberDiscount.setText(StringUtil.getValue(showData));
            etMineSettingOnlinePaymentMemberDiscount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    SPUtil.setSPData("ManageParamOnlineMemberDiscountRelevanceNative", EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString())
                            ? "" : StringUtil.getValue(s.toString().trim()));
                }
            });
        }
        etMineSettingOnlinePaymentScannerPay = view.findViewById(R.id.etMineSettingOnlinePaymentScannerPay);
        if (etMineSettingOnlinePaymentScannerPay != null) {
            String showData = SPUtil.getSPData("ManageParamOnlineScannerPayRelevanceNative");
            etMineSettingOnlinePaymentScannerPay.setText(StringUtil.getValue(showData));
            etMineSettingOnlinePaymentScannerPay.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    SPUtil.setSPData("ManageParamOnlineScannerPayRelevanceNative", EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString())
                            ? "" : StringUtil.getValue(s.toString().trim()));
                }
            });
        }
        etMineSettingOnlinePaymentPlatformPay = view.findViewById(R.id.etMineSettingOnlinePaymentPlatformPay);
        if (etMineSettingOnlinePaymentPlatformPay != null) {
            String showData = SPUtil.getSPData("ManageParamOnlinePlatformPayRelevanceNative");
            etMineSettingOnlinePaymentPlatformPay.setText(StringUtil.getValue(showData));
            etMineSettingOnlinePaymentPlatformPay.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    SPUtil.setSPData("ManageParamOnlinePlatformPayRelevanceNative", EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString())
                            ? "" : StringUtil.getValue(s.toString().trim()));
                }
            });
        }
        // Discount presets. An empty stored value is replaced by the num90, num88, num80 and num70
        // resources for presets 1 to 4, and that value is persisted. Their watchers store "" when
        // a field is cleared, so the preset comes back the next time the view is created.
        etMineSettingDiscountDefault1 = view.findViewById(R.id.etMineSettingDiscountDefault1);
        if (etMineSettingDiscountDefault1 != null) {
            String showData = SPUtil.getSPData("ManageParamOrderSettleDefaultDiscount1");
            if (StringUtil.getValue(showData).trim().isEmpty()) {
                showData = getResources().getString(R.string.num90);
                SPUtil.setSPData("ManageParamOrderSettleDefaultDiscount1", showData);
            }
            etMineSettingDiscountDefault1.setText(StringUtil.getValue(showData));
            etMineSettingDiscountDefault1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    SPUtil.setSPData("ManageParamOrderSettleDefaultDiscount1", EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString())
                            ? "" : StringUtil.getValue(s.toString().trim()));
                }
            });
        }
        etMineSettingDiscountDefault2 = view.findViewById(R.id.etMineSettingDiscountDefault2);
        if (etMineSettingDiscountDefault2 != null) {
            String showData = SPUtil.getSPData("ManageParamOrderSettleDefaultDiscount2");
            if (StringUtil.getValue(showData).trim().isEmpty()) {
                showData = getResources().getString(R.string.num88);
                SPUtil.setSPData("ManageParamOrderSettleDefaultDiscount2", showData);
            }
            etMineSettingDiscountDefault2.setText(StringUtil.getValue(showData));
            etMineSettingDiscountDefault2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    SPUtil.setSPData("ManageParamOrderSettleDefaultDiscount2", EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString())
                            ? "" : StringUtil.getValue(s.toString().trim()));
                }
            });
        }
        etMineSettingDiscountDefault3 = view.findViewById(R.id.etMineSettingDiscountDefault3);
        if (etMineSettingDiscountDefault3 != null) {
            String showData = SPUtil.getSPData("ManageParamOrderSettleDefaultDiscount3");
            if (StringUtil.getValue(showData).trim().isEmpty()) {
                showData = getResources().getString(R.string.num80);
                SPUtil.setSPData("ManageParamOrderSettleDefaultDiscount3", showData);
            }
            etMineSettingDiscountDefault3.setText(StringUtil.getValue(showData));
            etMineSettingDiscountDefault3.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    SPUtil.setSPData("ManageParamOrderSettleDefaultDiscount3", EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString())
                            ? "" : StringUtil.getValue(s.toString().trim()));
                }
            });
        }
        etMineSettingDiscountDefault4 = view.findViewById(R.id.etMineSettingDiscountDefault4);
        if (etMineSettingDiscountDefault4 != null) {
            String showData = SPUtil.getSPData("ManageParamOrderSettleDefaultDiscount4");
            if (StringUtil.getValue(showData).trim().isEmpty()) {
                showData = getResources().getString(R.string.num70);
                SPUtil.setSPData("ManageParamOrderSettleDefaultDiscount4", showData);
            }
            etMineSettingDiscountDefault4.setText(StringUtil.getValue(showData));
            etMineSettingDiscountDefault4.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    SPUtil.setSPData("ManageParamOrderSettleDefaultDiscount4", EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString())
                            ? "" : StringUtil.getValue(s.toString().trim()));
                }
            });
        }
        // Gift voucher amount edit and cash drawer switches: loaded here, and stored on toggle by
        // the listeners attached at the end.
        swMineSettingPayWayGiftVoucherDefaultAmountEdit = view.findViewById(R.id.swMineSettingPayWayGiftVoucherDefaultAmountEdit);
        swMineSettingPayWayGiftVoucherDefaultAmountEdit.setChecked(SPUtil.getSPBooleanData("ManageParamPayWayGiftVoucherDefaultAmountEdit"));
        swMineSettingPayWayCashAutoOpenBox = view.findViewById(R.id.swMineSettingPayWayCashAutoOpenBox);
        swMineSettingPayWayCashAutoOpenBox.setChecked(SPUtil.getSPBooleanData("ManageParamPayWayCashAutoOpenBox"));

        // Host IP is stored trimmed, and blank text stores "". The slave switch handler also calls
        // setText on this field, which re-enters here and writes the same text back.
        etSettingLANServerMainIP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                SPUtil.setSPData("LANServeMainIP", EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString()) || s.toString().trim().isEmpty()
                        ? "" : StringUtil.getValue(s.toString().trim()));
            }
        });
        etSettingLANSlaveTableUpdateTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored as an integer, as every reader takes it with getSPIntegerData. An empty
                // field stores 10, the same default that back and an unset value use.
                SPUtil.setSPIntegerData("LANSlaveTableUpdateTime", StringUtil.getDecimalValue(EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString()) || s.toString().trim().isEmpty()
                        ? "10" : StringUtil.getValue(s.toString().trim())).intValue());
            }
        });
        // The colour is stored trimmed on each edit, and blank text stores "".
        // setBakeHangUpSettings reloads this field from the same key.
        etSettingViceScreenMainColor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                SPUtil.setSPData("ViceScreenMainColor", EmptyUtils.isEmpty(s) || EmptyUtils.isEmpty(s.toString()) || s.toString().trim().isEmpty()
                        ? "" : StringUtil.getValue(s.toString().trim()));
            }
        });

        // Tab labels and the back row all go through onClick, which tells them apart by view id.
        llSettingBack.setOnClickListener(this);
        tvSettingAutoEraseChange.setOnClickListener(this);
        tvSettingDeviceParam.setOnClickListener(this);
        tvSettingPrint.setOnClickListener(this);
        tvSettingOrderModel.setOnClickListener(this);
        // Print switches store their boolean under their key as soon as they are toggled. Nothing
        // else reacts to them.
        swMineSettingPrintDeviceSelfDoNotPrint.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("PrintDeviceSelfDoNotPrint", isChecked));
        swMineSettingPrintLANChefTicketDetailJob.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("PrintLANChefTicketDetailJob", isChecked));
        swMineSettingPrintLANChefTicketDoubleSize.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("PrintLANChefTicketDoubleSize", isChecked));
        swMineSettingPrintLANCashierTicketMemoPrint.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("PrintLANCashierPaymentTicketMemoPrint", isChecked));
        swMineSettingPrintHandoverMergeVirtualDiscount.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("PrintHandoverMergeVirtualDiscount", isChecked));
        swMineSettingPrintLoginReprint.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("PrintLoginReprintErrorPrintJob", isChecked));
        // The sixteen fields below share onEditorAction, which hides the keyboard for all of them
        // when a done, send or Enter action arrives.
        etMineSettingReprintClearIntervalDay.setOnEditorActionListener(this);
        etMineSettingReprintLimitTimes.setOnEditorActionListener(this);
        etMineSettingReprintLimitTime.setOnEditorActionListener(this);
        etSettingManageModelBakeWeighInterval.setOnEditorActionListener(this);
        etMineSettingGoodsListLines.setOnEditorActionListener(this);
        etMineSettingGoodsListColumns.setOnEditorActionListener(this);
        etMineSettingOnlinePaymentWXPay.setOnEditorActionListener(this);
        etMineSettingOnlinePaymentWRecharge.setOnEditorActionListener(this);
        etMineSettingOnlinePaymentWCoupon.setOnEditorActionListener(this);
        etMineSettingOnlinePaymentMemberDiscount.setOnEditorActionListener(this);
        etMineSettingOnlinePaymentScannerPay.setOnEditorActionListener(this);
        etMineSettingOnlinePaymentPlatformPay.setOnEditorActionListener(this);
        etMineSettingDiscountDefault1.setOnEditorActionListener(this);
        etMineSettingDiscountDefault2.setOnEditorActionListener(this);
        etMineSettingDiscountDefault3.setOnEditorActionListener(this);
        etMineSettingDiscountDefault4.setOnEditorActionListener(this);
        btMineSettingPrintJobClear.setOnClickListener(this);
        btMineSettingReprintStop.setOnClickListener(this);
        btMineSettingReprintStart.setOnClickListener(this);
        btMineSettingServerMainIPTest.setOnClickListener(this);
        // Stored at once. The back click compares it with oldAccurateYuan to decide whether to
        // call onSettingAutoEraseChange.
        swSettingAutoEraseChangeAccuracyRMBYuan.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("AutoAccurateYuan", isChecked);
        });
        // Checking the main role unchecks the slave switch, whose own listener then stores false
        // under LANSalveServerStart and hides the host rows. Unchecking main changes nothing else,
        // so both roles can be off at the same time.
        swSettingLANServerMainDevice.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("LANServerStart", isChecked);
            if (swSettingLANServerSlaveDevice != null && isChecked) {
                swSettingLANServerSlaveDevice.setChecked(false);
            }
        });
        // Stores the slave flag, shows or hides the host IP and refresh-time rows, and reloads
        // both fields from storage. Checking slave unchecks main, and main's listener then runs
        // with false, which does not reach back here, so the two handlers do not call each other
        // in a loop.
        swSettingLANServerSlaveDevice.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("LANSalveServerStart", isChecked);
            if (llSettingLANServerMainIP != null) {
                llSettingLANServerMainIP.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (etSettingLANServerMainIP != null) {
                    // Reloading the IP calls setText, which re-enters the IP watcher, and that
                    // watcher stores the trimmed text under the same key.
                    String mainIP = SPUtil.getSPData("LANServeMainIP");
                    etSettingLANServerMainIP.setText(StringUtil.getValue(mainIP));
                }
            }
            if (llSettingLANSlaveTableUpdateTime != null) {
                llSettingLANSlaveTableUpdateTime.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (etSettingLANSlaveTableUpdateTime != null) {
                    int updateTime = SPUtil.getSPIntegerData("LANSlaveTableUpdateTime");
                    if (updateTime < 0) {
                        updateTime = 10;
                        SPUtil.setSPIntegerData("LANSlaveTableUpdateTime", 10);
                    }
                    // setText re-enters the update-time watcher, which stores the same value
                    // again under this key.
                    etSettingLANSlaveTableUpdateTime.setText(StringUtil.getValue(updateTime));
                }
            }
            if (swSettingLANServerMainDevice != null && isChecked) {
                swSettingLANServerMainDevice.setChecked(false);
            }
        });
        swMineSettingPrintMlstMenuPrintChild.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("LANPrintMlstPrintChild", isChecked));
        swMineSettingPrintMlstMenuPrintParent.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("LANPrintMlstPrintParent", isChecked));
        // The three radio listeners act only when their button becomes checked: they store the
        // mode code and force the other two off. Turning the others off re-enters their listeners
        // with false, which do nothing, and setChecked(true) on the button that is already checked
        // does not fire its listener again.
        rbSettingAutoEraseChangeTypeHalfUp.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SPUtil.setSPIntegerData("AutoAccurateType", 0);
                rbSettingAutoEraseChangeTypeHalfUp.setChecked(true);
                rbSettingAutoEraseChangeTypeUp.setChecked(false);
                rbSettingAutoEraseChangeTypeDown.setChecked(false);
            }
        });
        rbSettingAutoEraseChangeTypeUp.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SPUtil.setSPIntegerData("AutoAccurateType", 1);
                rbSettingAutoEraseChangeTypeHalfUp.setChecked(false);
                rbSettingAutoEraseChangeTypeUp.setChecked(true);
                rbSettingAutoEraseChangeTypeDown.setChecked(false);
            }
        });
        rbSettingAutoEraseChangeTypeDown.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SPUtil.setSPIntegerData("AutoAccurateType", 2);
                rbSettingAutoEraseChangeTypeHalfUp.setChecked(false);
                rbSettingAutoEraseChangeTypeUp.setChecked(false);
                rbSettingAutoEraseChangeTypeDown.setChecked(true);
            }
        });
        // Stores the master flag and shows or hides the dependent management rows right away,
        // reloading their values from storage.
        swSettingManageModelBakeHangUp.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("ManageModelBakeHangUp", isChecked);
            setBakeHangUpSettings(isChecked);
        });
        // Management switches: each stores its boolean under its key on toggle. Their rows are
        // shown or hidden by the master switch through setBakeHangUpSettings.
        swSettingManageModelBakeHangUpTableShow.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("ManageModelBakeHangUpTablesShow", isChecked));
        swSettingManageModelBakeHangUpOrderFreeTableChange.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("ManageModelBakeHangUpOrderFreeTablesChange", isChecked));
        swSettingManageModelBakeHangUpAnnotateShow.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("ManageModelBakeHangUpAnnotateShow", isChecked));
        swSettingManageModelBakeHangUpOrderChangeNotAutoHang.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("ManageModelBakeHangUpOrderChangeNotAutoHang", isChecked));
        swSettingManageModelBakeHangUpOrderOPShow.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("ManageModelBakeHangUpOrderOPShow", isChecked));
        swSettingManageModelBakeHangUpMemberOPShow.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("ManageModelBakeHangUpMemberOPShow", isChecked));
        swSettingManageModelBakeWeighNeedUnStable.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("ManageModelBakeHangUpWeighNeedUnStable", isChecked));
        swSettingManageModelBakeWeighKGToJin.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("ManageModelBakeHangUpWeighKGToJin", isChecked));
        swSettingManageModelDetailWeighQuantityEdit.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("ManageModelBakeHangUpWeighQuantityEdit", isChecked));
        swSettingManageModelBakeHangUpPrint8058.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("ManageModelBakeHangUpPrint58", isChecked));
        swSettingManageModelBakeHangUpPrintHangUpTicket.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("ManageModelBakeHangUpPrintHangUpTicket", isChecked));
        swSettingManageModelBakeHangUpPrintRefundTicket.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("ManageModelBakeHangUpPrintRefundTicket", isChecked));
        swSettingManageModelBakeHangUpPrintSettleConsumptionTicket.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("ManageModelBakeHangUpPrintSettleConsumptionTicket", isChecked));
        swSettingManageModelBakeHangUpPrintSettleDoubleTicket.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("ManageModelBakeHangUpPrintSettleDoubleTicket", isChecked));
        swSettingManageModelBakeHangUpPrintTakeOutSelfDoNotPrint.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("ManageModelBakeHangUpPrintTakeOutSelfDoNotPrint", isChecked));
        swSettingManageModelBakeHangUpPrintTakeOutRemarkDoubleSize.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("ManageModelBakeHangUpPrintTakeOutRemarkDoubleSize", isChecked));
        swSettingManageModelBakeHangUpPrintTakeOutCustomerDoubleSize.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("ManageModelBakeHangUpPrintTakeOutCustomerDoubleSize", isChecked));
        swMineSettingGoodsListGoodsSort.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("ManageParamGoodsListGoodsSort", isChecked));
        swMineSettingPayWayGiftVoucherDefaultAmountEdit.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("ManageParamPayWayGiftVoucherDefaultAmountEdit", isChecked));
        swMineSettingPayWayCashAutoOpenBox.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.setSPData("ManageParamPayWayCashAutoOpenBox", isChecked));
        // The screen always opens on the auto-erase-change tab. setFunctionShow applies the tab
        // colours and panel visibility.
        showType = 0;
        setFunctionShow();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: back, four tab labels, reprint start and stop, print job clear,
        // and the host IP test.
        int id = v.getId();
        if (id == R.id.llSettingBack) {
            // Leaving while the refresh field is blank stores 10 again, matching what the field's
            // watcher stores for blank text.
            if (etSettingLANSlaveTableUpdateTime != null) {
                if (etSettingLANSlaveTableUpdateTime.getText().toString().trim().isEmpty()) {
                    SPUtil.setSPIntegerData("LANSlaveTableUpdateTime", 10);
                }
            }
            // Compares storage with the onCreateView baselines, so switching a setting and back
            // again fires nothing. Order: erase change, LAN server, LAN slave, then onSettingBack,
            // which runs whenever a listener is set. Example: turning main on while slave was on
            // changes both keys, so both role callbacks fire before onSettingBack.
            if (settingEventListener != null) {
                if (oldAccuracyType != SPUtil.getSPIntegerData("AutoAccurateType") || oldAccurateYuan != SPUtil.getSPBooleanData("AutoAccurateYuan")) {
                    settingEventListener.onSettingAutoEraseChange();
                }
                if (lanServerStart != SPUtil.getSPBooleanData("LANServerStart")) {
                    settingEventListener.onSettingLANServerChange();
                }
                if (lanSlaveServerStart != SPUtil.getSPBooleanData("LANSalveServerStart")) {
                    settingEventListener.onSettingLANSlaveServerChange();
                }
                settingEventListener.onSettingBack();
            }
        } else if (id == R.id.tvSettingAutoEraseChange) {
            // Tab clicks only change showType and redraw. Values edited on the previous tab are
            // already stored by their listeners.
            showType = 0;
            setFunctionShow();
        } else if (id == R.id.tvSettingDeviceParam) {
            showType = 1;
            setFunctionShow();
        } else if (id == R.id.tvSettingPrint) {
            showType = 2;
            setFunctionShow();
        } else if (id == R.id.tvSettingOrderModel) {
            showType = 3;
            setFunctionShow();
        } else if (id == R.id.btMineSettingReprintStart) {
            // Starting the reprint is left to the listener. Nothing is done here when no listener
            // is set.
            if (settingEventListener != null) {
                settingEventListener.onReprintErrorPrintJob();
            }
        } else if (id == R.id.btMineSettingReprintStop) {
            // A stop only goes through while LANPrintAssistUtil reports a reprint in progress;
            // otherwise the user gets a toast.
            if (LANPrintAssistUtil.getInstance().isReprinting) {
                LANPrintAssistUtil.getInstance().setLanReprintPosInvalid();
            } else {
                CustomToast.showShortToastSafe(v.getContext(), R.string.kss_set_score_print_not_reprint);
            }
        } else if (id == R.id.btMineSettingPrintJobClear) {
            // Clearing is destructive, so it goes through the confirmation popup, whose enter
            // handler does the delete.
            showEmptyTipPopWindow("本地打印任务清空", "本地打印任务清空后,之前打印异常任务无法重新打印,确认清空?");
        } else if (id == R.id.btMineSettingServerMainIPTest) {
            // A blank host shows a toast and sends no request. A non-blank host goes to the
            // connection test unchanged apart from trimming.
            if (etSettingLANServerMainIP != null && etSettingLANServerMainIP.getText() != null) {
                String ip = etSettingLANServerMainIP.getText().toString().trim();
                if (StringUtil.getValue(ip).trim().isEmpty()) {
                    CustomToast.showShortToastSafe(getContext(), "局域网主机IP不能为空");
                    return;
                }
                lanMainServerIPConnectTest(ip);
            }
        }
    }

    /**
     * Builds the test URL from the typed host and sends it through SettingPImpl with the stored
     * ShopId. The callback disables the test button for the length of the request and reports the
     * outcome with a toast.
     */
    private void lanMainServerIPConnectTest(String lanMainIP) {
        if (settingP == null) {
            settingP = new SettingPImpl();
        }
        String url = "http://" + lanMainIP.replace("http://", "") + Constant.URL_MS_DEFAULT_PORT_TEST;
        String shopID = SPUtil.getSPData("ShopId");
        // The empty string argument is passed as is. context comes from BaseFragment.
        settingP.lanServerConnectTest(context, url, "", shopID, new ApiCallback<BaseModel<JsonObject>>() {
            @Override
            public void onStart() {
                // The button stays disabled from onStart until onFinish, so repeated taps cannot
                // start a second test while one is running.
                if (btMineSettingServerMainIPTest != null) {
                    btMineSettingServerMainIPTest.setEnabled(false);
                }
            }

            @Override
            public void onSuccess(BaseModel<JsonObject> jsonObjectBaseModel) {
                // Both outcomes are reported by toast with the tested host in front; a failure
                // also appends the message from the callback.
                CustomToast.showShortToastSafe(getContext(), lanMainIP + " " + "连接成功 ");
            }

            @Override
            public void onFailure(int code, String msg) {
                CustomToast.showShortToastSafe(getContext(), lanMainIP + " " + "连接异常 " + msg);
            }

            @Override
            public void onFinish() {
                if (btMineSettingServerMainIPTest != null) {
                    btMineSettingServerMainIPTest.setEnabled(true);
                }
            }
        });
    }

    /**
     * Replaces any earlier popup with a new one for the given title and text, wiring enter to the
     * print job delete and leaving cancel with no action.
     */
    private void showEmptyTipPopWindow(String title, String content) {
        if (emptyTipPopWindow != null) {
            emptyTipPopWindow.dismiss();
            emptyTipPopWindow = null;
        }
        emptyTipPopWindow = new EmptyTipPopWindow(getActivity());
        emptyTipPopWindow.setTitleTip(title, content);
        emptyTipPopWindow.setOnEmptyTipClick(new EmptyTipPopWindow.OnEmptyTipClick() {
            @Override
            public void enterClick() {
                // Deletes stored print jobs dated before the current time string from TimeUtils,
                // which makes earlier failed jobs unavailable for reprint, and reports the boolean
                // result with a toast.
                boolean result = LibraryDBOperateUtil.deletePrintJobBeforeDayTime(getContext(), TimeUtils.getCurTimeString());
                if (result) {
                    CustomToast.showShortToastSafe(getContext(), R.string.kss_set_score_print_reprint_job_clear);
                } else {
                    CustomToast.showShortToastSafe(getContext(), R.string.kss_set_score_print_reprint_job_clear_error);
                }
            }

            @Override
            public void cancelClick() {

            }
        });
    }

    /**
     * Redraws the screen for showType: each tab label gets its colour, exactly one detail panel is
     * visible, and the panel being shown reloads the values other code may have changed since the
     * view was built.
     */
    private void setFunctionShow() {

        if (tvSettingAutoEraseChange != null) {
            tvSettingAutoEraseChange.setTextColor(getColor(0));
        }
        if (tvSettingDeviceParam != null) {
            tvSettingDeviceParam.setTextColor(getColor(1));
        }
        if (tvSettingPrint != null) {
            tvSettingPrint.setTextColor(getColor(2));
        }
        if (tvSettingOrderModel != null) {
            tvSettingOrderModel.setTextColor(getColor(3));
        }

        if (llSettingAutoEraseChangeDetail != null) {
            llSettingAutoEraseChangeDetail.setVisibility(showType == 0 ? View.VISIBLE : View.GONE);
        }
        if (llSettingDeviceParamDetail != null) {
            llSettingDeviceParamDetail.setVisibility(showType == 1 ? View.VISIBLE : View.GONE);
            // This device's address is refreshed each time the device tab is shown.
            // NetworkUtils.getIPAddress(true) asks for the IPv4 form.
            if (tvSettingLANServerSelfIP != null && showType == 1) {
                String ip = NetworkUtils.getIPAddress(true);
                tvSettingLANServerSelfIP.setText(ip);
            }
        }
        if (llSettingPrintParamDetail != null) {
            llSettingPrintParamDetail.setVisibility(showType == 2 ? View.VISIBLE : View.GONE);
            // Reloads the Mlst switches from storage. When a value differs, setChecked fires the
            // switch listener, which stores that same value again.
            if (showType == 2) {
                if (swMineSettingPrintMlstMenuPrintChild != null) {
                    swMineSettingPrintMlstMenuPrintChild.setChecked(SPUtil.getSPBooleanData("LANPrintMlstPrintChild"));
                }
                if (swMineSettingPrintMlstMenuPrintParent != null) {
                    swMineSettingPrintMlstMenuPrintParent.setChecked(SPUtil.getSPBooleanData("LANPrintMlstPrintParent"));
                }
            }
        }
        if (llSettingManageParam != null) {
            llSettingManageParam.setVisibility(showType == 3 ? View.VISIBLE : View.GONE);

            // Reloads the master switch. setChecked fires its listener only on a change, and that
            // listener also calls setBakeHangUpSettings. The explicit call after it sets the rows
            // even when the value is unchanged.
            if (showType == 3) {
                boolean isChecked = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
                if (swSettingManageModelBakeHangUp != null) {
                    swSettingManageModelBakeHangUp.setChecked(isChecked);
                }
                setBakeHangUpSettings(isChecked);
            }
        }
    }

    /**
     * Makes every dependent management row follow the master flag and reloads each row's stored
     * value, hidden rows included, so a later show displays current data. Switches whose value
     * changes fire their listeners, which store the same value back.
     */
    private void setBakeHangUpSettings(boolean isChecked) {
        if (llSettingManageModelBakeHangUpTableShow != null) {
            llSettingManageModelBakeHangUpTableShow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (swSettingManageModelBakeHangUpTableShow != null) {
                swSettingManageModelBakeHangUpTableShow.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpTablesShow"));
            }
        }
        if (llSettingManageModelBakeHangUpOrderFreeTableChange != null) {
            llSettingManageModelBakeHangUpOrderFreeTableChange.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (swSettingManageModelBakeHangUpOrderFreeTableChange != null) {
                swSettingManageModelBakeHangUpOrderFreeTableChange.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpOrderFreeTablesChange"));
            }
        }
        if (llSettingManageModelBakeHangUpAnnotateShow != null) {
            llSettingManageModelBakeHangUpAnnotateShow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (swSettingManageModelBakeHangUpAnnotateShow != null) {
                swSettingManageModelBakeHangUpAnnotateShow.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpAnnotateShow"));
            }
        }
        if (llSettingManageModelBakeHangUpOrderChangeNotAutoHang != null) {
            llSettingManageModelBakeHangUpOrderChangeNotAutoHang.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (swSettingManageModelBakeHangUpOrderChangeNotAutoHang != null) {
                swSettingManageModelBakeHangUpOrderChangeNotAutoHang.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpOrderChangeNotAutoHang"));
            }
        }
        if (llSettingManageModelBakeHangUpOrderOPShow != null) {
            llSettingManageModelBakeHangUpOrderOPShow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (swSettingManageModelBakeHangUpOrderOPShow != null) {
                swSettingManageModelBakeHangUpOrderOPShow.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpOrderOPShow"));
            }
        }
        if (llSettingManageModelBakeHangUpMemberOPShow != null) {
            llSettingManageModelBakeHangUpMemberOPShow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (swSettingManageModelBakeHangUpMemberOPShow != null) {
                swSettingManageModelBakeHangUpMemberOPShow.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpMemberOPShow"));
            }
        }
        if (llSettingManageModelBakeWeighNeedUnStable != null) {
            llSettingManageModelBakeWeighNeedUnStable.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (swSettingManageModelBakeWeighNeedUnStable != null) {
                swSettingManageModelBakeWeighNeedUnStable.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpWeighNeedUnStable"));
            }
        }
        if (llSettingManageModelBakeWeighKGToJin != null) {
            llSettingManageModelBakeWeighKGToJin.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (swSettingManageModelBakeWeighKGToJin != null) {
                swSettingManageModelBakeWeighKGToJin.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpWeighKGToJin"));
            }
        }
        if (llSettingManageModelDetailWeighQuantityEdit != null) {
            llSettingManageModelDetailWeighQuantityEdit.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (swSettingManageModelDetailWeighQuantityEdit != null) {
                swSettingManageModelDetailWeighQuantityEdit.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpWeighQuantityEdit"));
            }
        }
        // The raw stored interval is put back in the field, and the watcher re-enters and stores
        // it again unless it is blank, "0" or ends in a decimal point.
        if (llSettingManageModelBakeWeighInterval != null) {
            llSettingManageModelBakeWeighInterval.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (etSettingManageModelBakeWeighInterval != null) {
                String weighInterval = SPUtil.getSPData("ManageModelBakeHangUpWeighInterval");
                etSettingManageModelBakeWeighInterval.setText(weighInterval);
            }
        }
        // The 80/58 print setting has a separate label as well as a row. Both are hidden together,
        // and only when both views exist.
        if (llSettingManageModelBakeHangUpPrint8058 != null && tvSettingManageModelBakeHangUpPrint8058 != null) {
            tvSettingManageModelBakeHangUpPrint8058.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            llSettingManageModelBakeHangUpPrint8058.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (swSettingManageModelBakeHangUpPrint8058 != null) {
                swSettingManageModelBakeHangUpPrint8058.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpPrint58"));
            }
        }
        if (llSettingManageModelBakeHangUpPrintHangUpTicket != null) {
            llSettingManageModelBakeHangUpPrintHangUpTicket.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (swSettingManageModelBakeHangUpPrintHangUpTicket != null) {
                swSettingManageModelBakeHangUpPrintHangUpTicket.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintHangUpTicket"));
            }
        }
        if (llSettingManageModelBakeHangUpPrintRefundTicket != null) {
            llSettingManageModelBakeHangUpPrintRefundTicket.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (swSettingManageModelBakeHangUpPrintRefundTicket != null) {
                swSettingManageModelBakeHangUpPrintRefundTicket.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintRefundTicket"));
            }
        }
        if (llSettingManageModelBakeHangUpPrintSettleConsumptionTicket != null) {
            llSettingManageModelBakeHangUpPrintSettleConsumptionTicket.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (swSettingManageModelBakeHangUpPrintSettleConsumptionTicket != null) {
                swSettingManageModelBakeHangUpPrintSettleConsumptionTicket.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintSettleConsumptionTicket"));
            }
        }
        if (llSettingManageModelBakeHangUpPrintSettleDoubleTicket != null) {
            llSettingManageModelBakeHangUpPrintSettleDoubleTicket.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (swSettingManageModelBakeHangUpPrintSettleDoubleTicket != null) {
                swSettingManageModelBakeHangUpPrintSettleDoubleTicket.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintSettleDoubleTicket"));
            }
        }
        if (llSettingManageModelBakeHangUpPrintTakeOutSelfDoNotPrint != null) {
            llSettingManageModelBakeHangUpPrintTakeOutSelfDoNotPrint.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (swSettingManageModelBakeHangUpPrintTakeOutSelfDoNotPrint != null) {
                swSettingManageModelBakeHangUpPrintTakeOutSelfDoNotPrint.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutSelfDoNotPrint"));
            }
        }
        if (llSettingManageModelBakeHangUpPrintTakeOutRemarkDoubleSize != null) {
            llSettingManageModelBakeHangUpPrintTakeOutRemarkDoubleSize.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (swSettingManageModelBakeHangUpPrintTakeOutRemarkDoubleSize != null) {
                swSettingManageModelBakeHangUpPrintTakeOutRemarkDoubleSize.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutRemarkDoubleSize"));
            }
        }
        if (llSettingManageModelBakeHangUpPrintTakeOutCustomerDoubleSize != null) {
            llSettingManageModelBakeHangUpPrintTakeOutCustomerDoubleSize.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (swSettingManageModelBakeHangUpPrintTakeOutCustomerDoubleSize != null) {
                swSettingManageModelBakeHangUpPrintTakeOutCustomerDoubleSize.setChecked(SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutCustomerDoubleSize"));
            }
        }
        if (etSettingViceScreenMainColor != null) {
            // The colour is reloaded from ViceScreenMainColor, like the other rows. The attached
            // text watcher writes that same value back, so a colour typed on the device tab is
            // kept.
            etSettingViceScreenMainColor.setText(StringUtil.getValue(SPUtil.getSPData("ViceScreenMainColor")));
        }
    }

    /**
     * Returns the highlight colour for the tab whose index equals showType and the grey colour for
     * the others. Example: with showType 2 only the print label gets color_f89e01.
     */
    private int getColor(int type) {
        return showType == type ? getResources().getColor(R.color.color_f89e01) : getResources().getColor(R.color.color_666666);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns false, leaving the event to the system, unless the action is done or send, or a
        // non-null key event is an Enter key-down. Example: IME_ACTION_NEXT with a null event
        // returns false here.
        if (actionId != EditorInfo.IME_ACTION_DONE
                && actionId != EditorInfo.IME_ACTION_SEND
                && (event == null
                || KeyEvent.KEYCODE_ENTER != event.getKeyCode()
                || KeyEvent.ACTION_DOWN != event.getAction())) {
            return false;
        }
        // The keyboard is hidden for all sixteen registered fields, whichever one fired, and true
        // is returned so the action is consumed.
        InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingReprintClearIntervalDay.getContext(), etMineSettingReprintClearIntervalDay);
        InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingReprintLimitTimes.getContext(), etMineSettingReprintLimitTimes);
        InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingReprintLimitTime.getContext(), etMineSettingReprintLimitTime);
        InputKeyboardUtil.hideSoftInputFromWindow(etSettingManageModelBakeWeighInterval.getContext(), etSettingManageModelBakeWeighInterval);
        InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingGoodsListLines.getContext(), etMineSettingGoodsListLines);
        InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingGoodsListColumns.getContext(), etMineSettingGoodsListColumns);
        InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingOnlinePaymentWXPay.getContext(), etMineSettingOnlinePaymentWXPay);
        InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingOnlinePaymentWRecharge.getContext(), etMineSettingOnlinePaymentWRecharge);
        InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingOnlinePaymentWCoupon.getContext(), etMineSettingOnlinePaymentWCoupon);
        InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingOnlinePaymentMemberDiscount.getContext(), etMineSettingOnlinePaymentMemberDiscount);
        InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingOnlinePaymentScannerPay.getContext(), etMineSettingOnlinePaymentScannerPay);
        InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingOnlinePaymentPlatformPay.getContext(), etMineSettingOnlinePaymentPlatformPay);
        InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingDiscountDefault1.getContext(), etMineSettingDiscountDefault1);
        InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingDiscountDefault2.getContext(), etMineSettingDiscountDefault2);
        InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingDiscountDefault3.getContext(), etMineSettingDiscountDefault3);
        InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingDiscountDefault4.getContext(), etMineSettingDiscountDefault4);
        return true;
    }

    /**
     * Callbacks from this screen. The back click calls the three change methods only for settings
     * that differ from their onCreateView baselines, then onSettingBack. onReprintErrorPrintJob
     * comes from the reprint start button.
     */
    public interface OnSettingEventListener {
        /**
         * 关闭
         */
        void onSettingBack();

        /**
         * 编辑变动精确度
         */
        void onSettingAutoEraseChange();

        /**
         * 更改LANServer 配置
         */
        void onSettingLANServerChange();

        /**
         * 更改LANSlave配置
         */
        void onSettingLANSlaveServerChange();

        /**
         * 重新打印全部打印异常任务
         */
        void onReprintErrorPrintJob();
    }

}
