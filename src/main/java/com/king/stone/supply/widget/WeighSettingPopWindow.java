/*
 * Builds and shows a settings popup for a weighing scale, with Bluetooth open and auto-open
 * switches, a Bluetooth device picker, serial port path and baud pickers, and a maximum weight
 * field. The constructor inflates the layout and runs handleLogic, which wires the views and fills
 * each picker from values stored through SPUtil. It then builds an inner full-screen
 * CustomPopWindow and shows it over the activity's decor view, so the context must be an
 * AppCompatActivity. Path, baud, auto-open and max weight are saved as soon as the user changes
 * them. Bluetooth open requests and device choices go to the WeighEventListener, whose owner sends
 * device lists back through btDevicesUpdate and switch results through setBTSwitchCheck.
 */
package com.king.stone.supply.widget;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.serialport.SerialPortUtil;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.order.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 磅秤设置弹框
 */
public class WeighSettingPopWindow extends CustomPopWindow {
    /**
     * Holds the window that is actually shown. dismiss sets it to null, after which show does
     * nothing and isShowing returns false.
     */
    private CustomPopWindow popWindow = null;

    private EditText etWeighSettingMaxWeigh;
    private ImageView imgWeighSettingBack;//返回
    private Switch swWeighSettingBTOpen;//开启磅秤蓝牙
    private Switch swWeighSettingBTAutoOpen;//自动开启磅秤蓝牙
    private Spinner spWeighSettingBTDevices;//蓝牙设备

    private Spinner spWeighSettingSerialPortPath;//串口设备路径
    private Spinner spWeighSettingSerialPortBaud;//串口波特率

    private ArrayAdapter<String> spPathAdapter;
    private ArrayList<String> spPaths = new ArrayList<>();//串口地址队列:/dev/ttyS0
    private String spPath = "";//串口地址
    /**
     * Index currently selected in the path spinner; onItemSelected compares against it so that
     * re-selecting the same entry does not save again.
     */
    private int pathPos = 0;//串口地址选中位置

    private ArrayAdapter<String> spBaudAdapter;
    private ArrayList<String> spBauds = new ArrayList<>();//串口波特率队列
    private String spBaud = "";//串口波特率
    private int baudPos = 0;//串口波特率选中位置

    private ArrayAdapter<BluetoothDevice> spBTDeviceAdapter;
    /**
     * Backing list of the device adapter. btDevicesUpdate clears and refills it in place, so the
     * adapter, which holds this same list, sees the new contents.
     */
    private ArrayList<BluetoothDevice> spBTDevices = new ArrayList<>();//蓝牙设备队列
    /**
     * Remembers the device the user last picked, so that its position can be found again by
     * address after the list is refreshed.
     */
    private BluetoothDevice spBTDevice = null;//蓝牙设备
    private int btDevicePos = 0;//蓝牙设备选中位置

    /**
     * Only sets the initial checked state of the open switch; later changes come through
     * setBTSwitchCheck.
     */
    private boolean isBTOpen = false;//蓝牙是否开启标记
    private WeighEventListener weighEventListener;

    public WeighSettingPopWindow(Context context, boolean isBTOpen) {
        super(context);
        this.isBTOpen = isBTOpen;
        View view = LayoutInflater.from(context).inflate(R.layout.ks_sup_order_score_pop_weigh_setting, null);
        handleLogic(view);
        // size(-1, -1) uses the MATCH_PARENT value for both dimensions, so the popup covers the
        // whole window. The cast throws if the context is not an AppCompatActivity.
        popWindow = new PopupWindowBuilder(context)
                .setView(view)
                .size(-1, -1)
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setWeighEventListener(WeighEventListener weighEventListener) {
        this.weighEventListener = weighEventListener;
    }

    private void handleLogic(final View contentView) {
        /**
         * 统一点击事件的监听
         */
        View.OnClickListener onClickListener = v -> {
            if (v.getId() == R.id.imgWeighSettingBack) {
                dismiss();
            }
        };
        // The open switch passes its new state to the listener. The auto-open switch saves its
        // state and, when turned on, also asks the listener to open Bluetooth. Turning auto-open
        // off does not close anything.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int id = buttonView.getId();
                if (id == R.id.swWeighSettingBTOpen) {
                    if (weighEventListener != null) {
                        weighEventListener.btOpen(isChecked);
                    }
                } else if (id == R.id.swWeighSettingBTAutoOpen) {
                    SPUtil.setSPData("SupplyWeighBTAutoOpen", isChecked);
                    if (isChecked) {
                        if (weighEventListener != null) {
                            weighEventListener.btOpen(true);
                        }
                    }
                }
            }
        };
        //初始化View
        imgWeighSettingBack = (ImageView) contentView.findViewById(R.id.imgWeighSettingBack);
        swWeighSettingBTAutoOpen = (Switch) contentView.findViewById(R.id.swWeighSettingBTAutoOpen);
        // Checked states are restored before the change listeners are attached, so restoring them
        // neither calls btOpen nor writes the preference back.
        swWeighSettingBTAutoOpen.setChecked(SPUtil.getSPBooleanData("SupplyWeighBTAutoOpen"));
        swWeighSettingBTOpen = (Switch) contentView.findViewById(R.id.swWeighSettingBTOpen);
        swWeighSettingBTOpen.setChecked(isBTOpen);
        spWeighSettingBTDevices = (Spinner) contentView.findViewById(R.id.spWeighSettingBTDevices);
        spWeighSettingSerialPortPath = (Spinner) contentView.findViewById(R.id.spWeighSettingSerialPortPath);
        spWeighSettingSerialPortBaud = (Spinner) contentView.findViewById(R.id.spWeighSettingSerialPortBaud);
        etWeighSettingMaxWeigh = (EditText) contentView.findViewById(R.id.etWeighSettingMaxWeigh);

