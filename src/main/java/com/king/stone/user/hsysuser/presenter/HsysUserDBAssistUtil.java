/*
 * Turns rows of the local user, user-role, role, role-operation and operation tables into entity
 * objects, and turns those entities into org.json objects to send to the server. Each reader
 * copies columns of the cursor's current row by name and neither moves nor closes the cursor, so
 * the caller positions and owns it. Each JSON builder returns an empty object for null input.
 * HsysUserDBExportUtil pairs a reader with a builder row by row when exporting a table.
 */
package com.king.stone.user.hsysuser.presenter;

import android.database.Cursor;

import com.blankj.utilcode.utils.EncryptUtils;
import com.dh.library.util.StringUtil;
import com.king.stone.user.hsysuser.entity.HsysOperate;
import com.king.stone.user.hsysuser.entity.HsysRole;
import com.king.stone.user.hsysuser.entity.HsysRoleOperate;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.entity.HsysUserRole;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本页面主要实现方法：
 * 1.从本地数据库游标中读取表记录并转为实体
 * 2.将本地信息转为json返回到服务器上
 */
public class HsysUserDBAssistUtil {

    /**
     * 从数据库中获取用户信息
     */
    public static HsysUser getHsysUser(Cursor cursor) {
        // The cursor must already sit on a row, and its query must select every column named
        // below, because each value is looked up by column name; selecting * from the user table
        // meets this.
        HsysUser hsysUser = new HsysUser();
        hsysUser.userId = cursor.getString(cursor.getColumnIndex("user_id"));
        hsysUser.sid =  cursor.getString(cursor.getColumnIndex("sid"));
        hsysUser.code = cursor.getString(cursor.getColumnIndex("code"));
        hsysUser.ncode = cursor.getString(cursor.getColumnIndex("ncode"));
        hsysUser.name = cursor.getString(cursor.getColumnIndex("name"));
        hsysUser.userName = cursor.getString(cursor.getColumnIndex("user_name"));
        hsysUser.userPwd = cursor.getString(cursor.getColumnIndex("password"));
        hsysUser.gong_hao = cursor.getString(cursor.getColumnIndex("gong_hao"));
        hsysUser.type = cursor.getString(cursor.getColumnIndex("type"));
        hsysUser.palmPassword = cursor.getString(cursor.getColumnIndex("palm_password"));
        hsysUser.enable = cursor.getString(cursor.getColumnIndex("enable"));
        hsysUser.em_code = cursor.getString(cursor.getColumnIndex("em_code"));
        hsysUser.remark = cursor.getString(cursor.getColumnIndex("remark"));
        // The numeric limits and the integer fields are read as text and converted by StringUtil
        // helpers, not through the cursor's typed getters.
        hsysUser.maxDs = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("max_ds")));
        hsysUser.maxAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("max_amount")));
        hsysUser.maxAllDs = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("max_all_ds")));
        hsysUser.maxAllAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("max_all_amount")));
        hsysUser.maxOddAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("max_odd_amount")));
        // vercode becomes an int here, while the role and operation readers keep their vercode as
        // a string.
        hsysUser.vercode = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("vercode")));
        hsysUser.delFlag = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("del_flag")));
        hsysUser.powerCard = cursor.getString(cursor.getColumnIndex("power_card"));
        hsysUser.phone = cursor.getString(cursor.getColumnIndex("phone"));
        hsysUser.md5Password = cursor.getString(cursor.getColumnIndex("md5_password"));
        // md5密码为空而明文密码不为空时，由明文密码生成小写md5
        if (StringUtil.getValue(hsysUser.md5Password).trim().isEmpty()
                && !StringUtil.getValue(hsysUser.userPwd).trim().isEmpty()) {
            // A password made only of spaces does not trigger this, but a non-blank password is
            // hashed untrimmed, so a stored password of " ab " is hashed with its spaces.
            // toLowerCase makes the generated hex digest lowercase whatever case the helper
            // returns.
            hsysUser.md5Password = StringUtil.getValue(EncryptUtils.encryptMD5ToString(StringUtil.getValue(hsysUser.userPwd))).toLowerCase();
        }
        return hsysUser;
    }

    /**
     * 从数据库中得到用户级别
     */
    public static HsysUserRole getHsysUserRole(Cursor cursor) {
        HsysUserRole hsysUserRole = new HsysUserRole();
        // Only the user id and role id columns are read.
        hsysUserRole.userId = cursor.getString(cursor.getColumnIndex("user_id"));
        hsysUserRole.roleId = cursor.getString(cursor.getColumnIndex("role_id"));
        return hsysUserRole;
    }

    /**
     * 从数据库中得到角色信息
     */
    public static HsysRole getHsysRole(Cursor cursor) {
        HsysRole hsysRole = new HsysRole();
        hsysRole.roleId = cursor.getString(cursor.getColumnIndex("role_id"));
        hsysRole.roleCode = cursor.getString(cursor.getColumnIndex("role_code"));
        hsysRole.name = cursor.getString(cursor.getColumnIndex("name"));
        hsysRole.remark = cursor.getString(cursor.getColumnIndex("remark"));
        // Kept as text, unlike the integer vercode of HsysUser.
        hsysRole.vercode = cursor.getString(cursor.getColumnIndex("vercode"));
        return hsysRole;
    }

    /**
     * 从数据库中得到操作与角色的对应关系信息
     */
    public static HsysRoleOperate getHsysRoleOperate(Cursor cursor) {
        HsysRoleOperate hsysRoleOperate = new HsysRoleOperate();
        hsysRoleOperate.roleId = cursor.getString(cursor.getColumnIndex("role_id"));
        hsysRoleOperate.opId = cursor.getString(cursor.getColumnIndex("op_id"));
        return hsysRoleOperate;
    }

    /**
     * 从数据库中得到操作信息
     */
    public static HsysOperate getHsysOperate(Cursor cursor) {
        HsysOperate hsysOperate = new HsysOperate();
        // All five values stay strings, with none of the conversion the user reader does.
        hsysOperate.opId = cursor.getString(cursor.getColumnIndex("op_id"));
        hsysOperate.ncode = cursor.getString(cursor.getColumnIndex("ncode"));
        hsysOperate.name = cursor.getString(cursor.getColumnIndex("name"));
        hsysOperate.checkName = cursor.getString(cursor.getColumnIndex("check_name"));
        hsysOperate.remark = cursor.getString(cursor.getColumnIndex("remark"));
        hsysOperate.vercode = cursor.getString(cursor.getColumnIndex("vercode"));
        return hsysOperate;
    }

    /**
     *  获取返回服务器的humanInfo的jsonArray信息
     *  "workNum": 工号
     *  "code": 编号
     *  "name": 员工名字
     *  "useId": 用户Id
     *  "userName": 用户名称
     *  "usePwd": 用户密码
     */
    public static JSONObject getDownloadPeopleInfo(HsysUser hsysUser) throws JSONException {
        // A null user yields an empty object.
        JSONObject object = new JSONObject();
        if (hsysUser != null) {
            // org.json's put drops a key whose value is null, so a user without a work number is
            // sent without workNum rather than with a null value.
            object.put("workNum", hsysUser.gong_hao);
            object.put("code", hsysUser.ncode);
            object.put("name", hsysUser.name);
            // useId is filled from ncode and userName from name, so useId repeats code and
            // userName repeats name; the entity's userId and userName fields are not sent.
            object.put("useId", hsysUser.ncode);
            object.put("userName", hsysUser.name);
            // The plaintext password is sent, not md5Password.
            object.put("usePwd", hsysUser.userPwd);
        }
        return object;
    }

    /**
     * HsysUserRole表结构信息
     * roleId 角色Id
     * userId 用户Id
     */
    public static JSONObject getDownloadHsysUserRole(HsysUserRole hsysUserRole) throws JSONException {
        // Returns an empty object for a null link; otherwise both ids, leaving out any that are
        // null.
        JSONObject object = new JSONObject();
        if (hsysUserRole != null) {
            object.put("roleId", hsysUserRole.roleId);
            object.put("userId", hsysUserRole.userId);
        }
        return object;
    }

    /**
     * HsysRole表结构信息
     * roleId       角色Id
     * roleCode     角色编号
     * name         名称
     * vercode      版本
     */
    public static JSONObject getDownloadHsysRole(HsysRole hsysRole) throws JSONException {
        // Same null handling as the other builders; vercode goes out as the string the reader
        // kept.
        JSONObject object = new JSONObject();
        if (hsysRole != null) {
            object.put("roleId", hsysRole.roleId);
            object.put("roleCode", hsysRole.roleCode);
            object.put("name", hsysRole.name);
            object.put("vercode", hsysRole.vercode);
        }
        return object;
    }

    /**
     * roleId       角色Id
     * opId         操作Id
     */
    public static JSONObject getDownloadHsysRoleOperate(HsysRoleOperate hsysRoleOperate) throws JSONException {
        JSONObject object = new JSONObject();
        if (hsysRoleOperate != null) {
            object.put("roleId", hsysRoleOperate.roleId);
            object.put("opId", hsysRoleOperate.opId);
        }
        return object;
    }

    /**
     * opId(`op_id`)              操作Id
     * ncode(`ncode`)             权限编码
     * name(`name`)               权限名称
     * checkName(`check_name`)    控制方法名
     * vercode(`vercode`)         版本
     */
    public static JSONObject getDownloadHsysOperate(HsysOperate hsysOperate) throws JSONException {
        // Sends the same five columns the reader loads, under camelCase keys such as checkName for
        // check_name.
        JSONObject object = new JSONObject();
        if (hsysOperate != null) {
            object.put("ncode", hsysOperate.ncode);
            object.put("name", hsysOperate.name);
            object.put("opId", hsysOperate.opId);
            object.put("checkName", hsysOperate.checkName);
            object.put("vercode", hsysOperate.vercode);
        }
        return object;
    }
}
