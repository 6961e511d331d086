/*
 * Opens the scales SDK on a fixed serial path and turns its weight callbacks into listener events.
 * The SDK callback filters out unstable readings when auto update is on. It then throttles what
 * remains to one reading per updateInterval milliseconds and posts it to mHandler. The handler
 * records the latest stable reading in curWeightInfo and passes every posted reading to the
 * registered listener. One instance is shared through getInstance until onDestroy clears it and
 * closes the SDK.
 */
package com.dh.library.weighing.presenter;

import HisenseAndroidSDK.ScalesOS.ScalesSDK;
import HisenseAndroidSDK.ScalesOS.WeightInfo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.orhanobut.logger.Logger;

import java.io.File;

public class WeighManager {

  private static final int MSG_ON_RECIEVED = 1;
  private static final int MSG_ON_RECV_STOP = 2;
  private static final String HAI_XIN_WEIGHING_SERIAL_PORT_PATH = "/dev/ttyS0";
  private ScalesSDK mScalesSdk;
  private Context context;
  private static volatile WeighManager weighingManager;
  private OnWeighEventListener onWeighEventListener;
  private static final String WEIGH_STABLE = "Stable";
  private static final String WEIGH_UNSTABLE = "UnStable";
  private static final String WEIGH_ERROR = "Error";
  private boolean isNeedUnStable;
  private WeightInfo curWeightInfo = null;

  /**
   * Returns the last reading whose status was exactly Stable, as set on the handler's thread; null
   * until such a reading arrives.
   */
  public WeightInfo getCurWeightInfo() {
    return curWeightInfo;
  }

  /**
   * Field initializers run before this body, so isAutoUpdate is still false and the port is opened
   * here. A successful Open sets it true, which turns on the stable-only filter in the callback.
   * Exceptions are only logged, so the instance is still created.
   */
  private WeighManager(Context context) {
    this.context = context;
    try {
      isNeedUnStable = SPUtil.getSPBooleanData("ManageModelBakeHangUpWeighNeedUnStable");
      mScalesSdk = ScalesSDK.getInstance(weightInfo -> {
        long t = System.currentTimeMillis();
        // while auto update is on, unstable readings are skipped unless they are wanted
        boolean isValidWeigh =
            !isAutoUpdate || EmptyUtils.isEmpty(weightInfo) || EmptyUtils
                .isEmpty(weightInfo.getNetWeight()) || StringUtil.getValue(
                weightInfo.getNetWeight()).trim().isEmpty() || isNeedUnStable || StringUtil
                .getValue(weightInfo.getStatus()).trim().isEmpty() || StringUtil
                .getValue(weightInfo.getStatus()).trim().equals(WEIGH_STABLE);
        if (!isValidWeigh) return;

        // With updateInterval 1000 and a last forward at 5000 ms, a reading at 5800 is dropped,
        // while one at 6001 is forwarded and becomes the new mark. Dropped readings are not
        // queued.
        if (t - lastGetWeighTime > updateInterval) {
          lastGetWeighTime = t;
          Message message = new Message();
          message.obj = weightInfo;
          message.what = MSG_ON_RECIEVED;
          mHandler.sendMessage(message);
        }
      });
      if (mScalesSdk != null) {
        if (!isAutoUpdate) {
          if (mScalesSdk.Open(new File(HAI_XIN_WEIGHING_SERIAL_PORT_PATH))) {
            isAutoUpdate = true;
            Logger.i("串口打开成功");
          } else {
            Logger.e("串口打开失败");
          }
        } else {
          Logger.i("串口已打开");
        }
      } else {
        Logger.e("SDK实例创建异常");
      }
    } catch (Exception e) {
      ExceptionUtil.pST(e);
      Logger.e("称重异常 ===>" + e.getMessage());
    }
  }

  /**
   * Double-checked locking on the volatile field. The context is used only by the first call,
   * which builds the instance; contexts passed later are ignored.
   */
  public static WeighManager getInstance(Context context) {
    if (weighingManager == null) {
      synchronized (WeighManager.class) {
        if (weighingManager == null) {
          weighingManager = new WeighManager(context);
        }
      }
    }
    return weighingManager;
  }

  public void setOnWeighEventListener(OnWeighEventListener onWeighEventListener) {
    this.onWeighEventListener = onWeighEventListener;
  }

  private long updateInterval = 1000;

  public void setUpdateInterval(long updateInterval) {
    this.updateInterval = updateInterval;
  }

  private long lastGetWeighTime = 0;


  public WeightInfo getCurrentWeighInfo() {
    return curWeightInfo;
  }

  private boolean isAutoUpdate = false;

  public void setIsAutoUpdate(boolean isAutoUpdate) {
    this.isAutoUpdate = isAutoUpdate;
  }

  /**
   * Returns an empty string when the SDK's Zero call returns 1, and an error text otherwise. An
   * unknown code gives the prefix with an empty detail.
   */
  public String setWeightZero() {
    if (mScalesSdk != null) {
      int result = mScalesSdk.Zero();
      if (result == 1) {
        return "";
      } else {

        return "归零失败 " + getErrorInfo(result);
      }
    } else {
      return "串口未打开";
    }
  }

  public void setNeedUnStable(boolean needUnStable) {
    isNeedUnStable = needUnStable;
  }

  /**
   * Clearing the shared field makes the next getInstance build a fresh instance and open the port
   * again.
   */
  public void onDestroy() {
    if (weighingManager != null) {
      weighingManager = null;
    }
    if (mScalesSdk != null) {
      mScalesSdk.Close();
      mScalesSdk = null;
    }
  }

  private String getErrorInfo(int code) {
    switch (code) {
      case 32768:
        return "命令数据不在合法范围内";
      case 33024:
        return "重量不稳定";
      case 33280:
        return "AD值溢出";
      case 33536:
        return "当前在去皮模式";
      case 33792:
        return "没有开机归零";
      case 34048:
        return "当前在预置去皮模式";
      case 34304:
        return "防作弊没有打开，不能设置";
      case 65024:
        return "错误的命令";
    }
    return "";
  }

  private Handler.Callback mHandlerCallback = new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_ON_RECIEVED: {
          synchronized (WeighManager.class) {
            if (!EmptyUtils.isEmpty(msg.obj) && msg.obj instanceof WeightInfo) {
              WeightInfo weightInfo = (WeightInfo) msg.obj;
              // Only an exact, case-sensitive Stable status updates curWeightInfo. The listener
              // gets every reading that passed the callback filter, unstable ones included.
              if (WEIGH_STABLE.equals(weightInfo.getStatus())) curWeightInfo = weightInfo;
              if (onWeighEventListener != null) {
                onWeighEventListener.updateWeighData(weightInfo);
              }
            }
            return true;
          }
        }

        case MSG_ON_RECV_STOP: {
          return true;
        }

        default: {
          return false;
        }
      }
    }
  };

  /**
   * A Handler built without a Looper binds to the Looper of the thread that creates this instance,
   * so the listener runs on that thread.
   */
  public final Handler mHandler = new Handler(mHandlerCallback);

  public interface OnWeighEventListener {
    void updateWeighData(WeightInfo weightInfo);
  }
}
