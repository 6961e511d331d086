/*
 * Builds signed request parameter maps for a cloud printing service and hands each one to the
 * matching FEYApi method, storing the returned handle in the inherited call field. Every public
 * method follows the same path. It takes the current time in whole seconds as stime, signs user,
 * key and stime with signature, adds an apiname that selects the remote operation plus that
 * operation's own fields, and then dispatches. Results reach the caller only through the supplied
 * ApiCallback, and any exception raised while building or dispatching is logged and reported as
 * onFailure with one of the class's numeric codes. Two private helpers flatten Printer lists into
 * the text formats carried by the add and delete requests.
 */
package com.dh.library.printer.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BasePresenter;
import com.dh.library.entity.print.Printer;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.FEYModel;
import com.dh.library.printer.FEYApi;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Description : <p>飞鹅云打印相关操作处理类</p>
 */


public class FEYPImpl extends BasePresenter {

    /**
     * Numeric codes passed as the first argument of onFailure when building or dispatching a
     * request throws, so a caller can tell failed operations apart by number rather than by
     * message text.
     */
    public static final int FEI_E_YUN_ADD_PRINTER_LIST_ERROR = 101001;
    public static final int FEI_E_YUN_DEL_PRINTER_LIST_ERROR = 101002;
    public static final int FEI_E_YUN_PRINT_MSG_ERROR = 101003;
    public static final int FEI_E_YUN_PRINT_LABEL_MSG_ERROR = 101004;
    public static final int FEI_E_YUN_PRINTER_EDIT_ERROR = 101005;
    public static final int FEI_E_YUN_DEL_PRINTER_SQS_ERROR = 101006;
    public static final int FEI_E_YUN_QUERY_ORDER_STATUS_ERROR = 101007;
    public static final int FEI_E_YUN_QUERY_ORDER_INFO_BY_DATE_ERROR = 101008;

    /**
     * 批量添加打印机
     *
     * @param user         用户
     * @param uKey         密钥
     * @param printers     打印机列表
     * @param apiCallback  回调
     */
    public void printerAddList(Context context,String user, String uKey, ArrayList<Printer> printers,
                               ApiCallback<FEYModel> apiCallback) {
        try{
            // The printer list is flattened before any map work, so an empty or null list still
            // produces a request, carrying the placeholder entries from getPrinterSnInfo.
            String printerContent=getPrinterSnInfo(printers);
            HashMap<String, String> hashMap = new HashMap<>();
            // Milliseconds are divided down to whole seconds, so 1700000000123 ms becomes
            // "1700000000".
            String stime = String.valueOf((int) (System.currentTimeMillis() / 1000));
            hashMap.put("user",user);
            hashMap.put("stime", stime);
            // stime is computed once and used both as a map value and as signature input, so the
            // time that is sent always equals the time that was signed.
            hashMap.put("sig",signature(user, uKey, stime));
            hashMap.put("apiname","Open_printerAddlist");
            hashMap.put("printerContent",printerContent);
            // The handle from FEYApi overwrites whatever call held before, so only the most recent
            // request of this presenter stays reachable through that field.
            call = FEYApi.getInstance().printerAddList(context,hashMap, apiCallback);
        }catch (Exception e){
            // Exceptions from flattening, signing or dispatching are not rethrown; the caller sees
            // them only as an onFailure call carrying this code and the exception message.
            Logger.e("飞鹅云打印添加打印机异常");
            apiCallback.onFailure(FEI_E_YUN_ADD_PRINTER_LIST_ERROR,"飞鹅云打印添加打印机异常 "+e.getMessage());
            ExceptionUtil.pST(e);
        }
    }


