package com.dh.library.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dh.library.util.StringUtil;

/**
 * Each ALTER and CREATE below runs inside the transaction SQLiteOpenHelper opens around onUpgrade.
 * An exception from any statement rolls back every change made during that upgrade and leaves the
 * stored version unchanged, so the whole sequence runs again the next time the database is opened.
 */
public class DataBaseOpenHelper extends SQLiteOpenHelper {

    /**
     * File name handed to SQLiteOpenHelper, which opens or creates a database of this name in the
     * app's private database directory. Renaming it would open a new, empty file and leave
     * existing data under the old name.
     */
    private final static String name = "kingstone";
    /**
     * The version comes from StringUtil.getIntValue on a string constant and falls back to 1 when
     * that call returns 0, because SQLiteOpenHelper rejects any version below 1. Raising this
     * value is what makes onUpgrade run on devices holding an older database. Lowering it makes
     * SQLiteOpenHelper call onDowngrade, which by default throws.
     */
    private final static int version = StringUtil.getIntValue("20") == 0 ? 1 : StringUtil.getIntValue("20");
    private Context context;

    /**
     * A null CursorFactory makes the database use the default cursor type. The constructor neither
     * opens nor upgrades anything. That happens on the first getWritableDatabase or
     * getReadableDatabase call, which is when onUpgrade can run.
     */
    public DataBaseOpenHelper(Context context) {
        super(context, name, null, version);
        this.context = context;
    }

    /**
     * Runs only when the database has no stored version yet. SQLiteOpenHelper then records the
     * current version directly without calling onUpgrade, so none of the column patches or table
     * creations below run for a newly created database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // dbUpdate checks every column and table before adding it. That makes it safe to run on
        // every upgrade step whatever oldVersion is, and a database that already has everything is
        // left as it was.
        dbUpdate(db);

        // The rebuild fires only when the target is exactly 7. For example, old 5 to new 7
        // rebuilds, while old 5 to new 8 and old 7 to new 8 both skip it. Because it runs after
        // dbUpdate, the rebuilt report tables hold only the columns in their own CREATE
        // statements, not the extra columns dbUpdate had just added to them.
        if (newVersion == 7 && oldVersion < 7) {
            //重新创建报表表
            reCreateRepTable(db);
        }
    }

    /**
     * 重新创建报表表
     */
    private void reCreateRepTable(SQLiteDatabase db) {
        // Each call drops one report table and creates it again with no rows. No call depends on
        // another, so the order only decides which table is rebuilt first, and all existing report
        // rows are lost.
        reCreateRepReDetail(db);                //台位账目
        reCreateRepReDetailDel(db);             //台位账目_已删除
        reCreateRepReDiscount(db);              //折扣账目
        reCreateRepReLog(db);                   //服务员行为
        reCreateRepReODBA(db);                  //单据操作账目
        reCreateRepReOrders(db);                //单据账目
        reCreateTableRepRePay(db);             //交款明细账目
    }

    /**
     * Rebuilds rep_re_detail with no rows. It has no primary key and id defaults to 0, so rows
     * need not have distinct ids. shop_order_id is the one NOT NULL column without a default, so
     * every insert must supply it or fail the constraint.
     */
    private void reCreateRepReDetail(SQLiteDatabase db) {
        // Where a table name is expected, SQLite reads a single-quoted token as an identifier, so
        // this drops the same table the next statement names with backticks. IF EXISTS keeps the
        // drop from failing when the table is absent.
        db.execSQL("DROP TABLE IF EXISTS 'rep_re_detail';");
        // SQLite ignores the lengths and precisions in these declared types and applies only
        // affinity. varchar becomes TEXT; int and tinyint become INTEGER; float becomes REAL;
        // decimal, date and datetime become NUMERIC. So limits such as varchar(32) are not
        // enforced. IF NOT EXISTS always creates here, because the table was just dropped.
        db.execSQL("CREATE TABLE IF NOT EXISTS `rep_re_detail` (" +
                "  `id` int NOT NULL DEFAULT (0)," +
                "  `location_id` varchar(32) ," +
                "  `category_id` varchar(32)  ," +
                "  `category_name` varchar(32)  ," +
                "  `menu_id` varchar(32)  ," +
                "  `menu_name` varchar(32)  ," +
                "  `unit` varchar(8)  ," +
                "  `price` decimal(10,2) DEFAULT (0.00)," +
                "  `old_price` decimal(10,2) DEFAULT (0.00)," +
                "  `quantity` float DEFAULT (0)," +
                "  `discount` float DEFAULT (1)," +
                "  `order_dis` float DEFAULT (1)," +
                "  `amount` decimal(10,2) DEFAULT (0.00)," +
                "  `memo` varchar(255)  ," +
                "  `table_id` int DEFAULT (0)," +
                "  `hurry_menu_num` int DEFAULT (0)," +
                "  `wake_menu_num` int DEFAULT (0)," +
                "  `order_num` float DEFAULT (0)," +
                "  `cancel_num` float DEFAULT (0)," +
                "  `shop_order_id` varchar(32) NOT NULL," +
                "  `fact_amount` decimal(10,2) DEFAULT (0.00)," +
                "  `ds_amount` decimal(10,2) DEFAULT (0.00)," +
                "  `order_ds_am` decimal(10,2) DEFAULT (0.00)," +
                "  `price_ds_am` decimal(10,2) DEFAULT (0.00)," +
                "  `single_ds_am` decimal(10,2) DEFAULT (0.00)," +
                "  `chargeback` decimal(10,2) DEFAULT (0.00)," +
                "  `cost_price` decimal(10,2) DEFAULT (0.00)," +
                "  `mnty` tinyint DEFAULT (1)," +
                "  `is_chargeback` tinyint DEFAULT (0)," +
                "  `order_type` int DEFAULT (0)," +
                "  `type` int DEFAULT (0)," +
                "  `status` int DEFAULT (0)," +
                "  `pos_id` varchar(32) ," +
                "  `palm_id` varchar(12) ," +
                "  `cook_mode` varchar(32) ," +
                "  `add_num` int DEFAULT (0)," +
                "  `discount_type` int DEFAULT (0)," +
                "   `detail_ds_type` int DEFAULT (0)," +
                "   `pretype` int DEFAULT (0)," +
                "  `vip_price` int DEFAULT (0)," +
                "  `last_edit_price`  decimal(10,2) DEFAULT (0.00)," +
                "  `is_sync` tinyint DEFAULT (0)," +
                "  `is_modify` tinyint DEFAULT (0)," +
                "  `is_special` tinyint DEFAULT (0)," +
                "  `is_can_dis` tinyint DEFAULT (0)," +
                "  `is_weight` tinyint DEFAULT (0)," +
                "  `scsn` int DEFAULT (0)," +
                "  `create_time` datetime ," +
                "  `update_time` datetime ," +
                "  `parent_menu_id` varchar(32) ," +
                "  `parent_detail_id` varchar(32) ," +
                "  `is_lock` tinyint DEFAULT (0)" +
                ");");
    }

