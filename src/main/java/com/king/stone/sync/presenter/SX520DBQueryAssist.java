/*
 * Builds a comma-separated list made of a category ID followed by the IDs from
 * SX520DBQueryUtil.getCatIDs, with the brackets removed.
 */
package com.king.stone.sync.presenter;

import android.content.Context;

public class SX520DBQueryAssist {

    /**
     * 商品分类
     */
    public static String getCatIDResult(Context context,String classID) {
        String classIds = classID + "," +
                SX520DBQueryUtil.getCatIDs(context,classID).toString().replace("[", "").replace("]",
                        "");
        // With no child IDs the string is "5,", and this step cuts it to "5".
        if (classIds.trim().endsWith(",")) {
            classIds = classIds.substring(0, classIds.length() - 1);
        }
        return classIds;
    }
}
