/*
 * Robolectric tests build a ViceScreen on a 1024x768 dp display added through
 * ShadowDisplayManager, owned by a plain BaseActivity, then feed it order lines, payment, member,
 * promotion and banner data and read the resulting text and colours off its window's decor view.
 * Both tests store an SPUtil value first, because the screen shows it as soon as show() returns.
 * The second test checks only the text colour picked from a stored short theme colour.
 */
package com.king.stone.vicescreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.library.base.BaseActivity;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.util.SPUtil;
import com.google.gson.Gson;
import com.king.stone.vicescreen.entity.AD;
import com.king.stone.vicescreen.view.ViceScreen;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;

import java.math.BigDecimal;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ViceScreenTest {

    /** The customer's screen shows the order lines, amount due, change, the member and the promotions. */
    @Test
    public void secondScreenShowsOrderPaymentChangeMemberAndPromotions() {
        SPUtil.setSPData("ShopName", "示例餐厅");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Returns the new display's id, which getDisplay turns into the Display the screen is
        // shown on.
        int displayId = ShadowDisplayManager.addDisplay("w1024dp-h768dp");
        DisplayManager displays = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        ViceScreen screen = new ViceScreen(activity, displays.getDisplay(displayId));
        screen.show();
        // Runs work posted to the main looper so the views are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        assertEquals("示例餐厅", text(root, R.id.tvSecHeadShop));

        ArrayList<ReDetail> lines = new ArrayList<>();
        lines.add(line("宫保鸡丁", "份", "28", "2", "56"));
        lines.add(line("米饭", "碗", "2", "1", "-2"));
        // The second line has a negative amount of -2, which the subtotal check below relies on.
        screen.setSecOrderItems(lines, true);
        ListView items = root.findViewById(R.id.lvSecOrderItems);
        assertEquals(2, items.getAdapter().getCount());
        // Builds the row for position 1 straight from the adapter, so the check does not depend on
        // the list having laid out its children.
        View second = items.getAdapter().getView(1, null, items);
        assertEquals("米饭", text(second, R.id.tvVSOrderItemName));
        // A quantity of 1 is shown with an "X" prefix.
        assertEquals("X1", text(second, R.id.tvVSOrderGoodQuantity));
        // settled lines never show a negative subtotal
        assertEquals("0.0元", text(second, R.id.tvVSOrderGoodSubtotal));

        // With true, the title reads "应付".
        screen.setSecOrderPayment("54.00", true);
        screen.setSecOrderChangePayment("46.00");
        assertEquals("应付", text(root, R.id.tvSecOrderPaymentTitle));
        assertEquals("54.00", text(root, R.id.tvSecOrderPayment));
        assertEquals("46.00", text(root, R.id.tvSecOrderChangePayment));

        WXMember member = new WXMember();
        member.phone = "13900000001";
        member.balance = new BigDecimal("120");
        member.integralBalance = new BigDecimal("30");
        screen.setSecOrderMemberLogin(member);
        assertEquals("13900000001", text(root, R.id.tvSecCustomName));
        // A BigDecimal of 120 is shown with two decimals, as "120.00".
        assertEquals("120.00", text(root, R.id.tvSecMemberBalance));
        screen.setSecOrderCustomLogOut();
        // After logout the whole member block is hidden, not just emptied.
        assertEquals(View.GONE, root.findViewById(R.id.llSecMemberInfo).getVisibility());

        ArrayList<String[]> promotions = new ArrayList<>();
        promotions.add(new String[]{"11", "【满50减5】"});
        promotions.add(new String[]{"22", "【会员价】"});
        // Only the second string of each array shows; the two texts are joined by "\n" in list
        // order.
        screen.setSecOrderPromotionInfo(promotions);
        assertEquals("【满50减5】\n【会员价】", text(root, R.id.tvSecOrderPromotion));

        ArrayList<AD> ads = new ArrayList<>();
        // Gson's fromJson reads leniently, so the unquoted keys and single-quoted strings parse.
        ads.add(new Gson().fromJson("{actPic:'http://pic.vendor.example/pic/ad1.png',title:'新品上市'}", AD.class));
        screen.setSecBannerADs(ads);
        Banner banner = root.findViewById(R.id.banner);
        // The banner's first child is a ViewPager, and one ad is expected to give exactly one
        // page.
        assertEquals(1, ((android.support.v4.view.ViewPager) banner.getChildAt(0)).getAdapter().getCount());
    }

    /** A stored three-digit theme colour is drawn on the customer's screen, the member balance included. */
    @Test
    public void shortThemeColourColoursTheMemberBalance() {
        // A three-digit colour doubles each digit, so "#0A0" becomes 00, AA, 00 with full alpha,
        // which is the 0xFF00AA00 asserted below.
        SPUtil.setSPData("ViceScreenMainColor", "#0A0");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        int displayId = ShadowDisplayManager.addDisplay("w1024dp-h768dp");
        DisplayManager displays = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        ViceScreen screen = new ViceScreen(activity, displays.getDisplay(displayId));
        screen.show();
        View root = screen.getWindow().getDecorView();
        assertEquals(0xFF00AA00, ((TextView) root.findViewById(R.id.tvSecMemberBalance)).getCurrentTextColor());
    }

    /**
     * Each number goes through new BigDecimal, so "-2" keeps its sign and text that isn't a number
     * throws NumberFormatException.
     */
    private static ReDetail line(String name, String unit, String price, String quantity, String amount) {
        ReDetail detail = new ReDetail();
        detail.menuName = name;
        detail.unit = unit;
        detail.price = new BigDecimal(price);
        detail.quantity = new BigDecimal(quantity);
        detail.amount = new BigDecimal(amount);
        return detail;
    }

    /**
     * An id missing from the layout gives a null view here and a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