    /**
     * Same column list as rep_re_detail plus a trailing detail_id column defaulting to 0, which
     * the detail table itself does not have. updateRepReDetailDel and oldVersion4Update5 treat
     * this table as having that extra column.
     */
    private void reCreateRepReDetailDel(SQLiteDatabase db) {
        // Dropped with IF EXISTS like the other report tables, so rebuilding twice, or on a
        // database that never had this table, does not fail.
        db.execSQL("DROP TABLE IF EXISTS 'rep_re_detail_del';");
        db.execSQL("CREATE TABLE IF NOT EXISTS `rep_re_detail_del` (" +
                "  `id` int NOT NULL DEFAULT (0)," +
                "  `location_id` varchar(32)  ," +
                "  `category_id` varchar(32)  ," +
                "  `category_name` varchar(32)  ," +
                "  `menu_id` varchar(32)  ," +
                "  `menu_name` varchar(32)  ," +
                "  `unit` varchar(8)  ," +
                "  `price` decimal(10,2) DEFAULT (0.00)," +
                "  `old_price` decimal(10,2) DEFAULT (0.00)," +
                "  `quantity` float DEFAULT (0)," +
                "  `discount` float DEFAULT (1)," +
                "  `order_dis` float DEFAULT (1)," +
                "  `amount` decimal(10,2) DEFAULT (0.00)," +
                "  `memo` varchar(255)  ," +
                "  `table_id` int DEFAULT (0)," +
                "  `hurry_menu_num` int DEFAULT (0)," +
                "  `wake_menu_num` int DEFAULT (0)," +
                "  `order_num` float DEFAULT (0)," +
                "  `cancel_num` float DEFAULT (0)," +
                "  `shop_order_id` varchar(32) NOT NULL," +
                "  `fact_amount` decimal(10,2) DEFAULT (0.00)," +
                "  `ds_amount` decimal(10,2) DEFAULT (0.00)," +
                "  `order_ds_am` decimal(10,2) DEFAULT (0.00)," +
                "  `price_ds_am` decimal(10,2) DEFAULT (0.00)," +
                "  `single_ds_am` decimal(10,2) DEFAULT (0.00)," +
                "  `chargeback` decimal(10,2) DEFAULT (0.00)," +
                "  `cost_price` decimal(10,2) DEFAULT (0.00)," +
                "  `mnty` tinyint DEFAULT (1)," +
                "  `is_chargeback` tinyint DEFAULT (0)," +
                "  `order_type` int DEFAULT (0)," +
                "  `type` int DEFAULT (0)," +
                "  `status` int DEFAULT (0)," +
                "  `pos_id` varchar(32)  ," +
                "  `palm_id` varchar(12)  ," +
                "  `cook_mode` varchar(32)  ," +
                "  `add_num` int DEFAULT (0)," +
                "  `discount_type` int DEFAULT (0)," +
                "   `detail_ds_type` int DEFAULT (0)," +
                "   `pretype` int DEFAULT (0)," +
                "  `vip_price` int DEFAULT (0)," +
                "  `last_edit_price`  decimal(10,2) DEFAULT (0.00)," +
                "  `is_sync` tinyint DEFAULT (0)," +
                "  `is_modify` tinyint DEFAULT (0)," +
                "  `is_special` tinyint DEFAULT (0)," +
                "  `is_can_dis` tinyint DEFAULT (0)," +
                "  `is_weight` tinyint DEFAULT (0)," +
                "  `scsn` int DEFAULT (0)," +
                "  `create_time` datetime ," +
                "  `update_time` datetime ," +
                "  `parent_menu_id` varchar(32) ," +
                "  `parent_detail_id` varchar(32) ," +
                "  `is_lock` tinyint DEFAULT (0) ," +
                "  `detail_id` int DEFAULT (0) " +
                ");");
    }

    /**
     * Rebuilds rep_re_discount with no rows. Besides the menu and category fields it carries
     * sale_date and menu_unit. shop_order_id is the one column an insert must supply, since id
     * defaults to 0.
     */
    private void reCreateRepReDiscount(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS 'rep_re_discount';");
        db.execSQL("CREATE TABLE IF NOT EXISTS `rep_re_discount` (" +
                "  `id` int NOT NULL DEFAULT (0)," +
                "  `location_id` varchar(32)  ," +
                "  `sale_date` date  ," +
                "  `shop_order_id` varchar(32) NOT NULL," +
                "  `ds_type` varchar(32) ," +
                "  `ds_amount` decimal(10,2) DEFAULT (0.00)," +
                "  `num` float DEFAULT (0)," +
                "  `category_id` varchar(32)  ," +
                "  `category_name` varchar(32)  ," +
                "  `menu_id` varchar(32)  ," +
                "  `menu_name` varchar(32)  ," +
                "  `menu_unit` varchar(8)  ," +
                "  `add_num` int DEFAULT (0)," +
                "  `quantity` float DEFAULT (0)," +
                "  `amount` decimal(10,2) DEFAULT (0.00)," +
                "  `create_time` datetime ," +
                "  `update_time` datetime " +
                ");");
    }

    /**
     * Rebuilds rep_re_log with no rows. Its memo is declared varchar(250) rather than the 255 used
     * elsewhere, which makes no difference in SQLite because declared lengths are not enforced.
     */
    private void reCreateRepReLog(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS 'rep_re_log';");
        db.execSQL("CREATE TABLE IF NOT EXISTS `rep_re_log` (" +
                "  `id` int NOT NULL DEFAULT (0)," +
                "  `location_id` varchar(32)  ," +
                "  `op_time` datetime  ," +
                "  `shop_order_id` varchar(32) NOT NULL," +
                "  `otype` int DEFAULT (0)," +
                "  `op_type` varchar(32)  ," +
                "  `menu_id` varchar(32)  ," +
                "  `menu_name` varchar(32)  ," +
                "  `menu_unit` varchar(8)  ," +
                "  `quantity` float DEFAULT (0)," +
                "  `amount` decimal(10,2) DEFAULT (0.00)," +
                "  `op_man` varchar(32)  ," +
                "  `qx_man` varchar(32)  ," +
                "  `pos_id` varchar(32)  ," +
                "  `memo` varchar(250)  ," +
                "  `create_time` datetime ," +
                "  `update_time` datetime " +
                ");");
    }

    /**
     * Rebuilds rep_re_odba with no rows. Its only NOT NULL column is id, which defaults to 0, so
     * an insert naming no columns at all still succeeds. src_order_id and tar_order_id are text
     * columns with a numeric default, and TEXT affinity stores that default as the text '0'.
     */
    private void reCreateRepReODBA(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS 'rep_re_odba';");
        db.execSQL("CREATE TABLE IF NOT EXISTS `rep_re_odba` (" +
                "  `id` int NOT NULL DEFAULT (0)," +
                "  `location_id` varchar(32)  ," +
                "  `add_num` int DEFAULT (0)," +
                "  `open_id` varchar(32)  ," +
                "  `people_num` int DEFAULT (0)," +
                "  `islive` int DEFAULT (0)," +
                "  `order_status` int DEFAULT (0)," +
                "  `otype` int DEFAULT (0)," +
                "  `act_name` varchar(20)  ," +
                "  `src_table` int DEFAULT (0)," +
                "  `src_table_name` varchar(32)  ," +
                "  `src_order_id` varchar(32) DEFAULT (0)," +
                "  `tar_table` int DEFAULT (0)," +
                "  `tar_table_name` varchar(32)  ," +
                "  `tar_order_id` varchar(32) DEFAULT (0)," +
                "  `pos_id` varchar(32)  ," +
                "  `memo` varchar(255)  ," +
                "  `create_time` datetime ," +
                "  `update_time` datetime " +
                ");");
    }

    /**
     * Unlike the other report tables, rep_re_orders has no id column and requires both
     * shop_order_id and location_id. Neither is a key, so the same order can appear in several
     * rows. Its discount is decimal defaulting to 1, where the detail tables declare discount as
     * float.
     */
    private void reCreateRepReOrders(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS 'rep_re_orders';");
        db.execSQL("CREATE TABLE IF NOT EXISTS `rep_re_orders` (" +
                "  `shop_order_id` varchar(32) NOT NULL," +
                "  `location_id` varchar(32) NOT NULL," +
                "  `sale_date` date ," +
                "  `order_id` varchar(32) ," +
                "  `order_time` datetime ," +
                "  `check_time` datetime ," +
                "  `amount` decimal(10,2) DEFAULT (0.00)," +
                "  `fact_amount` decimal(10,2) DEFAULT (0.00)," +
                "  `ds_amount` decimal(10,2) DEFAULT (0.00)," +
                "  `direct_amount` decimal(10,2) DEFAULT (0.00)," +
                "  `manual_direct_am` decimal(10,2) DEFAULT (0.00)," +
                "  `addfee` decimal(10,2) DEFAULT (0.00)," +
                "  `chargeback` decimal(10,2) DEFAULT (0.00)," +
                "  `is_chargeback` int DEFAULT (0)," +
                "  `hall_id` int DEFAULT (0)," +
                "  `hall_name` varchar(32) ," +
                "  `table_id` int DEFAULT (0)," +
                "  `table_name` varchar(32) ," +
                "  `people_num` int DEFAULT (0)," +
                "  `discount_type` int DEFAULT (0)," +
                "  `discount` decimal(10,2) DEFAULT (1)," +
                "  `palm_id` varchar(12) ," +
                "  `is_payoff` int DEFAULT (0)," +
                "  `pay_way` varchar(50) ," +
                "  `open_id` varchar(32) ," +
                "  `pay_code` varchar(32) ," +
                "  `islive` int DEFAULT (0)," +
                "  `order_type` int DEFAULT (0)," +
                "  `order_status` int DEFAULT (0)," +
                "  `tipa` int DEFAULT (1)," +
                "   `renum` int DEFAULT (0)," +
                "  `add_num` int DEFAULT (0)," +
                "  `waiter` varchar(20) ," +
                "  `saler` varchar(20) ," +
                "  `cashier_code` varchar(20) ," +
                "  `cashier_name` varchar(20) ," +
                "  `pos_id` varchar(32) ," +
                "  `memo` varchar(255) ," +
                "  `is_sync` int DEFAULT (0)," +
                "  `is_modify` int DEFAULT (0)," +
                "  `create_time` datetime ," +
                "  `update_time` datetime ," +
                "  `enough_dis_am` decimal(10,2) DEFAULT (0.00)," +
                "  `category_dis_am` decimal(10,2) DEFAULT (0.00)," +
                "  `member_dis_am` decimal(10,2) DEFAULT (0.00)," +
                "  `single_dis_am` decimal(10,2) DEFAULT (0.00)," +
                "  `half_dis_am` decimal(10,2) DEFAULT (0.00)," +
                "  `special_dis_am` decimal(10,2) DEFAULT (0.00)," +
                "  `qr_code` varchar(255) " +
                ");");
    }

