/*
 * Exports the local user, user-role, role, role-operation and operation tables as JSON arrays, one
 * method per table, and checks whether a legal user exists. Each export first asks DBOperateUtil
 * whether its table exists. It then queries all columns through DataBaseDao.getInstance, maps each
 * row with HsysUserDBAssistUtil's reader and then its JSON builder (or Gson in getAllHsysUsers),
 * and closes the cursor. A row whose JSON conversion throws is logged and left out, so an array
 * can be shorter than its table.
 */
package com.king.stone.user.hsysuser.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.user.hsysuser.entity.HsysOperate;
import com.king.stone.user.hsysuser.entity.HsysRole;
import com.king.stone.user.hsysuser.entity.HsysRoleOperate;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.entity.HsysUserRole;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将员工信息导出为数据的工具表
 */
public class HsysUserDBExportUtil {

    /**
     * 从本地数据库中获取用户信息，每项包含 workNum、code、name、useId、userName、usePwd
     */
    public static JSONArray getAllPeopleInfo(Context context) {
        JSONArray jsonArray = new JSONArray();
        // A missing table gives null, while a table with no rows gives an empty array, so callers
        // must check for null; the array created above is then discarded.
        if(!DBOperateUtil.exits(context, "HsysUser")) {
            return null;
        }
        // Selecting every column ensures that all the names getHsysUser looks up are present.
        String tHsysUserSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "HsysUser");
        DataBaseDao userDataBaseDao = DataBaseDao.getInstance(context);
        Cursor hsysUserCursor = userDataBaseDao.rawQuery(tHsysUserSql, null);
        // 1.HSysUser
        while (hsysUserCursor.moveToNext()) {
            // A fresh cursor sits before the first row, so moveToNext reaches row one on the first
            // pass and returns false after the last row. Only the JSON conversion below is
            // guarded, so an exception while reading a row propagates out of the method.
            HsysUser hsysUser = HsysUserDBAssistUtil.getHsysUser(hsysUserCursor);
            try {
                // A failure here is logged and the row is skipped, so one bad row does not stop
                // the export; a table of 10 rows with one failure yields 9 entries.
                jsonArray.put(HsysUserDBAssistUtil.getDownloadPeopleInfo(hsysUser));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                // The user is never null because getHsysUser always creates one; an empty name
                // only selects the shorter log message, without a name appended.
                if (EmptyUtils.isEmpty(hsysUser) || EmptyUtils.isEmpty(hsysUser.name)) {
                    Logger.e("用户信息获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("用户信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(hsysUser.name));
                }
            }
        }
        // Releases the cursor once every row has been read.
        hsysUserCursor.close();
        return jsonArray;
    }

    /**
     * 获取本地数据库中所有的HsysUser对象
     */
    public static JSONArray getAllHsysUsers(Context context) {
        // Unlike getAllPeopleInfo, each entry is the whole HsysUser serialized by Gson, so it
        // carries every field Gson writes, including userPwd and md5Password, under the entity's
        // field names rather than the six export keys.
        JSONArray jsonArray = new JSONArray();
        if(!DBOperateUtil.exits(context, "HsysUser")) {
            return null;
        }
        String tHsysUserSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "HsysUser");
        DataBaseDao userDataBaseDao = DataBaseDao.getInstance(context);
        Cursor hsysUserCursor = userDataBaseDao.rawQuery(tHsysUserSql, null);
        // 1.HSysUser
        while (hsysUserCursor.moveToNext()) {
            HsysUser hsysUser = HsysUserDBAssistUtil.getHsysUser(hsysUserCursor);
            try {
                // The Gson string is parsed back into an org.json JSONObject so it can go into the
                // JSONArray; a parse failure is logged and the row is skipped.
                jsonArray.put(new JSONObject(GsonUtil.toJson(hsysUser)));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (EmptyUtils.isEmpty(hsysUser) || EmptyUtils.isEmpty(hsysUser.name)) {
                    Logger.e("用户信息获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("用户信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(hsysUser.name));
                }
            }
        }
        hsysUserCursor.close();
        return jsonArray;
    }

    /**
     * 获取本地数据库中所有的HsysUserRole对象
     */
    public static JSONArray getAllHsysUserRoles(Context context) {
        JSONArray jsonArray = new JSONArray();
        // Same null-versus-empty rule as the user export, here for the HsysUserRole table.
        if(!DBOperateUtil.exits(context, "HsysUserRole")) {
            return null;
        }
        String tHsysUserRoleSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "HsysUserRole");
        DataBaseDao userDataBaseDao = DataBaseDao.getInstance(context);
        Cursor hsysUserRoleCursor = userDataBaseDao.rawQuery(tHsysUserRoleSql, null);
        while (hsysUserRoleCursor.moveToNext()) {
            HsysUserRole hsysUserRole = HsysUserDBAssistUtil.getHsysUserRole(hsysUserRoleCursor);
            try {
                jsonArray.put(HsysUserDBAssistUtil.getDownloadHsysUserRole(hsysUserRole));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                // Log lines identify the failing row by its userId, since the link row has no
                // name.
                if (EmptyUtils.isEmpty(hsysUserRole) || EmptyUtils.isEmpty(hsysUserRole.userId)) {
                    Logger.e("用户角色关联信息获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("用户角色关联信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(hsysUserRole.userId));
                }
            }
        }
        hsysUserRoleCursor.close();
        return jsonArray;
    }

    /**
     * 获取本地数据库中所有的HsysRole对象
     */
    public static JSONArray getAllHsysRole(Context context) {
        JSONArray jsonArray = new JSONArray();
        if(!DBOperateUtil.exits(context, "HsysRole")) {
            return null;
        }
        String tHsysRoleSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "HsysRole");
        DataBaseDao userDataBaseDao = DataBaseDao.getInstance(context);
        Cursor hsysRoleCursor = userDataBaseDao.rawQuery(tHsysRoleSql, null);
        // Each role row becomes roleId, roleCode, name and vercode; remark is read but not
        // exported.
        while (hsysRoleCursor.moveToNext()) {
            HsysRole hsysRole = HsysUserDBAssistUtil.getHsysRole(hsysRoleCursor);
            try {
                jsonArray.put(HsysUserDBAssistUtil.getDownloadHsysRole(hsysRole));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (EmptyUtils.isEmpty(hsysRole) || EmptyUtils.isEmpty(hsysRole.name)) {
                    Logger.e("角色信息获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("角色信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(hsysRole.name));
                }
            }
        }
        hsysRoleCursor.close();
        return jsonArray;
    }

    /**
     * 获取本地数据库中所有的HsysRoleOperate对象
     */
    public static JSONArray getAllHsysRoleOperate(Context context) {
        JSONArray jsonArray = new JSONArray();
        if(!DBOperateUtil.exits(context, "HsysRoleOperate")) {
            return null;
        }
        String tHsysRoleOperateSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "HsysRoleOperate");
        DataBaseDao userDataBaseDao = DataBaseDao.getInstance(context);
        Cursor hsysRoleOperateCursor = userDataBaseDao.rawQuery(tHsysRoleOperateSql, null);
        // Rows are converted one at a time, and a failing row is logged with its roleId.
        while (hsysRoleOperateCursor.moveToNext()) {
            HsysRoleOperate hsysRoleOperate = HsysUserDBAssistUtil.getHsysRoleOperate(hsysRoleOperateCursor);
            try {
                jsonArray.put(HsysUserDBAssistUtil.getDownloadHsysRoleOperate(hsysRoleOperate));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (EmptyUtils.isEmpty(hsysRoleOperate) || EmptyUtils.isEmpty(hsysRoleOperate.roleId)) {
                    Logger.e("角色权限关联信息获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("角色权限关联信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(hsysRoleOperate.roleId));
                }
            }
        }
        hsysRoleOperateCursor.close();
        return jsonArray;
    }

    /**
     * 获取本地数据库中所有的HsysOperate对象
     */
    public static JSONArray getAllHsysOperate(Context context) {
        JSONArray jsonArray = new JSONArray();
        if(!DBOperateUtil.exits(context, "HsysOperate")) {
            return null;
        }
        String tHsysOperateSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "HsysOperate");
        DataBaseDao userDataBaseDao = DataBaseDao.getInstance(context);
        Cursor hsysOperateCursor = userDataBaseDao.rawQuery(tHsysOperateSql, null);
        while (hsysOperateCursor.moveToNext()) {
            HsysOperate hsysOperate = HsysUserDBAssistUtil.getHsysOperate(hsysOperateCursor);
            try {
                // remark is read from each operation row but left out of the exported object.
                jsonArray.put(HsysUserDBAssistUtil.getDownloadHsysOperate(hsysOperate));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (EmptyUtils.isEmpty(hsysOperate) || EmptyUtils.isEmpty(hsysOperate.name)) {
                    Logger.e("权限信息获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("权限信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(hsysOperate.name));
                }
            }
        }
        hsysOperateCursor.close();
        return jsonArray;
    }


    /**
     * 数据库中查询员工信息
     * @param context        上下文
     * @param sid            sid
     * @param userId         用户Id
     * @param userCode       员工编号
     * @param userRoleConstant   权限级别（当前未使用）
     * @return 存在合法用户时为true
     */
    public static boolean getHsysUserPermissionValidation(Context context, String sid, String userId, String userCode, UserRoleConstant userRoleConstant) {
        // 1. 得到员工信息
        HsysUser hsysUser = HsysUserDBQueryUtil.getLegalHsysUser(context, userId, userCode, sid);
        // The lookup receives sid last, although this method takes it first. The result is true
        // only when getLegalHsysUser returns a user that EmptyUtils does not count as empty, and
        // false when it returns null.
        boolean isPermission = false;
        if (!EmptyUtils.isEmpty(hsysUser)) {
            isPermission = true;
        }
        return isPermission;
    }

}
