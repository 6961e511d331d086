/*
 * Turns menu data between two forms: rows of a local database read through an Android Cursor
 * become entity objects, and those entities become org.json objects with typed fields. Each
 * getX(Cursor) method reads only the row the cursor currently points at and returns a new entity.
 * It never moves or closes the cursor, so the caller iterates and owns it. The getDownloadX
 * methods run the other way: StringUtil turns text fields into ints or decimals, and a null entity
 * gives an empty JSONObject rather than an exception. A paging helper slices an in-memory menu
 * list and stamps sale counts onto it. Every method is static and the class keeps no state between
 * calls.
 */
package com.king.stone.food.addition.presenter;

import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.goods.DlCookMode;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.goods.DlStca;
import com.dh.library.util.StringUtil;
import com.king.stone.food.addition.entity.DlAnnotate;
import com.king.stone.food.addition.entity.DlAnnotateType;
import com.king.stone.food.addition.entity.DlMsbumi;
import com.king.stone.food.addition.entity.Mlst;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static mapping methods; nothing in the class needs an instance, and the
 * cursor readers and JSON writers don't depend on each other except that getDownloadDlMenu calls
 * getDownloadDlMenuSpec.
 */
public  class DlMenuDBAssistUtil {

    /**
     * Copies every column of the current row into a new DlMenu, looking each column up by its
     * exact, case-sensitive name, so a renamed or missing column changes the result
     * (getColumnIndex returns -1 for an unknown name). Most fields stay raw strings, including
     * prices and costs; only the flag and counter columns near the end are read as ints.
     */
    public static DlMenu getDlMenu(Cursor cursor) {
        DlMenu dlMenu = new DlMenu();

        // The row's ID column becomes menuId, which is the key getDlMenuListDataFromSearch uses to
        // look up sale counts.
        dlMenu.menuId = cursor.getString(cursor.getColumnIndex("ID"));
        dlMenu.name = cursor.getString(cursor.getColumnIndex("Name"));
        dlMenu.firstLetter = cursor.getString(cursor.getColumnIndex("FirstLetter"));
        dlMenu.nameEnglish = cursor.getString(cursor.getColumnIndex("Name_English"));
        dlMenu.categoryId = cursor.getString(cursor.getColumnIndex("CategoryID"));
        dlMenu.Unit1 = cursor.getString(cursor.getColumnIndex("Unit1"));
        dlMenu.Price1 = cursor.getString(cursor.getColumnIndex("Price1"));
        dlMenu.Cost1 = cursor.getString(cursor.getColumnIndex("Cost1"));
        dlMenu.VPrice1 = cursor.getString(cursor.getColumnIndex("VPrice1"));
        dlMenu.Eprofit1 = cursor.getString(cursor.getColumnIndex("Eprofit1"));
        dlMenu.IsUnit1Com = cursor.getString(cursor.getColumnIndex("IsUnit1Com"));
        dlMenu.Unit1ComNumber = cursor.getString(cursor.getColumnIndex("Unit1ComNumber"));
        dlMenu.Unit2 = cursor.getString(cursor.getColumnIndex("Unit2"));
        dlMenu.Price2 = cursor.getString(cursor.getColumnIndex("Price2"));
        dlMenu.Cost2 = cursor.getString(cursor.getColumnIndex("Cost2"));
        dlMenu.VPrice2 = cursor.getString(cursor.getColumnIndex("VPrice2"));
        dlMenu.Eprofit2 = cursor.getString(cursor.getColumnIndex("Eprofit2"));
        dlMenu.IsUnit2Com = cursor.getString(cursor.getColumnIndex("IsUnit2Com"));
        dlMenu.Unit2ComNumber = cursor.getString(cursor.getColumnIndex("Unit2ComNumber"));
        dlMenu.Unit3 = cursor.getString(cursor.getColumnIndex("Unit3"));
        dlMenu.Price3 = cursor.getString(cursor.getColumnIndex("Price3"));
        dlMenu.Cost3 = cursor.getString(cursor.getColumnIndex("Cost3"));
        dlMenu.VPrice3 = cursor.getString(cursor.getColumnIndex("VPrice3"));
        dlMenu.Eprofit3 = cursor.getString(cursor.getColumnIndex("Eprofit3"));
        dlMenu.IsUnit3Com = cursor.getString(cursor.getColumnIndex("IsUnit3Com"));
        dlMenu.Unit3ComNumber = cursor.getString(cursor.getColumnIndex("Unit3ComNumber"));
        // The CanModifyAmount column is stored in canEdam; the column names here don't always
        // match the field names, so check the column string, not the field, when the schema
        // changes.
        dlMenu.canEdam = cursor.getString(cursor.getColumnIndex("CanModifyAmount"));
        dlMenu.discount = cursor.getString(cursor.getColumnIndex("Discount"));
        dlMenu.isDiscount = cursor.getString(cursor.getColumnIndex("IsDisCount"));
        dlMenu.status = cursor.getString(cursor.getColumnIndex("Status"));
        dlMenu.chefId = cursor.getString(cursor.getColumnIndex("ChefID"));
        dlMenu.scCode = cursor.getString(cursor.getColumnIndex("SCSN"));
        dlMenu.quantity = cursor.getString(cursor.getColumnIndex("Quantity"));
        dlMenu.recordUpdated = cursor.getString(cursor.getColumnIndex("RecordUpdated"));
        dlMenu.profitRate = cursor.getString(cursor.getColumnIndex("ProfitRate"));
        dlMenu.isTag = cursor.getString(cursor.getColumnIndex("istag"));
        dlMenu.isSpecial = cursor.getString(cursor.getColumnIndex("isSpecial"));
        dlMenu.isRate = cursor.getString(cursor.getColumnIndex("isRate"));
        dlMenu.outPool = cursor.getString(cursor.getColumnIndex("OutPool"));
        dlMenu.tagUnit = cursor.getString(cursor.getColumnIndex("tagUnit"));
        dlMenu.notDishTj = cursor.getString(cursor.getColumnIndex("NotDishTj"));
        dlMenu.isShowImg = cursor.getString(cursor.getColumnIndex("IsShowImg"));
        dlMenu.showImg = cursor.getString(cursor.getColumnIndex("ShowImg"));
        dlMenu.isFee = cursor.getString(cursor.getColumnIndex("isFee"));
        dlMenu.isNewCreate = cursor.getString(cursor.getColumnIndex("IsNewCreate"));
        dlMenu.isNote = cursor.getString(cursor.getColumnIndex("isNote"));
        dlMenu.forceDap = cursor.getString(cursor.getColumnIndex("ForceDap"));
        dlMenu.useTime = cursor.getString(cursor.getColumnIndex("UseTime"));
        dlMenu.enable = cursor.getString(cursor.getColumnIndex("enable"));
        dlMenu.isGift = cursor.getString(cursor.getColumnIndex("is_gift"));
        dlMenu.sortNo = cursor.getString(cursor.getColumnIndex("SortNo"));
        dlMenu.LCT = cursor.getString(cursor.getColumnIndex("LCT"));
        dlMenu.describe = cursor.getString(cursor.getColumnIndex("describe"));
        dlMenu.barCode = cursor.getString(cursor.getColumnIndex("barCode"));
        dlMenu.dcid = cursor.getString(cursor.getColumnIndex("dcid"));
        dlMenu.itemValidity = cursor.getString(cursor.getColumnIndex("item_validity"));
        dlMenu.itemNumber = cursor.getString(cursor.getColumnIndex("item_number"));
        dlMenu.itemLevel = cursor.getString(cursor.getColumnIndex("item_level"));
        dlMenu.itemPlace = cursor.getString(cursor.getColumnIndex("item_place"));
        dlMenu.itemPTime = cursor.getString(cursor.getColumnIndex("item_ptime"));

        // These columns are read as ints and turned into booleans with > 0, so 1 or any other
        // positive value gives true, and 0 or a negative value gives false.
        dlMenu.isWeight = cursor.getInt(cursor.getColumnIndex("isWeight")) > 0;
        dlMenu.isAnnotateShow = cursor.getInt(cursor.getColumnIndex("isAnnotateShow")) > 0;
        dlMenu.isCountShow = cursor.getInt(cursor.getColumnIndex("isCountShow")) > 0;
        dlMenu.isUnitShow = cursor.getInt(cursor.getColumnIndex("isUnitShow")) > 0;
        // isTC, tcPeople and hots keep their int values rather than being turned into booleans;
        // getDownloadDlMenu writes them out unchanged.
        dlMenu.isTc = cursor.getInt(cursor.getColumnIndex("isTC"));
        dlMenu.tcPeople = cursor.getInt(cursor.getColumnIndex("tcPeople"));
        dlMenu.hots = cursor.getInt(cursor.getColumnIndex("hots"));
        dlMenu.recommend = cursor.getInt(cursor.getColumnIndex("recommend")) > 0;
        dlMenu.path = cursor.getString(cursor.getColumnIndex("path"));


        return dlMenu;
    }