    /**
     * The rebuilt rep_re_pay already contains store_prin and store_give. The next time
     * updateRepRePay runs, it adds only the other six columns it checks: pay_way_id and the five
     * quan ones.
     */
    private void reCreateTableRepRePay(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS 'rep_re_pay';");
        db.execSQL("CREATE TABLE IF NOT EXISTS `rep_re_pay` (" +
                "  `id` int NOT NULL DEFAULT (0)," +
                "  `location_id` varchar(32) ," +
                "  `sale_date` date  ," +
                "  `shop_order_id` varchar(32) NOT NULL," +
                "  `check_code` varchar(32) ," +
                "  `pay_code` varchar(32) ," +
                "  `pay_name` varchar(20) ," +
                "  `amount` decimal(10,2) DEFAULT (0.00)," +
                "  `balance` decimal(10,2) DEFAULT (0.00)," +
                "  `change` decimal(10,2) DEFAULT (0.00)," +
                "  `quansam` decimal(10,2) DEFAULT (0.00)," +
                "  `quancode` varchar(128) ," +
                "  `quannum` varchar(128) ," +
                "  `bank_type` varchar(128) ," +
                "  `bank_num` varchar(128) ," +
                "  `member_name` varchar(128) ," +
                "  `member_num` varchar(128) ," +
                "  `member_sum` varchar(128) ," +
                "  `member_balance` decimal(10,2) DEFAULT (0.00)," +
                "  `member_integral` decimal(10,2) DEFAULT (0.00)," +
                "  `store_prin` decimal(10,2) DEFAULT (0.00)," +
                "  `store_give` decimal(10,2) DEFAULT (0.00)," +
                "  `signer` varchar(128) ," +
                "  `credit_company` varchar(128) ," +
                "  `credit_man` varchar(128) ," +
                "  `credit_op_man` varchar(128) ," +
                "  `db_opration` varchar(128) ," +
                "  `memo` varchar(128) ," +
                "  `pay_type` int DEFAULT (0)," +
                "  `cal_tag` tinyint DEFAULT (0)," +
                "  `order_type` int DEFAULT (0)," +
                "  `create_time` datetime ," +
                "  `update_time` datetime " +
                ");");
    }

    /**
     * 检查并补齐各表的字段，创建缺少的表
     */
    private void dbUpdate(SQLiteDatabase db) {
        // The column patches come first, and each returns at once when its table is missing, so
        // they never create tables. Only the createOrUpdate calls after them add whole tables.
        // Because every step checks before it writes, a second run of dbUpdate on the same
        // database changes nothing.
        updateDlPayWay(db);
        updateReDetail(db);
        updateReDetailDel(db);
        updateRepReDetail(db);
        updateRepReDetailDel(db);
        updateRePay(db);
        updateRepRePay(db);
        updateReOrders(db);
        updateRepReOrders(db);
        updatePrinter(db);
        updateDlCategory(db);
        updateDlMlst(db);
        updateShopBase(db);
        updateHsysUser(db);
        // These four build the order tables when absent. Of the four, only the online take-out
        // table also gains a column when it already exists.
        createOrUpdateReTakeOutOrders(db); //外卖单账单（在线）
        createOrUpdateReDeliveryOrders(db); //配送单账单（在线）
        createOrUpdateRepReTakeOutOrders(db); //外卖单账单（报表）
        createOrUpdateRepReDeliveryOrders(db); //配送单账单（报表）
        // lan_mac is created once and never altered afterwards. A change to its column list
        // reaches only databases that do not have the table yet.
        createOrUpdateLanMac(db);
    }

    /**
     * 更新券和支付方式关系表
     */
    private void updateDlPayWay(SQLiteDatabase db) {
        // A missing DlPayWay is left missing; this method never creates it. Because of this early
        // return, the isTableExists test further down is always true when reached.
        boolean isTableExists = DBOperateUtil.exits(db, "DlPayWay");
        if (!isTableExists) {
            return;
        }
        // One flag for each column this method may add. Each starts false and is set only when the
        // table already reports that column.
        boolean isQuan_typeExists = false;
        boolean isQuan_ysamExists = false;
        boolean isQuan_ssamExists = false;
        boolean isQuan_maxExists = false;
        boolean isQuan_can_mixExists = false;
        boolean isIsBlockExists = false;
        if (isTableExists) {
            Cursor cursor = db.rawQuery("PRAGMA table_info([DlPayWay])", null);
            while (cursor.moveToNext()) {
                // The table_info result always includes a name column, so the index lookup
                // resolves and getString returns the column's name for the current row.
                String columnName = cursor.getString(cursor.getColumnIndex("name"));
                // Matching uses String.equals, so a name counts only if it is spelled exactly the
                // same, case included.
                if (columnName.equals("quan_type")) {
                    isQuan_typeExists = true;
                }
                if (columnName.equals("quan_ysam")) {
                    isQuan_ysamExists = true;
                }
                if (columnName.equals("quan_ssam")) {
                    isQuan_ssamExists = true;
                }
                if (columnName.equals("quan_max")) {
                    isQuan_maxExists = true;
                }
                if (columnName.equals("quan_can_mix")) {
                    isQuan_can_mixExists = true;
                }
                if (columnName.equals("IsBlock")) {
                    isIsBlockExists = true;
                }
            }
            // The cursor is closed before any ALTER runs, so no result set stays open on the table
            // while its schema changes.
            cursor.close();
        }

        // SQLite fills every existing row with a newly added column's default. Old pay-way rows
        // therefore read quan_type 1, quan_max 1, quan_can_mix 0 and IsBlock 1 instead of null.
        if (!isQuan_typeExists) {
            db.execSQL(" ALTER TABLE DlPayWay ADD `quan_type` int(11) DEFAULT 1 ");
        }
        if (!isQuan_ysamExists) {
            // int(11) and decimal(10,4) only select INTEGER and NUMERIC affinity in SQLite. The
            // width and scale are not checked when values are written.
            db.execSQL(" ALTER TABLE DlPayWay ADD `quan_ysam` decimal(10,4) DEFAULT '0.00' ");
        }
        if (!isQuan_ssamExists) {
            db.execSQL(" ALTER TABLE DlPayWay ADD `quan_ssam` decimal(10,4) DEFAULT '0.00' ");
        }
        if (!isQuan_maxExists) {
            db.execSQL(" ALTER TABLE DlPayWay ADD `quan_max` int(11) DEFAULT 1 ");
        }
        if (!isQuan_can_mixExists) {
            db.execSQL(" ALTER TABLE DlPayWay ADD `quan_can_mix` int(11) DEFAULT 0");
        }
        if (!isIsBlockExists) {
            db.execSQL(" ALTER TABLE DlPayWay ADD `IsBlock` tinyint DEFAULT (1)");
        }
    }



