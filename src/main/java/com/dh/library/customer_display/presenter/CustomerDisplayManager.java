/*
 * Works out which customer display a device has. A lazily created singleton initialises the device
 * SDK, then reads the display type and port from the system build properties.
 * getCustomerDisplayType maps them to an LCD or LED display type, and it reruns the whole
 * initialisation on every call. The raw type and the port stay readable through the getters
 * afterwards.
 */
package com.dh.library.customer_display.presenter;

import android.content.Context;

import com.dh.library.customer_display.CustomerDisplayFactory;
import com.dh.library.util.ExceptionUtil;
import com.posin.device.SDK;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class CustomerDisplayManager {

	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built instance to other
	 * threads.
	 */
	private static volatile CustomerDisplayManager customerDisplayManager = null;

	private Context context;
	/**
	 * Null until build.prop is first read successfully, then "" when the property is absent.
	 */
	private String mCustDspType = null;
	/**
	 * Null until build.prop is first read successfully, then "/dev/ttyACM0" when the property is
	 * absent.
	 */
	private String mLedPort = null;

	private CustomerDisplayManager(Context context){
		this.context = context;
	}

	/**
	 * Only the first caller's context is stored, and every later context is ignored.
	 */
	public static CustomerDisplayManager  getInstance(Context context){
		if (customerDisplayManager == null){
			synchronized (CustomerDisplayManager.class){
				if (customerDisplayManager == null){
					customerDisplayManager = new CustomerDisplayManager(context);
				}
			}
		}
		return customerDisplayManager;
	}

	public String getLedPort() {
		return mLedPort;
	}
	public String getCustDspType() {
		return mCustDspType;
	}

	/**
	 * Both results need a non-blank type and a non-blank port, with the type compared
	 * case-insensitively. For example, type "Led" with port "/dev/ttyS1" gives DISPLAY_LED, while
	 * type "vfd" or a blank port gives null. An SDK failure is thrown even though the properties
	 * were reloaded.
	 */
	public CustomerDisplayFactory.CustomerDisplayType getCustomerDisplayType() throws Exception {
		Throwable sdkInitError = init();
		if (sdkInitError != null) {
			throw new Exception("Device SDK initialisation failed", sdkInitError);
		}
		if (mCustDspType != null && mLedPort != null && !mCustDspType.trim().isEmpty() && !mLedPort.trim().isEmpty()
		&& mCustDspType.equalsIgnoreCase("lcd")){
			return CustomerDisplayFactory.CustomerDisplayType.DISPLAY_LCD;
		}else if (mCustDspType != null && mLedPort != null && !mCustDspType.trim().isEmpty() && !mLedPort.trim().isEmpty()
				&& mCustDspType.equalsIgnoreCase("led")){
			return CustomerDisplayFactory.CustomerDisplayType.DISPLAY_LED;
		}
		return null;
	}

	/**
	 * Also catches Throwable, so Errors from SDK.init are returned, not propagated. Properties
	 * load even after a failure. Returns null on success.
	 */
	public Throwable init(){
		Throwable sdkInitError = null;
		try {
			SDK.init(context);
		} catch (Exception e) {
			sdkInitError = e;
			ExceptionUtil.pST(e);
		} catch (Throwable e) {
			sdkInitError = e;
			ExceptionUtil.pST(e);
		}
		loadSystemProperties();
		return sdkInitError;
	}

	/**
	 * The fields are assigned only after props.load succeeds, so on an IOException they keep their
	 * earlier values.
	 */
	private Properties loadSystemProperties() {
		Properties props = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream("/system/build.prop");
			props.load(in);
			mCustDspType = props.getProperty("ro.customerdisplay.type", "");
			mLedPort = props.getProperty("ro.customerdisplay.port", "/dev/ttyACM0");

		} catch (IOException e) {
			ExceptionUtil.pST(e);;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					ExceptionUtil.pST(e);;
				}
			}
		}
		return props;
	}
}