    /**
     * 批量删除打印机
     *
     * @param user         用户
     * @param uKey         密钥
     * @param printers     打印机列表
     * @param apiCallback  回调
     */
    public void printerDelList(Context context,String user, String uKey, ArrayList<Printer> printers,
                               ApiCallback<FEYModel> apiCallback) {
        try{
            // Produces printer codes joined by "-", for example "S1-S2" for two printers coded S1
            // and S2.
            String snList=getDelPrinterSnInfo(printers);
            HashMap<String, String> hashMap = new HashMap<>();
            String stime = String.valueOf((int) (System.currentTimeMillis() / 1000));
            hashMap.put("user",user);
            hashMap.put("stime", stime);
            hashMap.put("sig",signature(user, uKey, stime));
            hashMap.put("apiname","Open_printerDelList");
            // Unlike the add request, which sends full printer details under printerContent,
            // deletion sends only codes, under the snlist key.
            hashMap.put("snlist",snList);
            call = FEYApi.getInstance().printerDelList(context,hashMap, apiCallback);
        }catch (Exception e){
            Logger.e("飞鹅云打印删除打印机异常");
            apiCallback.onFailure(FEI_E_YUN_DEL_PRINTER_LIST_ERROR,"飞鹅云打印删除打印机异常 "+e.getMessage());
            ExceptionUtil.pST(e);
        }
    }


    /**
     * 编辑打印机
     *
     * @param user        用户
     * @param uKey        密钥
     * @param sn          打印机编号
     * @param name        打印机备注
     * @param phonenum    打印机卡号
     * @param apiCallback 回调
     */
    public void printerEdit(Context context,String user, String uKey, String sn,String name,String phonenum, ApiCallback<FEYModel> apiCallback) {
        // Same signing and dispatch sequence as the list operations, but the printer is identified
        // directly by sn, and name and phonenum are sent exactly as given.
        try{
            HashMap<String, String> hashMap = new HashMap<>();
            String stime = String.valueOf((int) (System.currentTimeMillis() / 1000));
            hashMap.put("user",user);
            hashMap.put("stime", stime);
            hashMap.put("sig",signature(user, uKey, stime));
            hashMap.put("apiname","Open_printerEdit");
            hashMap.put("sn",sn);
            hashMap.put("name",name);
            hashMap.put("phonenum",phonenum);
            call = FEYApi.getInstance().printerEdit(context,hashMap, apiCallback);
        }catch (Exception e){
            Logger.e("飞鹅云打印编辑打印机异常");
            apiCallback.onFailure(FEI_E_YUN_PRINTER_EDIT_ERROR,"飞鹅云打印编辑打印机异常 "+e.getMessage());
            ExceptionUtil.pST(e);
        }
    }