    /**
     * 更新台位账目
     */
    private void updateReDetail(SQLiteDatabase db) {
        // Adds up to five columns to the live detail table. updateRepReDetail checks the same five
        // on the report copy, so the two tables end up with matching column sets.
        boolean isTableExists = DBOperateUtil.exits(db, "re_detail");
        if (!isTableExists) {
            return;
        }
        boolean isParentMenuIdExists = false;
        boolean isParentDetailIdExists = false;
        boolean isIsLockExists = false;
        boolean isIsOrderSyncExists = false;//是否整单全单同步
        boolean isOtherMemoExists = false;//备注
        if (isTableExists) {
            Cursor cursor = db.rawQuery("PRAGMA table_info([re_detail])", null);
            while (cursor.moveToNext()) {
                String columnName = cursor.getString(cursor.getColumnIndex("name"));
                if (columnName.equals("parent_menu_id")) {
                    isParentMenuIdExists = true;
                }
                if (columnName.equals("parent_detail_id")) {
                    isParentDetailIdExists = true;
                }
                if (columnName.equals("is_lock")) {
                    isIsLockExists = true;
                }
                if (columnName.equals("is_order_sync")) {
                    isIsOrderSyncExists = true;
                }
                if (columnName.equals("other_memo")) {
                    isOtherMemoExists = true;
                }
            }
            cursor.close();
        }

        // Each ALTER runs on its own inside the transaction SQLiteOpenHelper holds during
        // onUpgrade. If a later column fails, the earlier additions made in this call are rolled
        // back with it.
        if (!isParentMenuIdExists) {
            db.execSQL(" ALTER TABLE re_detail ADD `parent_menu_id` varchar(32) DEFAULT '' ");
        }
        if (!isParentDetailIdExists) {
            db.execSQL(" ALTER TABLE re_detail ADD `parent_detail_id` varchar(32) DEFAULT '' ");
        }
        if (!isIsLockExists) {
            // is_lock, and is_order_sync below, are added as tinyint defaulting to 0, so every
            // detail row that existed before the upgrade reads 0 in both.
            db.execSQL(" ALTER TABLE re_detail ADD `is_lock` tinyint DEFAULT (0) ");
        }
        if (!isIsOrderSyncExists) {
            db.execSQL(" ALTER TABLE re_detail ADD `is_order_sync` tinyint DEFAULT (0) ");
        }
        if (!isOtherMemoExists) {
            db.execSQL(" ALTER TABLE re_detail ADD `other_memo` varchar(255) DEFAULT '' ");
        }
    }

    /**
     * 更新台位账目_已删除
     */
    private void updateReDetailDel(SQLiteDatabase db) {
        // Runs the same checks as updateReDetail plus detail_id, which only the deleted-row tables
        // carry, so up to six columns can be added here.
        boolean isTableExists = DBOperateUtil.exits(db, "re_detail_del");
        if (!isTableExists) {
            return;
        }
        boolean isParentMenuIdExists = false;
        boolean isParentDetailIdExists = false;
        boolean isIsLockExists = false;
        boolean isDetailIdExists = false;
        boolean isIsOrderSyncExists = false;//是否整单全单同步
        boolean isOtherMemoExists = false;//备注
        if (isTableExists) {
            Cursor cursor = db.rawQuery("PRAGMA table_info([re_detail_del])", null);
            while (cursor.moveToNext()) {
                String columnName = cursor.getString(cursor.getColumnIndex("name"));
                if (columnName.equals("parent_menu_id")) {
                    isParentMenuIdExists = true;
                }
                if (columnName.equals("parent_detail_id")) {
                    isParentDetailIdExists = true;
                }
                if (columnName.equals("is_lock")) {
                    isIsLockExists = true;
                }
                if (columnName.equals("detail_id")) {
                    isDetailIdExists = true;
                }
                if (columnName.equals("is_order_sync")) {
                    isIsOrderSyncExists = true;
                }
                if (columnName.equals("other_memo")) {
                    isOtherMemoExists = true;
                }
            }
            cursor.close();
        }

        if (!isParentMenuIdExists) {
            db.execSQL(" ALTER TABLE re_detail_del ADD `parent_menu_id` varchar(32) DEFAULT '' ");
        }
        if (!isParentDetailIdExists) {
            db.execSQL(" ALTER TABLE re_detail_del ADD `parent_detail_id` varchar(32) DEFAULT '' ");
        }
        if (!isIsLockExists) {
            db.execSQL(" ALTER TABLE re_detail_del ADD `is_lock` tinyint DEFAULT (0) ");
        }
        // detail_id defaults to 0, so deleted rows stored before this column existed carry 0 in it
        // rather than null.
        if (!isDetailIdExists) {
            db.execSQL(" ALTER TABLE re_detail_del ADD `detail_id` int DEFAULT (0) ");
        }
        if (!isIsOrderSyncExists) {
            db.execSQL(" ALTER TABLE re_detail_del ADD `is_order_sync` tinyint DEFAULT (0) ");
        }
        if (!isOtherMemoExists) {
            db.execSQL(" ALTER TABLE re_detail_del ADD `other_memo` varchar(255) DEFAULT '' ");
        }
    }

    /**
     * 更新台位账目
     */
    private void updateRepReDetail(SQLiteDatabase db) {
        // Mirrors updateReDetail on the report table and adds the same five columns. After a
        // rebuild by reCreateRepReDetail, only is_order_sync and other_memo are missing, because
        // parent_menu_id, parent_detail_id and is_lock are in that CREATE statement.
        boolean isTableExists = DBOperateUtil.exits(db, "rep_re_detail");
        if (!isTableExists) {
            return;
        }
        boolean isParentMenuIdExists = false;
        boolean isParentDetailIdExists = false;
        boolean isIsLockExists = false;
        boolean isIsOrderSyncExists = false;//是否整单全单同步
        boolean isOtherMemoExists = false;//备注
        if (isTableExists) {
            Cursor cursor = db.rawQuery("PRAGMA table_info([rep_re_detail])", null);
            while (cursor.moveToNext()) {
                String columnName = cursor.getString(cursor.getColumnIndex("name"));
                if (columnName.equals("parent_menu_id")) {
                    isParentMenuIdExists = true;
                }
                if (columnName.equals("parent_detail_id")) {
                    isParentDetailIdExists = true;
                }
                if (columnName.equals("is_lock")) {
                    isIsLockExists = true;
                }
                if (columnName.equals("is_order_sync")) {
                    isIsOrderSyncExists = true;
                }
                if (columnName.equals("other_memo")) {
                    isOtherMemoExists = true;
                }
            }
            cursor.close();
        }

        if (!isParentMenuIdExists) {
            db.execSQL(" ALTER TABLE rep_re_detail ADD `parent_menu_id` varchar(32) DEFAULT '' ");
        }
        if (!isParentDetailIdExists) {
            db.execSQL(" ALTER TABLE rep_re_detail ADD `parent_detail_id` varchar(32) DEFAULT '' ");
        }
        if (!isIsLockExists) {
            db.execSQL(" ALTER TABLE rep_re_detail ADD `is_lock` tinyint DEFAULT (0) ");
        }
        if (!isIsOrderSyncExists) {
            db.execSQL(" ALTER TABLE rep_re_detail ADD `is_order_sync` tinyint DEFAULT (0) ");
        }
        if (!isOtherMemoExists) {
            db.execSQL(" ALTER TABLE rep_re_detail ADD `other_memo` varchar(255) DEFAULT '' ");
        }
    }

    /**
     * 更新台位账目_已删除
     */
    private void updateRepReDetailDel(SQLiteDatabase db) {
        // Mirrors updateReDetailDel on the report table. A table rebuilt by reCreateRepReDetailDel
        // already has parent_menu_id, parent_detail_id, is_lock and detail_id, so only
        // is_order_sync and other_memo would be added.
        boolean isTableExists = DBOperateUtil.exits(db, "rep_re_detail_del");
        if (!isTableExists) {
            return;
        }
        boolean isParentMenuIdExists = false;
        boolean isParentDetailIdExists = false;
        boolean isIsLockExists = false;
        boolean isDetailIdExists = false;
        boolean isIsOrderSyncExists = false;//是否整单全单同步
        boolean isOtherMemoExists = false;//备注
        if (isTableExists) {
            Cursor cursor = db.rawQuery("PRAGMA table_info([rep_re_detail_del])", null);
            while (cursor.moveToNext()) {
                String columnName = cursor.getString(cursor.getColumnIndex("name"));
                if (columnName.equals("parent_menu_id")) {
                    isParentMenuIdExists = true;
                }
                if (columnName.equals("parent_detail_id")) {
                    isParentDetailIdExists = true;
                }
                if (columnName.equals("is_lock")) {
                    isIsLockExists = true;
                }
                if (columnName.equals("detail_id")) {
                    isDetailIdExists = true;
                }
                if (columnName.equals("is_order_sync")) {
                    isIsOrderSyncExists = true;
                }
                if (columnName.equals("other_memo")) {
                    isOtherMemoExists = true;
                }
            }
            cursor.close();
        }

        if (!isParentMenuIdExists) {
            db.execSQL(" ALTER TABLE rep_re_detail_del ADD `parent_menu_id` varchar(32) DEFAULT '' ");
        }
        if (!isParentDetailIdExists) {
            db.execSQL(" ALTER TABLE rep_re_detail_del ADD `parent_detail_id` varchar(32) DEFAULT '' ");
        }
        if (!isIsLockExists) {
            db.execSQL(" ALTER TABLE rep_re_detail_del ADD `is_lock` tinyint DEFAULT (0) ");
        }
        if (!isDetailIdExists) {
            db.execSQL(" ALTER TABLE rep_re_detail_del ADD `detail_id` int DEFAULT (0) ");
        }
        if (!isIsOrderSyncExists) {
            db.execSQL(" ALTER TABLE rep_re_detail_del ADD `is_order_sync` tinyint DEFAULT (0) ");
        }
        if (!isOtherMemoExists) {
            db.execSQL(" ALTER TABLE rep_re_detail_del ADD `other_memo` varchar(255) DEFAULT '' ");
        }
    }