        //初始化点击事件
        imgWeighSettingBack.setOnClickListener(onClickListener);
        swWeighSettingBTAutoOpen.setOnCheckedChangeListener(onCheckedChangeListener);
        swWeighSettingBTOpen.setOnCheckedChangeListener(onCheckedChangeListener);

        //初始化spPath选择数据
        serialPortPathInit();
        //初始化spPath(Baud) 选择数据
        serialPortBaudInit();
        //最大称重初始化
        maxWeighInit();
        //蓝牙初始化
        btDevicesUpdate(new ArrayList<BluetoothDevice>());

    }

    /**
     * 最大称重初始化
     */
    private void maxWeighInit() {
        if (etWeighSettingMaxWeigh != null) {
            String spMaxWeigh = SPUtil.getSPData("SupplyMaxWeigh");
            // A missing or blank stored value defaults to "30", which is saved at once so later
            // readers see the same value.
            if (StringUtil.getValue(spMaxWeigh).trim().isEmpty()) {
                spMaxWeigh = "30";
                SPUtil.setSPData("SupplyMaxWeigh", spMaxWeigh);
            }
            etWeighSettingMaxWeigh.setText(StringUtil.getValue(spMaxWeigh));

            etWeighSettingMaxWeigh.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only non-blank integers of at least 10 are saved; e.g. "5" keeps the
                    // previous stored value, while "050" is saved as "50" because the parsed int
                    // is written back. Non-numeric text throws NumberFormatException, which is
                    // caught and passed to ExceptionUtil.
                    if (!StringUtil.getValue(s).trim().isEmpty()) {
                        try {
                            int maxWeith = Integer.parseInt(StringUtil.getValue(s).trim());
                            if (maxWeith >= 10) {
                                SPUtil.setSPData("SupplyMaxWeigh", StringUtil.getValue(Integer.valueOf(maxWeith)));
                            }
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                        }
                    }
                }
            });
        }
    }

    /**
     * 初始化 spPaths 串口地址选择器数据
     */
    private void serialPortPathInit() {
        if (spWeighSettingSerialPortPath != null) {
            //获取串口地址队列
            spPaths.clear();
            // The list of candidate paths comes from SerialPortUtil. If it is empty the method
            // returns before any adapter is set, so the spinner stays empty.
            spPaths.addAll(Arrays.asList(SerialPortUtil.getInstance(spWeighSettingSerialPortPath.getContext()).getDivers()));
            //判断当前spPath是否已经初始化数据
            if (spPaths.isEmpty()) {
                return;
            } else {
                // A non-blank saved path is kept even if it is not in the current list. Otherwise
                // the first entry becomes the default and is saved.
                spPath = SPUtil.getSPData("SupplySerialPortPath");
                if (StringUtil.getValue(spPath).trim().isEmpty()) {
                    spPath = spPaths.get(0);
                    if (StringUtil.getValue(spPath).trim().isEmpty()) {
                        Logger.e("SerialPortPaths is Empty!");
                        return;
                    }
                    SPUtil.setSPData("SupplySerialPortPath", spPath);
                }
            }

            // Standard spinner layouts are used, with text1 centered in both the closed view and
            // the drop-down rows.
            spPathAdapter = new ArrayAdapter<String>(spWeighSettingSerialPortPath.getContext(),
                    android.R.layout.simple_spinner_item, spPaths) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    return setCentered(view);
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    return setCentered(view);
                }

                private View setCentered(View view) {
                    TextView tvf = (TextView) view.findViewById(android.R.id.text1);
                    tvf.setGravity(Gravity.CENTER);
                    return view;
                }
            };
            spPathAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spWeighSettingSerialPortPath.setAdapter(spPathAdapter);
            spWeighSettingSerialPortPath.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The listener is attached before setSelection(pathPos) below, so the initial
                    // selection arrives with the same index and returns here without writing.
                    if (pathPos == position) {
                        return;
                    }
                    pathPos = position;
                    String spPath = spPaths.get(position);
                    if (!StringUtil.getValue(spPath).trim().isEmpty()) {
                        SPUtil.setSPData("SupplySerialPortPath", spPath);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Finds the saved path's index by comparing trimmed entries; e.g. saved "/dev/ttyS1"
            // in [/dev/ttyS0, /dev/ttyS1] gives pathPos 1. With no match, pathPos keeps its value,
            // 0 on the first load.
            if (!StringUtil.getValue(spPath).trim().isEmpty()) {
                for (int i = 0; i < spPaths.size(); i++) {
                    if (!StringUtil.getValue(spPaths.get(i)).trim().isEmpty()) {
                        if (StringUtil.getValue(spPaths.get(i)).trim().equals(spPath)) {
                            pathPos = i;
                            break;
                        }
                    }
                }
            }
            spWeighSettingSerialPortPath.setSelection(pathPos, true);
        }
    }

    /**
     * 初始化 spPaths(Baud) 串口波特率选择器数据
     */
    private void serialPortBaudInit() {
        if (spWeighSettingSerialPortBaud != null) {
            spBauds.clear();

            // A fixed list of six rates. The selected string is stored as-is, so stored values
            // must match these texts exactly to be found again.
            spBauds.add("300");
            spBauds.add("1200");
            spBauds.add("9600");
            spBauds.add("19200");
            spBauds.add("38400");
            spBauds.add("115200");

            spBaud = SPUtil.getSPData("SupplySerialPortBaud");
            // A missing or blank stored baud defaults to "9600", which is saved at once.
            if (StringUtil.getValue(spBaud).trim().isEmpty()) {
                spBaud = "9600";
                SPUtil.setSPData("SupplySerialPortBaud", spBaud);
            }
            spBaudAdapter = new ArrayAdapter<String>(spWeighSettingSerialPortBaud.getContext(),
                    android.R.layout.simple_spinner_item, spBauds) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    return setCentered(view);
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    return setCentered(view);
                }

                private View setCentered(View view) {
                    TextView tvf = (TextView) view.findViewById(android.R.id.text1);
                    tvf.setGravity(Gravity.CENTER);
                    return view;
                }
            };
            spBaudAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spWeighSettingSerialPortBaud.setAdapter(spBaudAdapter);
            spWeighSettingSerialPortBaud.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (baudPos == position) {
                        return;
                    }
                    baudPos = position;
                    String spBaud = spBauds.get(position);
                    if (!StringUtil.getValue(spBaud).trim().isEmpty()) {
                        SPUtil.setSPData("SupplySerialPortBaud", spBaud);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Same lookup as for the path; e.g. a stored "115200" gives baudPos 5. A stored value
            // not in the list leaves baudPos at 0, which shows "300" on the first load.
            if (!StringUtil.getValue(spBaud).trim().isEmpty()) {
                for (int i = 0; i < spBauds.size(); i++) {
                    if (!StringUtil.getValue(spBauds.get(i)).trim().isEmpty()) {
                        if (StringUtil.getValue(spBauds.get(i)).trim().equals(spBaud)) {
                            baudPos = i;
                            break;
                        }
                    }
                }
            }
            spWeighSettingSerialPortBaud.setSelection(baudPos, true);
        }
    }

    /**
     * 蓝牙设备队列变化
     *
     * @param bluetoothDeviceArrayList 设备队列
     */
    public void btDevicesUpdate(ArrayList<BluetoothDevice> bluetoothDeviceArrayList) {
        // Each call replaces the list contents. The adapter is built only while none exists, so
        // later calls reuse it with the refilled list.
        if (spWeighSettingBTDevices != null) {
            spBTDevices.clear();
            spBTDevices.addAll(bluetoothDeviceArrayList);

            if (EmptyUtils.isEmpty(spBTDeviceAdapter)) {
                spBTDeviceAdapter = new ArrayAdapter<BluetoothDevice>(spWeighSettingBTDevices.getContext(),
                        android.R.layout.simple_spinner_item, spBTDevices) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        return setCentered(view, position);
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        return setCentered(view, position);
                    }

                    // Replaces the default device text with its name, or with its address when the
                    // name is blank.
                    private View setCentered(View view, int position) {
                        TextView tvf = (TextView) view.findViewById(android.R.id.text1);
                        tvf.setGravity(Gravity.CENTER);
                        if (!(EmptyUtils.isEmpty(spBTDevices))) {
                            BluetoothDevice device = spBTDevices.get(position);
                            if (!(EmptyUtils.isEmpty(device))) {
                                String name = StringUtil.getValue(device.getName());
                                if (name.trim().isEmpty()) {
                                    name = device.getAddress();
                                }
                                tvf.setText(name);
                            }
                        }
                        return view;
                    }
                };
                spBTDeviceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            }

            // The adapter and selection listener are set again on every update, which makes the
            // spinner reload from the refreshed list.
            spWeighSettingBTDevices.setAdapter(spBTDeviceAdapter);
            spWeighSettingBTDevices.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A refresh that lands on the position already remembered returns here, so
                    // updating the list does not ask for a reconnect; only a change of position
                    // does.
                    if (btDevicePos == position) {
                        return;
                    }
                    btDevicePos = position;
                    BluetoothDevice btDevice = spBTDevices.get(position);
                    spBTDevice = btDevice;
                    Logger.e("手动连接" + StringUtil.getValue(btDevice.getName()) + "(" + StringUtil.getValue(btDevice.getAddress()) + ")");
                    if (weighEventListener != null) {
                        // The connection itself is left to the listener's owner; this class only
                        // records which device was chosen.
                        weighEventListener.btDeviceConnect(btDevice);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            updateBTDeviceSelectPos();
        }
    }

    /**
     * 更新蓝牙设备选中位置
     */
    private void updateBTDeviceSelectPos() {
        // The device list is matched by address, not by object identity. With no match,
        // btDevicePos keeps its previous value, or 0 once it is past the end of the list.
        if (!(EmptyUtils.isEmpty(spBTDevice))) {
            //判断当前btDevice是否已经初始化数据
            for (int i = 0; i < spBTDevices.size(); i++) {
                BluetoothDevice device = spBTDevices.get(i);
                if ((!(EmptyUtils.isEmpty(device))) && (!StringUtil.getValue(device).trim().isEmpty()) && (!StringUtil.getValue(spBTDevice.getAddress()).trim().isEmpty())) {
                    if (StringUtil.getValue(device.getAddress()).equals(StringUtil.getValue(spBTDevice.getAddress()))) {
                        btDevicePos = i;
                        break;
                    }
                }
            }

        }
        if (!spBTDevices.isEmpty() && btDevicePos >= spBTDevices.size()) {
            btDevicePos = 0;
        }
        // The selection listener is already attached, so a position different from the last one
        // would trigger btDeviceConnect.
        spWeighSettingBTDevices.setSelection(btDevicePos, true);
    }

    /**
     * 设置蓝牙开关状态
     *
     * @param isOpenSuccess 是否开启成功
     */
    public void setBTSwitchCheck(boolean isOpenSuccess) {
        // The open switch's change listener is attached, so when this changes the switch state it
        // also calls btOpen with the same value. Setting the state it already has fires nothing.
        if (swWeighSettingBTOpen != null) {
            swWeighSettingBTOpen.setChecked(isOpenSuccess);
        }
    }

    /**
     * dialog Show
     *
     * @param context 用于获取显示窗口的Activity
     */
    public void show(Context context) {
        // Works only before dismiss, which clears popWindow. A dismissed instance cannot be shown
        // again and needs to be rebuilt.
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 对话框Dismiss
     */
    @Override
    public void dismiss() {
        // Closes both the outer CustomPopWindow and the inner window, then drops the inner one.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * 是否显示
     *
     * @return 是否显示
     */
    public boolean isShowing() {
        return popWindow != null && popWindow.getIsShowing();
    }

    /**
     * btDeviceConnect is called when the user picks a different device; btOpen is called from the
     * open switch and when auto-open is turned on.
     */
    public interface WeighEventListener {
        void btDeviceConnect(BluetoothDevice btDevice);

        void btOpen(boolean isOpen);
    }
}
