/*
 * Enumerates order operations, each tied to a fixed integer code, and maps a code back to display
 * text. Codes run 0 to 12 and then jump to 16 for CANCEL_ORDER, so a code cannot serve as an
 * ordinal index.
 */
package com.dh.library.entity.order;

public enum TaskType {
    /**
     * 点菜
     */
    ORDER(0),
    /**
     * 追加
     */
    ADD(1),
    /**
     * 转台
     */
    CHANGE_TABLE(2),
    /**
     * 拼台
     */
    JOINT_TABLE(3),
    /**
     * 合单
     */
    MERGE_ORDER(4),
    /**
     * 分单
     */
    SEPARATE_ORDER(5),
    /**
     * 结账
     */
    SETTLE(6),
    /**
     * 重结帐
     */
    RE_SETTLE(7),
    /**
     * 去零
     */
    ZERO_SUPPRESSION(8),
    /**
     * 打折
     */
    DISCOUNT(9),
    /**
     * 退菜
     */
    REFUND_ITEM(10),
    /**
     * 退单
     */
    CHARGE_BACK(11),
    /**
     * 同步订单
     */
    SYNC_ORDER(12),
    /**
     * 取消订单
     */
    CANCEL_ORDER(16);
    
    /**
     * This is the code used outside the enum. It differs from ordinal() for CANCEL_ORDER, whose
     * ordinal is 13 and whose value is 16.
     */
    private final int value;
    
    TaskType(int value){
        this.value = value;
    }
    
    public int getIntValue(){
        return value;
    }

    /**
     * Decimal text of the code; for example, SETTLE gives "6", which is the form getStr matches.
     */
    public String getStrValue() {
        return String.valueOf(getIntValue());
    }
    
    //根据类型值返回描述文字
    public static String getStr(Object type,Object memo){
        // Accepts any object whose toString gives the code, so Integer 9 and String "9" both
        // match. A null type becomes "" and falls through to the default.
        String typeStr = (type==null?"":type).toString();
        switch (typeStr) {
            case "0":
                return "下单";
            case "1":
                return "追加";
            case "2":
                return "转台";
            case "3":
                return "拼台";
            case "4":
                return "合单";
            case "5":
                return "分单";
            case "6":
                return "结账";
            case "7":
                return "重结账";
            case "8":
                return "去零";
            case "9":
                // For code 9, a non-empty memo replaces the label. memo must be non-null here,
                // because toString is called on it.
                return memo.toString().isEmpty() ? "打折" : memo.toString();
            case "10":
                return "退品";
            case "11":
                return "退单";
            case "12":
                return "同步订单";
            case "16":
                return "取消订单";
            // Unlisted codes, including 13 to 15 and text with extra spaces, give an empty label.
            default:
                return "";
        }
    }
}