    /**
     * 更新交款明细账目
     */
    private void updateRePay(SQLiteDatabase db) {
        // Brings the live payment table up to eight extra columns. The five quan columns have the
        // same names and types as those added to DlPayWay, though their fractional defaults here
        // are written as the number 0.0000 rather than the string '0.00'.
        boolean isTableExists = DBOperateUtil.exits(db, "re_pay");
        if (!isTableExists) {
            return;
        }
        boolean isStorePrinExists = false;
        boolean isStoreGiveExists = false;
        boolean isPayWayIdExists = false;
        boolean isQuan_typeExists = false;
        boolean isQuan_ysamExists = false;
        boolean isQuan_ssamExists = false;
        boolean isQuan_maxExists = false;
        boolean isQuan_can_mixExists = false;
        if (isTableExists) {
            Cursor cursor = db.rawQuery("PRAGMA table_info([re_pay])", null);
            while (cursor.moveToNext()) {
                String columnName = cursor.getString(cursor.getColumnIndex("name"));
                if (columnName.equals("store_prin")) {
                    isStorePrinExists = true;
                }
                if (columnName.equals("store_give")) {
                    isStoreGiveExists = true;
                }
                if (columnName.equals("pay_way_id")) {
                    isPayWayIdExists = true;
                }
                if (columnName.equals("quan_type")) {
                    isQuan_typeExists = true;
                }
                if (columnName.equals("quan_ysam")) {
                    isQuan_ysamExists = true;
                }
                if (columnName.equals("quan_ssam")) {
                    isQuan_ssamExists = true;
                }
                if (columnName.equals("quan_max")) {
                    isQuan_maxExists = true;
                }
                if (columnName.equals("quan_can_mix")) {
                    isQuan_can_mixExists = true;
                }
            }
            cursor.close();
        }

        // store_prin and store_give are also added without any check by oldVersion2Update3. The
        // check here lets a database that already has them pass without a duplicate-column error.
        if (!isStorePrinExists) {
            db.execSQL(" ALTER TABLE re_pay ADD `store_prin` decimal(10,2) DEFAULT (0.00) ");
        }
        if (!isStoreGiveExists) {
            db.execSQL(" ALTER TABLE re_pay ADD `store_give` decimal(10,2) DEFAULT (0.00) ");
        }
        if (!isPayWayIdExists) {
            db.execSQL(" ALTER TABLE re_pay ADD `pay_way_id` varchar(20) DEFAULT '' ");
        }
        if (!isQuan_typeExists) {
            db.execSQL(" ALTER TABLE re_pay ADD `quan_type` int(11) DEFAULT 1 ");
        }
        if (!isQuan_ysamExists) {
            db.execSQL(" ALTER TABLE re_pay ADD `quan_ysam` decimal(10,4) DEFAULT (0.0000) ");
        }
        if (!isQuan_ssamExists) {
            db.execSQL(" ALTER TABLE re_pay ADD `quan_ssam` decimal(10,4) DEFAULT (0.0000) ");
        }
        if (!isQuan_maxExists) {
            db.execSQL(" ALTER TABLE re_pay ADD `quan_max` int(11) DEFAULT 1 ");
        }
        if (!isQuan_can_mixExists) {
            db.execSQL(" ALTER TABLE re_pay ADD `quan_can_mix` int(11) DEFAULT 0");
        }
    }

    /*
       更新交款明细账目
     */
    private void updateRepRePay(SQLiteDatabase db) {
        // Runs the same eight checks as updateRePay against the report table rep_re_pay, with
        // identical types and defaults for each added column.
        boolean isTableExists = DBOperateUtil.exits(db, "rep_re_pay");
        if (!isTableExists) {
            return;
        }
        boolean isStorePrinExists = false;
        boolean isStoreGiveExists = false;
        boolean isPayWayIdExists = false;
        boolean isQuan_typeExists = false;
        boolean isQuan_ysamExists = false;
        boolean isQuan_ssamExists = false;
        boolean isQuan_maxExists = false;
        boolean isQuan_can_mixExists = false;
        if (isTableExists) {
            Cursor cursor = db.rawQuery("PRAGMA table_info([rep_re_pay])", null);
            while (cursor.moveToNext()) {
                String columnName = cursor.getString(cursor.getColumnIndex("name"));
                if (columnName.equals("store_prin")) {
                    isStorePrinExists = true;
                }
                if (columnName.equals("store_give")) {
                    isStoreGiveExists = true;
                }
                if (columnName.equals("pay_way_id")) {
                    isPayWayIdExists = true;
                }
                if (columnName.equals("quan_type")) {
                    isQuan_typeExists = true;
                }
                if (columnName.equals("quan_ysam")) {
                    isQuan_ysamExists = true;
                }
                if (columnName.equals("quan_ssam")) {
                    isQuan_ssamExists = true;
                }
                if (columnName.equals("quan_max")) {
                    isQuan_maxExists = true;
                }
                if (columnName.equals("quan_can_mix")) {
                    isQuan_can_mixExists = true;
                }
            }
            cursor.close();
        }

        if (!isStorePrinExists) {
            db.execSQL(" ALTER TABLE rep_re_pay ADD `store_prin` decimal(10,2) DEFAULT (0.00) ");
        }
        if (!isStoreGiveExists) {
            db.execSQL(" ALTER TABLE rep_re_pay ADD `store_give` decimal(10,2) DEFAULT (0.00) ");
        }
        if (!isPayWayIdExists) {
            db.execSQL(" ALTER TABLE rep_re_pay ADD `pay_way_id` varchar(20) DEFAULT '' ");
        }
        if (!isQuan_typeExists) {
            db.execSQL(" ALTER TABLE rep_re_pay ADD `quan_type` int(11) DEFAULT 1 ");
        }
        if (!isQuan_ysamExists) {
            db.execSQL(" ALTER TABLE rep_re_pay ADD `quan_ysam` decimal(10,4) DEFAULT (0.0000) ");
        }
        if (!isQuan_ssamExists) {
            db.execSQL(" ALTER TABLE rep_re_pay ADD `quan_ssam` decimal(10,4) DEFAULT (0.0000) ");
        }
        if (!isQuan_maxExists) {
            db.execSQL(" ALTER TABLE rep_re_pay ADD `quan_max` int(11) DEFAULT 1 ");
        }
        if (!isQuan_can_mixExists) {
            db.execSQL(" ALTER TABLE rep_re_pay ADD `quan_can_mix` int(11) DEFAULT 0");
        }
    }

    /**
     * 更新单据账目
     */
    private void updateReOrders(SQLiteDatabase db) {
        // Adds up to four columns to the live order table. updateRepReOrders adds the same four to
        // the report copy.
        boolean isTableExists = DBOperateUtil.exits(db, "re_orders");
        if (!isTableExists) {
            return;
        }
        boolean isQrCodeExists = false;
        boolean isIsOrderSyncExists = false;
        boolean isIsOrderLockExists = false;
        boolean isLockMacExists = false;
        if (isTableExists) {
            Cursor cursor = db.rawQuery("PRAGMA table_info([re_orders])", null);
            while (cursor.moveToNext()) {
                String columnName = cursor.getString(cursor.getColumnIndex("name"));
                if (columnName.equals("qr_code")) {
                    isQrCodeExists = true;
                }
                if (columnName.equals("is_order_sync")) {
                    isIsOrderSyncExists = true;
                }
                if (columnName.equals("is_order_lock")) {
                    isIsOrderLockExists = true;
                }
                if (columnName.equals("lock_mac")) {
                    isLockMacExists = true;
                }
            }
            cursor.close();
        }
        if (!isQrCodeExists) {
            db.execSQL(" ALTER TABLE re_orders ADD `qr_code` varchar(255) DEFAULT '' ");
        }
        if (!isIsOrderSyncExists) {
            db.execSQL(" ALTER TABLE re_orders ADD `is_order_sync` tinyint DEFAULT (0) ");
        }
        // is_order_lock defaults to 0, so orders saved before this column existed read 0 in it.
        if (!isIsOrderLockExists) {
            db.execSQL(" ALTER TABLE re_orders ADD `is_order_lock` tinyint DEFAULT (0) ");
        }
        if (!isLockMacExists) {
            db.execSQL(" ALTER TABLE re_orders ADD `lock_mac` varchar(255) DEFAULT '' ");
        }
    }

