/*
 * Runs a two-step popup form that registers a new printer with a backend and then stores it
 * locally. The constructor inflates the layout, wires every view through handleLogic and
 * immediately shows an inner CustomPopWindow centred on the activity. Step one collects name,
 * cloud flag, address or device code, port or key, port type and printer model. Step two collects
 * per-document copy counts, three switches and a print style; the next and back controls only swap
 * which of the two ConstraintLayouts is visible. On save, both check methods fill one fresh
 * Printer, addPrinter sends it through PrinterPImpl, and a successful reply is stored, the popup
 * is closed and PrinterAddEventListener is notified.
 */
package com.king.stone.printer.widget;

import android.content.Context;
import android.content.res.Resources;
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
import com.dh.library.entity.print.PrinterADD;
import com.dh.library.net.ConciseApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.printer.presenter.PrinterPImpl;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.ChatEditText;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.SameSelectedSpinner;
import com.king.stone.printer.R;
import com.king.stone.printer.presenter.PrinterDBCUDUtil;

import java.util.ArrayList;

/**
 * Besides extending CustomPopWindow it keeps a second window in popWindow, built in the
 * constructor; that inner window is the one the constructor shows, and dismiss closes both.
 */
public class PrinterAddPopWindow extends CustomPopWindow{

// (区域) 视图与控件
	// 区域公共
	private TextView tvPrinterAddTitle;
	/**
	 * ivPrinterAddBack does the same as tvPrinterSetAddLastStep; setPrinterDBAddShow hides it and
	 * setPrinterSetAddShow shows it, so it is only visible on step two.
	 */
	private ImageView ivPrinterAddClose,ivPrinterAddBack;
	
	// 数据库配置部分
	private ConstraintLayout clPrinterDBAdd;
	private TextView tvPrinterDBAddName;
	private ChatEditText etPrinterDBAddName;
	/**
	 * Its checked state drives the label swap through updatePrinterCloudTypeShow and becomes
	 * Printer.cloudType in checkPrinterDBData.
	 */
	private Switch swPrinterDBAddCloudType;
	private TextView tvPrinterDBAddIPCode;
	/**
	 * Holds the LAN IP when not in cloud mode and the device code in cloud mode;
	 * checkPrinterDBData writes it to ipAddr or prnCode accordingly.
	 */
	private ChatEditText etPrinterDBAddIPCode;
	private TextView tvPrinterDBAddPortKey;
	/**
	 * Holds the network port or the device key; checkPrinterDBData writes it to port or prnKey
	 * depending on the cloud flag.
	 */
	private ChatEditText etPrinterDBAddPortKey;
	private TextView tvPrinterDBAddPortType;
	/**
	 * Only mirrors the spinner's text; checkPrinterDBData reads the spinner position, never this
	 * field's text.
	 */
	private ChatEditText etPrinterDBAddPortType;
	/**
	 * Hidden together with its label and text field while the cloud switch is on.
	 */
	private SameSelectedSpinner ssSpPrinterDBAddPortType;
	private TextView tvPrinterDBAddType;
	private ChatEditText etPrinterDBAddType;
	/**
	 * Its selected string, not its position, is turned into Printer.printType through
	 * PrinterPImpl.getPrintTypeInt.
	 */
	private SameSelectedSpinner ssSpPrinterDBAddType;
	private TextView tvPrinterDBAddNextStep,tvPrinterDBAddCancel;
	
	// 参数设置部分
	private ConstraintLayout clPrinterSetAdd;
	private TextView tvPrinterSetAddCount;
	// 收银打印机部分
	private TextView tvPrinterSetAddCashierCount;
	private TextView tvPrinterSetAddCashierXFCount;
	/**
	 * Each of these count fields is read in checkPrinterSetData, where an empty field is stored as
	 * 0.
	 */
	private ChatEditText etPrinterSetAddCashierXFCount;
	private TextView tvPrinterSetAddCashierTCount;
	private ChatEditText etPrinterSetAddCashierTCount;
	private TextView tvPrinterSetAddCashierJZCount;
	private ChatEditText etPrinterSetAddCashierJZCount;
	private TextView tvPrinterSetAddCashierJJBCount;
	private ChatEditText etPrinterSetAddCashierJJBCount;
	// 局域网打印机部分
	private TextView tvPrinterSetAddLanCount;
	private TextView tvPrinterSetAddLanFullCount;
	private ChatEditText etPrinterSetAddLanFullCount;
	private TextView tvPrinterSetAddLanMidCount;
	private ChatEditText etPrinterSetAddLanMidCount;
	private TextView tvPrinterSetAddLanPartCount;
	private ChatEditText etPrinterSetAddLanPartCount;
	// 外带打印机部分
	private TextView tvPrinterSetAddTakeOutCount;
	private TextView tvPrinterSetAddTakeOutJDCount;
	private ChatEditText etPrinterSetAddTakeOutJDCount;
	private TextView tvPrinterSetAddTakeOutTCount;
	private ChatEditText etPrinterSetAddTakeOutTCount;
	// 其他部分
	private TextView tvPrinterSetAddOther;
	private TextView tvPrinterSetAddDeviceOther;
	private TextView tvPrinterSetAddDeviceMonitoring;
	/**
	 * Its checked state is copied unchanged into Printer.noWatch.
	 */
	private Switch swPrinterSetAddDeviceMonitoring;
	private TextView tvPrinterSetAddDeviceBee;
	private Switch swPrinterSetAddDeviceBee;
	private TextView tvPrinterSetAddPrintOther;
	private TextView tvPrinterSetAddPrintMemo;
	private Switch swPrinterSetAddPrintMemo;
	private TextView tvPrinterSetAddPrintStyle;
	private ChatEditText etPrinterSetAddPrintStyle;
	/**
	 * Its selected position becomes Printer.printStyle, so the order of printStyles defines the
	 * stored value.
	 */
	private SameSelectedSpinner ssSpPrinterSetAddPrintStyle;
	private TextView tvPrinterSetAddLastStep,tvPrinterSetAddSave,tvPrinterSetAddCancel;
	

// (区域) 数据 - 数据库
	private ArrayList<String> portTypes = new ArrayList<>(); // 端口类型
	/**
	 * Replaced by a new adapter every time printerPortTypeInit runs; the list it wraps is built
	 * once by initPortTypes.
	 */
	private ArrayAdapter<String> portTypesAdapter; // 端口类型适配器
	/**
	 * When true, the next port-type selection event leaves the text field untouched and resets
	 * this flag to false; while false, every selection is copied into etPrinterDBAddPortType.
	 */
	private boolean isPortTypeInit = false; // spinner是否初始化
	
