package com.dh.library.entity.print;

import com.dh.library.util.StringUtil;

/**
 * 小票打印方式
 */
public enum PrintTicketType {

    /*打印跟单*/

    /*消费小票（3）*/
    TYPE_CONSUMPTION_RECEIPT("0"),

    /*预结单*/
    TYPE_ADVANCE_STATEMENT("1"),

    /*客显结账信息联*/
    TYPE_STATEMENT_CUSTOMER("2"),

    /*会计联（1）*/
    TYPE_STATEMENT_ACCOUNTANT("3"),

    /*所有厨房*/
    /*所有厨房联*/
    TYPE_KITCHEN("4"),
    /*整单信息联*/
    TYPE_KITCHEN_OVERALL("5"),
    /*分类小计*/
    TYPE_KITCHEN_CATEGORY("6"),
    /*所有菜品*/
    TYPE_KITCHEN_MENU("7"),

    /*催菜*/
    TYPE_URGE_MENU("8"),

    /*退菜联*/
    TYPE_REFUND_MENU("9"),

    /*---------外卖-------------*/

    /*外卖拒收*/
    TYPE_TAKE_OUT_REFUSE("10"),

    /*外卖接收单*/
    TYPE_TAKE_OUT_RECEIVE("11"),

    /*线上交班*/
    TYPE_ONLINE_HANDOVER("12"),

    /*---------外卖结束-------------*/

    /*模拟挂单*/
    TYPE_HANG_UP_MODEL_HANG("13"),

    /*---------局域网-------------*/

    /*局域网消费小票*/
    TYPE_LAN_CONSUMPTION_RECEIPT("14"),

    /*局域网预结单*/
    TYPE_LAN_ADVANCE_STATEMENT("15"),

    /*局域网客显结账信息联*/
    TYPE_LAN_STATEMENT_CUSTOMER("16"),

    /*局域网会计联（1）*/
    TYPE_LAN_STATEMENT_ACCOUNTANT("17"),

    /*局域网退菜联*/
    TYPE_LAN_REFUND_MENU("18"),

    /*局域网交班*/
    TYPE_LAN_HANDOVER("19");

    /*---------局域网结束-------------*/

    private String ticketType;

    /**
     * The code is kept as a string and is exposed only through getType.
     */
    PrintTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    /**
     * Parses the string code with StringUtil.getIntValue, so TYPE_LAN_HANDOVER gives 19. Codes run
     * 0 to 19 in declaration order, and a new constant needs a distinct numeric string.
     */
    public int getType() {
        return StringUtil.getIntValue(ticketType);
    }
}