    /**
     * 更新单据账目
     */
    private void updateRepReOrders(SQLiteDatabase db) {
        // A table rebuilt by reCreateRepReOrders already has qr_code, so only is_order_sync,
        // is_order_lock and lock_mac would be added here.
        boolean isTableExists = DBOperateUtil.exits(db, "rep_re_orders");
        if (!isTableExists) {
            return;
        }
        boolean isQrCodeExists = false;
        boolean isIsOrderSyncExists = false;
        boolean isIsOrderLockExists = false;
        boolean isLockMacExists = false;
        if (isTableExists) {
            Cursor cursor = db.rawQuery("PRAGMA table_info([rep_re_orders])", null);
            while (cursor.moveToNext()) {
                String columnName = cursor.getString(cursor.getColumnIndex("name"));
                if (columnName.equals("qr_code")) {
                    isQrCodeExists = true;
                }
                if (columnName.equals("is_order_sync")) {
                    isIsOrderSyncExists = true;
                }
                if (columnName.equals("is_order_lock")) {
                    isIsOrderLockExists = true;
                }
                if (columnName.equals("lock_mac")) {
                    isLockMacExists = true;
                }
            }
            cursor.close();
        }
        if (!isQrCodeExists) {
            db.execSQL(" ALTER TABLE rep_re_orders ADD `qr_code` varchar(255) DEFAULT '' ");
        }
        if (!isIsOrderSyncExists) {
            db.execSQL(" ALTER TABLE rep_re_orders ADD `is_order_sync` tinyint DEFAULT (0) ");
        }
        if (!isIsOrderLockExists) {
            db.execSQL(" ALTER TABLE rep_re_orders ADD `is_order_lock` tinyint DEFAULT (0) ");
        }
        if (!isLockMacExists) {
            db.execSQL(" ALTER TABLE rep_re_orders ADD `lock_mac` varchar(255) DEFAULT '' ");
        }
    }

    /**
     * 更新打印机字段
     */
    private void updatePrinter(SQLiteDatabase db) {
        // Adds up to seven columns to Printer. The four int columns ending in _prn_num and
        // cloud_type all default to 0, so printers configured before the upgrade read 0 in those
        // fields.
        boolean isTableExists = DBOperateUtil.exits(db, "Printer");
        if (!isTableExists) {
            return;
        }
        boolean isJzPrnNumExists = false;
        boolean isXfPrnNumExists = false;
        boolean isTuiPrnNumExists = false;
        boolean isJjbPrnNumExists = false;
        boolean isPrnCodeExists = false;
        boolean isPrnKeyExists = false;
        boolean isCloudTypeExists = false;

        if (isTableExists) {
            // Square brackets are one of SQLite's identifier quoting styles, so [Printer] names
            // the same table the ALTER statements below use unquoted.
            Cursor cursor = db.rawQuery("PRAGMA table_info([Printer])", null);
            while (cursor.moveToNext()) {
                String columnName = cursor.getString(cursor.getColumnIndex("name"));
                if (columnName.equals("jz_prn_num")) {
                    isJzPrnNumExists = true;
                }
                if (columnName.equals("xf_prn_num")) {
                    isXfPrnNumExists = true;
                }
                if (columnName.equals("tui_prn_num")) {
                    isTuiPrnNumExists = true;
                }
                if (columnName.equals("jjb_prn_num")) {
                    isJjbPrnNumExists = true;
                }
                if (columnName.equals("prn_code")) {
                    isPrnCodeExists = true;
                }
                if (columnName.equals("prn_key")) {
                    isPrnKeyExists = true;
                }
                if (columnName.equals("cloud_type")) {
                    isCloudTypeExists = true;
                }
            }
            cursor.close();
        }

        if (!isJzPrnNumExists) {
            db.execSQL(" ALTER TABLE Printer ADD `jz_prn_num` int(11) DEFAULT 0 ");
        }
        if (!isXfPrnNumExists) {
            db.execSQL(" ALTER TABLE Printer ADD `xf_prn_num` int(11) DEFAULT 0 ");
        }
        if (!isTuiPrnNumExists) {
            db.execSQL(" ALTER TABLE Printer ADD `tui_prn_num` int(11) DEFAULT 0 ");
        }
        if (!isJjbPrnNumExists) {
            db.execSQL(" ALTER TABLE Printer ADD `jjb_prn_num` int(11) DEFAULT 0 ");
        }
        if (!isPrnCodeExists) {
            db.execSQL(" ALTER TABLE Printer ADD `prn_code` varchar(255) DEFAULT '' ");
        }
        if (!isPrnKeyExists) {
            db.execSQL(" ALTER TABLE Printer ADD `prn_key` varchar(255) DEFAULT '' ");
        }
        if (!isCloudTypeExists) {
            db.execSQL(" ALTER TABLE Printer ADD `cloud_type` int(11) DEFAULT 0 ");
        }
    }

    /**
     * 类别增加排序字段
     */
    private void updateDlCategory(SQLiteDatabase db) {
        // A single-column patch. sortNo is added with default 0, so every existing category holds
        // 0 in it until something writes a value of its own.
        boolean isTableExists = DBOperateUtil.exits(db, "DlCategory");
        if (!isTableExists) {
            return;
        }
        boolean isSortNoExists = false;
        if (isTableExists) {
            Cursor cursor = db.rawQuery("PRAGMA table_info([DlCategory])", null);
            while (cursor.moveToNext()) {
                String columnName = cursor.getString(cursor.getColumnIndex("name"));
                if (columnName.equals("sortNo")) {
                    isSortNoExists = true;
                }
            }
            cursor.close();
        }

        if (!isSortNoExists) {
            db.execSQL(" ALTER TABLE DlCategory ADD `sortNo` int(11)  DEFAULT 0 ");
        }
    }

    /**
     * 菜单增加排序字段
     */
    private void updateDlMlst(SQLiteDatabase db) {
        // The table checked and altered is Mlst. groupSort is added with default 0, so all
        // existing rows share the value 0 until updated.
        boolean isTableExists = DBOperateUtil.exits(db, "Mlst");
        if (!isTableExists) {
            return;
        }
        boolean isGroupSortExists = false;
        if (isTableExists) {
            Cursor cursor = db.rawQuery("PRAGMA table_info([Mlst])", null);
            while (cursor.moveToNext()) {
                String columnName = cursor.getString(cursor.getColumnIndex("name"));
                if (columnName.equals("groupSort")) {
                    isGroupSortExists = true;
                }
            }
            cursor.close();
        }

        if (!isGroupSortExists) {
            db.execSQL(" ALTER TABLE Mlst ADD `groupSort` int(11)  DEFAULT 0 ");
        }
    }

    /**
     * 店铺信息表新增业务日设置
     */
    private void updateShopBase(SQLiteDatabase db) {
        // Adds up to seven columns to ShopBase: four varchar(1000) columns, tenant_id, brand_id
        // and table_sql. tenant_id defaults to 1 and brand_id to 0, so a shop row that predates
        // them reads 1 and 0.
        boolean isTableExists = DBOperateUtil.exits(db, "ShopBase");
        if (!isTableExists) {
            return;
        }
        boolean isBusTimeExists = false;
        boolean isPrnUserExists = false;
        boolean isPrnUkeyExists = false;
        boolean isPrnUrlExists = false;
        boolean isTenantIdExists = false;
        boolean isBrandIdExists = false;
        boolean isTableSqlExists = false;

        if (isTableExists) {
            Cursor cursor = db.rawQuery("PRAGMA table_info([ShopBase])", null);
            while (cursor.moveToNext()) {
                String columnName = cursor.getString(cursor.getColumnIndex("name"));
                if (columnName.equals("bus_time")) {
                    isBusTimeExists = true;
                }
                if (columnName.equals("prn_user")) {
                    isPrnUserExists = true;
                }
                if (columnName.equals("prn_ukey")) {
                    isPrnUkeyExists = true;
                }
                if (columnName.equals("prn_url")) {
                    isPrnUrlExists = true;
                }
                if (columnName.equals("tenant_id")) {
                    isTenantIdExists = true;
                }
                if (columnName.equals("brand_id")) {
                    isBrandIdExists = true;
                }
                if (columnName.equals("table_sql")) {
                    isTableSqlExists = true;
                }
            }
            cursor.close();
        }

        if (!isBusTimeExists) {
            db.execSQL(" ALTER TABLE ShopBase ADD `bus_time` varchar(1000) DEFAULT '' ");
        }
        if (!isPrnUserExists) {
            db.execSQL(" ALTER TABLE ShopBase ADD `prn_user` varchar(1000) DEFAULT '' ");
        }
        if (!isPrnUkeyExists) {
            db.execSQL(" ALTER TABLE ShopBase ADD `prn_ukey` varchar(1000) DEFAULT '' ");
        }
        if (!isPrnUrlExists) {
            db.execSQL(" ALTER TABLE ShopBase ADD `prn_url` varchar(1000) DEFAULT '' ");
        }
        if (!isTenantIdExists) {
            db.execSQL(" ALTER TABLE ShopBase ADD `tenant_id` int(11)  DEFAULT 1 ");
        }
        if (!isBrandIdExists) {
            db.execSQL(" ALTER TABLE ShopBase ADD `brand_id` int(11)  DEFAULT 0 ");
        }
        if (!isTableSqlExists) {
            // table_sql is declared text, which gives it TEXT affinity and no declared length.
            db.execSQL(" ALTER TABLE ShopBase ADD `table_sql` text DEFAULT '' ");
        }
    }

