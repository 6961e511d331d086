/*
 * Shows the shop's printers in three groups on one screen: the device's built-in printer, LAN
 * printers and cloud printers. Each group has its own grid and hint text. An AsyncTask loads the
 * LAN and cloud lists from the local database, swaps them into the fragment's list fields and
 * redraws all three groups. A Handler then walks the cloud list one printer at a time, querying
 * each printer's status before it refreshes that grid. Detail and add popups send test prints, job
 * clears, deletions and additions back here, and the lists and grids are changed on the handler's
 * thread.
 */
package com.king.stone.printer.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.print.Printer;
import com.dh.library.lan.LANPrintAssistUtil;
import com.dh.library.lan.LANPrinter;
import com.dh.library.net.ConciseApiCallback;
import com.dh.library.net.model.FEYModel;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.printer.presenter.DeviceConnect;
import com.dh.library.printer.presenter.FEYPImpl;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.printer.presenter.PrinterInterface;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.GridViewForScrollView;
import com.king.stone.printer.R;
import com.king.stone.printer.adapter.PrinterBriefAdapter;
import com.king.stone.printer.widget.PrinterAddPopWindow;
import com.king.stone.printer.widget.PrinterDetailPopWindow;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The three lists, the walk position, the FEY credentials and the destroyed flag are plain fields
 * shared by the main thread, the handler, the background thread and network callbacks.
 */
