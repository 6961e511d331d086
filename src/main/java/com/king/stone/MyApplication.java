/*
 * On app start, after the base library setup, initializes ARouter and the SPUtil preferences
 * helper before any activity uses them.
 */
package com.king.stone;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dh.library.LibraryApplication;
import com.dh.library.util.SPUtil;

public class MyApplication extends LibraryApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ARouter.init(this);
        SPUtil.getInstance(this);
    }
}