    /**
     * 用户表新增md5_password字段
     */
    private void updateHsysUser(SQLiteDatabase db) {
        // Adds md5_password to HsysUser. Nothing here fills it from any other column, so existing
        // user rows hold the declared default until they are written.
        boolean isTableExists = DBOperateUtil.exits(db, "HsysUser");
        if (!isTableExists) {
            return;
        }
        boolean isMd5PasswordExists = false;
        if (isTableExists) {
            Cursor cursor = db.rawQuery("PRAGMA table_info([HsysUser])", null);
            while (cursor.moveToNext()) {
                String columnName = cursor.getString(cursor.getColumnIndex("name"));
                if (columnName.equals("md5_password")) {
                    isMd5PasswordExists = true;
                }
            }
            cursor.close();

        }
        if (!isMd5PasswordExists) {
            db.execSQL(" ALTER TABLE HsysUser ADD `md5_password` varchar(200) DEFAULT '' ");
        }
    }

    /**
     * 外卖单账单（在线）
     */
    private void createOrUpdateReTakeOutOrders(SQLiteDatabase db) {
        // Takes one of two paths. A missing table is created with its full column list, wxaid
        // included. An existing table is only checked for wxaid, so a column later added to the
        // CREATE string would not reach existing tables unless the else branch checks for it too.
        if (!DBOperateUtil.exits(db, "re_take_out_orders")) {
            // In this live table shop_order_id is the primary key, so inserting a second row with
            // the same value fails. The money columns are decimal(19,4), while the rep_re tables
            // use decimal(10,2); both give NUMERIC affinity.
            String createTakaOutOrder = "CREATE TABLE IF NOT EXISTS `re_take_out_orders` (" +
                    "  `shop_order_id` varchar(32) NOT NULL PRIMARY KEY," +
                    "  `location_id` varchar(32) NOT NULL," +
                    "  `order_id` varchar(32) ," +
                    "  `pre_order_id` varchar(32) ," +
                    "  `pid` varchar(50) ," +
                    "  `out_order_no` varchar(32) ," +
                    "  `delive_fee` decimal(19,4) DEFAULT (0.0000)," +
                    "  `add_fee` decimal(19,4) DEFAULT (0.0000)," +
                    "  `wm_name` varchar(32) ," +
                    "  `wm_get` int DEFAULT (0)," +
                    "  `islive` int DEFAULT (0)," +
                    "  `order_status` int DEFAULT (0)," +
                    "  `orders_pay_status` int DEFAULT (0)," +
                    "  `pay_open_id` varchar(255) ," +
                    "  `openId` varchar(255) ," +
                    "  `delay_time` datetime ," +
                    "  `order_date_time` datetime ," +
                    "  `day_sn` varchar(32) ," +
                    "  `addr` varchar(255) ," +
                    "  `phone` varchar(32) ," +
                    "  `confirm` varchar(32) ," +
                    "  `describe` varchar(255) ," +
                    "  `sex` int DEFAULT (0)," +
                    "  `pre_pay` int DEFAULT (0)," +
                    "  `is_delay` int DEFAULT (0)," +
                    "  `pos_id` varchar(32) ," +
                    "  `create_time` datetime ," +
                    "  `update_time` datetime ," +
                    "  `wxaid` varchar(50) " +
                    ");";
            db.execSQL(createTakaOutOrder);
        } else {
            //升级，添加小程序AppId
            boolean isWxaidExists = false;
            // Always true here, because the else branch is reached only when the table exists. The
            // scan sets the flag only on an exact match for wxaid.
            if (DBOperateUtil.exits(db, "re_take_out_orders")) {
                Cursor cursor = db.rawQuery("PRAGMA table_info([re_take_out_orders])", null);
                while (cursor.moveToNext()) {
                    String columnName = cursor.getString(cursor.getColumnIndex("name"));
                    if (columnName.equals("wxaid")) {
                        isWxaidExists = true;
                    }
                }
                cursor.close();
            }
            if (!isWxaidExists) {
                // Tables created by the branch above declare wxaid with no default, so rows
                // inserted without it hold null there. On this path, rows that already exist
                // receive the declared default instead.
                db.execSQL(" ALTER TABLE re_take_out_orders ADD `wxaid` varchar(50) DEFAULT '' ");
            }
        }
    }

    /**
     *  配送单账单（在线）
     */
    private void createOrUpdateReDeliveryOrders(SQLiteDatabase db) {
        // Only creates the table. An existing re_delivery_orders table is left exactly as it is,
        // whatever columns it has.
        if (!DBOperateUtil.exits(db, "re_delivery_orders")) {
            // shop_order_id is the primary key, so there is at most one delivery row per order id.
            // abnormal_desc is the one text-typed column in this table.
            String createReDeliveryOrders =
                    "CREATE TABLE IF NOT EXISTS `re_delivery_orders` (" +
                            "  `shop_order_id` varchar(32) NOT NULL PRIMARY KEY," +
                            "  `location_id` varchar(32) NOT NULL," +
                            "  `order_id` varchar(32)," +
                            "  `pid` varchar(50)," +
                            "  `fee` decimal(19,4) DEFAULT (0.0000)," +
                            "  `tips` decimal(19,4) DEFAULT (0.0000)," +
                            "  `deduct_fee` decimal(19,4) DEFAULT (0.0000)," +
                            "  `distance` varchar(255)," +
                            "  `driver_id` varchar(32)," +
                            "  `driver_name` varchar(32)," +
                            "  `driver_phone` varchar(32)," +
                            "  `driver_pos` varchar(255)," +
                            "  `arrive_time` datetime," +
                            "  `occur_time` datetime," +
                            "  `delivery_cost` datetime," +
                            "  `tracking_id` varchar(32)," +
                            "  `ps_status` varchar(32)," +
                            "  `compen_cost` decimal(19,4) DEFAULT (0.0000)," +
                            "  `abnormal_code` varchar(255)," +
                            "  `abnormal_desc` text DEFAULT ''," +
                            "  `rec_name` varchar(32)," +
                            "  `rec_phone` varchar(32)," +
                            "  `rec_addr` varchar(255)," +
                            "  `rec_long` varchar(255)," +
                            "  `rec_lat` varchar(255)," +
                            "  `memo` varchar(255)," +
                            "  `type` int DEFAULT (0)," +
                            "  `is_push` tinyint DEFAULT (0)," +
                            "  `delay_push` int DEFAULT (0)," +
                            "  `delay_type` int DEFAULT (0)," +
                            "  `ps_channel` int DEFAULT (0)," +
                            "  `remind_times` int DEFAULT (0)," +
                            "  `pos_id` varchar(32)," +
                            "  `create_time` datetime," +
                            "  `update_time` datetime" +
                            ");";
            db.execSQL(createReDeliveryOrders);
        }
    }


