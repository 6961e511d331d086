/*
 * Builds and sends requests to add, delete and edit a printer, and supplies static helpers that
 * turn printer codes into display text. addNewPrinter and printerEdit both serialize the printer
 * through getPrinterJsonObject into a JSON request body and hand it to the PrinterApi singleton.
 * deletePrinter sends only the id. Each of the three stores the handle it gets back in the
 * inherited call field. An exception raised while building or dispatching a request becomes a
 * synchronous callback.onFailure carrying one of three error codes. getUploadPrinterData merges
 * edited form values over an original Printer, and the remaining static helpers map printer, style
 * and port codes to labels or string resource ids.
 */
package com.dh.library.printer.presenter;

import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.R;
import com.dh.library.base.BasePresenter;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterADD;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.printer.PrinterApi;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * @description: 打印机
 */
public class PrinterPImpl extends BasePresenter {

    /**
     * Error codes passed to ApiCallback.onFailure when a request cannot be built or dispatched:
     * add is 101001, delete is 101002 and edit is 101003. Each code is derived from the one
     * before, so changing this base shifts all three.
     */
    public static final int ADD_PRINTER_ERROR = 101001;
    /**
     * Chained from ADD_PRINTER_ERROR, so this is 101002 and PRINTER_EDIT_ERROR below is 101003.
     */
    public static final int DEL_PRINTER_ERROR = ADD_PRINTER_ERROR + 1;
    public static final int PRINTER_EDIT_ERROR = DEL_PRINTER_ERROR + 1;