	private ArrayList<String> printTypes = new ArrayList<>(); // 打印机类型
	private ArrayAdapter<String> printTypesAdapter; // 打印机类型适配器
	/**
	 * Same one-shot skip rule as isPortTypeInit, applied to the printer-type spinner and
	 * etPrinterDBAddType.
	 */
	private boolean isPrintTypeInit = false; // spinner是否初始化
	
	private ArrayList<String> printStyles = new ArrayList<>(); // 打印模式
	private ArrayAdapter<String> printStylesAdapter; // 打印模式适配器
	/**
	 * Same one-shot skip rule, applied to the print-style spinner and etPrinterSetAddPrintStyle.
	 */
	private boolean isPrintStyleInit = false; // spinner是否初始化
	
	/**
	 * Used as the initial state of the cloud switch whenever setPrinterDBAddShow runs; toggling
	 * the switch does not write back here, so returning from step two resets the switch to this
	 * value.
	 */
	private boolean isCloud = false; //是否是云打印机

// (区域) 数据接口层
	private CustomPopWindow popWindow;
	/**
	 * Created lazily on the first save and reused for later attempts from the same popup.
	 */
	private PrinterPImpl printerP = null; // 打印机接口
	
	/**
	 * May stay null; a successful save then only stores the printer and closes the popup.
	 */
	private PrinterAddPopWindow.PrinterAddEventListener printerAddEventListener; //新增回调

	
	/**  
	 * <p>Description:构造方法</p> 
	 * @param context 传入的上下文实体
	 */ 
	
	public PrinterAddPopWindow(Context context){
		super(context);
		// Inflated with no parent, so the popup size comes only from the explicit size() call
		// below.
		View view = LayoutInflater.from(context).inflate(R.layout.kss_printer_score_pop_printer_add, null);
		// Must run before the window is built so that all views are found, the listeners are
		// attached and step one is the visible pane.
		handleLogic(view);
		// Sized from the dp_1200 by dp_1000 dimensions and shown centred; the cast means the
		// context must be an AppCompatActivity, and the value returned by showAtLocation is what
		// gets stored in popWindow.
		popWindow = new PopupWindowBuilder(context).setView(view)
				.size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1200), context.getResources().getDimensionPixelOffset(R.dimen.dp_1000))
				.create().showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Must be set before a save succeeds for the caller to receive the new printer.
	 */
	public void setPrinterAddEventListener(PrinterAddPopWindow.PrinterAddEventListener printerAddEventListener) {
		this.printerAddEventListener = printerAddEventListener;
	}


