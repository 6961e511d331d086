/*
 * Full-screen host for the cashier handover pop-up windows. Once the window first gains focus it
 * creates the handover window. Finishing the handover input leads to a version-update window whose
 * dismissal finishes the activity. Choosing a record opens its details window, whose back action
 * rebuilds the handover window with the record list shown. The three window fields are each
 * replaced whenever they are rebuilt and are all dismissed in onDestroy.
 */
package com.king.stone.user.cashier.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dh.library.printer.entity.HandoverBill;
import com.king.stone.user.R;
import com.king.stone.user.cashier.widget.HandoverPopWindow;
import com.king.stone.user.cashier.widget.HandoverRecordDetailsPopWindow;
import com.king.stone.user.cashier.widget.VersionUpdatePopWindow;

public class HandoverActivity extends Activity implements View.OnLayoutChangeListener {


    /**
     * Shared by both showHandoverPopWindow paths; null means no handover window has been built
     * yet.
     */
    private HandoverPopWindow handoverPopWindow;
    private VersionUpdatePopWindow versionUpdatePopWindow;
    private HandoverRecordDetailsPopWindow handoverRecordDetailsPopWindow;

    /**
     * Built once and reused by every handover window, so a rebuilt window reports to the same
     * callbacks.
     */
    private HandoverPopWindow.OnHandoverEventListener listener;
    private RelativeLayout layoutRoot;

    private int screenHeight = 0; // 屏幕高度
    private int keyHeight = 0; // 软件盘弹起后所占高度阀值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ksc_user_score_activity_cashier_handover_translucent);
        dataInit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can arrive more than once; the false path builds a window only while none exists,
        // so refocusing does not rebuild it.
        if (hasFocus) {
            showHandoverPopWindow(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        layoutRoot.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Each window is dismissed before super.onDestroy so none stays attached after the
        // activity goes away.
        if (handoverPopWindow != null) {
            handoverPopWindow.dismiss();
        }
        if (versionUpdatePopWindow != null) {
            versionUpdatePopWindow.dismiss();
        }
        if (handoverRecordDetailsPopWindow != null) {
            handoverRecordDetailsPopWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Ignores zero bottoms from the first layout; a drop of more than keyHeight slides layoutRoot
     * up by keyHeight in 300 ms, and a rise of as much slides it back.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // old - new > 0 上滑  old - new < 0 下滑
        // 上滑时 new底部 < old底部
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyHeight) {
            ObjectAnimator ani = ObjectAnimator.ofFloat(layoutRoot, "translationY", 0f, -keyHeight);
            ani.setDuration(300);
            ani.start();
            // 下滑时 new底部 > old底部
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyHeight) {
            ObjectAnimator ani = ObjectAnimator.ofFloat(layoutRoot, "translationY", -keyHeight, 0f);
            ani.setDuration(300);
            ani.start();
        }
    }

    /**
     * 交班弹窗
     * @param isListShow true:直接显示交班记录  false：不显示交班记录
     */
    public void showHandoverPopWindow(boolean isListShow) {
        // The true path always discards the old window and builds a new one with the record list
        // already open, as used when returning from record details.
        if (isListShow) {
            if (handoverPopWindow != null) {
                handoverPopWindow.dismiss();
                handoverPopWindow = null;
            }

            handoverPopWindow = new HandoverPopWindow(HandoverActivity.this);
            handoverPopWindow.setHandoverRecordListShow();

            setHandoverPopWindow();
        } else {
            // The false path keeps an existing window, so repeated calls do nothing after the
            // first.
            if (handoverPopWindow == null) {
                handoverPopWindow = new HandoverPopWindow(HandoverActivity.this);

                setHandoverPopWindow();
            }
        }
    }

    private void setHandoverPopWindow() {
        if (listener == null) {
            listener = new HandoverPopWindow.OnHandoverEventListener() {
                @Override
                public void handoverInputFinish() {
                    showSysUpdatePopWindow(HandoverActivity.this);
                }

                @Override
                public void handoverRecordDetailClick(HandoverBill handoverBill) {
                    showHandoverRecordDetailsPopWindow(handoverBill);
                }
            };
        }
        // Set on every new window, since each showHandoverPopWindow path may create one.
        handoverPopWindow.setOnHandoverEventListener(listener);
    }

    /**
     * 交班成功弹窗，用来展示升级信息
     * @param context 上下文
     */
    public void showSysUpdatePopWindow(Context context) {
        // An earlier update window is dismissed and dropped so only one exists at a time.
        if (versionUpdatePopWindow != null) {
            versionUpdatePopWindow.dismiss();
            versionUpdatePopWindow = null;
        }
        versionUpdatePopWindow = new VersionUpdatePopWindow(context);
        versionUpdatePopWindow.setUpdateInfo(true);
        versionUpdatePopWindow.setHandover();
        versionUpdatePopWindow.setOnSysUpdateClickListener(new VersionUpdatePopWindow.OnSysUpdateClickListener() {
            @Override
            public void onUpdateDismiss() {
                // Closing the update window ends the handover flow by finishing the activity.
                finish();
            }
        });
    }

    /**
     * 交班记录详情弹窗
     * @param handoverBill 交班记录
     */
    public void showHandoverRecordDetailsPopWindow(HandoverBill handoverBill) {
        // The same replace-then-build rule keeps a single details window.
        if (handoverRecordDetailsPopWindow != null) {
            handoverRecordDetailsPopWindow.dismiss();
            handoverRecordDetailsPopWindow = null;
        }

        handoverRecordDetailsPopWindow = new HandoverRecordDetailsPopWindow(HandoverActivity.this);
        handoverRecordDetailsPopWindow.setHandover();
        handoverRecordDetailsPopWindow.setHandoverInfo(handoverBill);
        handoverRecordDetailsPopWindow.setOnHandoverRecordEventListener(new HandoverRecordDetailsPopWindow.OnHandoverRecordEventListener() {
            @Override
            public void printHandoverBill(HandoverBill handoverBill) {

            }

            @Override
            public void handoverRecordBack() {
                // Back from details passes true, so the handover window is rebuilt with the record
                // list showing rather than reused.
                showHandoverPopWindow(true);
            }
        });
    }

    private void dataInit() {
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // 高度变化超过屏幕高度的1/4, 就认为是键盘弹起
        keyHeight = screenHeight / 4;

        // layoutRoot must be bound here, in onCreate, because onResume adds the layout listener to
        // it.
        layoutRoot = (RelativeLayout) findViewById(R.id.layoutRoot);
    }

}
