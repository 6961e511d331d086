/*
 * Robolectric tests for the goods-kind screen and the set-meal queries, run against a shop
 * database built fresh for each test. setUp creates the shop tables and then inserts two
 * categories and three dishes. Every row goes through the same step: Gson parses the JSON, then
 * the row is inserted through the entity's field list and values. Tests may add more rows before
 * querying. showKinds must run before grid, dishes and tapDish, because those helpers read the
 * activity it stores. Its click listener appends each ordered dish to picked, which the tests then
 * compare as a string.
 */
package com.king.stone.food;

import static com.dh.library.testing.Windows.popupView;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.library.base.BaseActivity;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.entity.goods.DlCategory;
import com.dh.library.entity.goods.DlMenu;
import com.google.gson.Gson;
import com.king.stone.food.addition.entity.DlMsbumi;
import com.king.stone.food.addition.entity.Mlst;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.food.kind.widget.HomeKindLayout;
import com.king.stone.testing.ShopTables;
import com.zhy.view.flowlayout.TagFlowLayout;

import HisenseAndroidSDK.ScalesOS.WeightInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoodKindTest {

    private final Gson gson = new Gson();
    private Context context;
    private BaseActivity activity;
    private HomeKindLayout kindLayout;
    /**
     * Each entry joins dish name, spec unit, category name and discount flag with spaces, for
     * example "宫保鸡丁 份 热菜 true". JUnit builds a new instance for each test, so the list starts
     * empty every time.
     */
    private final List<String> picked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ShopTables.create(context);
        // The canDiscount values come back as hasDiscount in picked. Category 1 yields true and
        // category 2 yields false, as the two tapping tests expect.
        category("{cateId:'1',name:'热菜',canDiscount:'true'}");
        category("{cateId:'2',name:'饮品',canDiscount:'false'}");
        menu("{menuId:'11',name:'宫保鸡丁',firstLetter:'GBJD',categoryId:'1',status:'1',menuSpec:[{unit:'份',price:'28',vPrice:'26'}]}");
        // This dish has two specs. The grid labels it with its first price and unit ("￥18/中杯"),
        // and tapping it opens a unit chooser instead of ordering at once.
        menu("{menuId:'21',name:'拿铁',firstLetter:'NT',categoryId:'2',status:'1',"
                + "menuSpec:[{unit:'中杯',price:'18',vPrice:'18'},{unit:'大杯',price:'22',vPrice:'22'}]}");
        menu("{menuId:'22',name:'米饭',firstLetter:'MF',categoryId:'2',status:'1',menuSpec:[{unit:'碗',price:'2',vPrice:'2'}]}");
    }

    /** Rows go in as the base-data sync writes them: parsed from the cloud's JSON, then sqlMGFields / getMGValues. */
    private void category(String json) {
        DlCategory category = gson.fromJson(json, DlCategory.class);
        DBOperateUtil.dbInsert(context, "DlCategory", DlCategory.sqlMGFields, category.getMGValues());
    }

    private void menu(String json) {
        DlMenu menu = gson.fromJson(json, DlMenu.class);
        DBOperateUtil.dbInsert(context, "DlMenu", DlMenu.sqlMGFields, menu.getMGValues());
    }

    private void showKinds() {
        // setup() takes the activity through create, start and resume before the layout is built
        // on it.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        kindLayout = new HomeKindLayout(activity);
        kindLayout.setOnKindInfoGoodClickListener(new HomeKindLayout.OnKindInfoGoodClickListener() {
            public void onGetDlMenu(DlMenu dlMenu, String specUnit, String kindName, boolean hasDiscount) {
                picked.add(dlMenu.name + " " + specUnit + " " + kindName + " " + hasDiscount);
            }

            // No scale reading is supplied in these tests.
            public WeightInfo getCurrentWeightInfo() {
                return null;
            }
        });
        activity.setContentView(kindLayout);
        // Running the posted main-looper work lets the category list and goods grid fill before
        // any assertion reads their adapters.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GridView grid() {
        return activity.findViewById(R.id.gvGoodsList);
    }

    /**
     * Each cell is inflated through getView with no view to reuse, and its name and price texts
     * are joined with a space. A single-spec dish therefore reads "米饭 ￥2".
     */
    private List<String> dishes() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid().getAdapter().getCount(); i++) {
            View item = grid().getAdapter().getView(i, null, grid());
            names.add(((TextView) item.findViewById(R.id.gvGoodsListName)).getText() + " "
                    + ((TextView) item.findViewById(R.id.gvGoodsListPrice)).getText());
        }
        return names;
    }

    private void tapDish(int position) {
        // The position is passed as both the clicked position and the row id. Idling afterwards
        // lets the posted order or popup work run.
        grid().performItemClick(grid().getAdapter().getView(position, null, grid()), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Categories list all goods first; a category shows its dishes; a tap orders one; a search finds by name. */
    @Test
    public void categoriesGridAndSearch() {
        showKinds();
        ListView kinds = activity.findViewById(R.id.lvGoodGroups);
        // The three list rows are an all-goods entry followed by the two categories. All three
        // dishes show in the grid at first, so list positions 1 and 2 select categories 1 and 2.
        assertEquals(3, kinds.getAdapter().getCount());
        assertEquals(3, grid().getAdapter().getCount());

        // Position 1 is 热菜, which holds only one dish.
        kinds.performItemClick(kinds.getAdapter().getView(1, null, kinds), 1, 1);
        assertEquals("[宫保鸡丁 ￥28]", dishes().toString());
        tapDish(0);
        assertEquals("[宫保鸡丁 份 热菜 true]", picked.toString());
        // A freshly built cell shows the sale count "1" after the single tap.
        TextView count = grid().getAdapter().getView(0, null, grid()).findViewById(R.id.gvGoodsListSaleCount);
        assertEquals("1", count.getText().toString());

        ((EditText) activity.findViewById(R.id.etGoodsCodeOrName)).setText("米");
        activity.findViewById(R.id.tvGoodsSearch).performClick();
        assertEquals("[米饭 ￥2]", dishes().toString());
    }

    /** A dish with two units asks for the spec; the unit picked in the tag flow is ordered. */
    @Test
    public void specChoiceOrdersThePickedUnit() {
        showKinds();
        ListView kinds = activity.findViewById(R.id.lvGoodGroups);
        // Position 2 is 饮品, which holds 拿铁 and 米饭.
        kinds.performItemClick(kinds.getAdapter().getView(2, null, kinds), 2, 2);
        assertEquals("[拿铁 ￥18/中杯, 米饭 ￥2]", dishes().toString());
        tapDish(0);
        TagFlowLayout units = (TagFlowLayout) popupView(R.id.tflMenuUnits);
        assertEquals(2, units.getChildCount());
        // The first unit starts selected. Clicking child 1 switches to 大杯, and the confirm button
        // then orders that unit.
        assertEquals("[0]", units.getSelectedList().toString());
        units.getChildAt(1).performClick();
        popupView(R.id.tvTableCleanAffirmEnter).performClick();
        assertEquals("[拿铁 大杯 饮品 false]", picked.toString());
    }

    /** A set meal's groups come with their choices; a pick-by-category group preselects its defaults up to tcNum. */
    @Test
    public void setMealGroupsWithDefaultChoices() {
        // Set meal 31 gets two groups. Group MSMI '0' is a pick-by-category group (tcType 1, tcNum
        // 1) with two candidates, both marked default. Group 22 holds a single 米饭 that is not a
        // default.
        menu("{menuId:'31',name:'午市套餐',categoryId:'1',status:'1',menuSpec:[{unit:'套',price:'30',vPrice:'30'}]}");
        mlst("{MSID:'31',MSUN:'套',MSMI:'0',MSMN:'热菜任选',MSMU:'热菜',MSQT:1,addPrice:0,tcCate:'热菜',tcType:1,tcNum:1,sortNo:1}");
        mlst("{MSID:'31',MSUN:'套',MSMI:'22',MSMN:'米饭',MSMU:'主食',MSQT:1,addPrice:0,tcType:0,tcNum:1,sortNo:2}");
        msbumi("{MSID:'31',MSUN:'套',MSMI:'0',MSMU:'热菜',MSSMI:'11',MSSMN:'宫保鸡丁',addPrice:2.5,isDefault:1,sortNo:1}");
        msbumi("{MSID:'31',MSUN:'套',MSMI:'0',MSMU:'热菜',MSSMI:'21',MSSMN:'拿铁',addPrice:0,isDefault:1,sortNo:2}");
        msbumi("{MSID:'31',MSUN:'套',MSMI:'22',MSMU:'主食',MSSMI:'22',MSSMN:'米饭',addPrice:0,isDefault:0,sortNo:1}");

        // The assertions expect the sortNo 1 group first. They also expect only one of its two
        // defaults to be preselected, because tcNum is 1.
        ArrayList<Mlst> groups = DlMenuDBQueryUtil.getMlstsByMenuIdUnit(context, "31", "套");
        assertEquals(2, groups.size());
        Mlst byCategory = groups.get(0);
        assertEquals(Integer.valueOf(1), byCategory.tcType);
        assertEquals(2, byCategory.msbumiList.size());
        assertEquals("宫保鸡丁", byCategory.msbumiList.get(0).msbumiName);
        // compareTo ignores scale, so 2.5 equals 2.50, whereas equals would fail on that.
        assertEquals(0, new BigDecimal("2.5").compareTo(byCategory.msbumiList.get(0).addPrice));
        assertEquals(1, byCategory.selectMsbumis.size());
        Mlst single = groups.get(1);
        assertEquals("[米饭]", names(single.msbumiList));
        assertEquals(0, single.selectMsbumis.size());
    }

    /** A dish read back from the menu table carries its own path, not its production time. */
    @Test
    public void dishIsReadWithItsPath() {
        // The dish JSON carries a path, and reading the row back by id must return that same
        // value.
        menu("{menuId:'41',name:'红烧肉',categoryId:'1',status:'1',path:'menu/41.png',menuSpec:[{unit:'份',price:'38',vPrice:'36'}]}");
        assertEquals("menu/41.png", DlMenuDBQueryUtil.getDlMenuByID(context, "41").path);
    }

    private void mlst(String json) {
        Mlst mlst = gson.fromJson(json, Mlst.class);
        DBOperateUtil.dbInsert(context, "Mlst", Mlst.sqlMGFields, mlst.getMGValues());
    }

    private void msbumi(String json) {
        DlMsbumi msbumi = gson.fromJson(json, DlMsbumi.class);
        DBOperateUtil.dbInsert(context, "DlMsbumi", DlMsbumi.sqlMGFields, msbumi.getMGValues());
    }

    /**
     * Joins the candidate names into list form, for example "[米饭]", so that a single string
     * comparison can check them.
     */
    private static String names(List<DlMsbumi> msbumis) {
        List<String> names = new ArrayList<>();
        for (DlMsbumi msbumi : msbumis) {
            names.add(msbumi.msbumiName);
        }
        return names.toString();
    }
}