// (区域) 处理事件

	/**  
	 * <p>Title: handleLogic</p>  
	 * <p>Description: 处理事件</p>  
	 * @param contentView 弹出层内容视图
	 */
	private void handleLogic(View contentView) {
		// The content view was inflated with the constructor's context, so this is the same
		// context, later used for toasts, resources and the network and database calls.
		final Context context = contentView.getContext();
		
		// 事件:点击
		View.OnClickListener voidStroageListener = new View.OnClickListener() {
			// One listener serves every clickable view and dispatches on the view id.
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ivPrinterAddClose:
				case R.id.tvPrinterDBAddCancel:
				case R.id.tvPrinterSetAddCancel: // 取消
					// All three cancel controls go through the overridden dismiss, which also
					// closes the inner window.
					dismiss();
					break;
				case R.id.tvPrinterDBAddNextStep: // 下一步
					// Moving to step two performs no validation; step-one fields are checked only
					// when save is pressed.
					setPrinterSetAddShow(); // 编辑参数
					break;
				case R.id.ivPrinterAddBack:
				case R.id.tvPrinterSetAddLastStep: // 上一步
					// Re-running setPrinterDBAddShow rebuilds the type adapter, reselects position
					// 0 and resets the cloud switch to isCloud, so choices made on step one are
					// reset on the way back.
					setPrinterDBAddShow();// 绑定打印机
					break;
				case R.id.tvPrinterSetAddSave: // 新增打印机
					// A new Printer is built on every save press, so a rejected attempt leaves no
					// partly filled object behind.
					Printer printer = new Printer();
					// Step-one data is checked first; the first failing check shows its own toast
					// and stops, and addPrinter runs only when both checks return true.
					if(!checkPrinterDBData(context,printer)){
						break;
					}
					if (!checkPrinterSetData(context,printer)){
						break;
					}
					addPrinter(context, printer);
					break;
				}
			}
		};
		
		// 获取控件 + 设置事件
		// 区域公共
		tvPrinterAddTitle = (TextView) contentView.findViewById(R.id.tvPrinterAddTitle); //标题
		// The close icon and the other step controls get the shared click listener on the same
		// line as their lookup.
		ivPrinterAddClose = (ImageView) contentView.findViewById(R.id.ivPrinterAddClose);ivPrinterAddClose.setOnClickListener(voidStroageListener); //关闭
		ivPrinterAddBack = (ImageView) contentView.findViewById(R.id.ivPrinterAddBack);ivPrinterAddBack.setOnClickListener(voidStroageListener); //回退
		
		// 数据库配置部分
		clPrinterDBAdd = (ConstraintLayout) contentView.findViewById(R.id.clPrinterDBAdd); //数据库配置部分聚合视图
		tvPrinterDBAddName = (TextView) contentView.findViewById(R.id.tvPrinterDBAddName); //打印机名称
		etPrinterDBAddName = (ChatEditText) contentView.findViewById(R.id.etPrinterDBAddName); //打印机名称
		swPrinterDBAddCloudType = (Switch) contentView.findViewById(R.id.swPrinterDBAddCloudType); //是否为云打印机
		tvPrinterDBAddIPCode = (TextView) contentView.findViewById(R.id.tvPrinterDBAddIPCode); //打印机局域网IP/设备编号
		etPrinterDBAddIPCode = (ChatEditText) contentView.findViewById(R.id.etPrinterDBAddIPCode); //打印机局域网IP/设备编号
		tvPrinterDBAddPortKey = (TextView) contentView.findViewById(R.id.tvPrinterDBAddPortKey); //打印机局域网端口/设备秘钥
		etPrinterDBAddPortKey = (ChatEditText) contentView.findViewById(R.id.etPrinterDBAddPortKey); //打印机局域网端口/设备秘钥
		tvPrinterDBAddPortType = (TextView) contentView.findViewById(R.id.tvPrinterDBAddPortType); //打印机端口类型
		etPrinterDBAddPortType = (ChatEditText) contentView.findViewById(R.id.etPrinterDBAddPortType); //打印机端口类型
		ssSpPrinterDBAddPortType = (SameSelectedSpinner) contentView.findViewById(R.id.ssSpPrinterDBAddPortType);//打印机端口类型
		tvPrinterDBAddType = (TextView) contentView.findViewById(R.id.tvPrinterDBAddType); //打印机类型
		etPrinterDBAddType = (ChatEditText) contentView.findViewById(R.id.etPrinterDBAddType); //打印机类型
		ssSpPrinterDBAddType = (SameSelectedSpinner) contentView.findViewById(R.id.ssSpPrinterDBAddType);// 打印机类型
		// Only the step navigation and cancel controls get click listeners; the spinners and
		// switches are handled elsewhere.
		tvPrinterDBAddNextStep = (TextView) contentView.findViewById(R.id.tvPrinterDBAddNextStep);tvPrinterDBAddNextStep.setOnClickListener(voidStroageListener); //下一步
		tvPrinterDBAddCancel = (TextView) contentView.findViewById(R.id.tvPrinterDBAddCancel);tvPrinterDBAddCancel.setOnClickListener(voidStroageListener); //取消
		
		// 打印机参数设置部分
		clPrinterSetAdd = (ConstraintLayout) contentView.findViewById(R.id.clPrinterSetAdd); //打印机参数设置部分聚合视图
		tvPrinterSetAddCount = (TextView) contentView.findViewById(R.id.tvPrinterSetAddCount); //打印数量
		// 收银打印机部分
		tvPrinterSetAddCashierCount = (TextView) contentView.findViewById(R.id.tvPrinterSetAddCashierCount); //收银打印数量
		tvPrinterSetAddCashierXFCount = (TextView) contentView.findViewById(R.id.tvPrinterSetAddCashierXFCount); //消费单打印数量
		etPrinterSetAddCashierXFCount = (ChatEditText) contentView.findViewById(R.id.etPrinterSetAddCashierXFCount); //消费单打印数量
		tvPrinterSetAddCashierTCount = (TextView) contentView.findViewById(R.id.tvPrinterSetAddCashierTCount); //退菜单打印数量
		etPrinterSetAddCashierTCount = (ChatEditText) contentView.findViewById(R.id.etPrinterSetAddCashierTCount); //退菜单打印数量
		tvPrinterSetAddCashierJZCount = (TextView) contentView.findViewById(R.id.tvPrinterSetAddCashierJZCount); //结账单打印数量
		etPrinterSetAddCashierJZCount = (ChatEditText) contentView.findViewById(R.id.etPrinterSetAddCashierJZCount); //结账单打印数量
		tvPrinterSetAddCashierJJBCount = (TextView) contentView.findViewById(R.id.tvPrinterSetAddCashierJJBCount); //交接班单打印数量
		etPrinterSetAddCashierJJBCount = (ChatEditText) contentView.findViewById(R.id.etPrinterSetAddCashierJJBCount); //交接班单打印数量
		// 局域网打印机部分
		tvPrinterSetAddLanCount = (TextView) contentView.findViewById(R.id.tvPrinterSetAddLanCount); //局域网打印数量
		tvPrinterSetAddLanFullCount = (TextView) contentView.findViewById(R.id.tvPrinterSetAddLanFullCount); //全单打印数量
		etPrinterSetAddLanFullCount = (ChatEditText) contentView.findViewById(R.id.etPrinterSetAddLanFullCount); //全单打印数量
		tvPrinterSetAddLanMidCount = (TextView) contentView.findViewById(R.id.tvPrinterSetAddLanMidCount); //中单打印数量
		etPrinterSetAddLanMidCount = (ChatEditText) contentView.findViewById(R.id.etPrinterSetAddLanMidCount); //中单打印数量
		tvPrinterSetAddLanPartCount = (TextView) contentView.findViewById(R.id.tvPrinterSetAddLanPartCount); //分单打印数量
		etPrinterSetAddLanPartCount = (ChatEditText) contentView.findViewById(R.id.etPrinterSetAddLanPartCount); //分单打印数量
		// 外带打印机部分
		tvPrinterSetAddTakeOutCount = (TextView) contentView.findViewById(R.id.tvPrinterSetAddTakeOutCount); //外带打印数量
		tvPrinterSetAddTakeOutJDCount = (TextView) contentView.findViewById(R.id.tvPrinterSetAddTakeOutJDCount); //接单打印数量
		etPrinterSetAddTakeOutJDCount = (ChatEditText) contentView.findViewById(R.id.etPrinterSetAddTakeOutJDCount); //接单打印数量
		tvPrinterSetAddTakeOutTCount = (TextView) contentView.findViewById(R.id.tvPrinterSetAddTakeOutTCount); //外带退单打印数量
		etPrinterSetAddTakeOutTCount = (ChatEditText) contentView.findViewById(R.id.etPrinterSetAddTakeOutTCount); //外带退单打印数量
		// 其他部分
		tvPrinterSetAddOther = (TextView) contentView.findViewById(R.id.tvPrinterSetAddOther); //其他部分
		tvPrinterSetAddDeviceOther = (TextView) contentView.findViewById(R.id.tvPrinterSetAddDeviceOther); //设备其他设置
		tvPrinterSetAddDeviceMonitoring = (TextView) contentView.findViewById(R.id.tvPrinterSetAddDeviceMonitoring); //设备监控开关
		swPrinterSetAddDeviceMonitoring = (Switch) contentView.findViewById(R.id.swPrinterSetAddDeviceMonitoring); //设备监控开关
		tvPrinterSetAddDeviceBee = (TextView) contentView.findViewById(R.id.tvPrinterSetAddDeviceBee); //打印机蜂鸣器开关
		swPrinterSetAddDeviceBee = (Switch) contentView.findViewById(R.id.swPrinterSetAddDeviceBee); //打印机蜂鸣器开关, 是否开启蜂鸣器
		tvPrinterSetAddPrintOther = (TextView) contentView.findViewById(R.id.tvPrinterSetAddPrintOther); //打印设置
		tvPrinterSetAddPrintMemo = (TextView) contentView.findViewById(R.id.tvPrinterSetAddPrintMemo); //打印备注
		swPrinterSetAddPrintMemo = (Switch) contentView.findViewById(R.id.swPrinterSetAddPrintMemo); //打印备注开关
		tvPrinterSetAddPrintStyle = (TextView) contentView.findViewById(R.id.tvPrinterSetAddPrintStyle); //打印语言
		etPrinterSetAddPrintStyle = (ChatEditText) contentView.findViewById(R.id.etPrinterSetAddPrintStyle); //打印语言
		ssSpPrinterSetAddPrintStyle = (SameSelectedSpinner) contentView.findViewById(R.id.ssSpPrinterSetAddPrintStyle);//打印语言
		tvPrinterSetAddLastStep = (TextView) contentView.findViewById(R.id.tvPrinterSetAddLastStep);tvPrinterSetAddLastStep.setOnClickListener(voidStroageListener); //上一步
		tvPrinterSetAddSave = (TextView) contentView.findViewById(R.id.tvPrinterSetAddSave);tvPrinterSetAddSave.setOnClickListener(voidStroageListener); //保存
		tvPrinterSetAddCancel = (TextView) contentView.findViewById(R.id.tvPrinterSetAddCancel);tvPrinterSetAddCancel.setOnClickListener(voidStroageListener); //取消
		
		// 事件:自定义
		swPrinterDBAddCloudType.setOnCheckedChangeListener((btn, checked) -> updatePrinterCloudTypeShow(checked));
		
		// 数据:初始化
		if (null != clPrinterDBAdd) {clPrinterDBAdd.setVisibility(View.VISIBLE);} // 界面初始化
		// Starts on step one; neither spinner has an adapter yet, because adapters are only
		// installed through setPrinterDBAddShow, updatePrinterCloudTypeShow and
		// setPrinterSetAddShow.
		if (null != clPrinterSetAdd) {clPrinterSetAdd.setVisibility(View.GONE);}
	}
	
	// (区域) 公共服务 - 开放
	/**  
	 * <p>Title: setCloud</p>  
	 * <p>Description: 跳转绑定云打印机</p>  
	 * @param isCloud 是否为云打印机
	 */
	public void setCloud(boolean isCloud) {
		// Stores the mode and redraws step one, which also installs the printer-type adapter and,
		// in non-cloud mode, the port-type adapter.
		this.isCloud = isCloud;
		setPrinterDBAddShow();
	}
	
	// (区域) 公共服务
	/**  
	 * <p>Title: printerPortTypeInit</p>  
	 * <p>Description: 打印机端口类型下拉框初始化</p>  
	 */
	private void printerPortTypeInit() {
		// 数据:初始化
		initPortTypes();
		
		// 打印机端口类型下拉框中心化
		portTypesAdapter = new ArrayAdapter<String>(ssSpPrinterDBAddPortType.getContext(), android.R.layout.simple_spinner_item, portTypes){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Both the closed spinner view and each dropdown row pass through setCentered, so
				// the text is centred in both places.
				return setCentered(super.getView(position, convertView, parent));
			}
			
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				return setCentered(super.getDropDownView(position, convertView, parent));
			}
			
			// Works because both platform layouts used here are a single TextView with id text1,
			// which findViewById returns even when it is the row view itself.
			private View setCentered(View view) {
				TextView tv = (TextView) view.findViewById(android.R.id.text1);
				tv.setGravity(Gravity.CENTER);
				return view;
			}
		};
		// Rows in the open list use the platform dropdown layout; the closed spinner keeps
		// simple_spinner_item.
		portTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 下拉样式
		// Setting a new adapter replaces the old one, so repeated calls do not stack adapters; the
		// listener below is likewise replaced.
		ssSpPrinterDBAddPortType.setAdapter(portTypesAdapter);
		// 事件:选择项
		ssSpPrinterDBAddPortType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 事件 - 更新实际打印机端口类型
				String portType = portTypes.get(position);
				// The selected string is copied into the text field unless the one-shot
				// isPortTypeInit skip is active.
				if (null != etPrinterDBAddPortType) {
					if (!isPortTypeInit) {
						etPrinterDBAddPortType.setText(portType);
						// Moves the cursor to the end of the inserted text; e.g. a five-character
						// entry puts the cursor at index 5.
						etPrinterDBAddPortType.setSelection(portType.length());
					} else {
						isPortTypeInit = false;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}

		});
	}

	
	/**  
	 * <p>Title: printerPrintTypeInit</p>  
	 * <p>Description: 打印机类型下拉框初始化</p>  
	 */
	private void printerPrintTypeInit() {
		// 数据:初始化
		initPrintTypes();
		
		// 打印机类型下拉框中心化
		printTypesAdapter = new ArrayAdapter<String>(ssSpPrinterDBAddType.getContext(), android.R.layout.simple_spinner_item, printTypes){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Identical centring to the port-type adapter, here for the printer-type list.
				return setCentered(super.getView(position, convertView, parent));
			}
			
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				return setCentered(super.getDropDownView(position, convertView, parent));
			}
			
			// Relies on text1 in the platform layouts exactly as the port-type adapter does.
			private View setCentered(View view) {
				TextView tv = (TextView) view.findViewById(android.R.id.text1);
				tv.setGravity(Gravity.CENTER);
				return view;
			}
		};
		printTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 下拉样式
		// The adapter is rebuilt on every setPrinterDBAddShow, while printTypes itself is filled
		// only once.
		ssSpPrinterDBAddType.setAdapter(printTypesAdapter);
		// 事件:选择项
		ssSpPrinterDBAddType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 事件 - 更新实际打印机类型
				String printType = printTypes.get(position);
				// Copies the chosen model name into the text field unless the one-shot
				// isPrintTypeInit skip is active.
				if (null != etPrinterDBAddType) {
					if (!isPrintTypeInit) {
						etPrinterDBAddType.setText(printType);
						etPrinterDBAddType.setSelection(printType.length());
					} else {
						isPrintTypeInit = false;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}

		});
	}
	
	/**  
	 * <p>Title: printerPrintStyleInit</p>  
	 * <p>Description: 打印机打印模式下拉框初始化</p>  
	 */
	private void printerPrintStyleInit() {
		// 数据:初始化
		initPrintStyles();
		
		// 打印机打印模式下拉框中心化
		printStylesAdapter = new ArrayAdapter<String>(ssSpPrinterSetAddPrintStyle.getContext(), android.R.layout.simple_spinner_item, printStyles){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Same centring for the print-style list.
				return setCentered(super.getView(position, convertView, parent));
			}
			
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				return setCentered(super.getDropDownView(position, convertView, parent));
			}
			
			private View setCentered(View view) {
				TextView tv = (TextView) view.findViewById(android.R.id.text1);
				tv.setGravity(Gravity.CENTER);
				return view;
			}
		};
		printStylesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 下拉样式
		// Rebuilt every time step two is shown.
		ssSpPrinterSetAddPrintStyle.setAdapter(printStylesAdapter);
		// 事件:选择项
		ssSpPrinterSetAddPrintStyle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 事件 - 更新实际打印机打印模式
				String printStyle = printStyles.get(position);
				// Copies the chosen style into the text field unless the one-shot isPrintStyleInit
				// skip is active.
				if (null != etPrinterSetAddPrintStyle) {
					if (!isPrintStyleInit) {
						etPrinterSetAddPrintStyle.setText(printStyle);
						etPrinterSetAddPrintStyle.setSelection(printStyle.length());
					} else {
						isPrintStyleInit = false;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}

		});
	}
	
	/**  
	 * <p>Title: setPrinterDBAddShow</p>  
	 * <p>Description: 显示打印机配置界面</p>  
	 */
	private void setPrinterDBAddShow() {
		// 显示:绑定打印机区域
		if (null != clPrinterDBAdd) {clPrinterDBAdd.setVisibility(View.VISIBLE);}
		// Only one pane is visible at a time; this one shows step one.
		if (null != clPrinterSetAdd) {clPrinterSetAdd.setVisibility(View.GONE);}
		// 控件更新
		if (null != ivPrinterAddBack) {ivPrinterAddBack.setVisibility(View.GONE);} //回退键
		// setChecked notifies the change listener only when the state actually changes, so the
		// explicit call on the next line keeps the labels right even when the switch already
		// matches isCloud.
		if (null != swPrinterDBAddCloudType) {swPrinterDBAddCloudType.setChecked(isCloud);}
		// In non-cloud mode this also rebuilds the port-type adapter and resets it to the first
		// entry.
		updatePrinterCloudTypeShow(isCloud);
		// Rebuilds the type adapter and selects the first model; the resulting selection callback
		// writes that name into etPrinterDBAddType.
		if (null != ssSpPrinterDBAddType) {
			// 打印机类型下拉框初始化
			printerPrintTypeInit();
			// 打印机类型
			ssSpPrinterDBAddType.setSelection(0);
		}
	}
	
	/**  
	 * <p>Title: updatePrinterCloudTypeShow</p>  
	 * <p>Description: 更新打印机云标识</p>  
	 * @param checked 是否为云打印机
	 */
	private void updatePrinterCloudTypeShow(boolean checked) {
		// true means cloud mode: the two shared fields are relabelled for device code and key, and
		// the port-type row is hidden.
		if (checked) {
			// 显示配置信息
			if (null != tvPrinterDBAddIPCode) {tvPrinterDBAddIPCode.setText("设备编号:");} 
			// The same two text fields serve both modes, so text typed in one mode stays when the
			// user switches modes; only labels and hints change.
			if (null != etPrinterDBAddIPCode) {etPrinterDBAddIPCode.setHint("请输入打印机设备编号");} 
			if (null != tvPrinterDBAddPortKey) {tvPrinterDBAddPortKey.setText("设备秘钥:");} 
			if (null != etPrinterDBAddPortKey) {etPrinterDBAddPortKey.setHint("请输入打印机设备秘钥");} 
			// The port-type row is hidden here, and checkPrinterDBData skips portType for cloud
			// printers.
			if (null != tvPrinterDBAddPortType) {tvPrinterDBAddPortType.setVisibility(View.GONE);} 
			if (null != etPrinterDBAddPortType) {etPrinterDBAddPortType.setVisibility(View.GONE);} 
			if (null != ssSpPrinterDBAddPortType) {ssSpPrinterDBAddPortType.setVisibility(View.GONE);} 
		} else {
			// 显示配置信息
			if (null != tvPrinterDBAddIPCode) {tvPrinterDBAddIPCode.setText("网络地址:");} 
			// Non-cloud mode relabels the shared fields for LAN address and port.
			if (null != etPrinterDBAddIPCode) {etPrinterDBAddIPCode.setHint("请输入打印机局域网IP");} 
			if (null != tvPrinterDBAddPortKey) {tvPrinterDBAddPortKey.setText("网络端口:");} 
			if (null != etPrinterDBAddPortKey) {etPrinterDBAddPortKey.setHint("请输入打印机网络端口");} 
			if (null != tvPrinterDBAddPortType) {tvPrinterDBAddPortType.setVisibility(View.VISIBLE);} 
			if (null != etPrinterDBAddPortType) {etPrinterDBAddPortType.setVisibility(View.VISIBLE);}
			// The port-type row is shown, and its adapter is rebuilt with a reset to the first
			// entry every time non-cloud mode is entered, including on each switch toggle.
			if (null != ssSpPrinterDBAddPortType) {
				ssSpPrinterDBAddPortType.setVisibility(View.VISIBLE);
				// 打印机端口类型下拉框初始化
				printerPortTypeInit();
				// 打印机端口类型
				ssSpPrinterDBAddPortType.setSelection(0);
			}
		}
	}
	
	/**  
	 * <p>Title: initPrintStyles</p>  
	 * <p>Description: 初始化打印模式</p>  
	 */
	private void initPrintStyles() {
		// 获取Resources
		Resources res = ssSpPrinterSetAddPrintStyle.getContext().getResources();
		// 初始化打印模式
		if(EmptyUtils.isEmpty(printStyles)) {
			// Filled only while the list is empty, so it is built once per popup; the new list
			// replaces the field's initial one, so the adapter built right after wraps this list.
			// Order matters: index 0 Chinese, 1 Chinese-English, 2 English is stored as
			// printStyle.
			printStyles = new ArrayList<>();
			printStyles.add(res.getString(R.string.Chinese));
			printStyles.add(res.getString(R.string.Chinese_English));
			printStyles.add(res.getString(R.string.English));
		}
	}
	
	/**  
	 * <p>Title: initPortTypes</p>  
	 * <p>Description: 初始化端口类型</p>  
	 */
	private void initPortTypes() {
		// 获取Resources
		Resources res = ssSpPrinterDBAddPortType.getContext().getResources();
		// 初始化端口类型
		if(EmptyUtils.isEmpty(portTypes)) {
			// Order matters because checkPrinterDBData stores the position plus one: the first
			// entry becomes portType 1 and USB, the seventh, becomes 7.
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
	 * <p>Title: initPrintTypes</p>  
	 * <p>Description: 初始化打印机类型</p>  
	 */
	private void initPrintTypes() {
		// 获取Resources
		Resources res = ssSpPrinterDBAddPortType.getContext().getResources();
		// 初始化打印机类型
		if(EmptyUtils.isEmpty(printTypes)) {
			// Resources here come from the port-type spinner's context, the same activity context.
			// Only the first entry's position matters, since it is the default selection; the
			// stored value comes from the display string through getPrintTypeInt.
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
	 * <p>Title: setPrinterSetAddShow</p>  
	 * <p>Description: 显示打印机参数配置界面</p>  
	 */
	private void setPrinterSetAddShow() {
		// 显示:编辑参数区域
		if (null != clPrinterSetAdd) {clPrinterSetAdd.setVisibility(View.VISIBLE);}
		// Shows step two and hides step one.
		if (null != clPrinterDBAdd) {clPrinterDBAdd.setVisibility(View.GONE);}
		// 控件更新
		if (null != ivPrinterAddBack) {ivPrinterAddBack.setVisibility(View.VISIBLE);} //回退键
		// Each time step two is shown the style adapter is rebuilt and reset to position 0, while
		// the count fields and switches keep whatever was typed.
		if (null != ssSpPrinterSetAddPrintStyle) {
			ssSpPrinterSetAddPrintStyle.setVisibility(View.VISIBLE);
			// 打印机打印模式下拉框初始化
			printerPrintStyleInit();
			// 打印机语言
			ssSpPrinterSetAddPrintStyle.setSelection(0);
		}
	}
	
	/**  
	 * <p>Title: checkPrinterDBData</p>  
	 * <p>Description: 新增打印机 - 获取数据库配置数据</p>  
	 * @param context 上下文
	 * @param updatePrinter 打印机信息
	 * @return 获取结果：true - 成功；false - 失败
	 */
	private boolean checkPrinterDBData(Context context, Printer updatePrinter) {
		// 控件数据获取
		if (null != etPrinterDBAddName) {
			// The name is stored as typed, untrimmed; only a value that is blank after trimming is
			// rejected.
			String value = etPrinterDBAddName.getText().toString();
			if (StringUtil.getValue(value).trim().isEmpty()) {
				CustomToast.showShortToastSafe(context, "打印机名称不能为空");
				return false;
			}
			updatePrinter.name = value;
		}
		if (null != swPrinterDBAddCloudType) {
			// Must be set before the address and key branches below, which read cloudType and
			// treat 1 as cloud.
			updatePrinter.cloudType = StringUtil.getIntByBoolean(swPrinterDBAddCloudType.isChecked());
		}
		if (null != etPrinterDBAddIPCode) {
			// The cloud test is repeated in each branch because each branch runs only when its own
			// view exists.
			boolean cloudFlag = (updatePrinter.cloudType==1)?true:false; // 是否云打印机
			String value = etPrinterDBAddIPCode.getText().toString();
			if (StringUtil.getValue(value).trim().isEmpty()) {
				CustomToast.showShortToastSafe(context, "打印机"+(cloudFlag?"设备编号":"网络地址")+"不能为空");
				return false;
			}
			// Only one of prnCode and ipAddr is filled; the other keeps the Printer default.
			if (cloudFlag) {
				updatePrinter.prnCode = value;
			} else {
				updatePrinter.ipAddr = value;
			}
		}
		if (null != etPrinterDBAddPortKey) {
			boolean cloudFlag = (updatePrinter.cloudType==1)?true:false; // 是否云打印机
			String value = etPrinterDBAddPortKey.getText().toString();
			if (StringUtil.getValue(value).trim().isEmpty()) {
				CustomToast.showShortToastSafe(context, "打印机"+(cloudFlag?"设备秘钥":"网络端口")+"不能为空");
				return false;
			}
			// Only one of prnKey and port is filled, in step with the address field above.
			if (cloudFlag) {
				updatePrinter.prnKey = value;
			} else {
				updatePrinter.port = value;
			}
		}
		if (null != ssSpPrinterDBAddPortType) {
			boolean cloudFlag = (updatePrinter.cloudType==1)?true:false; // 是否云打印机
			// Position plus one; e.g. index 4 gives portType 5. With nothing selected the spinner
			// returns -1, giving 0.
			int portType = ssSpPrinterDBAddPortType.getSelectedItemPosition()+1;
			// For cloud printers portType keeps the Printer default even though the hidden spinner
			// still has a selection.
			if (!cloudFlag) {
				updatePrinter.portType = portType;
			}
		}
		if (null != ssSpPrinterDBAddType) {
			// The visible model name is mapped to its numeric code; the spinner's position is not
			// used.
			updatePrinter.printType = PrinterPImpl.getPrintTypeInt(context, ssSpPrinterDBAddType.getSelectedItem().toString());
		}
		// Reaching here means every present step-one field passed; a missing view is skipped
		// rather than treated as an error.
		return true;
	}
	
	/**  
	 * <p>Title: addPrinter</p>  
	 * <p>Description: 新增打印机</p>  
	 * @param context 上下文
	 * @param updatePrinter 打印机信息
	 */
	private void addPrinter(final Context context, Printer updatePrinter) {
		// Built once per popup on the first save and reused for retries.
		if (null == printerP) printerP = new PrinterPImpl();
		// The shop id is read through SPUtil under the key ShopId, and the brand id is looked up
		// from it through LibraryDBOperateUtil.
		String shopId = SPUtil.getSPData("ShopId");
		String shopBrandId = LibraryDBOperateUtil.getShopBrandId(context, StringUtil.getValue(shopId));
		// The request completes asynchronously; the popup stays open until one of the callbacks
		// below runs.
		printerP.addNewPrinter(context, shopBrandId, shopId, updatePrinter, new ConciseApiCallback<BaseModel<PrinterADD>>() {
			
			@Override
			public void onSuccess(BaseModel<PrinterADD> model) {
				// 消息提示
				if (StringUtil.getValue(model.msg).trim().isEmpty()) {model.msg = "打印机新增成功";}
				CustomToast.showShortToastSafe(context, StringUtil.getValue(model.msg));
				//①成功时，将返回的数据库配置信息进行保存
				// 保存数据库信息
				PrinterADD addPrinter = model.data;
				// An empty payload stops here after the toast, so nothing is stored, the popup
				// stays open and the listener is not called.
				if(EmptyUtils.isEmpty(addPrinter)) {return;} //返回的新数据为空时退出处理
				// The stored record returned here is the object passed on to
				// printerAddEventListener.
				Printer printer = PrinterDBCUDUtil.insertPrinterData(context, addPrinter);
				//②销毁弹出层
				PrinterAddPopWindow.this.dismiss();
				//③传递消息给外界弹出层
				if (null != printerAddEventListener) {printerAddEventListener.printerAdd(printer);}
			}

			@Override
			public void onFailure(int httpCode, String msg) {
				// Failure only shows the message; the popup and its entered data remain for
				// another attempt.
				CustomToast.showShortToastSafe(context, StringUtil.getValue(msg));
			}
		});
	}
	
	/**  
	 * <p>Title: checkPrinterSetData</p>  
	 * <p>Description: 新增打印机 - 获取参数设置数据</p>  
	 * @param context 上下文
	 * @param updatePrinter 打印机信息
	 * @return 获取结果：true - 成功；false - 失败
	 */
	private boolean checkPrinterSetData(final Context context, Printer updatePrinter) {
		// Any exception while reading the fields is caught below, so a single bad value rejects
		// the whole save.
		try {
			//收银打印份数
			if (null != etPrinterSetAddCashierXFCount) {//消费单打印数量
				String value = etPrinterSetAddCashierXFCount.getText().toString();
				// An empty field counts as zero copies, e.g. a blank consumption-receipt count
				// stores xfprnNum 0.
				if (value.isEmpty()) {value = "0";}
				updatePrinter.xfprnNum = StringUtil.getIntValue(value);
			}
			if (null != etPrinterSetAddCashierTCount) {//退菜单打印数量
				String value = etPrinterSetAddCashierTCount.getText().toString();
				if (value.isEmpty()) {value = "0";}
				updatePrinter.tuiprnNum = StringUtil.getIntValue(value);
			}
			if (null != etPrinterSetAddCashierJZCount) {//结账单打印数量
				String value = etPrinterSetAddCashierJZCount.getText().toString();
				if (value.isEmpty()) {value = "0";}
				updatePrinter.jzprnNum = StringUtil.getIntValue(value);
			}
			if (null != etPrinterSetAddCashierJJBCount) {//交接班单打印数量
				String value = etPrinterSetAddCashierJJBCount.getText().toString();
				if (value.isEmpty()) {value = "0";}
				updatePrinter.jjbprnNum = StringUtil.getIntValue(value);
			}
			//局域网打印份数
			if (null != etPrinterSetAddLanFullCount) {//全单打印数量
				String value = etPrinterSetAddLanFullCount.getText().toString();
				if (value.isEmpty()) {value = "0";}
				// The LAN counts follow the same rule: empty text becomes "0" before conversion.
				updatePrinter.fullPrnNum = StringUtil.getIntValue(value);
			}
			if (null != etPrinterSetAddLanMidCount) {//中单打印数量
				String value = etPrinterSetAddLanMidCount.getText().toString();
				if (value.isEmpty()) {value = "0";}
				updatePrinter.midPrnNum = StringUtil.getIntValue(value);
			}
			if (null != etPrinterSetAddLanPartCount) {//分单打印数量
				String value = etPrinterSetAddLanPartCount.getText().toString();
				if (value.isEmpty()) {value = "0";}
				updatePrinter.partPrnNum = StringUtil.getIntValue(value);
			}
			//外带打印份数
			if (null != etPrinterSetAddTakeOutJDCount) {//接单打印数量
				String value = etPrinterSetAddTakeOutJDCount.getText().toString();
				if (value.isEmpty()) {value = "0";}
				// The takeout counts follow the same empty-means-zero rule.
				updatePrinter.wmjiePrnNum = StringUtil.getIntValue(value);
			}
			if (null != etPrinterSetAddTakeOutTCount) {//外带退单打印数量
				String value = etPrinterSetAddTakeOutTCount.getText().toString();
				if (value.isEmpty()) {value = "0";}
				updatePrinter.wmtuiPrnNum = StringUtil.getIntValue(value);
			}
			
			//设备监控开关
			if (null != swPrinterSetAddDeviceMonitoring) {
				// Copied directly from the switch, without inverting it.
				updatePrinter.noWatch = swPrinterSetAddDeviceMonitoring.isChecked();
			}
			//打印机蜂鸣器开关, 是否开启蜂鸣器
			if (null != swPrinterSetAddDeviceBee) {
				updatePrinter.isBuzzer = swPrinterSetAddDeviceBee.isChecked();
			}
			//打印备注开关
			if (null != swPrinterSetAddPrintMemo) {
				updatePrinter.prnMemo = swPrinterSetAddPrintMemo.isChecked();
			}
			//打印样式:0:中文(默认),1:中英文,2:英文
            if (null != ssSpPrinterSetAddPrintStyle) {
            	// The position is the stored value, matching the order built in initPrintStyles: 0
            	// Chinese, 1 Chinese-English, 2 English.
            	updatePrinter.printStyle = ssSpPrinterSetAddPrintStyle.getSelectedItemPosition();
			}
		} catch (Exception e) {
			// The exception is logged through ExceptionUtil before the user gets a generic toast,
			// and false keeps addPrinter from running.
			ExceptionUtil.pST(e);
			CustomToast.showShortToastSafe(context, "新增打印机配置数据获取异常");
			return false;
		}
		// Reached only when every step-two field was read without an exception.
		return true;
	}
	
	
	// (区域) 自定义消息回调
	/**  
	 * <p>Title: 新增打印机数据回调</p>  
	 */ 
	public interface PrinterAddEventListener {
		/**  
		 * <p>Title: printerAdd</p>  
		 * <p>Description: 新增打印机数据</p>  
		 * @param printer 打印机信息
		 */
		void printerAdd(Printer printer);
	}
	
	/**  
	 * <p>Title: show</p>  
	 * <p>Description: 显示子页面</p>
	 * @param context 上下文
	 */
	
	public void show(Context context) {
		// Shows the stored inner window again; after dismiss it is null and nothing happens, and
		// the context must be an AppCompatActivity for the cast.
		if (null != popWindow) {
			popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}
	
// 公共方法

	/**  
	 * <p>Title: dismiss</p>  
	 * <p>Description: 销毁弹出框</p>  
	 */
	@Override
	public void dismiss() {
		// Closes this window, then the inner one; setting popWindow to null makes repeated dismiss
		// calls skip the inner window and disables show.
		super.dismiss();
		if (null != popWindow) {
			popWindow.dismiss(); 
			popWindow = null;
		}

	}
}
