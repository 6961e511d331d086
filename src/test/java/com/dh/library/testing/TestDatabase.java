package com.dh.library.testing;

import com.dh.library.database.DataBaseDao;

import java.lang.reflect.Field;

/**
 * DataBaseDao keeps one instance (and its open "kingstone" database) per process, while each
 * Robolectric test has a fresh application: a test that uses the database calls reset() first.
 */
public final class TestDatabase {

    private TestDatabase() {
    }

    public static void reset() throws Exception {
        Field instance = DataBaseDao.class.getDeclaredField("dataBaseDao");
        instance.setAccessible(true);
        DataBaseDao dao = (DataBaseDao) instance.get(null);
        if (dao != null) {
            dao.closeDB();
        }
        instance.set(null, null);
    }
}
