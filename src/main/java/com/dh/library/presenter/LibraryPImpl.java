package com.dh.library.presenter;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;

import java.math.BigDecimal;

/**
 * 公共方法辅助工具
 */
public class LibraryPImpl {

    /**
     * 获取上传订单OrderId
     *
     * @param shopOrderId OrderId
     * @return OrderId
     */
    public static String getUploadShopOrderId(String shopOrderId) {
        if (!StringUtil.getValue(shopOrderId).trim().isEmpty() && shopOrderId.length() > 5
                && shopOrderId.startsWith(SPUtil.getSPData("ShopId"))) {
            // Removes exactly five leading characters when the id starts with the stored ShopId,
            // for example "12345" + "0007" gives "0007". Ids of five characters or fewer come back
            // unchanged.
            shopOrderId = shopOrderId.substring(5);
        }
        return shopOrderId;
    }

    /**
     * 根据ShopOrderId 获取流水号
     *
     * @param shopOrderId shopOrderId
     * @return 流水号
     */
    public static String getShopOrderIdSerialNumber(String shopOrderId) {
        if (!StringUtil.getValue(shopOrderId).trim().isEmpty() && shopOrderId.length() > 5) {
            // Keeps the last four characters, for example "123450007" gives "0007". Ids of five
            // characters or fewer come back unchanged.
            shopOrderId = shopOrderId.substring(shopOrderId.length() - 4);
        }
        return shopOrderId;
    }

    /**
     * 根据商铺订单Id补充商铺id的逻辑处理(订单id不以商铺id开头时补上商铺id)
     *
     * @param shopOrderId 订单id
     * @param shopId      商铺id
     * @return 订单id
     */
    public static String getNativeShopOrderId(String shopOrderId, String shopId) {
        if (!StringUtil.getValue(shopOrderId).trim().isEmpty() && !StringUtil.getValue(shopId).trim().isEmpty()) {
            // The trimmed id is tested but the untrimmed one is prefixed, for example ("0007",
            // "12345") gives "123450007".
            if (!StringUtil.getValue(shopOrderId).trim().startsWith(StringUtil.getValue(shopId))) {
                shopOrderId = shopId + shopOrderId;
            }
        }
        return shopOrderId;
    }

    /**
     * 获取指定订单总金额(系统配置中的小数位保留选项)
     *
     * @param orderTotal 初始的订单总金额
     * @return 处理好小数位保留的订单总金额
     */
    public static BigDecimal getShopAutoAccurateAmount(BigDecimal orderTotal) {
        boolean accurateYuan = SPUtil.getSPBooleanData("AutoAccurateYuan");
        int accurateType = SPUtil.getSPIntegerData("AutoAccurateType");
        // 精确到元时不保留小数，否则保留一位
        int scale = accurateYuan ? 0 : 1;
        // 0: 四舍五入, 1: 进位, 其他: 舍去
        int roundingMode;
        if (accurateType == 0) {
            // With one decimal, 12.34 becomes 12.3, 12.4 and 12.3. With whole yuan, 12.5 becomes
            // 13, 13 and 12. ROUND_UP moves away from zero, so negatives grow in magnitude.
            roundingMode = BigDecimal.ROUND_HALF_UP;
        } else if (accurateType == 1) {
            roundingMode = BigDecimal.ROUND_UP;
        } else {
            roundingMode = BigDecimal.ROUND_DOWN;
        }
        return orderTotal.setScale(scale, roundingMode);
    }

    /**
     * 获取商铺的外卖二维码链接
     *
     * @param tenantId 云平台租户id
     * @param orderNo  设备的订单序列号
     * @return 二维码链接
     */
    public static String getShopWMQrCodeUrl(String tenantId, String orderNo) {
        if (StringUtil.getValue(tenantId).trim().isEmpty()) {
            return "";
        }
        if (StringUtil.getValue(orderNo).trim().isEmpty()) {
            return "";
        }
        return "http://q.shortlink.example/market/JX" + StringUtil.getValue(tenantId) + "/pwm/" +
                StringUtil.getValue(orderNo);
    }

    /**
     * 订单是否已被锁定
     *
     * @param reOrder 待检查的订单
     * @return 是否订单已被锁定
     */
    public static boolean isReOrderLock(ReOrder reOrder) {
        // Locks only count in LAN server or slave mode; otherwise this always returns false.
        boolean isCheckLock = SPUtil.getSPBooleanData("LANSalveServerStart") || SPUtil.getSPBooleanData("LANServerStart");
        if (isCheckLock && !EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reOrder.isOrderLock)) {
            // A lock held by this device, with lockMac equal to SMI_SN, does not count; only
            // another device's lock does.
            if (reOrder.isOrderLock && !StringUtil.getValue(reOrder.lockMac).trim().equals(SPUtil.getSPData("SMI_SN"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 订单是否已被锁定
     *
     * @param reOrder     待检查的订单
     * @param lockMacAddr 当前设备标识
     * @return 是否订单已被锁定
     */
    public static boolean isReOrderLock(ReOrder reOrder, String lockMacAddr) {
        // Unlike the one-argument form, this checks regardless of LAN mode. lockMac is trimmed,
        // but lockMacAddr is compared as given.
        if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reOrder.isOrderLock)) {
            if (reOrder.isOrderLock && !StringUtil.getValue(reOrder.lockMac).trim()
                    .equals(StringUtil.getValue(lockMacAddr))) {
                return true;
            }
        }
        return false;
    }
}