public class PrinterListFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout llPrinterInfoBack;
	private ImageView ivPrinterInfoBack;

	private GridViewForScrollView gvPrinterInfoSelfPrinters;
	private TextView tvPrinterInfoSelfPrintersNonsupport;
	private PrinterBriefAdapter selfPrinterAdapter;

	private TextView tvPrinterInfoLanAdd;
	private GridViewForScrollView gvPrinterInfoLanPrinters;
	private TextView tvPrinterInfoLanPrintersNoPrinters;
	private PrinterBriefAdapter lanPrinterAdapter;

	private TextView tvPrinterInfoOnlineAdd;
	private GridViewForScrollView gvPrinterInfoOnlinePrinters;
	private TextView tvPrinterInfoOnlinePrintersNoPrinters;
	private PrinterBriefAdapter onlinePrinterAdapter;

	private FrameLayout flPrinterInfoLoading;

	/**
	 * Set by the host; only printerInfoBackClick is called from this class.
	 */
	private OnPrinterInfoEventListener printerInfoEventListener;

	private PrinterDetailPopWindow printerDetailPopWindow;
	private PrinterAddPopWindow printerAddPopWindow;

	/**
	 * Replaced by a new task on every call to updatePrintJobQueryData, because an AsyncTask can
	 * run only once.
	 */
	private PrinterDataQuery printerDataQuery = null;
	/**
	 * Stays null until setSelfPrinter is given a non-null connection, and the built-in group shows
	 * its hint while it is null.
	 */
	private DeviceConnect deviceConnect = null;

	public void setPrinterInfoEventListener(OnPrinterInfoEventListener printerInfoEventListener) {
		this.printerInfoEventListener = printerInfoEventListener;
	}

	public static PrinterListFragment newInstance() {
		return new PrinterListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Popups are dismissed here so their windows do not outlive the fragment.
		if (!EmptyUtils.isEmpty(printerDetailPopWindow)) {
			printerDetailPopWindow.dismiss();
			printerDetailPopWindow = null;
		}
		if (!EmptyUtils.isEmpty(printerAddPopWindow)) {
			printerAddPopWindow.dismiss();
			printerAddPopWindow = null;
		}
		// The flag is set before callbacks are removed, so a message posted later by a background
		// thread or network callback returns early instead of continuing the status walk.
		isFragmentDestroyed = true;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kss_printer_score_fragment_printer_info, container, false);
		viewInit(view);
		return view;
	}

	private void viewInit(View view) {
		llPrinterInfoBack = (LinearLayout) view.findViewById(R.id.llPrinterInfoBack);
		ivPrinterInfoBack = (ImageView) view.findViewById(R.id.ivPrinterInfoBack);

		gvPrinterInfoSelfPrinters = (GridViewForScrollView) view.findViewById(R.id.gvPrinterInfoSelfPrinters);
		selfPrinterAdapter = new PrinterBriefAdapter();
		gvPrinterInfoSelfPrinters.setAdapter(selfPrinterAdapter);
		// The self grid starts empty and is filled by setSelfDevicePrinterShow once the data query
		// finishes.
		selfPrinterAdapter.addNewPrinters(new ArrayList<Printer>());
		tvPrinterInfoSelfPrintersNonsupport = (TextView) view.findViewById(R.id.tvPrinterInfoSelfPrintersNonsupport);
		gvPrinterInfoSelfPrinters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			}
		});

		tvPrinterInfoLanAdd = (TextView) view.findViewById(R.id.tvPrinterInfoLanAdd);
		gvPrinterInfoLanPrinters = (GridViewForScrollView) view.findViewById(R.id.gvPrinterInfoLanPrinters);
		lanPrinterAdapter = new PrinterBriefAdapter();
		lanPrinterAdapter.addNewPrinters(new ArrayList<Printer>());
		gvPrinterInfoLanPrinters.setAdapter(lanPrinterAdapter);
		tvPrinterInfoLanPrintersNoPrinters = (TextView) view.findViewById(R.id.tvPrinterInfoLanPrintersNoPrinters);
		gvPrinterInfoLanPrinters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The position indexes shopLANPrinters directly, which lines up with the grid only
				// because the adapter is always fed that same list.
				Printer curPrinter = shopLANPrinters.get(i);
				if (!EmptyUtils.isEmpty(curPrinter)) {
					showPrinterDetailPopWindow(curPrinter);
				}
			}
		});

		tvPrinterInfoOnlineAdd = (TextView) view.findViewById(R.id.tvPrinterInfoOnlineAdd);
		gvPrinterInfoOnlinePrinters = (GridViewForScrollView) view.findViewById(R.id.gvPrinterInfoOnlinePrinters);
		onlinePrinterAdapter = new PrinterBriefAdapter();
		onlinePrinterAdapter.addNewPrinters(new ArrayList<Printer>());
		gvPrinterInfoOnlinePrinters.setAdapter(onlinePrinterAdapter);
		tvPrinterInfoOnlinePrintersNoPrinters = (TextView) view.findViewById(R.id.tvPrinterInfoOnlinePrintersNoPrinters);
		gvPrinterInfoOnlinePrinters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Printer curPrinter = shopOnlinePrinters.get(i);
				if (!EmptyUtils.isEmpty(curPrinter)) {
					showPrinterDetailPopWindow(curPrinter);
				}
			}
		});

		flPrinterInfoLoading = (FrameLayout) view.findViewById(R.id.flPrinterInfoLoading);

		// This must run after flPrinterInfoLoading is assigned, because the task's onPreExecute
		// shows that overlay synchronously.
		updatePrintJobQueryData(false);

		llPrinterInfoBack.setOnClickListener(this);
		ivPrinterInfoBack.setOnClickListener(this);

		tvPrinterInfoLanAdd.setOnClickListener(this);
		tvPrinterInfoOnlineAdd.setOnClickListener(this);
	}

	/**
	 * Starts a fresh load of the LAN and cloud lists; the redraw happens later, in the task's
	 * onPostExecute.
	 */
	public void updatePrintJobQueryData(boolean isNeedUpdate) {
		printerDataQuery = new PrinterDataQuery();
		String sid = SPUtil.getSPData("SID");
		// The cloud credentials are loaded here, so every cloud call made before this has run uses
		// the initial empty strings.
		FEY_USER = SPUtil.getSPData("ShopPrnUser");
		FEY_UKEY = SPUtil.getSPData("ShopPrnUkey");
		printerDataQuery.execute(sid, isNeedUpdate ? "1" : "0", "", "");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Both the back row and its icon are routed to the host listener; if no listener is set,
		// the click does nothing.
		if (id == R.id.llPrinterInfoBack || id == R.id.ivPrinterInfoBack) {
			if (!EmptyUtils.isEmpty(printerInfoEventListener)) {
				printerInfoEventListener.printerInfoBackClick();
			}
		} else if (id == R.id.tvPrinterInfoLanAdd) {
			// The argument selects the type: 0 opens the LAN form and 1 opens the cloud form, via
			// setCloud(cloud == 1).
			showPrinterAddPopWindow(0);
		} else if (id == R.id.tvPrinterInfoOnlineAdd) {
			showPrinterAddPopWindow(1);
		}
	}

	/**
	 * Opens a detail popup for one printer, dismissing any previous one first, and routes its
	 * test, clear and delete actions back into this fragment.
	 */
	private void showPrinterDetailPopWindow(final Printer printer) {
		if (!EmptyUtils.isEmpty(printerDetailPopWindow)) {
			printerDetailPopWindow.dismiss();
			printerDetailPopWindow = null;
		}
		printerDetailPopWindow = new PrinterDetailPopWindow(getContext());
		printerDetailPopWindow.setPrinter(printer);
		printerDetailPopWindow.setPrinterDetailEventListener(new PrinterDetailPopWindow.PrinterDetailEventListener() {
			@Override
			public void printTest(PrinterDetailPopWindow.PrinterTestCallBack printerTestCallBack) {
				// testStart is sent before the work begins, and every path in curPrinterPrintTest
				// ends with testFinished.
				if (!EmptyUtils.isEmpty(printerTestCallBack)) {
					printerTestCallBack.testStart();
				}
				curPrinterPrintTest(printer,printerTestCallBack);
			}

			@Override
			public void printerJobClear() {
				curPrinterPrintJobClear(printer);
			}

			@Override
			public void printerDelete() {
				// The list change is posted so the list and the grid are only changed on the
				// handler's thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!EmptyUtils.isEmpty(printer)) {
							// cloudType 1 selects the cloud list; every other value, including the
							// built-in printer's -1, selects the LAN list.
							if (printer.cloudType == 1) {
								removeShowPrinterListDelPrinter(printer, shopOnlinePrinters, onlinePrinterAdapter);
							} else {
								removeShowPrinterListDelPrinter(printer, shopLANPrinters, lanPrinterAdapter);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Removes the first printer with the same id from the given list. The adapter is redrawn only
	 * if something was removed, and an empty or null list is left untouched.
	 */
	public void removeShowPrinterListDelPrinter(Printer printer,
												ArrayList<Printer> shopPrinters,
												PrinterBriefAdapter shopPrinterAdapter) {
		if (EmptyUtils.isEmpty(shopPrinters)) {
		} else {
			boolean isDeleted = false;
			Iterator<Printer> iterator = shopPrinters.iterator();
			Printer curPrinter;
			while (iterator.hasNext()) {
				curPrinter = iterator.next();
				if (!EmptyUtils.isEmpty(curPrinter)) {
					// Matching is by id, not by reference, so a popup's copy still matches; the
					// loop breaks after the first match, so duplicate ids leave later entries in
					// place.
					if (curPrinter.id == printer.id) {
						isDeleted = true;
						iterator.remove();
						break;
					}
				}
			}
			if (isDeleted && !EmptyUtils.isEmpty(shopPrinterAdapter)) {
				shopPrinterAdapter.addNewPrinters(shopPrinters);
			}
		}
	}

	/**
	 * Runs a test print and reports progress through the callback. For LAN it connects, prints a
	 * test ticket and closes the socket; for cloud it queries the status and then sends a print.
	 * cloudType values other than 0 and 1 do nothing and send no testFinished.
	 */
	public void curPrinterPrintTest(final Printer printer,final PrinterDetailPopWindow.PrinterTestCallBack printerTestCallBack) {
		if (printer.cloudType == 0) {
			// An address that is blank after trimming fails the same way as an empty one: a toast,
			// then testFinished, with no connection attempt.
			if (EmptyUtils.isEmpty(StringUtil.getValue(printer.ipAddr)) || StringUtil.getValue(printer.ipAddr).trim().isEmpty()) {
				CustomToast.showShortToastSafe(getContext(),
						StringUtil.getValue(printer.name)
								+ getContext().getResources().getString(R.string.kss_printer_score_print_status_can_not_connect)
								+ getContext().getResources().getString(R.string.kss_printer_score_print_error_info_ip_empty));
				if(!EmptyUtils.isEmpty(printerTestCallBack)){
					printerTestCallBack.testFinished();
				}
				return;
			}
			if (EmptyUtils.isEmpty(StringUtil.getValue(printer.port)) || StringUtil.getValue(printer.port).trim().isEmpty()) {
				CustomToast.showShortToastSafe(getContext(),
						StringUtil.getValue(printer.name)
								+ getContext().getResources().getString(R.string.kss_printer_score_print_status_can_not_connect)
								+ getContext().getResources().getString(R.string.kss_printer_score_print_error_info_port_empty));
				if(!EmptyUtils.isEmpty(printerTestCallBack)){
					printerTestCallBack.testFinished();
				}
				return;
			}
			// The port string must parse as an int, or getIntValue throws. Test data is sent
			// with the GBK charset.
			LANPrinter.getInstance().initPrintConnect(StringUtil.getValue(printer.ipAddr),
					StringUtil.getIntValue(printer.port),
					"GBK",
					getContext(),
					new PrinterConnectListener() {
						@Override
						public void connectSucceed() {
							// On success the callback sees testConnected, then testDisConnected
							// and testFinished once printing ends or the ticket can't be built.
							if (!EmptyUtils.isEmpty(printerTestCallBack)) {
								printerTestCallBack.testConnected();
							}
							CustomToast.showShortToastSafe(getContext(),StringUtil.getValue(printer.name)+getContext().getResources().getString(R.string.kss_printer_score_print_status_connected));
							// The listener passed here has empty methods, so only the null check
							// below reacts when the ticket can't be built.
							byte[] testPrintData = LANPrinter.getInstance().getPrintTakeOutKitchenTestTicket(printer, new LANPrinterListener() {
								@Override
								public void printSucceed() {
								}

								@Override
								public void printFailed(String failedMsg) {
								}
							});
							// A null ticket still closes the socket that was just opened, so the
							// connection is not left open.
							if (testPrintData == null) {
								CustomToast.showShortToastSafe(getContext(),StringUtil.getValue(printer.name)+"测试数据异常");
								if (!EmptyUtils.isEmpty(printerTestCallBack)) {
									printerTestCallBack.testDisConnected();
								}
								if(!EmptyUtils.isEmpty(printerTestCallBack)){
									printerTestCallBack.testFinished();
								}
								LANPrintAssistUtil.printerCloseIOAndSocket(getContext(),null,printer,true);
								return;
							}
							LANPrinter.getInstance().printData(testPrintData, false, new LANPrinterListener() {
								@Override
								public void printSucceed() {
									CustomToast.showShortToastSafe(getContext(),StringUtil.getValue(printer.name)+getContext().getResources().getString(R.string.kss_printer_score_print_status_print_finish_socket_close));
									if (!EmptyUtils.isEmpty(printerTestCallBack)) {
										printerTestCallBack.testDisConnected();
									}
									if(!EmptyUtils.isEmpty(printerTestCallBack)){
										printerTestCallBack.testFinished();
									}
									// The socket is closed on both print outcomes, after the
									// callback has been told the test is over.
									LANPrintAssistUtil.printerCloseIOAndSocket(getContext(),null,printer,true);
								}

								@Override
								public void printFailed(String failedMsg) {
									CustomToast.showShortToastSafe(getContext(),StringUtil.getValue(printer.name)+"测试打印异常:" + failedMsg);
									if (!EmptyUtils.isEmpty(printerTestCallBack)) {
										printerTestCallBack.testDisConnected();
									}
									if(!EmptyUtils.isEmpty(printerTestCallBack)){
										printerTestCallBack.testFinished();
									}
									LANPrintAssistUtil.printerCloseIOAndSocket(getContext(),null,printer,true);
								}
							});
						}

						@Override
						public void connectStart() {
						}

						@Override
						public void connectFailed(final String failedMsg) {
							// A failed connect sends only testFinished and no testDisConnected,
							// because testConnected was never sent.
							CustomToast.showShortToastSafe(getContext(),StringUtil.getValue(printer.name)+"测试连接异常:" + failedMsg);
							if(!EmptyUtils.isEmpty(printerTestCallBack)){
								printerTestCallBack.testFinished();
							}
						}
					});
		} else if (printer.cloudType == 1) {
			// The FEY client is created on first use and then shared by every cloud call in this
			// fragment.
			if (EmptyUtils.isEmpty(feyP)) {
				feyP = new FEYPImpl();
			}
			// Cloud test is a chain: sendPrintMsg runs only if the status query succeeds, and
			// testFinished comes from whichever step ends it.
			queryPrinterStatus(printer,printerTestCallBack);
		}
	}

	/**
	 * Clears queued jobs: LAN jobs are deleted from the local database and cloud jobs through the
	 * FEY service. Other cloudType values do nothing.
	 */
	public void curPrinterPrintJobClear(Printer printer) {
		if (printer.cloudType == 0) {
			// Removes this printer's stored jobs dated before the current time string, matched by
			// the printer id converted to a string.
			LibraryDBOperateUtil.deletePrinterPrintJobBeforeDayTime(getContext(), TimeUtils.getCurTimeString(),
					StringUtil.getValue(Integer.valueOf(printer.id)));
		} else if (printer.cloudType == 1) {
			if (EmptyUtils.isEmpty(feyP)) {
				feyP = new FEYPImpl();
			}
			clearPrinterJobs(printer);
		}
	}

	private FEYPImpl feyP;
	/**
	 * Both stay empty until updatePrintJobQueryData reads them from shared preferences.
	 */
	private String FEY_USER = "";
	private String FEY_UKEY = "";

	/**
	 * Asks the cloud service to clear the printer's queue by its prnCode, and shows a toast with
	 * the printer name for both success and failure.
	 */
	public void clearPrinterJobs(final Printer printer) {
		feyP.delPrinterSqs(getContext(), FEY_USER, FEY_UKEY, StringUtil.getValue(printer.prnCode), new ConciseApiCallback<FEYModel>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(FEYModel feyModel) {
				CustomToast.showShortToastSafe(getContext(),StringUtil.getValue(printer.name)+getContext().getResources().getString(R.string.kss_printer_score_print_clear_job_success));
			}

			@Override
			public void onFailure(int code, String msg) {
				CustomToast.showShortToastSafe(getContext(),StringUtil.getValue(printer.name)+ StringUtil.getValue(msg));
			}
		});
	}

	/**
	 * The first step of a cloud test: it shows the returned status and chains to sendPrintMsg. On
	 * failure the chain stops and testFinished is sent.
	 */
	public void queryPrinterStatus(final Printer printer,
								   final PrinterDetailPopWindow.PrinterTestCallBack printerTestCallBack) {
		feyP.queryPrinterStatus(getContext(), FEY_USER, FEY_UKEY, StringUtil.getValue(printer.prnCode), new ConciseApiCallback<FEYModel>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(FEYModel feyModel) {
				// Double quotes are removed from the returned data before it is added to the toast
				// text.
				CustomToast.showShortToastSafe(getContext(),StringUtil.getValue(printer.name)+StringUtil.getValue(feyModel.data).replace("\"",""));
				sendPrintMsg(printer,printerTestCallBack);
			}

			@Override
			public void onFailure(int code, String msg) {
				CustomToast.showShortToastSafe(getContext(),StringUtil.getValue(printer.name)+ StringUtil.getValue(msg));
				if(!EmptyUtils.isEmpty(printerTestCallBack)){
					printerTestCallBack.testFinished();
				}
			}
		});
	}

	/**
	 * The final step of a cloud test: it sends a print to prnCode and sends testFinished on both
	 * outcomes.
	 */
	public void sendPrintMsg(final Printer printer,final PrinterDetailPopWindow.PrinterTestCallBack printerTestCallBack) {
		feyP.printMsg(getContext(), FEY_USER, FEY_UKEY, StringUtil.getValue(printer.prnCode), "", 1, new ConciseApiCallback<FEYModel>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(FEYModel feyModel) {
				CustomToast.showShortToastSafe(getContext(),StringUtil.getValue(printer.name)+getContext().getResources().getString(R.string.kss_printer_score_print_status_send_print_succeed));
				if(!EmptyUtils.isEmpty(printerTestCallBack)){
					printerTestCallBack.testFinished();
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				CustomToast.showShortToastSafe(getContext(),StringUtil.getValue(printer.name)+ StringUtil.getValue(msg));
				if(!EmptyUtils.isEmpty(printerTestCallBack)){
					printerTestCallBack.testFinished();
				}
			}
		});
	}

	/**
	 * Opens the add popup for LAN (0) or cloud (1) and appends any printer it returns to the
	 * matching list.
	 */
	private void showPrinterAddPopWindow(int cloud) {
		if (!EmptyUtils.isEmpty(printerAddPopWindow)) {
			printerAddPopWindow.dismiss();
			printerAddPopWindow = null;
		}
		printerAddPopWindow = new PrinterAddPopWindow(getContext());
		printerAddPopWindow.setCloud(cloud == 1);
		printerAddPopWindow.setPrinterAddEventListener(new PrinterAddPopWindow.PrinterAddEventListener() {
			@Override
			public void printerAdd(final Printer printer) {
				// Posted so the append and redraw run on the handler's thread; a null printer is
				// dropped.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!EmptyUtils.isEmpty(printer)) {
							// The show methods also swap an empty list's hint for the grid.
							if (printer.cloudType == 1) {
								shopOnlinePrinters.add(printer);
								setOnlinePrinterShow();
							} else {
								shopLANPrinters.add(printer);
								setLANPrinterShow();
							}
						}
					}
				});
			}
		});
	}

	/**
	 * A null argument keeps the connection already stored, and the grid is only redrawn while the
	 * fragment is attached, since its views may not exist otherwise.
	 */
	public void setSelfPrinter(DeviceConnect deviceConnect) {
		if (!EmptyUtils.isEmpty(deviceConnect)) {
			this.deviceConnect = deviceConnect;
		}
		if (isAdded()) {
			setSelfDevicePrinterShow();
		}
	}

	/**
	 * Redraws all three groups; the cloud part may also start the status walk.
	 */
	private void setPrinterData() {
		setSelfDevicePrinterShow();
		setLANPrinterShow();
		setOnlinePrinterShow();
	}

	/**
	 * cloudType 0 entries belong in the LAN list and 1 in the cloud list; the self list holds at
	 * most one entry.
	 */
	private ArrayList<Printer> shopSelfPrinters = new ArrayList<>();
	private ArrayList<Printer> shopLANPrinters = new ArrayList<>();
	private ArrayList<Printer> shopOnlinePrinters = new ArrayList<>();

	/**
	 * The what-code of the single message type the handler acts on.
	 */
	private final int ONLINE_PRINTER_CONNECT = 0x00000101;

	private void setOnlinePrinterShow() {
		if (EmptyUtils.isEmpty(shopOnlinePrinters)) {
			// Same replacement as for the LAN list, so printerAdd can append to it.
			shopOnlinePrinters = new ArrayList<>();
			if (!EmptyUtils.isEmpty(gvPrinterInfoOnlinePrinters)) {
				gvPrinterInfoOnlinePrinters.setVisibility(View.GONE);
			}
			if (!EmptyUtils.isEmpty(tvPrinterInfoOnlinePrintersNoPrinters)) {
				tvPrinterInfoOnlinePrintersNoPrinters.setVisibility(View.VISIBLE);
			}
		} else {
			if (!EmptyUtils.isEmpty(gvPrinterInfoOnlinePrinters)) {
				gvPrinterInfoOnlinePrinters.setVisibility(View.VISIBLE);
			}
			if (!EmptyUtils.isEmpty(tvPrinterInfoOnlinePrintersNoPrinters)) {
				tvPrinterInfoOnlinePrintersNoPrinters.setVisibility(View.GONE);
			}
			// A walk starts only when none is running (position -1) and no step is queued, so
			// repeated redraws do not start a second walk.
			if (onlinePrinterPos == -1 && !handler.hasMessages(ONLINE_PRINTER_CONNECT)) {
				handler.sendEmptyMessage(ONLINE_PRINTER_CONNECT);
			}
		}
	}

	/**
	 * Index of the cloud printer being queried; -1 means no walk is running.
	 */
	private int onlinePrinterPos = -1;
	/**
	 * Read from the handler, from the ping thread's posted runnable and from queued messages to
	 * stop the walk after onDestroy.
	 */
	private boolean isFragmentDestroyed = false;

	// Walks the online printers one by one, querying each status before moving to the next
	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Each message moves the walk one step, and the step after the last printer ends it.
			if (msg.what == ONLINE_PRINTER_CONNECT) {
				if (isFragmentDestroyed) {
					return true;
				}
				// With three printers the position goes 0, 1 and 2, querying one printer each
				// time; the fourth message makes it 3, which is at least the size 3, so it resets
				// to -1 and the grid is redrawn.
				onlinePrinterPos++;
				if (onlinePrinterPos >= shopOnlinePrinters.size()) {
					onlinePrinterPos = -1;
					if (!EmptyUtils.isEmpty(onlinePrinterAdapter)) {
						// The cloud grid gets the list only when the walk ends, so every status
						// shown comes from the finished walk.
						onlinePrinterAdapter.addNewPrinters(shopOnlinePrinters);
					}
				} else {
					updateOnlinePrinterConnectStatus(shopOnlinePrinters.get(onlinePrinterPos));
				}
				return true;
			}
			// Returning false leaves any other message to the Handler's default handling.
			return false;
		}
	});

	/**
	 * Checks that the network is reachable off the main thread, then queries this printer on the
	 * handler's thread; either way the walk goes on to the next printer.
	 */
	private void updateOnlinePrinterConnectStatus(final Printer printer) {
		if (EmptyUtils.isEmpty(printer)) {
			handler.sendEmptyMessage(ONLINE_PRINTER_CONNECT);
		}
		if (feyP == null) {
			feyP = new FEYPImpl();
		}
		// Ping is blocking, so it runs on a new thread instead of the handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// If both public hosts fail to answer, the printer keeps its previous
				// connectStatus and the walk skips to the next one.
				if (!NetworkUtil.isAvailableByPing("baidu.com") && !NetworkUtil.isAvailableByPing("qq.com")) {
					handler.sendEmptyMessage(ONLINE_PRINTER_CONNECT);
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The destroyed check is repeated here because the fragment may have gone
						// away while the ping was running.
						if (!isFragmentDestroyed) {
							queryOnlinePrinterStatus(printer);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Sets connectStatus to 1 or 0 from the cloud reply; onFinish then posts the next walk step.
	 */
	private void queryOnlinePrinterStatus(final Printer printer) {
		feyP.queryPrinterStatus(context, FEY_USER, FEY_UKEY, StringUtil.getValue(printer.prnCode), new ConciseApiCallback<FEYModel>() {
			@Override
			public void onSuccess(FEYModel feyModel) {
				// The status counts as online only if the returned data contains this fixed text;
				// any other reply sets 0.
				if (StringUtil.getValue(feyModel.data).contains("在线")) {
					printer.connectStatus = 1;
				} else {
					printer.connectStatus = 0;
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				printer.connectStatus = 0;
			}

			@Override
			public void onFinish() {
				// Advancing from onFinish instead of from the two result methods puts the next
				// step in one place.
				handler.sendEmptyMessage(ONLINE_PRINTER_CONNECT);
			}
		});
	}

	/**
	 * Shows the LAN grid or its empty hint and, unlike the cloud group, refreshes the adapter
	 * right away, since LAN entries need no status query.
	 */
	private void setLANPrinterShow() {
		if (EmptyUtils.isEmpty(shopLANPrinters)) {
			shopLANPrinters = new ArrayList<>();
			if (!EmptyUtils.isEmpty(gvPrinterInfoLanPrinters)) {
				gvPrinterInfoLanPrinters.setVisibility(View.GONE);
			}
			if (!EmptyUtils.isEmpty(tvPrinterInfoLanPrintersNoPrinters)) {
				tvPrinterInfoLanPrintersNoPrinters.setVisibility(View.VISIBLE);
			}
		} else {
			if (!EmptyUtils.isEmpty(tvPrinterInfoLanPrintersNoPrinters)) {
				tvPrinterInfoLanPrintersNoPrinters.setVisibility(View.GONE);
			}
			if (!EmptyUtils.isEmpty(gvPrinterInfoLanPrinters)) {
				gvPrinterInfoLanPrinters.setVisibility(View.VISIBLE);
			}
			if (!EmptyUtils.isEmpty(lanPrinterAdapter)) {
				lanPrinterAdapter.addNewPrinters(shopLANPrinters);
			}
		}
	}

	private void setSelfDevicePrinterShow() {
		//是否是基于内置打印的机器
		if (EmptyUtils.isEmpty(deviceConnect) || EmptyUtils.isEmpty(deviceConnect.printer)) {
			// The list is rebuilt on each call, so it never holds more than one entry.
			shopSelfPrinters = new ArrayList<>();
			if (!EmptyUtils.isEmpty(gvPrinterInfoSelfPrinters)) {
				gvPrinterInfoSelfPrinters.setVisibility(View.GONE);
			}
			if (!EmptyUtils.isEmpty(tvPrinterInfoSelfPrintersNonsupport)) {
				tvPrinterInfoSelfPrintersNonsupport.setVisibility(View.VISIBLE);
			}
		} else {
			shopSelfPrinters = new ArrayList<>();
			// The built-in printer is wrapped in a new Printer entry each time this group is
			// redrawn.
			Printer printer = getSelfPrinter(deviceConnect.printer);
			shopSelfPrinters.add(printer);
			if (!EmptyUtils.isEmpty(tvPrinterInfoSelfPrintersNonsupport)) {
				tvPrinterInfoSelfPrintersNonsupport.setVisibility(View.GONE);
			}
			if (!EmptyUtils.isEmpty(gvPrinterInfoSelfPrinters)) {
				gvPrinterInfoSelfPrinters.setVisibility(View.VISIBLE);
			}
			if (!EmptyUtils.isEmpty(selfPrinterAdapter)) {
				selfPrinterAdapter.addNewPrinters(shopSelfPrinters);
			}
		}
	}

	/**
	 * Builds a display entry for the built-in printer from device details and listens for its
	 * connection state.
	 */
	private Printer getSelfPrinter(PrinterInterface printerInterface) {
		final Printer printer = new Printer();
		// The status fields are set by the callbacks, which may run after this method has already
		// returned the entry.
		printerInterface.connected(new PrinterConnectListener() {
			@Override
			public void connectStart() {
				printer.connectStatus = 0;
			}

			@Override
			public void connectSucceed() {
				printer.connectStatus = 1;
			}

			@Override
			public void connectFailed(String failedMsg) {
				printer.connectStatus = 0;
			}
		});
		// -1 keeps this entry apart from LAN (0) and cloud (1) in the cloudType checks above.
		printer.cloudType = -1;
		printer.name = StringUtil.getValue(android.os.Build.MODEL);
		printer.ipAddr = StringUtil.getValue(NetworkUtils.getIPAddress(true));
		printer.printType = -1;
		// A stored preference picks the paper width: true gives 58 and false or unset gives 80.
		printer.pageWidth = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrint58") ? 58 : 80;
		printer.prnName = "设备自带打印机出单";
		return printer;
	}

	/**
	 * Callbacks the host gives through setPrinterInfoEventListener.
	 */
	public interface OnPrinterInfoEventListener {
		void printerInfoBackClick();

		void printerSelect(PrinterInterface printerInterface);

		void printerSelect(Printer printer);
	}

	/**
	 * Loads both printer lists off the main thread, showing the loading overlay while it runs.
	 */
	public class PrinterDataQuery extends AsyncTask<String, Integer, Void> {
		private boolean isNeedUpdate = false;
		private ArrayList<Printer> lanPrinters;
		private ArrayList<Printer> onlinePrinters;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The overlay is null-checked because the task can be started before viewInit has
			// assigned it.
			if (!EmptyUtils.isEmpty(flPrinterInfoLoading)) {
				flPrinterInfoLoading.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Void doInBackground(String... strings) {
			// Both lists are read on the background thread. They replace the shown lists and the
			// grids are rebuilt from them only in onPostExecute, on the main thread.
			lanPrinters = LibraryDBOperateUtil.getAllPrinter(getContext(), 0);
			onlinePrinters = LibraryDBOperateUtil.getAllPrinter(getContext(), 1);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (!EmptyUtils.isEmpty(flPrinterInfoLoading)) {
				flPrinterInfoLoading.setVisibility(View.GONE);
			}
			// The lists from the task replace the shown ones; a null or empty result is turned
			// into a new empty list by the show methods.
			shopLANPrinters = lanPrinters;
			shopOnlinePrinters = onlinePrinters;
			// Redraws all three groups, which can also start the cloud status walk for the new
			// list.
			setPrinterData();
		}
	}
}
