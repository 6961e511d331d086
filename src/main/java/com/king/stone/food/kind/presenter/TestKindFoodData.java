/*
 * Builds sample goods in memory for each category name and serves them a page at a time.
 * getTestGoods fills the shared static goodsMap on its first call and then slices the requested
 * category's list. clearTestGoodsQuantity resets every stored goods quantity to "0". Map keys are
 * "100" followed by the index in cateNames, so they run from "1000" to "1006".
 */
package com.king.stone.food.kind.presenter;

import com.king.stone.food.addition.entity.BasGood;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class TestKindFoodData {
    /**
     * Shared static state; it stays empty until the first getTestGoods call fills it, and after
     * that it is only changed by clearTestGoodsQuantity.
     */
    public static HashMap<String, ArrayList<BasGood>> goodsMap = new HashMap<>();
    public static String[] cateNames = {"全部商品", "热品", "凉品", "汤类", "主食", "甜品", "新增"};

    /**
     * @param catId    分类标识
     * @param pageSize 每页商品数量
     * @param pager    相当于页数
     */
    public static ArrayList<BasGood> getTestGoods(String catId, int pageSize, int pager) {
        // pager is a zero-based page index. For 45 goods and pageSize 20, pager 0 returns indices
        // 0 to 19, pager 1 returns 20 to 39, pager 2 returns 40 to 44, and pager 3 starts at 60,
        // so it returns an empty list.
        initTestGoods();
        ArrayList<BasGood> goodsByCatId = goodsMap.get(catId);
        if (null == goodsByCatId || goodsByCatId.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<BasGood> childData = new ArrayList<>();
        int maxGoods = pageSize * (pager + 1);
        if (goodsByCatId.size() <= maxGoods) {
            for (int index = pageSize * pager; index < goodsByCatId.size(); index++) {
                childData.add(goodsByCatId.get(index));
            }
        } else {
            if (pager >= 1) {
                for (int index = pageSize * pager; index < maxGoods; index++) {
                    childData.add(goodsByCatId.get(index));
                }
            } else {
                if (goodsByCatId.size() > pageSize) {
                    for (int index = 0; index < pageSize; index++) {
                        childData.add(goodsByCatId.get(index));
                    }
                } else {
                    childData.addAll(goodsByCatId);
                }
            }
        }
        return childData;
    }

    private static void initTestGoods() {
        // The map is built only once; later calls keep the same goods and their quantities.
        if (goodsMap != null && !goodsMap.isEmpty()) {
            return;
        }

        for (int segment = 0; segment < cateNames.length; segment++) {
            ArrayList<BasGood> goods = new ArrayList<BasGood>();
            // Each category gets 15, 30, 45 or 60 goods, chosen at random.
            int quantity = (new Random().nextInt(4) + 1) * 15;
            for (int count = 0; count < quantity; count++) {
                BasGood good = new BasGood();
                // Ids are built by joining strings: segment 2 with count 13 gives cat_id "1002",
                // goods_id "100213" and goods_number "1000100213".
                good.cat_id = "100" + segment;
                good.goods_id = good.cat_id + count;
                good.goods_number = "1000" + good.goods_id;
                good.goods_name = "爆炒野山椒牛肉";
                good.sales_price_app = "48";
                good.goodsQuantity = "0";
                good.unit = "份";
                goods.add(good);
            }
            goodsMap.put("100" + segment, goods);
        }
    }

    public static void clearTestGoodsQuantity() {
        if (null != goodsMap) {
            // A raw Iterator is used here, so each value is cast back to a list of BasGood.
            Iterator iterator = goodsMap.values().iterator();
            while (iterator.hasNext()) {
                ArrayList<BasGood> combos = (ArrayList<BasGood>) iterator.next();
                for (int index = 0; index < combos.size(); index++) {
                    BasGood combo = combos.get(index);
                    // Only non-empty quantities other than "0" are rewritten; a null quantity
                    // stays null.
                    if (null != combo.goodsQuantity && !combo.goodsQuantity.isEmpty()
                            && !combo.goodsQuantity.equalsIgnoreCase("0")) {
                        combo.goodsQuantity = "0";
                    }
                }
            }
        }
    }
}