    /**
     * 打印文本
     *
     * @param user         用户id
     * @param uKey         密钥
     * @param sn           打印机编号
     * @param content      小票内容，为空时打印测试小票
     * @param times        打印联数
     * @param apiCallback  回调
     */
    public void printMsg(Context context,String user, String uKey, String sn, String content, int times,
                         ApiCallback<FEYModel> apiCallback) {
        try{
            // Content that is empty or only whitespace after StringUtil.getValue is replaced with
            // a built-in test receipt, so the caller's blank text is never sent.
            if(StringUtil.getValue(content).trim().isEmpty()) {
                // The template uses the receipt markup <CB>, <BR> and <QR>; fields in each item
                // line are aligned with full-width spaces.
                content = "<CB>测试打印</CB><BR>";
                content += "名称　　　　　 单价  数量 金额<BR>";
                content += "--------------------------------<BR>";
                content += "饭　　　　　　 1.0    1   1.0<BR>";
                content += "炒饭　　　　　 10.0   10  10.0<BR>";
                content += "蛋炒饭　　　　 10.0   10  100.0<BR>";
                content += "鸡蛋炒饭　　　 100.0  1   100.0<BR>";
                content += "番茄蛋炒饭　　 1000.0 1   100.0<BR>";
                content += "西红柿蛋炒饭　 1000.0 1   100.0<BR>";
                content += "西红柿鸡蛋炒饭 100.0  10  100.0<BR>";
                content += "备注：加辣<BR>";
                content += "--------------------------------<BR>";
                content += "合计：xx.0元<BR>";
                content += "送货地点：广州市番禺区xx路xx号<BR>";
                content += "联系电话：13888888888888<BR>";
                // The test receipt is stamped with the device's current time when the request is
                // built.
                content += "打印时间：" + TimeUtils.getCurTimeString() + "<BR>";
                content += "<QR>http://www.shop.example/</QR>";//把二维码字符串用标签套上即可自动生成二维码
            }
            HashMap<String, String> hashMap = new HashMap<>();
            String stime = String.valueOf((int) (System.currentTimeMillis() / 1000));
            hashMap.put("user",user);
            hashMap.put("stime", stime);
            hashMap.put("sig",signature(user, uKey, stime));
            hashMap.put("apiname","Open_printMsg");
            hashMap.put("sn",sn);
            hashMap.put("content",content);
            // The copy count is sent as text; no range check is made here, so zero or negative
            // values go through unchanged.
            hashMap.put("times", StringUtil.getValue(times));
            call = FEYApi.getInstance().printMsg(context,hashMap, apiCallback);
        }catch (Exception e){
            Logger.e("飞鹅云打印小票异常");
            apiCallback.onFailure(FEI_E_YUN_PRINT_MSG_ERROR,"飞鹅云打印小票异常 "+e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /**
     * 打印标签
     *
     * @param user         用户id
     * @param uKey         密钥
     * @param sn           打印机编号
     * @param content      标签内容，为空时打印测试标签
     * @param times        打印联数
     * @param apiCallback  回调
     */
    public void printLabelMsg(Context context,String user, String uKey, String sn, String content, int times,
                         ApiCallback<FEYModel> apiCallback) {
        try{
            // The same blank test as printMsg, but the fallback is a label template rather than a
            // receipt.
            if(StringUtil.getValue(content).trim().isEmpty()) {
                // Label markup differs from receipt markup: a <DIRECTION> element followed by
                // <TEXT> elements positioned with x and y coordinates, with font, width and height
                // scale, and rotation attributes.
                content="<DIRECTION>1</DIRECTION>";
                content +="<TEXT x='9' y='10' font='12' w='1' h='2' r='0'>#001       五号桌      1/3</TEXT>";
                content +="<TEXT x='80' y='80' font='12' w='2' h='2' r='0'>可乐鸡翅</TEXT>";
                content +="<TEXT x='9' y='180' font='12' w='1' h='1' r='0'>张三先生       13800138000</TEXT>";
            }
            HashMap<String, String> hashMap = new HashMap<>();
            String stime = String.valueOf((int) (System.currentTimeMillis() / 1000));
            hashMap.put("user",user);
            hashMap.put("stime", stime);
            hashMap.put("sig",signature(user, uKey, stime));
            hashMap.put("apiname","Open_printLabelMsg");
            hashMap.put("sn",sn);
            hashMap.put("content",content);
            // As in printMsg, times is converted to text with no bounds check.
            hashMap.put("times", StringUtil.getValue(times));
            call = FEYApi.getInstance().printLabelMsg(context,hashMap, apiCallback);
        }catch (Exception e){
            Logger.e("飞鹅云打印标签异常");
            apiCallback.onFailure(FEI_E_YUN_PRINT_LABEL_MSG_ERROR,"飞鹅云打印标签异常 "+e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /**
     * 清空待打印队列
     *
     * @param user         用户
     * @param uKey         密钥
     * @param sn           打印机编号
     * @param apiCallback  回调
     */
    public void delPrinterSqs(Context context,String user, String uKey, String sn, ApiCallback<FEYModel> apiCallback) {
        try{

            // Besides the authentication fields, only the printer code is sent, so the whole queue
            // of that printer is targeted.
            HashMap<String, String> hashMap = new HashMap<>();
            String stime = String.valueOf((int) (System.currentTimeMillis() / 1000));
            hashMap.put("user",user);
            hashMap.put("stime", stime);
            hashMap.put("sig",signature(user, uKey, stime));
            hashMap.put("apiname","Open_delPrinterSqs");
            hashMap.put("sn",sn);
            call = FEYApi.getInstance().delPrinterSqs(context,hashMap, apiCallback);
        }catch (Exception e){
            Logger.e("飞鹅云清空待打印队列");
            apiCallback.onFailure(FEI_E_YUN_DEL_PRINTER_SQS_ERROR,"飞鹅云清空待打印队列异常 "+e.getMessage());
            ExceptionUtil.pST(e);
        }
    }


    /**
     * 查询订单是否打印成功
     *
     * @param user         用户id
     * @param uKey         密钥
     * @param orderId      订单id
     * @param apiCallback  回调
     */
    public void queryOrderState(Context context,String user, String uKey, String orderId, ApiCallback<FEYModel> apiCallback) {
        try{
            HashMap<String, String> hashMap = new HashMap<>();
            String stime = String.valueOf((int) (System.currentTimeMillis() / 1000));
            hashMap.put("user",user);
            hashMap.put("stime", stime);
            hashMap.put("sig",signature(user, uKey, stime));
            hashMap.put("apiname","Open_queryOrderState");
            // The order id goes under the lowercase key orderid, unlike the method parameter name.
            hashMap.put("orderid",orderId);
            call = FEYApi.getInstance().queryOrderState(context,hashMap, apiCallback);
        }catch (Exception e){
            Logger.e("飞鹅云查询订单打印状态异常");
            apiCallback.onFailure(FEI_E_YUN_QUERY_ORDER_STATUS_ERROR,"飞鹅云查询订单打印状态异常 "+e.getMessage());
            ExceptionUtil.pST(e);
        }
    }



    /**
     * 根据日期查询订单统计
     *
     * @param user          用户
     * @param uKey          密钥
     * @param sn            打印机编号
     * @param date          查询日期
     * @param apiCallback   回调
     */
    public void queryOrderInfoByDate(Context context,String user, String uKey, String sn, String date, ApiCallback<FEYModel> apiCallback) {
        try{
            HashMap<String, String> hashMap = new HashMap<>();
            String stime = String.valueOf((int) (System.currentTimeMillis() / 1000));
            hashMap.put("user",user);
            hashMap.put("stime", stime);
            hashMap.put("sig",signature(user, uKey, stime));
            hashMap.put("apiname","Open_queryOrderInfoByDate");
            hashMap.put("sn",sn);
            // The date string is forwarded unchanged; no format is checked or converted here.
            hashMap.put("date",date);
            call = FEYApi.getInstance().queryOrderInfoByDate(context,hashMap, apiCallback);
        }catch (Exception e){
            Logger.e("飞鹅云查询打印机订单统计数异常");
            apiCallback.onFailure(FEI_E_YUN_QUERY_ORDER_INFO_BY_DATE_ERROR,"飞鹅云查询打印机订单统计数异常 "+e.getMessage());
            ExceptionUtil.pST(e);
        }
    }



    /**
     * 查询打印机状态
     *
     * @param user          用户
     * @param uKey          密钥
     * @param sn            打印机编号
     * @param apiCallback   回调
     */
    public void queryPrinterStatus(Context context,String user, String uKey, String sn, ApiCallback<FEYModel> apiCallback) {
        try{
            HashMap<String, String> hashMap = new HashMap<>();
            String stime = String.valueOf((int) (System.currentTimeMillis() / 1000));
            hashMap.put("user",user);
            hashMap.put("stime", stime);
            hashMap.put("sig",signature(user, uKey, stime));
            // Same request shape as delPrinterSqs, differing only in the apiname value and the
            // FEYApi method called.
            hashMap.put("apiname","Open_queryPrinterStatus");
            hashMap.put("sn",sn);
            call = FEYApi.getInstance().queryPrinterStatus(context,hashMap, apiCallback);
        }catch (Exception e){
            Logger.e("飞鹅云获取打印机状态异常");
            apiCallback.onFailure(FEI_E_YUN_QUERY_ORDER_INFO_BY_DATE_ERROR,"飞鹅云获取打印机状态异常 "+e.getMessage());
            ExceptionUtil.pST(e);
        }
    }


    /**
     * 生成添加打印机的内容：编号#密钥#备注#卡号，多台打印机以换行分隔
     */
    private String getPrinterSnInfo(ArrayList<Printer> printers){
        // Each printer becomes one line code#key#name#carNum, with lines joined by newlines;
        // printers (S1,K1,Front,123) and (S2,K2,Bar,"") give "S1#K1#Front#123\nS2#K2#Bar#".
        StringBuilder stringBuilder = new StringBuilder();
        if(!EmptyUtils.isEmpty(printers)){
            for (Printer printer : printers) {
                // Entries that EmptyUtils treats as empty are skipped entirely and add no
                // separator.
                if(!EmptyUtils.isEmpty(printer)){
                    // A newline is written only before the second and later entries, so the result
                    // has no leading or trailing line break.
                    if(!stringBuilder.toString().isEmpty()){
                        stringBuilder.append("\n");
                    }
                    // StringUtil.getValue wraps every field before it is appended, and the #
                    // separators are written even when a field is empty, so every line keeps four
                    // positions.
                    stringBuilder.append(StringUtil.getValue(printer.prnCode));
                    stringBuilder.append("#");
                    stringBuilder.append(StringUtil.getValue(printer.prnKey));
                    stringBuilder.append("#");
                    stringBuilder.append(StringUtil.getValue(printer.name));
                    stringBuilder.append("#");
                    stringBuilder.append(StringUtil.getValue(printer.carNum));
                }
            }
        }else{
            // With an empty or null list, two placeholder lines are returned instead of an empty
            // string, each with an empty fourth field.
            stringBuilder.append("YOUR_PRINTER_SN_1");
            stringBuilder.append("#");
            stringBuilder.append("YOUR_PRINTER_KEY_1");
            stringBuilder.append("#");
            stringBuilder.append("示例商户FPV58WBC");
            stringBuilder.append("#");
            stringBuilder.append("");
            stringBuilder.append("\n");
            stringBuilder.append("YOUR_PRINTER_SN_2");
            stringBuilder.append("#");
            stringBuilder.append("YOUR_PRINTER_KEY_2");
            stringBuilder.append("#");
            stringBuilder.append("示例商户FP58W");
            stringBuilder.append("#");
            stringBuilder.append("");
        }
        return stringBuilder.toString();
    }



    /**
     * 生成删除打印机的snList，编号以"-"分隔
     */
    private String getDelPrinterSnInfo(ArrayList<Printer> printers){
        // Builds the hyphen-separated list of printer codes for deletion.
        StringBuilder stringBuilder = new StringBuilder();
        if(!EmptyUtils.isEmpty(printers)){
            for (Printer printer : printers) {
                // The separator test runs on the trimmed builder, so a hyphen is added only once
                // some text has already been written.
                if(!stringBuilder.toString().trim().isEmpty()){
                    stringBuilder.append("-");
                }
                if(!EmptyUtils.isEmpty(printer)){
                    stringBuilder.append(StringUtil.getValue(printer.prnCode));
                }
            }
        }else{
            // With an empty or null list, two placeholder codes joined by "-" are returned.
            stringBuilder.append("YOUR_PRINTER_SN_1");
            stringBuilder.append("-");
            stringBuilder.append("YOUR_PRINTER_SN_2");
        }
        return stringBuilder.toString();
    }


    /**
     * 签名：SHA1(用户名+密钥+stime(秒)) 的十六进制字符串
     *
     * @param user  用户id
     * @param ky    密钥
     * @param stime 秒
     */
    private static String signature(String user, String ky, String stime) {

        // user, key and stime are concatenated with no separator and hashed with SHA-1, then
        // hex-encoded as 40 lowercase characters. For user "u", key "k" and stime "100", the input
        // is "uk100".
        return new String(Hex.encodeHex(DigestUtils.sha1(user + ky + stime)));
    }

}