    /**
     * Builds a DlStca from the current row's SCENA, SCSN, SCID, SCNA, TJLBType, RecordUpdated and
     * LCT columns, all kept as strings; getDownloadDlStca later turns scid, scsn and tjlbType into
     * ints.
     */
    public static DlStca getDlStca(Cursor cursor) {
        DlStca dlStca = new DlStca();
        dlStca.scena = cursor.getString(cursor.getColumnIndex("SCENA"));
        dlStca.recordUpdated = cursor.getString(cursor.getColumnIndex("RecordUpdated"));
        dlStca.LCT = cursor.getString(cursor.getColumnIndex("LCT"));
        dlStca.scsn = cursor.getString(cursor.getColumnIndex("SCSN"));
        dlStca.scid = cursor.getString(cursor.getColumnIndex("SCID"));
        dlStca.scna = cursor.getString(cursor.getColumnIndex("SCNA"));
        dlStca.tjlbType = cursor.getString(cursor.getColumnIndex("TJLBType"));
        return dlStca;
    }

    /**
     * Reads one annotate row into a DlAnnotate with every value as a string; aType and aValue are
     * only turned into an int and a decimal when getDownloadAnnotate serialises them.
     */
    public static DlAnnotate getDlAnnotate(Cursor cursor) {
        DlAnnotate dlAnnotate = new DlAnnotate();
        dlAnnotate.annoId = cursor.getString(cursor.getColumnIndex("ID"));
        dlAnnotate.name = cursor.getString(cursor.getColumnIndex("name"));
        dlAnnotate.annotateTypeId = cursor.getString(cursor.getColumnIndex("AnnotateTypeID"));
        dlAnnotate.CategoryID = cursor.getString(cursor.getColumnIndex("CategoryID"));
        dlAnnotate.aType = cursor.getString(cursor.getColumnIndex("aType"));
        dlAnnotate.aValue = cursor.getString(cursor.getColumnIndex("aValue"));
        dlAnnotate.printId = cursor.getString(cursor.getColumnIndex("PrintID"));
        dlAnnotate.LCT = cursor.getString(cursor.getColumnIndex("LCT"));
        return dlAnnotate;
    }

