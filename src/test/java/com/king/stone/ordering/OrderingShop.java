package com.king.stone.ordering;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.util.SPUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.food.addition.entity.DlMsbumi;
import com.king.stone.food.addition.entity.Mlst;
import com.king.stone.ordering.widget.layout.HomeOrderLayout;
import com.king.stone.testing.LoginTesting;
import com.king.stone.testing.ShopTables;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A demo shop for the ordering tests: the synced tables (ShopTables), one
 * hall with free tables, the signed-in cashier's settings, and the cashier screen's order panel
 * (HomeOrderLayout) in an activity, with its listener calls recorded.
 */
class OrderingShop {
    static final String SHOP = ShopTables.SHOP_ID;

    final Context app = RuntimeEnvironment.getApplication();
    final List<Object[]> calls = new ArrayList<>();
    AppCompatActivity activity;
    HomeOrderLayout layout;

    OrderingShop() throws Exception {
        LoginTesting.freshPreferences();
        ShopTables.create(app);
        SPUtil.setSPData("UserId", "7");
        SPUtil.setSPData("UserName", "小王");
        SPUtil.setSPData("NAME", "小王");
        SPUtil.setSPData("PosId", "1");
        ShopTables.hall(app);
        ShopTables.table(app, "11", "A01", "A");
        ShopTables.table(app, "12", "A02", "A");
    }

    DlTable table(String id) {
        return AreaDBQueryUtil.getDlTableByTableID(app, SHOP, id);
    }

    /** The order panel of the cashier screen, as SysMainActivity's HomeCashierFragment holds it. */
    HomeOrderLayout openPanel() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        layout = new HomeOrderLayout(activity);
        activity.setContentView(layout);
        layout.setCurrentOrderInfoChangeListener((HomeOrderLayout.OnCurrentOrderInfoChangeListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{HomeOrderLayout.OnCurrentOrderInfoChangeListener.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "listener";
                    }
                    calls.add(new Object[]{method.getName(), args});
                    return null;
                }));
        idle();
        return layout;
    }

    /** Opens a free table for two the way the area screen hands it on (call type -1: a new order). */
    void openTable(String id) {
        DlTable t = table(id);
        t.popNum = "2";
        layout.setTableInfo(t, -1);
        idle();
    }

    Object[] lastCall(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i)[0].equals(name)) {
                return (Object[]) calls.get(i)[1];
            }
        }
        return null;
    }

    static DlMenu menu(String id, String name, String unit, String price) {
        DlMenu m = new DlMenu();
        m.menuId = id;
        m.name = name;
        m.categoryId = "5";
        m.Unit1 = unit;
        m.Price1 = price;
        m.Cost1 = "1";
        m.isSpecial = "0";
        m.isDiscount = "1";
        m.canEdam = "0";
        m.scCode = "1";
        return m;
    }

    /** A part of a set meal; a part with a group name (tcCate) is a choice of one of the group. */
    void mlst(String mealId, String unit, String partId, String partName, String group, int sortNo) {
        Mlst m = new Mlst();
        m.MSID = mealId;
        m.MSUN = unit;
        m.MSMI = partId;
        m.MSMN = partName;
        m.MSMU = "份";
        m.MSQT = BigDecimal.ONE;
        m.addprice = BigDecimal.ZERO;
        m.tcCate = group;
        m.tcType = group == null ? 0 : 1;
        m.tcNum = group == null ? 0 : 1;
        m.isMain = 0;
        m.sortNo = sortNo;
        DBOperateUtil.dbInsert(app, "Mlst", Mlst.sqlMGFields, m.getMGValues());
    }

    /** One dish a set meal's group offers, itself a dish of the menu. */
    void choice(String mealId, String unit, String group, String dishId, String dishName, boolean isDefault) {
        DBOperateUtil.dbInsert(app, "DlMenu", DlMenu.sqlMGFields, menu(dishId, dishName, "杯", "0").getMGValues());
        DlMsbumi choice = new DlMsbumi();
        choice.MSID = mealId;
        choice.MSUN = unit;
        choice.MSMU = group;
        choice.MSSMI = dishId;
        choice.MSSMU = "杯";
        choice.MSSMN = dishName;
        choice.addPrice = BigDecimal.ZERO;
        choice.isDefault = isDefault ? 1 : 0;
        choice.sortNo = Integer.parseInt(dishId);
        DBOperateUtil.dbInsert(app, "DlMsbumi", DlMsbumi.sqlMGFields, choice.getMGValues());
    }

    int count(String sql, String... args) {
        Cursor c = DataBaseDao.getInstance(app).rawQuery(sql, args);
        int n = c.getCount();
        c.close();
        return n;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The content of the pop window shown last. */
    View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}
