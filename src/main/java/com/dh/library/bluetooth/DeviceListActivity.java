/*
 * Lets the user reach a Bluetooth device, first by auto-connecting to the address saved under
 * "BTMacAddress" and closing on success. With no saved address, or when that connect fails, it
 * fills a string list from ClientUtil's scan and refreshes the adapter. onCreate, onResume and the
 * connect callback all share list and adapter, so both must exist before either path touches them.
 */
package com.dh.library.bluetooth;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.library.util.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends Activity implements AdapterView.OnItemClickListener {

    private TextView enterSys;
    /**
     * Empty or null means no saved device; both onCreate and onResume branch on it.
     */
    private String mMacAddress;
    private TextView tvTitle;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.enterSys.setOnClickListener((view) -> {

        });
        // Built before the connect starts, since connectFailure rewrites list and refreshes
        // adapter.
        list = new ArrayList();
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
        ClientUtil.getInstance().onCreate(this);
        mMacAddress = SPUtil.getSPData("BTMacAddress");
        // TextUtils.isEmpty treats both null and "" from SPUtil as no saved device.
        if (TextUtils.isEmpty(mMacAddress)) {
            tvTitle.setText("请点击连接下方蓝牙设备！");
        } else {
            tvTitle.setText("正在连接蓝牙，请稍候...");
            ClientUtil.getInstance().connectRemoteDevice(mMacAddress, new BlueToothConnectCallback() {
                @Override
                public void connecting(String serverBlueToothAdress) {
                }

                @Override
                public void connectSuccess(String serverBlueToothAdress, String btName) {
                    Toast.makeText(DeviceListActivity.this, "连接成功", Toast.LENGTH_SHORT).show();
                    // Closes the picker once the saved device connects, so no list is shown.
                    DeviceListActivity.this.finish();
                }

                @Override
                public void connectFailure(IOException e) {
                    Toast.makeText(DeviceListActivity.this, "自动连接失败！", Toast.LENGTH_SHORT).show();
                    // Runs ClientUtil's setup again before scanning, as in onCreate.
                    ClientUtil.getInstance().onCreate(DeviceListActivity.this);
                    tvTitle.setText("请点击连接下方蓝牙设备！");
                    // Replaces the list with each scanned device's toString text.
                    List<BluetoothDeviceInfo> bluetoothDeviceInfoList = ClientUtil.getInstance().scanDevice();
                    list.clear();
                    for (BluetoothDeviceInfo bluetoothDeviceInfo : bluetoothDeviceInfoList) {
                        list.add(bluetoothDeviceInfo.toString());
                    }
                    adapter.notifyDataSetChanged();
                }

            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With a saved address the connect path handles scanning, so onResume scans only when none
        // is saved.
        if (TextUtils.isEmpty(mMacAddress)) {
            List<BluetoothDeviceInfo> bluetoothDeviceInfoList = ClientUtil.getInstance().scanDevice();
            list.clear();
            for (BluetoothDeviceInfo bluetoothDeviceInfo : bluetoothDeviceInfoList) {
                list.add(bluetoothDeviceInfo.toString());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Display strings in adapter order, so onItemClick's position indexes the same entry.
     */
    List<String> list;
    ArrayAdapter<String> adapter;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Dialog dialog = new Dialog(this);
        dialog.setTitle("正在连接..");
        dialog.show();
        // Entries are formatted as "name|address"
        String targetAddress = list.get(position).split("\\|")[1];
        String targetBTName = list.get(position).split("\\|")[0];
    }

    protected void onStop() {
        // Unregisters through ClientUtil before the base onStop runs.
        ClientUtil.getInstance().unregisterReceiver(this);
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