    /**
     * Minimal mapping of an annotate-type row: ID, Name and LCT, all as strings.
     */
    public static DlAnnotateType getDlAnnotateType(Cursor cursor) {
        DlAnnotateType dlAnnotateType = new DlAnnotateType();
        dlAnnotateType.typeId = cursor.getString(cursor.getColumnIndex("ID"));
        dlAnnotateType.name = cursor.getString(cursor.getColumnIndex("Name"));
        dlAnnotateType.LCT = cursor.getString(cursor.getColumnIndex("LCT"));
        return dlAnnotateType;
    }

    /**
     * Reads a row linking a menu item (MenuId) to an annotate type and a note by their ids;
     * getDownloadCookMode later turns the three ids into ints.
     */
    public static DlCookMode getDlCookMode(Cursor cursor) {
        DlCookMode cookModeDB = new DlCookMode();
        cookModeDB.ID = cursor.getString(cursor.getColumnIndex("ID"));
        cookModeDB.menuId = cursor.getString(cursor.getColumnIndex("MenuId"));
        cookModeDB.annotateTypeId = cursor.getString(cursor.getColumnIndex("AnnotateTypeID"));
        cookModeDB.noteId = cursor.getString(cursor.getColumnIndex("NoteId"));
        cookModeDB.LCT = cursor.getString(cursor.getColumnIndex("LCT"));
        return cookModeDB;
    }

