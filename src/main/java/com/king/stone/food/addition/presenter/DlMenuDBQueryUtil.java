/*
 * Reads dish data from the local database through DataBaseDao: paged and keyword-searched dish
 * lists, single dishes and their names, cook-mode annotations, time-price (DlStca) records and
 * set-meal groups (Mlst) with their DlMsbumi items. Each query method first checks that its table
 * exists and returns an empty list, null or "" when it does not. Statements come from
 * DBSqlStringUtil, and most values are passed as rawQuery arguments in the same order as the
 * columns they filter. Several lookups chain: getCurrentSTCAByMenuId calls getDlMenuByID, and
 * getMlstsByMenuIdUnit calls getDlMsbumisByDetail for each group, which calls getDlMenuNameByID
 * for each item. The class holds no state apart from one constant.
 */
package com.king.stone.food.addition.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.goods.DlStca;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.food.addition.entity.DlAnnotate;
import com.king.stone.food.addition.entity.DlMsbumi;
import com.king.stone.food.addition.entity.Mlst;
import com.king.stone.food.kind.presenter.DlCategoryDBQueryUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All members are static, and each query opens its own cursor from the shared DataBaseDao instance
 * and closes it after reading every row.
 */
public class DlMenuDBQueryUtil {
    /** 商品有货 */
    public static final String DL_MENU_STOCK_STATUS_ENOUGH = "1";