    /**
     * @description: 添加打印机
     * @param brandId 品牌id
     * @param shopId 门店id
     * @param printer 打印机
     */
    public void addNewPrinter(Context context, String brandId, String shopId, Printer printer, ApiCallback<BaseModel<PrinterADD>> callback) {
        // Errors are caught here rather than passed to the caller, so the callback hears about a
        // failure whether it happens during JSON building or inside PrinterApi.
        try {
            JsonObject printerJsonObject = getPrinterJsonObject(brandId, shopId, printer);
            // The whole printer object is sent as a UTF-8 JSON body. Because getPrinterJsonObject
            // leaves out id when it is 0, a new printer normally goes out without an id.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), printerJsonObject.toString());
            // The returned handle replaces whatever request handle the presenter held before, so
            // only the most recent request is kept in call.
            call = PrinterApi.getInstance().addNewPrinter(context, requestBody, callback);
        }catch (Exception e){
            Logger.e("添加打印机异常");
            // The failure is reported synchronously on the calling thread with code 101001, and
            // the message is the fixed prefix followed by the exception message, which may read
            // "null".
            callback.onFailure(ADD_PRINTER_ERROR,"添加打印机异常 " +e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /**
     * @description: 删除打印机
     * @param printerId 打印机id
     */
    public void deletePrinter(Context context, int printerId, ApiCallback<BaseModel> callback){
        try {
            // Deletion needs no body; only the numeric printerId is passed to PrinterApi.
            call = PrinterApi.getInstance().deletePrinter(context, printerId, callback);
        }catch (Exception e){
            Logger.e("删除打印机异常");
            // Reported with code 101002, and the exception text is appended to the fixed prefix.
            callback.onFailure(DEL_PRINTER_ERROR,"删除打印机异常 " +e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /**
     * @description: 编辑打印机
     * @param brandId 品牌id
     * @param shopId 门店id
     * @param printer 打印机
     */
    public void printerEdit(Context context, String brandId, String shopId, Printer printer, ApiCallback<BaseModel> callback){
        try {
            // Edit uses the same serialization as add, so a Printer with a non-zero id produces an
            // "id" property that identifies the record being edited.
            JsonObject printerJsonObject = getPrinterJsonObject(brandId, shopId, printer);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), printerJsonObject.toString());
            call = PrinterApi.getInstance().printerEdit(context, requestBody, callback);
        }catch (Exception e){
            Logger.e("编辑打印机异常");
            // Reported with code 101003.
            callback.onFailure(PRINTER_EDIT_ERROR,"编辑打印机异常 " +e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /**
     * @description: 获取打印机参数
     * @param brandId 品牌id
     * @param shopId 门店id
     * @param printer 打印机
     */
    public JsonObject getPrinterJsonObject(String brandId,String shopId,Printer printer){
        // brandId and shopId are always written, even when printer is empty, so the smallest
        // object this can return holds just those two properties.
        JsonObject jsonData = new JsonObject();
        jsonData.addProperty("brandId",brandId);
        jsonData.addProperty("shopId",shopId);

        // When EmptyUtils judges printer empty, none of its fields are written and the JSON
        // carries only brandId and shopId.
        if(!EmptyUtils.isEmpty(printer)){
            // An id of 0 is treated as no id, so a Printer with id 0 yields JSON without "id",
            // while id 12 yields "id":12.
            if(printer.id!=0)
                jsonData.addProperty("id",printer.id);
            jsonData.addProperty("name",printer.name);
            jsonData.addProperty("status",printer.status);
            jsonData.addProperty("cloudType",printer.cloudType);
            
            jsonData.addProperty("prnCode",printer.prnCode);
            jsonData.addProperty("prnKey", printer.prnKey);
            jsonData.addProperty("printType", printer.printType);
            // The boolean flags are passed through StringUtil.getIntByBoolean before being
            // written, so the request carries that method's result rather than JSON booleans.
            jsonData.addProperty("noWatch", StringUtil.getIntByBoolean(printer.noWatch));
            jsonData.addProperty("prnMemo", StringUtil.getIntByBoolean(printer.prnMemo));
            jsonData.addProperty("isBuzzer", StringUtil.getIntByBoolean(printer.isBuzzer));
            jsonData.addProperty("isStop", StringUtil.getIntByBoolean(printer.isStop));

            jsonData.addProperty("xfprnNum",printer.xfprnNum);
            jsonData.addProperty("tuiprnNum",printer.tuiprnNum);
            jsonData.addProperty("jzprnNum",printer.jzprnNum);
            jsonData.addProperty("jjbprnNum",printer.jjbprnNum);
            jsonData.addProperty("fullPrnNum",printer.fullPrnNum);
            jsonData.addProperty("midPrnNum",printer.midPrnNum);
            jsonData.addProperty("partPrnNum",printer.partPrnNum);
            jsonData.addProperty("wmjiePrnNum",printer.wmjiePrnNum);
            jsonData.addProperty("wmtuiPrnNum",printer.wmtuiPrnNum);

            jsonData.addProperty("ipAddr",printer.ipAddr);
            jsonData.addProperty("port",printer.port);
            jsonData.addProperty("portType",printer.portType);
            jsonData.addProperty("prnName",printer.prnName);
            
            // macId is always sent as an empty string and does not depend on the printer.
            jsonData.addProperty("macId","");
            jsonData.addProperty("printStyle",printer.printStyle);
        }
        // The object is returned to the caller as well as used internally, so a caller can build a
        // request body from it directly.
        return jsonData;
    }

    /**
     * @description: 判断打印机是否有更新，有的话放入需要提交的更新参数中
     * @param originalData 编辑前的打印机信息
     * @param dbJData 打印机基本信息的修改
     * @param setJData 打印机设置的修改
     */
    public static Printer getUploadPrinterData(Printer originalData, JsonObject dbJData, JsonObject setJData){
        // The result starts as a fresh Printer, and only the fields assigned below are set from
        // the inputs. status, prnName and isStop are never assigned here and stay as new Printer()
        // leaves them. originalData must not be null, because its id is read right away.
        Printer uploadNewData = new Printer();
        // The id is always copied from the original and is never taken from the edit data.
        uploadNewData.id = originalData.id;
        // Text fields are compared exactly, so an edit that only changes letter case is taken,
        // e.g. name "Bar" edited to "BAR" becomes "BAR".
        if(!EmptyUtils.isEmpty(dbJData)&&!EmptyUtils.isEmpty(dbJData.get("name"))&&!StringUtil.getValue(originalData.name).equals(dbJData.get("name").getAsString()))
            uploadNewData.name = dbJData.get("name").getAsString();
        else
            uploadNewData.name = originalData.name;

        // Each field follows the same rule: the edited value is taken only when the JsonObject is
        // not empty, the key is present and not empty, and the value differs from the original;
        // otherwise the original value is kept. Numeric keys are read with getAsInt, so they must
        // hold numbers.
        if(!EmptyUtils.isEmpty(dbJData)&&!EmptyUtils.isEmpty(dbJData.get("cloudType"))&&originalData.cloudType!=dbJData.get("cloudType").getAsInt())
            uploadNewData.cloudType = dbJData.get("cloudType").getAsInt();
        else
            uploadNewData.cloudType = originalData.cloudType;

        // The merged cloudType, not the original one, picks the field set. For example, an
        // original with cloudType 0 edited to {"cloudType":1,"prnCode":"A"} gives cloudType 1,
        // prnCode "A" and the original prnKey, while ipAddr, port and portType are not set at all.
        if(uploadNewData.cloudType==1){
            if(!EmptyUtils.isEmpty(dbJData)&&!EmptyUtils.isEmpty(dbJData.get("prnCode"))&&!StringUtil.getValue(originalData.prnCode).equals(dbJData.get("prnCode").getAsString()))
                uploadNewData.prnCode = dbJData.get("prnCode").getAsString();
            else
                uploadNewData.prnCode = originalData.prnCode;

            if(!EmptyUtils.isEmpty(dbJData)&&!EmptyUtils.isEmpty(dbJData.get("prnKey"))&&!StringUtil.getValue(originalData.prnKey).equals(dbJData.get("prnKey").getAsString()))
                uploadNewData.prnKey = dbJData.get("prnKey").getAsString();
            else
                uploadNewData.prnKey = originalData.prnKey;

        }else {
            // Any cloudType other than 1, including 0 and -1, takes this branch. Here ipAddr, port
            // and portType are merged, and prnCode and prnKey are not set.
            if(!EmptyUtils.isEmpty(dbJData)&&!EmptyUtils.isEmpty(dbJData.get("ipAddr"))&&!StringUtil.getValue(originalData.ipAddr).equals(dbJData.get("ipAddr").getAsString()))
                uploadNewData.ipAddr = dbJData.get("ipAddr").getAsString();
            else
                uploadNewData.ipAddr = originalData.ipAddr;

            // Unlike the other text fields, port is compared ignoring case, so an edit from
            // "9100a" to "9100A" counts as unchanged and the original port is kept.
            if(!EmptyUtils.isEmpty(dbJData)&&!EmptyUtils.isEmpty(dbJData.get("port"))&&!StringUtil.getValue(originalData.port).equalsIgnoreCase(dbJData.get("port").getAsString()))
                uploadNewData.port = dbJData.get("port").getAsString();
            else
                uploadNewData.port = originalData.port;

            if(!EmptyUtils.isEmpty(dbJData)&&!EmptyUtils.isEmpty(dbJData.get("portType"))&&originalData.portType!=dbJData.get("portType").getAsInt())
                uploadNewData.portType = dbJData.get("portType").getAsInt();
            else
                uploadNewData.portType = originalData.portType;
        }

        // printType is read from the basic-info edits (dbJData); every field below it is read from
        // the settings edits (setJData).
        if(!EmptyUtils.isEmpty(dbJData)&&!EmptyUtils.isEmpty(dbJData.get("printType"))&&originalData.printType!=dbJData.get("printType").getAsInt())
            uploadNewData.printType = dbJData.get("printType").getAsInt();
        else
            uploadNewData.printType = originalData.printType;

        // The print-count fields are merged one by one with the same rule, so a setJData that
        // holds only xfprnNum changes only that count.
        if(!EmptyUtils.isEmpty(setJData)&&!EmptyUtils.isEmpty(setJData.get("xfprnNum"))&&originalData.xfprnNum!=setJData.get("xfprnNum").getAsInt())
            uploadNewData.xfprnNum = setJData.get("xfprnNum").getAsInt();
        else
            uploadNewData.xfprnNum = originalData.xfprnNum;

        if(!EmptyUtils.isEmpty(setJData)&&!EmptyUtils.isEmpty(setJData.get("tuiprnNum"))&&originalData.tuiprnNum!=setJData.get("tuiprnNum").getAsInt())
            uploadNewData.tuiprnNum = setJData.get("tuiprnNum").getAsInt();
        else
            uploadNewData.tuiprnNum = originalData.tuiprnNum;

        if(!EmptyUtils.isEmpty(setJData)&&!EmptyUtils.isEmpty(setJData.get("jzprnNum"))&&originalData.jzprnNum!=setJData.get("jzprnNum").getAsInt())
            uploadNewData.jzprnNum = setJData.get("jzprnNum").getAsInt();
        else
            uploadNewData.jzprnNum = originalData.jzprnNum;

        if(!EmptyUtils.isEmpty(setJData)&&!EmptyUtils.isEmpty(setJData.get("jjbprnNum"))&&originalData.jjbprnNum!=setJData.get("jjbprnNum").getAsInt())
            uploadNewData.jjbprnNum = setJData.get("jjbprnNum").getAsInt();
        else
            uploadNewData.jjbprnNum = originalData.jjbprnNum;

        if(!EmptyUtils.isEmpty(setJData)&&!EmptyUtils.isEmpty(setJData.get("fullPrnNum"))&&originalData.fullPrnNum!=setJData.get("fullPrnNum").getAsInt())
            uploadNewData.fullPrnNum = setJData.get("fullPrnNum").getAsInt();
        else
            uploadNewData.fullPrnNum = originalData.fullPrnNum;

        if(!EmptyUtils.isEmpty(setJData)&&!EmptyUtils.isEmpty(setJData.get("midPrnNum"))&&originalData.midPrnNum!=setJData.get("midPrnNum").getAsInt())
            uploadNewData.midPrnNum = setJData.get("midPrnNum").getAsInt();
        else
            uploadNewData.midPrnNum = originalData.midPrnNum;

        if(!EmptyUtils.isEmpty(setJData)&&!EmptyUtils.isEmpty(setJData.get("partPrnNum"))&&originalData.partPrnNum!=setJData.get("partPrnNum").getAsInt())
            uploadNewData.partPrnNum = setJData.get("partPrnNum").getAsInt();
        else
            uploadNewData.partPrnNum = originalData.partPrnNum;

        if(!EmptyUtils.isEmpty(setJData)&&!EmptyUtils.isEmpty(setJData.get("wmjiePrnNum"))&&originalData.wmjiePrnNum!=setJData.get("wmjiePrnNum").getAsInt())
            uploadNewData.wmjiePrnNum = setJData.get("wmjiePrnNum").getAsInt();
        else
            uploadNewData.wmjiePrnNum = originalData.wmjiePrnNum;

        if(!EmptyUtils.isEmpty(setJData)&&!EmptyUtils.isEmpty(setJData.get("wmtuiPrnNum"))&&originalData.wmtuiPrnNum!=setJData.get("wmtuiPrnNum").getAsInt())
            uploadNewData.wmtuiPrnNum = setJData.get("wmtuiPrnNum").getAsInt();
        else
            uploadNewData.wmtuiPrnNum = originalData.wmtuiPrnNum;

        // The boolean settings are read with getAsBoolean, so setJData must hold true or false for
        // these keys rather than the integer form that getPrinterJsonObject writes.
        if(!EmptyUtils.isEmpty(setJData)&&!EmptyUtils.isEmpty(setJData.get("prnMemo"))&&originalData.prnMemo!=setJData.get("prnMemo").getAsBoolean())
            uploadNewData.prnMemo = setJData.get("prnMemo").getAsBoolean();
        else
            uploadNewData.prnMemo = originalData.prnMemo;

        if(!EmptyUtils.isEmpty(setJData)&&!EmptyUtils.isEmpty(setJData.get("printStyle"))&&originalData.printStyle!=setJData.get("printStyle").getAsInt())
            uploadNewData.printStyle = setJData.get("printStyle").getAsInt();
        else
            uploadNewData.printStyle = originalData.printStyle;

        if(!EmptyUtils.isEmpty(setJData)&&!EmptyUtils.isEmpty(setJData.get("noWatch"))&&originalData.noWatch!=setJData.get("noWatch").getAsBoolean())
            uploadNewData.noWatch = setJData.get("noWatch").getAsBoolean();
        else
            uploadNewData.noWatch = originalData.noWatch;

        if(!EmptyUtils.isEmpty(setJData)&&!EmptyUtils.isEmpty(setJData.get("isBuzzer"))&&originalData.isBuzzer!=setJData.get("isBuzzer").getAsBoolean())
            uploadNewData.isBuzzer = setJData.get("isBuzzer").getAsBoolean();
        else
            uploadNewData.isBuzzer = originalData.isBuzzer;

        // The returned Printer is a new object; originalData is only read and is not modified.
        return uploadNewData;
    }

    /*
     * *****************************************************************************************************
     *
     * 自定义方法
     *
     * ******************************************************************************************************
     */
    public static String getTypeName(int type){
        // Maps a printer kind code to a fixed label, and each of the known codes 1, 0 and -1 gets
        // its own text.
        String result = "";
        switch (type){
            case 1:
                result = "飞鹅云打印机";
                break;
            case 0:
                result = "网口打印机";
                break;
            case -1:
                result = "设备自带打印";
                break;
            // Any other code, including one from an unset value, shows "-".
            default:
                result = "-";
                break;
        }
        return result;
    }

    public static String getPrintTypeStr(Context context, int type){
        // Converts a model code into display text; getPrintTypeInt below performs the reverse
        // lookup over the same resources.
        String result = "";
        switch (type){
            case -1:
                // Code -1 stands for the device's own printer, so its label is the device brand
                // reported by Build.BRAND rather than a string resource.
                result = Build.BRAND;
                break;
            case 1:
                result = context.getResources().getString(R.string.BP_2002_2_09);
                break;
            case 2:
                result = context.getResources().getString(R.string.TM_88III);
                break;
            case 3:
                result = context.getResources().getString(R.string.TM_210);
                break;
            case 4:
                result = context.getResources().getString(R.string.BP_2002_2_06);
                break;
            case 5:
                result = context.getResources().getString(R.string.LQ_300);
                break;
            case 6:
                result = context.getResources().getString(R.string.SRP_270AP);
                break;
            case 7:
                result = context.getResources().getString(R.string.SRP_270C);
                break;
            case 8:
                result = context.getResources().getString(R.string.TM_88II);
                break;
            case 9:
                result = context.getResources().getString(R.string.POSTEK_2108);
                break;
            // The model codes are not contiguous: 10–15, 26–31, 37 and 42–47 have no entry and
            // fall to the default "-".
            case 16:
                result = context.getResources().getString(R.string.AB_58K);
                break;
            case 17:
                result = context.getResources().getString(R.string.GB_80220II);
                break;
            case 18:
                result = context.getResources().getString(R.string.Star_TSP700);
                break;
            case 19:
                result = context.getResources().getString(R.string.SP_POS88IIIP);
                break;
            case 20:
                result = context.getResources().getString(R.string.TM_120);
                break;
            case 21:
                result = context.getResources().getString(R.string.TM_T81);
                break;
            case 22:
                result = context.getResources().getString(R.string.PRP_80XP_II);
                break;
            case 23:
                result = context.getResources().getString(R.string.BTP_M280);
                break;
            case 24:
                result = context.getResources().getString(R.string.GB_5890XIII);
                break;
            case 25:
                result = context.getResources().getString(R.string.BTP_R356II);
                break;
            case 32:
                result = context.getResources().getString(R.string.WP_900);
                break;
            case 33:
                result = context.getResources().getString(R.string.BTP_L320);
                break;
            case 34:
                result = context.getResources().getString(R.string.GB_80250);
                break;
            case 35:
                result = context.getResources().getString(R.string.TM_U220B);
                break;
            case 36:
                result = context.getResources().getString(R.string.SP_POS88VI);
                break;
            case 38:
                result = context.getResources().getString(R.string.BTP_U80);
                break;
            case 39:
                result = context.getResources().getString(R.string.RP_325L);
                break;
            case 40:
                result = context.getResources().getString(R.string.BTP_L520);
                break;
            case 41:
                result = context.getResources().getString(R.string.GP_3120TN);
                break;
            case 48:
                result = context.getResources().getString(R.string.GP_3150TIN);
                break;
            case 49:
                result = context.getResources().getString(R.string.GP_U80300III);
                break;
            // Unknown codes, including 0, which getPrintTypeInt returns when nothing matches,
            // display as "-".
            default:
                result = "-";
                break;
        }
        return result;
    }

    /**
     * Reverses getPrintTypeStr by comparing the text, ignoring case, against each model string in
     * turn and returning the first match. For example, the AB_58K string in any letter case gives
     * 16. printType must not be null, because equalsIgnoreCase is called on it.
     */
    public static int getPrintTypeInt(Context context, String printType){
        // 0 is the result for text that matches no known model, and getPrintTypeStr shows 0 as
        // "-".
        int result = 0;
        // The device brand is checked before every model string, so if Build.BRAND equals a model
        // name ignoring case, the result is -1 rather than that model's code.
        if(printType.equalsIgnoreCase(Build.BRAND))
            result = -1;
        else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.BP_2002_2_09)))
            result = 1;
        else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.TM_88III)))
            result = 2;
        else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.TM_210)))
            result = 3;
        else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.BP_2002_2_06)))
            result = 4;
        else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.LQ_300)))
            result = 5;
        else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.SRP_270AP)))
            result = 6;
        else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.SRP_270C)))
            result = 7;
        else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.TM_88II)))
            result = 8;
        else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.POSTEK_2108)))
            result = 9;
        else
            if(printType.equalsIgnoreCase(context.getResources().getString(R.string.AB_58K)))
                result = 16;
            else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.GB_80220II)))
                result = 17;
            else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.Star_TSP700)))
                result = 18;
            else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.SP_POS88IIIP)))
                result = 19;
            else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.TM_120)))
                result = 20;
            else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.TM_T81)))
                result = 21;
            else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.PRP_80XP_II)))
                result = 22;
            else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.BTP_M280)))
                result = 23;
            else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.GB_5890XIII)))
                result = 24;
            else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.BTP_R356II)))
                result = 25;
            else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.WP_900)))
                result = 32;
            else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.BTP_L320)))
                result = 33;
            else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.GB_80250)))
                result = 34;
            else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.TM_U220B)))
                result = 35;
            else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.SP_POS88VI)))
                result = 36;
            else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.BTP_U80)))
                result = 38;
            else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.RP_325L)))
                result = 39;
            else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.BTP_L520)))
                result = 40;
            else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.GP_3120TN)))
                result = 41;
            else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.GP_3150TIN)))
                result = 48;
            else if(printType.equalsIgnoreCase(context.getResources().getString(R.string.GP_U80300III)))
                result = 49;
        // Each resource string is fetched again on every comparison, so one lookup reads up to 32
        // strings before it returns.
        return result;
    }

    public static String getPrintStyleStr(Context context, int style){
        // Maps the print language style 0, 1 or 2 to a localized label; any other value gives "-".
        String result = "";
        switch (style){
            case 0:
                result = context.getResources().getString(R.string.Chinese);
                break;
            case 1:
                result = context.getResources().getString(R.string.Chinese_English);
                break;
            case 2:
                result = context.getResources().getString(R.string.English);
                break;
            default:
                result = "-";
                break;
        }
        return result;
    }

    public static String getPortType(Context context, String type){
        // Starts at "-", and that value is returned only when context is null; with a context, an
        // unmatched code yields the "unknown" resource text instead.
        String result = "-";
        // The null-context check runs before the switch, so a null type with a null context
        // returns "-" instead of failing the string switch.
        if(context==null)
            return result;
        // Port types arrive here as strings "1" to "7"; the two overloads below map the same codes
        // to resource ids without needing a Context.
        switch (type){
            case "1":
                result = context.getResources().getString(R.string.lan_print_port_type_parallel);
                break;
            case "2":
                result = context.getResources().getString(R.string.lan_print_port_type_serial);
                break;
            case "3":
                result = context.getResources().getString(R.string.lan_print_port_type_LPR);
                break;
            case "4":
                result = context.getResources().getString(R.string.lan_print_port_type_beiyang);
                break;
            case "5":
                result = context.getResources().getString(R.string.lan_print_port_type_TCP);
                break;
            case "6":
                result = context.getResources().getString(R.string.lan_print_port_type_jiabo);
                break;
            case "7":
                result = context.getResources().getString(R.string.USB);
                break;
            default:
                result = context.getResources().getString(R.string.unknown);
                break;
        }
        return result;
    }

    public static int getPortType(String type){
        // Returns a string resource id rather than text, so the caller resolves it later. type
        // must not be null, because switching on a null String throws.
        int result = R.string.unknown;
        switch (type){
            case "1":
                result = R.string.lan_print_port_type_parallel;
                break;
            case "2":
                result = R.string.lan_print_port_type_serial;
                break;
            case "3":
                result = R.string.lan_print_port_type_LPR;
                break;
            case "4":
                result = R.string.lan_print_port_type_beiyang;
                break;
            case "5":
                result = R.string.lan_print_port_type_TCP;
                break;
            case "6":
                result = R.string.lan_print_port_type_jiabo;
                break;
            case "7":
                result = R.string.USB;
                break;
            default:
                result = R.string.unknown;
                break;
        }
        return result;
    }

    public static int getPortType(int type){
        // Integer twin of the String overload above; codes 1 to 7 map to the same resource ids,
        // and any other value, including 0, gives R.string.unknown.
        int result = R.string.unknown;
        switch (type){
            case 1:
                result = R.string.lan_print_port_type_parallel;
                break;
            case 2:
                result = R.string.lan_print_port_type_serial;
                break;
            case 3:
                result = R.string.lan_print_port_type_LPR;
                break;
            case 4:
                result = R.string.lan_print_port_type_beiyang;
                break;
            case 5:
                result = R.string.lan_print_port_type_TCP;
                break;
            case 6:
                result = R.string.lan_print_port_type_jiabo;
                break;
            case 7:
                result = R.string.USB;
                break;
            default:
                result = R.string.unknown;
                break;
        }
        return result;
    }

}