    /**
     * Unlike the other readers, this one converts numbers when reading: MSQT and addPrice go
     * through getDecimalValue, and the tcType, tcNum, isMain, sortNo and groupSort columns go
     * through getIntValue, so those Mlst fields are already typed when the method returns.
     */
    public static Mlst getMlst(Cursor cursor) {
        Mlst mlst = new Mlst();
        mlst.ID = cursor.getString(cursor.getColumnIndex("ID"));
        mlst.MSID = cursor.getString(cursor.getColumnIndex("MSID"));
        mlst.MSUN = cursor.getString(cursor.getColumnIndex("MSUN"));
        mlst.MSMI = cursor.getString(cursor.getColumnIndex("MSMI"));
        mlst.MSMN = cursor.getString(cursor.getColumnIndex("MSMN"));
        mlst.MSMU = cursor.getString(cursor.getColumnIndex("MSMU"));
        mlst.MSQT = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("MSQT")));
        mlst.MSDE = cursor.getString(cursor.getColumnIndex("MSDE"));
        mlst.addprice = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("addPrice")));
        mlst.tcCate = cursor.getString(cursor.getColumnIndex("tcCate"));
        mlst.tcType = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("tcType")));
        mlst.tcNum = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("tcNum")));
        mlst.isMain = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("isMain")));
        mlst.sortNo = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("sortNo")));
        mlst.groupSort = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("groupSort")));
        mlst.LCT = cursor.getString(cursor.getColumnIndex("LCT"));
        // Both child lists start empty, not null, so callers can add DlMsbumi entries or iterate
        // over them without a null check.
        mlst.selectMsbumis = new ArrayList<DlMsbumi>();
        mlst.msbumiList = new ArrayList<DlMsbumi>();
        return mlst;
    }

    /**
     * Reads one DlMsbumi row; addPrice becomes a decimal and isDefault and sortNo become ints at
     * read time, while the MS* id and name columns stay strings.
     */
    public static DlMsbumi getDlMsbumi(Cursor cursor) {
        DlMsbumi dlMsbumi = new DlMsbumi();
        dlMsbumi.ID = cursor.getString(cursor.getColumnIndex("ID"));
        dlMsbumi.MSID = cursor.getString(cursor.getColumnIndex("MSID"));
        dlMsbumi.MSUN = cursor.getString(cursor.getColumnIndex("MSUN"));
        dlMsbumi.MSMI = cursor.getString(cursor.getColumnIndex("MSMI"));
        dlMsbumi.MSMU = cursor.getString(cursor.getColumnIndex("MSMU"));
        dlMsbumi.MSSMI = cursor.getString(cursor.getColumnIndex("MSSMI"));
        dlMsbumi.MSSMU = cursor.getString(cursor.getColumnIndex("MSSMU"));
        dlMsbumi.MSSMN = cursor.getString(cursor.getColumnIndex("MSSMN"));
        dlMsbumi.addPrice = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("addPrice")));
        dlMsbumi.isDefault = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("isDefault")));
        dlMsbumi.sortNo = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("sortNo")));
        dlMsbumi.LCT = cursor.getString(cursor.getColumnIndex("LCT"));
        return dlMsbumi;
    }

    /**
     * Returns one page of menuList: the items from index pageSize*page up to but not including
     * (page+1)*pageSize, cut off at the list's end. Example: pageSize 20, page 2 and 45 items
     * gives indices 40 to 44, so five items. Page 0 starts at index 0, and a page that begins past
     * the end returns an empty list.
     */
    public static ArrayList<DlMenu> getDlMenuListDataFromSearch(ArrayList<DlMenu> menuList, int pageSize, int page, HashMap<String, String> map) {
        ArrayList<DlMenu> menuArrayList = new ArrayList<>();
        int beginIndex = 0;
        if (page != 0) {
            beginIndex = pageSize * page;
        }
        // Cutting stopIndex down to the list size keeps the last, partial page from reading past
        // the end; if beginIndex is already at or past the size, the loop body never runs.
        int stopIndex = (page + 1) * pageSize;
        if (menuList.size() < stopIndex) {
            stopIndex = menuList.size();
        }
        for (int followIndex = beginIndex; followIndex < stopIndex; followIndex++) {
            // The DlMenu objects placed in the result are the same instances held in menuList, so
            // setting saleCount here also changes the caller's list.
            DlMenu dlMenu = menuList.get(followIndex);
            // saleCount is reset to "0" before the lookup, so an item missing from the map, or any
            // item when map is null, shows zero and not a count left from an earlier call.
            dlMenu.saleCount = "0";
            if (map != null && map.containsKey(dlMenu.menuId)) {
                dlMenu.saleCount = map.get(dlMenu.menuId);
            }
            menuArrayList.add(dlMenu);
        }
        return menuArrayList;
    }
    /**
     * Serialises the annotate's type, value, ids, name and print id, with aType as an int and
     * aValue as a decimal; CategoryID and LCT are not written. A null annotate gives an empty
     * object.
     */
    public static JSONObject getDownloadAnnotate(DlAnnotate dlAnnotate) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (dlAnnotate != null) {
            jsonObject.put("aType", StringUtil.getIntValue(dlAnnotate.aType));
            jsonObject.put("aValue", StringUtil.getDecimalValue(dlAnnotate.aValue));
            jsonObject.put("annoId", dlAnnotate.annoId);
            jsonObject.put("annotateTypeId", dlAnnotate.annotateTypeId);
            jsonObject.put("name", dlAnnotate.name);
            jsonObject.put("printId", dlAnnotate.printId);
        }
        return jsonObject;
    }

    /**
     * Writes only name and the int form of typeId; LCT is not included.
     */
    public static JSONObject getDownloadAnnotateType(DlAnnotateType dlAnnotateType) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (dlAnnotateType != null) {
            jsonObject.put("name", dlAnnotateType.name);
            jsonObject.put("typeId", StringUtil.getIntValue(dlAnnotateType.typeId));
        }
        return jsonObject;
    }

    /**
     * The id stays a string while menuId, annotateTypeId and noteId are turned into ints; LCT is
     * copied as it is.
     */
    public static JSONObject getDownloadCookMode(DlCookMode cookModeDB) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (cookModeDB != null) {
            jsonObject.put("id", cookModeDB.ID);
            jsonObject.put("menuId", StringUtil.getIntValue(cookModeDB.menuId));
            jsonObject.put("annotateTypeId", StringUtil.getIntValue(cookModeDB.annotateTypeId));
            jsonObject.put("noteId", StringUtil.getIntValue(cookModeDB.noteId));
            jsonObject.put("LCT", cookModeDB.LCT);
        }
        return jsonObject;
    }

    /**
     * Builds the JSON for one menu item: ids and discount are turned into numbers, the flags and
     * counts read in getDlMenu are written directly, and the up to three price units are nested as
     * the menuSpec array. Cost, profit and most other columns read from the database are not
     * written.
     */
    public static JSONObject getDownloadDlMenu(DlMenu dlMenu) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (dlMenu != null) {
            jsonObject.put("barCode", dlMenu.barCode);
            jsonObject.put("categoryId", StringUtil.getIntValue(dlMenu.categoryId));
            jsonObject.put("discount", StringUtil.getDecimalValue(dlMenu.discount));
            jsonObject.put("englishName", dlMenu.nameEnglish);
            jsonObject.put("firstLetter", dlMenu.firstLetter);
            jsonObject.put("menuId", StringUtil.getIntValue(dlMenu.menuId));
            jsonObject.put("name", dlMenu.name);
            jsonObject.put("quantity", dlMenu.quantity);
            jsonObject.put("status", dlMenu.status);
            // Each element of menuSpec is one complete unit/price/vPrice set built by
            // getDownloadDlMenuSpec, so this array may be empty when no unit is fully filled.
            jsonObject.put("menuSpec", getDownloadDlMenuSpec(dlMenu));
            jsonObject.put("hots", dlMenu.hots);
            jsonObject.put("isAnnotateShow", dlMenu.isAnnotateShow);
            jsonObject.put("isCountShow", dlMenu.isCountShow);
            jsonObject.put("isUnitShow", dlMenu.isUnitShow);
            // The JSON key is spelled isTC even though the field is isTc, so the output matches
            // the database column name.
            jsonObject.put("isTC", dlMenu.isTc);
            jsonObject.put("tcPeople", dlMenu.tcPeople);
            jsonObject.put("isWeight", dlMenu.isWeight);
            jsonObject.put("recommend", dlMenu.recommend);
            // funit is always written as an empty string, whatever the menu holds.
            jsonObject.put("funit", "");
        }
        return jsonObject;
    }

    /**
     * Gives a JSON array of 0 to 3 unit objects in the order unit 1, 2, 3. Each object repeats the
     * menu's int id and holds the decimal price, the unit text and the decimal vPrice.
     */
    private static JSONArray getDownloadDlMenuSpec(DlMenu dlMenu) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // A null menu, as judged by EmptyUtils, yields an empty array instead of reading fields
        // off null.
        if (!EmptyUtils.isEmpty(dlMenu)) {
            // one spec object per filled unit
            if (!EmptyUtils.isEmpty(dlMenu.Price1) && !EmptyUtils.isEmpty(dlMenu.Unit1) &&
                    !EmptyUtils.isEmpty(dlMenu.VPrice1)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("menuId", StringUtil.getIntValue(dlMenu.menuId));
                jsonObject.put("price", StringUtil.getDecimalValue(dlMenu.Price1));
                jsonObject.put("unit", dlMenu.Unit1);
                jsonObject.put("vPrice", StringUtil.getDecimalValue(dlMenu.VPrice1));
                jsonArray.put(jsonObject);
            }
            // A unit is skipped unless its price, unit name and vPrice are all non-empty; for
            // example, if Unit2 and Price2 are set but VPrice2 is empty, only units 1 and 3 can
            // appear.
            if (!EmptyUtils.isEmpty(dlMenu.Price2) && !EmptyUtils.isEmpty(dlMenu.Unit2) &&
                    !EmptyUtils.isEmpty(dlMenu.VPrice2)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("menuId", StringUtil.getIntValue(dlMenu.menuId));
                jsonObject.put("price", StringUtil.getDecimalValue(dlMenu.Price2));
                jsonObject.put("unit", dlMenu.Unit2);
                jsonObject.put("vPrice", StringUtil.getDecimalValue(dlMenu.VPrice2));
                jsonArray.put(jsonObject);
            }
            if (!EmptyUtils.isEmpty(dlMenu.Price3) && !EmptyUtils.isEmpty(dlMenu.Unit3) &&
                    !EmptyUtils.isEmpty(dlMenu.VPrice3)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("menuId", StringUtil.getIntValue(dlMenu.menuId));
                jsonObject.put("price", StringUtil.getDecimalValue(dlMenu.Price3));
                jsonObject.put("unit", dlMenu.Unit3);
                jsonObject.put("vPrice", StringUtil.getDecimalValue(dlMenu.VPrice3));
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * Writes the Mlst's ids, quantity, prices and grouping numbers, passing each numeric field
     * through StringUtil again even though getMlst already converted it; ID, groupSort and LCT are
     * not written. tcCate is passed through getValue instead of being written directly.
     */
    public static JSONObject getDownloadMlst(Mlst mlst) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (mlst != null) {
            jsonObject.put("MSID", StringUtil.getIntValue(mlst.MSID));
            jsonObject.put("MSMI", StringUtil.getIntValue(mlst.MSMI));
            jsonObject.put("MSMN", mlst.MSMN);
            jsonObject.put("MSMU", mlst.MSMU);
            jsonObject.put("MSQT", StringUtil.getDecimalValue(mlst.MSQT));
            jsonObject.put("MSUN", mlst.MSUN);
            jsonObject.put("addPrice", StringUtil.getDecimalValue(mlst.addprice));
            jsonObject.put("tcCate", StringUtil.getValue(mlst.tcCate));
            jsonObject.put("tcType", StringUtil.getIntValue(mlst.tcType));
            jsonObject.put("tcNum", StringUtil.getIntValue(mlst.tcNum));
            jsonObject.put("isMain", StringUtil.getIntValue(mlst.isMain));
            jsonObject.put("sortNo", StringUtil.getIntValue(mlst.sortNo));
        }
        return jsonObject;
    }

    /**
     * Writes a DlMsbumi's ids as ints and its names and units as text, with MSMU passed through
     * getValue. addPrice, isDefault and sortNo are converted again, and ID and LCT are left out.
     */
    public static JSONObject getDownloadDlMsbumi(DlMsbumi dlMsbumi) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (dlMsbumi != null) {
            jsonObject.put("MSID", StringUtil.getIntValue(dlMsbumi.MSID));
            jsonObject.put("MSMI", StringUtil.getIntValue(dlMsbumi.MSMI));
            jsonObject.put("MSMU", StringUtil.getValue(dlMsbumi.MSMU));
            jsonObject.put("MSUN", dlMsbumi.MSUN);
            jsonObject.put("MSSMI", StringUtil.getIntValue(dlMsbumi.MSSMI));
            jsonObject.put("MSSMN", dlMsbumi.MSSMN);
            jsonObject.put("MSSMU", dlMsbumi.MSSMU);
            jsonObject.put("addPrice", StringUtil.getDecimalValue(dlMsbumi.addPrice));
            jsonObject.put("isDefault", StringUtil.getIntValue(dlMsbumi.isDefault));
            jsonObject.put("sortNo", StringUtil.getIntValue(dlMsbumi.sortNo));
        }
        return jsonObject;
    }

    /**
     * Serialises a DlStca with scid, scsn and tjlbType turned into ints and scena and scna kept as
     * strings; recordUpdated and LCT are not included. A null argument gives an empty object.
     */
    public static JSONObject getDownloadDlStca(DlStca dlStca) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (dlStca != null) {
            jsonObject.put("scena", dlStca.scena);
            jsonObject.put("scid", StringUtil.getIntValue(dlStca.scid));
            jsonObject.put("scna", dlStca.scna);
            jsonObject.put("scsn", StringUtil.getIntValue(dlStca.scsn));
            jsonObject.put("tjlbType", StringUtil.getIntValue(dlStca.tjlbType));
        }
        return jsonObject;
    }
}