    /**
     * 获取菜品集合
     *
     * @param context
     * @param selectKindId 分类id
     * @param numPerPage 每页商品的总数
     * @param curPage 当前页面的查询第几页
     * @return
     */
    public static ArrayList<DlMenu> getDlMenuListData(Context context, String selectKindId, int numPerPage,
                                                      int curPage, HashMap<String, String> mStrings) {
        ArrayList<DlMenu> array = new ArrayList<DlMenu>();
        // A missing DlMenu table yields an empty list rather than null, so callers can iterate the
        // result without a null check.
        if (!DBOperateUtil.exits(context, "DlMenu")) {
            return array;
        }
        String querySql = "";
        // 如果 不是所有分类 需要按照分类查询 查询子分类
        if (!"0".equalsIgnoreCase(selectKindId)) {
            querySql += " AND DlMenu.[CategoryID] in (" + DlCategoryDBQueryUtil.getCatIDResult(context, selectKindId)
                        + ")";
        }

        //登录后是否修改了商品排序
        String sortNo = "DlMenu.[ID] ";
        // The stored preference chooses the sort column: SortNo when it is true, otherwise the
        // dish ID.
        if (SPUtil.getSPBooleanData("ManageParamGoodsListGoodsSort")) {
            sortNo = "DlMenu.[SortNo] ";
        }
        // 查询条件1：菜品有货，有效。查询条件2：按照子分类查询
        String selectSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlMenu",
                               DBSqlStringUtil.getStrArr("Status"), "")
                           + querySql
                           + DBSqlStringUtil.getOrderByClause(DBSqlStringUtil.getStrArr(sortNo), true)
                           + DBSqlStringUtil.getLimitClause(numPerPage, curPage * numPerPage);
        // The offset passed to the limit clause is curPage * numPerPage, so pages count from zero.
        // For example, numPerPage 20 and curPage 2 skip 40 rows and return rows 41 to 60.
        Logger.i("查询商品 sql语句 ===> " + selectSql);
        // 状态(1:有货 0：无货)
        Cursor cursor = DataBaseDao.getInstance(context)
                            .rawQuery(selectSql, DBSqlStringUtil.getStrArr(DL_MENU_STOCK_STATUS_ENOUGH));
        // saleCount is reset to "0" for every dish and then replaced by the mStrings entry keyed
        // by menuId. A null map or a missing key leaves it at "0".
        while (cursor.moveToNext()) {
            DlMenu dlMenu = DlMenuDBAssistUtil.getDlMenu(cursor);
            dlMenu.saleCount = "0";
            if (null != mStrings && mStrings.containsKey(dlMenu.menuId)) {
                dlMenu.saleCount = mStrings.get(dlMenu.menuId);
            }
            array.add(dlMenu);
        }
        cursor.close();
        return array;
    }

    /**
     * Returns null when the table is missing or no row has this ID. If several rows match, the
     * loop keeps the last one.
     */
    public static DlMenu getDlMenuByID(Context context, String id) {
        DlMenu dlMenu = null;
        if (!DBOperateUtil.exits(context, "DlMenu")) {
            return dlMenu;
        }
        String selectSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlMenu",
                               DBSqlStringUtil.getStrArr("ID"), "");
        Cursor cursor = DataBaseDao.getInstance(context)
                            .rawQuery(selectSql, DBSqlStringUtil.getStrArr(id));
        while (cursor.moveToNext()) {
            dlMenu = DlMenuDBAssistUtil.getDlMenu(cursor);
        }
        cursor.close();
        return dlMenu;
    }

    /**
     * Only Name is selected, so column 0 is the name. The result is null when nothing matches, and
     * the last match wins.
     */
    public static String getDlMenuNameByID(Context context, String id) {
        String menuName = null;
        if (!DBOperateUtil.exits(context, "DlMenu")) {
            return menuName;
        }
        String selectSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("Name"), "DlMenu",
                               DBSqlStringUtil.getStrArr("ID"), "");
        Cursor cursor = DataBaseDao.getInstance(context)
                            .rawQuery(selectSql, DBSqlStringUtil.getStrArr(id));
        while (cursor.moveToNext()) {
            menuName = cursor.getString(0);
        }
        cursor.close();
        return menuName;
    }

    /**
     * 商品是否可以修改数量
     *
     * @param context
     * @param id
     *
     * @return true 可以修改
     */
    public static boolean getDlMenuCanModifyAmountByID(Context context, String id) {
        boolean canEdam = false;
        if (!DBOperateUtil.exits(context, "DlMenu")) {
            return canEdam;
        }
        String selectSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlMenu",
                               DBSqlStringUtil.getStrArr("ID"), "");
        Cursor cursor = DataBaseDao.getInstance(context)
                            .rawQuery(selectSql, DBSqlStringUtil.getStrArr(id));
        while (cursor.moveToNext()) {
            DlMenu dlMenu = DlMenuDBAssistUtil.getDlMenu(cursor);
            if (dlMenu.canEdam!=null && dlMenu.canEdam.equalsIgnoreCase("1")) {
                canEdam = true;
            }
        }
        cursor.close();
        return canEdam;
    }

    /**
     * 获取做法集合 酸 甜 大 小
     *
     * @param context
     * @param menuId
     * @return
     */
    public static ArrayList<String> getDlMenuCookModes(Context context, String menuId) {
        ArrayList<String> arrayList = new ArrayList<String>();
        if ((menuId == null || menuId.trim()
                                   .isEmpty())
            || !DBOperateUtil.exits(context, "DlAnnotateType")) {
            return arrayList;
        }
        // 获取做法
        ArrayList<String> cookModes = getDlMenuCookModeAnnotateIds(context, menuId);
        if (cookModes.isEmpty()) {
            return arrayList;
        }
        // The DlAnnotate check comes after the cook-mode IDs are fetched, so a missing table still
        // returns an empty list.
        if (!DBOperateUtil.exits(context, "DlAnnotate")) {
            return arrayList;
        }
        for (int i = 0; i < cookModes.size(); i++) {
            // 作法ID
            String annotateID = cookModes.get(i);
            String selectSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlAnnotate",
                                   DBSqlStringUtil.getStrArr("ID"), " AND ");
            Cursor cursor = DataBaseDao.getInstance(context)
                                .rawQuery(selectSql, DBSqlStringUtil.getStrArr(annotateID));
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * 获取做法ID
     *
     * @param context 上下文
     * @param menuId 菜品ID
     * @return 做法ID
     */
    private static ArrayList<String> getDlMenuCookModeAnnotateIds(Context context, String menuId) {
        ArrayList<String> arrayList = new ArrayList<String>();
        if (menuId.isEmpty() || !DBOperateUtil.exits(context, "DlCookMode")) {
            return arrayList;
        }
        String selectSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlCookMode",
                               DBSqlStringUtil.getStrArr("MenuId"), " ");
        Cursor cursor = DataBaseDao.getInstance(context)
                            .rawQuery(selectSql, DBSqlStringUtil.getStrArr(menuId));
        while (cursor.moveToNext()) {
            arrayList.add(cursor.getString(cursor.getColumnIndex("NoteId")));
        }
        cursor.close();
        return arrayList;
    }

    /**
     * 产品作法类别ID
     *
     * @param context 上下文
     * @param cookModeValue 作法类别名称
     * @return 作法类别ID
     */
    public static String getCookModeAnnotateTypeId(Context context, String cookModeValue) {
        if (!DBOperateUtil.exits(context, "DlAnnotateType")) {
            return "";
        }
        String cookModeID = "";
        // 作法
        String selectSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlAnnotateType",
                               DBSqlStringUtil.getStrArr("Name"), "");
        Cursor cursorAnnotateType = DataBaseDao.getInstance(context)
                                        .rawQuery(selectSql, DBSqlStringUtil.getStrArr(cookModeValue));
        while (cursorAnnotateType.moveToNext()) {
            cookModeID = cursorAnnotateType.getString(cursorAnnotateType.getColumnIndex("ID"));
        }
        cursorAnnotateType.close();
        return cookModeID;
    }

    /**
     * 作法
     *
     * @param context
     * @param annotateID 作法ID
     * @param annotateTypeID 作法类别ID，作法和类别是多对一的关系
     * @return
     */
    public static DlAnnotate getCookModeAnnotateById(Context context, String annotateID, String annotateTypeID) {
        DlAnnotate dlAnnotate = null;
        if (!DBOperateUtil.exits(context, "DlAnnotate")) {
            return dlAnnotate;
        }
        // 作法
        String selectSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlAnnotate",
                               DBSqlStringUtil.getStrArr("ID", "AnnotateTypeID"), " AND ");
        Cursor cursorAnnotateType = DataBaseDao.getInstance(context)
                                        .rawQuery(selectSql, DBSqlStringUtil.getStrArr(annotateID, annotateTypeID));
        while (cursorAnnotateType.moveToNext()) {
            dlAnnotate = DlMenuDBAssistUtil.getDlAnnotate(cursorAnnotateType);
        }
        cursorAnnotateType.close();
        return dlAnnotate;
    }

    /**
     * 根据查询条件来获取菜品
     *
     * @param context
     * @param idItem
     * @param querySQL 查询关键字
     * @return 返回数组
     */
    public static ArrayList<DlMenu> getDlMenusByKeyword(Context context, String idItem, String querySQL) {
        ArrayList<DlMenu> result = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "DlMenu")) {
            return result;
        }
        // Concatenation turns a null keyword into the text "null", so the name and ID patterns
        // then look for that word.
        String keyword = "%" + querySQL + "%";
        String keywordId = querySQL + "%";

        // With an empty keyword the three patterns become "%%", "%" and "%", which match every row
        // whose Name, ID or FirstLetter is not NULL.
        String resultFirstLetter = getQueryFirstLetter(querySQL);
        // 关键字作为参数绑定，不拼接到语句中
        String selectSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlMenu") +
                           " WHERE (DlMenu.[Name] LIKE ? OR DlMenu.[ID] LIKE ?" +
                           " OR DlMenu.[FirstLetter] LIKE ?)" +
                           DBSqlStringUtil.getOrderByClause(DBSqlStringUtil.getStrArr("DlMenu.[ID]"), true);
        Cursor dlMenuByNameCursor = DataBaseDao.getInstance(context)
                                        .rawQuery(selectSql,
                                            DBSqlStringUtil.getStrArr(keyword, keywordId, resultFirstLetter));
        while (dlMenuByNameCursor.moveToNext()) {
            result.add(DlMenuDBAssistUtil.getDlMenu(dlMenuByNameCursor));
        }
        dlMenuByNameCursor.close();

        return result;
    }

    /**
     * 获取查找第一个拼音的字符
     *
     * @param str  字符
     *
     * @return
     */
    private static String getQueryFirstLetter(String str) {
        if (EmptyUtils.isEmpty(str)) {
            return "%";
        }
        StringBuilder sql = new StringBuilder();
        sql.append("%");
        for (int i = 0; i < str.length(); i++) {
            sql.append(str.charAt(i));
            sql.append("%");
        }
        return sql.toString();
    }

    /**
     * 获取菜品对应的时价
     *
     * @param context
     * @param menuId 菜品ID
     * @return
     */
    public static DlStca getCurrentSTCAByMenuId(Context context, String menuId) {
        DlMenu menu = getDlMenuByID(context, menuId);
        DlStca stca = null;
        if (menu == null || menu.scCode == null || menu.scCode.isEmpty()) {
            return stca;
        }
        if (!DBOperateUtil.exits(context, "DlStca")) {
            return null;
        }
        String selectSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlStca",
                               DBSqlStringUtil.getStrArr("SCSN"), "");
        Cursor cursor = DataBaseDao.getInstance(context)
                            .rawQuery(selectSql, DBSqlStringUtil.getStrArr(menu.scCode));
        while (cursor.moveToNext()) {
            stca = DlMenuDBAssistUtil.getDlStca(cursor);
        }
        cursor.close();
        return stca;
    }

    /**
     * 获取菜品对应的时价
     *
     * @param context
     * @param scsn 菜品的时价编码
     * @return
     */
    public static DlStca getCurrentSTCAByMenuSCSN(Context context, String scsn) {
        DlStca stca = null;
        if (scsn == null || scsn.trim()
                                .isEmpty()) {
            return stca;
        }
        if (!DBOperateUtil.exits(context, "DlStca")) {
            return null;
        }
        String selectSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlStca",
                               DBSqlStringUtil.getStrArr("SCSN"), "");
        Cursor cursor = DataBaseDao.getInstance(context)
                            .rawQuery(selectSql, DBSqlStringUtil.getStrArr(scsn));
        while (cursor.moveToNext()) {
            stca = DlMenuDBAssistUtil.getDlStca(cursor);
        }
        cursor.close();
        return stca;
    }

    //******************************* 套餐顺序 开始*****************************************//
    /**
     * 获取套餐顺序
     * @param context
     * @param menuId 单品id
     * @return
     */
    public static Mlst getCurrentMlstByMenuId(Context context, String menuId) {
        Mlst mlst = null;
        if (menuId == null || menuId.trim()
                                  .isEmpty()) {
            return mlst;
        }
        if (!DBOperateUtil.exits(context, "Mlst")) {
            return null;
        }
        String selectSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "Mlst",
                               DBSqlStringUtil.getStrArr("MSMI"), "");
        Cursor mlstByMenuIdCursor = DataBaseDao.getInstance(context)
                                        .rawQuery(selectSql, DBSqlStringUtil.getStrArr(menuId));
        while (mlstByMenuIdCursor.moveToNext()) {
            mlst = DlMenuDBAssistUtil.getMlst(mlstByMenuIdCursor);
        }
        mlstByMenuIdCursor.close();
        return mlst;
    }

    /**
     * Loads the groups whose MSID and MSUN match, ordered by sortNo. It then fills each group's
     * msbumiList from getDlMsbumisByDetail and, for tcType 1, preselects default items.
     */
    public static ArrayList<Mlst> getMlstsByMenuIdUnit(Context context, String menuID, String menuUnit) {
        ArrayList<Mlst> mlsts = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "Mlst")) {
            return mlsts;
        }
        String selectSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "Mlst",
                               DBSqlStringUtil.getStrArr("MSID", "MSUN"), "AND")
                           + DBSqlStringUtil.getOrderByClause(DBSqlStringUtil.getStrArr("sortNo"),
                               true);

        Cursor mlstByMenuIdCursor = DataBaseDao.getInstance(context)
                                        .rawQuery(selectSql,
                                            DBSqlStringUtil.getStrArr(StringUtil.getValue(menuID),
                                                StringUtil.getValue(menuUnit)));
        while (mlstByMenuIdCursor.moveToNext()) {
            Mlst mlst = DlMenuDBAssistUtil.getMlst(mlstByMenuIdCursor);
            if (!EmptyUtils.isEmpty(mlst)) {
                ArrayList<DlMsbumi> msbumis = getDlMsbumisByDetail(context, mlst);
                // Clearing before addAll makes msbumiList hold exactly the freshly queried items,
                // whatever the Mlst held before.
                mlst.msbumiList.clear();
                mlst.msbumiList.addAll(msbumis);

                // A null tcType counts as not 1, so the default preselection only runs when tcType
                // is explicitly 1.
                boolean isPartRule = !EmptyUtils.isEmpty(mlst.tcType) && mlst.tcType.intValue() == 1;
                if (isPartRule) {
                    //规则描述 分类选取 最多选择份数
                    for (DlMsbumi msbumi : mlst.msbumiList) {
                        if (EmptyUtils.isEmpty(msbumi)) {
                            continue;
                        }
                        // Without a tcNum limit no item is preselected, since every iteration
                        // skips.
                        if (EmptyUtils.isEmpty(mlst.tcNum)) {
                            continue;
                        }
                        // Defaults are added in sortNo order until selectMsbumis reaches tcNum.
                        // For example, with tcNum 2 and three items flagged isDefault 1, only the
                        // first two are selected.
                        if (mlst.selectMsbumis.size() < mlst.tcNum.intValue() && !EmptyUtils.isEmpty(msbumi.isDefault)
                            && msbumi.isDefault.intValue() == 1) {
                            mlst.selectMsbumis.add(msbumi);
                        }
                    }
                }
            }
            mlsts.add(mlst);
        }
        mlstByMenuIdCursor.close();
        return mlsts;
    }

    /**
     * The first two filters are always MSID and MSUN from the group. The third depends on tcType:
     * for 1, MSMU is matched against tcCate, otherwise MSMI is matched against the group's MSMI.
     * Results are ordered by sortNo.
     */
    public static ArrayList<DlMsbumi> getDlMsbumisByDetail(Context context, Mlst mlst) {
        ArrayList<DlMsbumi> dlMsbumis = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "DlMsbumi")) {
            return dlMsbumis;
        }


        boolean isPartRule = !EmptyUtils.isEmpty(mlst.tcType) && mlst.tcType.intValue() == 1;

        String selectSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlMsbumi",
                               DBSqlStringUtil.getStrArr("MSID", "MSUN", isPartRule ? "MSMU" : "MSMI"), "AND")
                           + DBSqlStringUtil.getOrderByClause(DBSqlStringUtil.getStrArr("sortNo"),
                               true);

        Cursor cursor = DataBaseDao.getInstance(context)
                            .rawQuery(selectSql, DBSqlStringUtil.getStrArr(StringUtil.getValue(mlst.MSID),
                                StringUtil.getValue(mlst.MSUN), isPartRule ? StringUtil.getValue(mlst.tcCate) :
                                StringUtil.getValue(
                                    mlst.MSMI)));
        while (cursor.moveToNext()) {
            DlMsbumi msbumi = DlMenuDBAssistUtil.getDlMsbumi(cursor);
            // Each item with a non-empty MSSMI gets its display name from a separate
            // getDlMenuNameByID query, so one extra query runs per item. The name is null when no
            // dish has that ID.
            if (!EmptyUtils.isEmpty(msbumi) && !EmptyUtils.isEmpty(msbumi.MSSMI)) {
                msbumi.msbumiName = getDlMenuNameByID(context, StringUtil.getValue(msbumi.MSSMI));
            }
            dlMsbumis.add(msbumi);
        }
        cursor.close();

        return dlMsbumis;
    }
    //******************************* 套餐顺序 结束*****************************************//

}
