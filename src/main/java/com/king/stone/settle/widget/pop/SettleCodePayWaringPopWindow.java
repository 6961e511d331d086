/*
 * Shows a centered, fixed-size warning popup while a code payment is pending, and can poll a
 * payment-query endpoint until the order reports paid. The constructor inflates the layout, wires
 * the two buttons and shows the window at once. setTvSettleWaringCodePayType then picks the wallet
 * text and, when asked, starts a Timer whose task builds signed parameters and sends a query
 * through a lazily created SettlePImpl. A status of "2" or a tap on the finished button goes
 * through codePayFinished, which dismisses and calls onWaringFinished, while the change button
 * dismisses and calls onWaringDismiss. dismiss stops the timer, calls cancelRequest on the
 * presenter and releases the inner window, so show does nothing afterwards.
 */
package com.king.stone.settle.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.settle.PayData;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.settle.R;
import com.king.stone.settle.presenter.SettlePImpl;
import com.orhanobut.logger.Logger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SettleCodePayWaringPopWindow extends CustomPopWindow {

    private Context context;
    /**
     * The window actually on screen, built in the constructor; dismiss sets it to null, so show
     * becomes a no-op after dismissal.
     */
    private CustomPopWindow popWindow;
    private TextView tvSettleWaringCodePayType, tvSettleWaringCodePayFinished, tvSettleWaringCodePayChange;
    private OnSettleCodePayWaringListener onSettleCodePayWaringListener;

    public void setOnSettleCodePayWaringListener(OnSettleCodePayWaringListener onSettleCodePayWaringListener) {
        this.onSettleCodePayWaringListener = onSettleCodePayWaringListener;
    }

    public SettleCodePayWaringPopWindow(Context context) {
        super(context);
        this.context = context;
        // Inflated with a null parent, so the popup's size comes only from the builder's size call
        // below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_pop_settle_code_pay_waring, null);
        handleLogic(contentView);
        // The popup is shown as part of construction, and the cast means the context must be an
        // Activity.
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_836), context.getResources().getDimensionPixelOffset(R.dimen.dp_610))//显示大小
                .create()
                .showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Touches outside do not close the popup, so it closes only through the two buttons, a
        // paid result or an explicit dismiss.
        popWindow.setOutsideTouchable(false);
    }

    public interface OnSettleCodePayWaringListener {
        void onWaringDismiss();

        void onWaringFinished();
    }

    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves both buttons and branches on the id of the view that was
                // tapped.
                int i = view.getId();
                if (i == R.id.tvSettleWaringCodePayChange) {
                    dismiss();
                    if (onSettleCodePayWaringListener != null) {
                        onSettleCodePayWaringListener.onWaringDismiss();
                    }
                } else if (i == R.id.tvSettleWaringCodePayFinished) {
                    codePayFinished();
                }
            }
        };
        tvSettleWaringCodePayType = (TextView) contentView.findViewById(R.id.tvSettleWaringCodePayType);
        tvSettleWaringCodePayFinished = (TextView) contentView.findViewById(R.id.tvSettleWaringCodePayFinished);
        tvSettleWaringCodePayChange = (TextView) contentView.findViewById(R.id.tvSettleWaringCodePayChange);
        tvSettleWaringCodePayFinished.setOnClickListener(listener);
        tvSettleWaringCodePayChange.setOnClickListener(listener);
    }

    private void codePayFinished() {
        dismiss();
        if (onSettleCodePayWaringListener != null) {
            onSettleCodePayWaringListener.onWaringFinished();
        }
    }

    /**
     * Re-shows the same window centered on the activity's decor view; this context must be an
     * AppCompatActivity for the cast.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * @param payType 　必选参数      支付类型：
     *                                 0   微信支付
     *                                 1   支付宝支付
     * @param isPoll  　是否开启轮询
     * @param paySn     商户订单号
     * @param mchntCd   商家ID
     * @param secretKey 签名密钥
     */
    public void setTvSettleWaringCodePayType(int payType, boolean isPoll, String paySn, String mchntCd, String secretKey) {
        // Returning here also skips polling, so without the type view no query is ever started.
        if (tvSettleWaringCodePayType == null) return;
        // Any payType other than 1 falls to the WeChat text; for example, 5 shows the same text as
        // 0.
        switch (payType) {
            case 0:
                tvSettleWaringCodePayType.setText(R.string.ksb_settle_score_wx_pay_waring);
                break;
            case 1:
                tvSettleWaringCodePayType.setText(R.string.ksb_settle_score_ali_pay_waring);
                break;
            default:
                tvSettleWaringCodePayType.setText(R.string.ksb_settle_score_wx_pay_waring);
                break;
        }
        if (isPoll) {
            Logger.e("启动轮询查询~!");
            pollInquire(paySn, mchntCd, secretKey);
        }
    }

    /**
     * Created lazily inside the first timer run and cleared in dismiss, so each polling session
     * can end up with its own presenter.
     */
    private SettlePImpl settleP;

    /**
     * Pos轮询 查询订单状态
     */
    private TimerTask task = null;
    private Timer timer = null;

    private void pollInquire(String paySn, String mchntCd, String secretKey) {
        // Cancels an earlier poll first, so calling setTvSettleWaringCodePayType repeatedly leaves
        // only one timer running.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }

        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // A local copy lets the whole run use one presenter even if dismiss clears the
                // field in the meantime.
                SettlePImpl presenter = settleP;
                if (presenter == null) {
                    presenter = new SettlePImpl();
                    settleP = presenter;
                }
                // The shop's pay URL is looked up again on every run from the stored shop id.
                String shopId = SPUtil.getSPData("ShopId");
                String payUrl = ShopDBQueryUtil.getShopPayUrl(context, shopId);
                // Appends the query path with exactly one slash: "base" and "base/" both become
                // "base/api/pay/query".
                payUrl = payUrl.trim().endsWith("/") ? payUrl + "api/pay/query" : payUrl + "/api/pay/query";

                //组装参数
                Map<String, String> mapParams = getParamsMap(presenter, paySn, mchntCd, secretKey);
                if (mapParams == null) {
                    // This is the TimerTask's own cancel, so later runs of this task are dropped
                    // while the Timer itself lives on until dismiss cancels it.
                    cancel();
                    return;
                }
                presenter.orderPayingQuery(context, payUrl, mapParams, new SimpleApiCallback<BaseModel<PayData>>() {
                    @Override
                    public void onSuccess(BaseModel<PayData> payDataBaseModel) {
                        PayData payData = payDataBaseModel.data;
                        if (EmptyUtils.isEmpty(payData)) {
                            return;
                        }
                        if (EmptyUtils.isEmpty(payData)) {
                            return;
                        }
                        // Only a status of "2", in any letter case, counts as paid; any other
                        // status leaves polling running for the next run.
                        if (payData.status.equalsIgnoreCase("2")) {
                            //支付完成
                            codePayFinished();
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errorMsg) {
                        // A failed query only falls back to the base callback, and polling goes
                        // on.
                        super.onFailure(errCode, errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            }
        };
        // The first query runs immediately, then one runs every 6 * 1000 = 6000 ms until
        // dismiss(), or until a query's parameters cannot be built.
        timer.schedule(task, 0, 6 * 1000);
    }

    private String mchntCd = "YOUR_MERCHANT_CODE";
    //    商家签名密钥
    private String secretKey = "YOUR_SECRET_KEY";

    /**
     * The scene argument is the merchant order number and fills trade_no. The LinkedHashMap keeps
     * the insertion order mchnt_cd, act, trade_no when the map is handed to getPaySign.
     */
    private Map<String, String> getParamsMap(SettlePImpl presenter, String scene, String mchntCd, String secretKey) {
        Map<String, String> mapParams = new LinkedHashMap<>();
        //商家ID
        if (EmptyUtils.isEmpty(mchntCd.trim())) {
            CustomToast.showShortToastSafe(context, R.string.ksb_settle_score_order_payment_get_pay_config_error);
            // Returning null makes the polling task cancel itself after the toast.
            return null;
        }
        mapParams.put("mchnt_cd", mchntCd);
        //行为
        mapParams.put("act", "order");
        //商户订单号
        mapParams.put("trade_no", scene);
        //生成签名
        String sign = presenter.getPaySign(secretKey, mapParams);
        if (EmptyUtils.isEmpty(sign.trim())) {
            CustomToast.showShortToastSafe(context, R.string.ksb_settle_score_order_payment_get_pay_config_sign_error);
            return null;
        }
        // The sign is added only after signing, so it is not part of its own input.
        mapParams.put("sign", sign);
        return mapParams;
    }


    @Override
    public void dismiss() {
        // Runs from the change button, from codePayFinished and from outside callers, so a paid
        // result also ends polling. The task and timer are stopped before the presenter is
        // released, so no new run is scheduled. The inner window is then dismissed and set to
        // null.
        super.dismiss();
        if (task != null) {// 停止轮询
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (settleP != null) {//取消支付查询
            settleP.cancelRequest();
            settleP = null;
        }

        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