    /**
     * 外卖单账单（报表）
     */
    private void createOrUpdateRepReTakeOutOrders(SQLiteDatabase db) {
        // The report copy has the online take-out table's columns minus wxaid and with no primary
        // key, so the same shop_order_id may appear in many rows. Unlike the online method it has
        // no else branch and never alters an existing table.
        if (!DBOperateUtil.exits(db, "rep_re_take_out_orders")) {
            String createTakaOutOrder = "CREATE TABLE IF NOT EXISTS `rep_re_take_out_orders` (" +
                    "  `shop_order_id` varchar(32) NOT NULL," +
                    "  `location_id` varchar(32) NOT NULL," +
                    "  `order_id` varchar(32) ," +
                    "  `pre_order_id` varchar(32) ," +
                    "  `pid` varchar(50) ," +
                    "  `out_order_no` varchar(32) ," +
                    "  `delive_fee` decimal(19,4) DEFAULT (0.0000)," +
                    "  `add_fee` decimal(19,4) DEFAULT (0.0000)," +
                    "  `wm_name` varchar(32) ," +
                    "  `wm_get` int DEFAULT (0)," +
                    "  `islive` int DEFAULT (0)," +
                    "  `order_status` int DEFAULT (0)," +
                    "  `orders_pay_status` int DEFAULT (0)," +
                    "  `pay_open_id` varchar(255) ," +
                    "  `openId` varchar(255) ," +
                    "  `delay_time` datetime ," +
                    "  `order_date_time` datetime ," +
                    "  `day_sn` varchar(32) ," +
                    "  `addr` varchar(255) ," +
                    "  `phone` varchar(32) ," +
                    "  `confirm` varchar(32) ," +
                    "  `describe` varchar(255) ," +
                    "  `sex` int DEFAULT (0)," +
                    "  `pre_pay` int DEFAULT (0)," +
                    "  `is_delay` int DEFAULT (0)," +
                    "  `pos_id` varchar(32) ," +
                    "  `create_time` datetime ," +
                    "  `update_time` datetime " +
                    ");";

            db.execSQL(createTakaOutOrder);
        }
    }

    /**
     * 配送单账单（报表）
     */
    private void createOrUpdateRepReDeliveryOrders(SQLiteDatabase db) {
        // Report copy of re_delivery_orders with the same columns but no primary key. Like its
        // online twin it is only ever created, never altered.
        if (!DBOperateUtil.exits(db, "rep_re_delivery_orders")) {
            String createRepReDeliveryOrders =
                    "CREATE TABLE IF NOT EXISTS `rep_re_delivery_orders` (" +
                            "  `shop_order_id` varchar(32) NOT NULL," +
                            "  `location_id` varchar(32) NOT NULL," +
                            "  `order_id` varchar(32)," +
                            "  `pid` varchar(50)," +
                            "  `fee` decimal(19,4) DEFAULT (0.0000)," +
                            "  `tips` decimal(19,4) DEFAULT (0.0000)," +
                            "  `deduct_fee` decimal(19,4) DEFAULT (0.0000)," +
                            "  `distance` varchar(255)," +
                            "  `driver_id` varchar(32)," +
                            "  `driver_name` varchar(32)," +
                            "  `driver_phone` varchar(32)," +
                            "  `driver_pos` varchar(255)," +
                            "  `arrive_time` datetime," +
                            "  `occur_time` datetime," +
                            "  `delivery_cost` datetime," +
                            "  `tracking_id` varchar(32)," +
                            "  `ps_status` varchar(32)," +
                            "  `compen_cost` decimal(19,4) DEFAULT (0.0000)," +
                            "  `abnormal_code` varchar(255)," +
                            "  `abnormal_desc` text DEFAULT ''," +
                            "  `rec_name` varchar(32)," +
                            "  `rec_phone` varchar(32)," +
                            "  `rec_addr` varchar(255)," +
                            "  `rec_long` varchar(255)," +
                            "  `rec_lat` varchar(255)," +
                            "  `memo` varchar(255)," +
                            "  `type` int DEFAULT (0)," +
                            "  `is_push` tinyint DEFAULT (0)," +
                            "  `delay_push` int DEFAULT (0)," +
                            "  `delay_type` int DEFAULT (0)," +
                            "  `ps_channel` int DEFAULT (0)," +
                            "  `remind_times` int DEFAULT (0)," +
                            "  `pos_id` varchar(32)," +
                            "  `create_time` datetime," +
                            "  `update_time` datetime" +
                            ");";
            db.execSQL(createRepReDeliveryOrders);
        }
    }

    /**
     * 局域网连接认证管理
     */
    private void createOrUpdateLanMac(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY AUTOINCREMENT, so it aliases the rowid, and SQLite assigns ids
        // that keep increasing and are not reused even after deletes. uuid has no default, so
        // every insert must supply it.
        if (!DBOperateUtil.exits(db, "lan_mac")) {
            // status declares the string '0' as its default. Because the column has INTEGER
            // affinity, SQLite stores that default as the integer 0.
            String createLanMac = "CREATE TABLE IF NOT EXISTS `lan_mac` (" +
                    " `id` INTEGER PRIMARY KEY AUTOINCREMENT "+
                    ",  `uuid` varchar(255) NOT NULL" +
                    ",  `name` varchar(255) DEFAULT ''" +
                    ", `vercode` varchar(50) DEFAULT ''" +
                    ", `vername` varchar(50) DEFAULT ''" +
                    ", `status` int DEFAULT '0'" +
                    ",  `create_time` datetime" +
                    ",  `update_time` datetime" +
                    ");";

            db.execSQL(createLanMac);
        }
    }

    /**
     * 版本1升级2
     * <p>
     * 台位账目
     * 台位账目_已删除
     * 台位账目
     * 台位账目_已删除
     */
    public void oldVersion1Update2(SQLiteDatabase db) {
        // Runs eight ALTERs with no existence checks. All four tables must exist and none may
        // already hold these columns. Otherwise execSQL throws SQLException at the first failing
        // statement and the later ones do not run.
        db.execSQL(" ALTER TABLE re_detail ADD `parent_menu_id` varchar(32) DEFAULT '' ");
        db.execSQL(" ALTER TABLE re_detail ADD `parent_detail_id` varchar(32) DEFAULT '' ");
        db.execSQL(" ALTER TABLE re_detail_del ADD `parent_menu_id` varchar(32) DEFAULT '' ");
        db.execSQL(" ALTER TABLE re_detail_del ADD `parent_detail_id` varchar(32) DEFAULT '' ");
        // The report tables are altered here too. A report table rebuilt by reCreateRepReDetail or
        // reCreateRepReDetailDel already has both columns, so these statements would throw against
        // it.
        db.execSQL(" ALTER TABLE rep_re_detail ADD `parent_menu_id` varchar(32) DEFAULT '' ");
        db.execSQL(" ALTER TABLE rep_re_detail ADD `parent_detail_id` varchar(32) DEFAULT '' ");
        db.execSQL(" ALTER TABLE rep_re_detail_del ADD `parent_menu_id` varchar(32) DEFAULT '' ");
        db.execSQL(" ALTER TABLE rep_re_detail_del ADD `parent_detail_id` varchar(32) DEFAULT '' ");
    }

    /**
     * 版本2升级3
     * 交款明细账目
     */
    public void oldVersion2Update3(SQLiteDatabase db) {
        // Uses the same unchecked pattern for re_pay and rep_re_pay. updateRePay and
        // updateRepRePay add these two columns with the same types and defaults, but only after
        // checking that they are absent.
        db.execSQL(" ALTER TABLE re_pay ADD `store_prin` decimal(10,2) DEFAULT (0.00) ");
        db.execSQL(" ALTER TABLE re_pay ADD `store_give` decimal(10,2) DEFAULT (0.00) ");
        db.execSQL(" ALTER TABLE rep_re_pay ADD `store_prin` decimal(10,2) DEFAULT (0.00) ");
        db.execSQL(" ALTER TABLE rep_re_pay ADD `store_give` decimal(10,2) DEFAULT (0.00) ");
    }

    /**
     * 版本3升级4
     * 单据账目
     */
    public void oldVersion3Update4(SQLiteDatabase db) {
        // Requires qr_code to be absent from both tables. A rep_re_orders rebuilt by
        // reCreateRepReOrders already has it, so the second statement would throw there.
        db.execSQL(" ALTER TABLE re_orders ADD `qr_code` varchar(255) DEFAULT '' ");
        db.execSQL(" ALTER TABLE rep_re_orders ADD `qr_code` varchar(255) DEFAULT '' ");
    }

    /**
     * 版本4升级5
     * 台位账目
     * 台位账目_已删除
     * 台位账目
     * 台位账目_已删除
     */
    public void oldVersion4Update5(SQLiteDatabase db) {
        // Adds is_lock to the four detail tables without checks. In dbUpdate, the four update
        // methods for these tables add the same column with the same default only when it is
        // absent.
        db.execSQL(" ALTER TABLE re_detail ADD `is_lock` tinyint DEFAULT (0) ");
        db.execSQL(" ALTER TABLE re_detail_del ADD `is_lock` tinyint DEFAULT (0) ");
        db.execSQL(" ALTER TABLE rep_re_detail ADD `is_lock` tinyint DEFAULT (0) ");
        db.execSQL(" ALTER TABLE rep_re_detail_del ADD `is_lock` tinyint DEFAULT (0) ");
    }

}
