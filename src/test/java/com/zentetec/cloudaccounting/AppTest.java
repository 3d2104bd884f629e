package com.zentetec.cloudaccounting;

import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.prisanor.base.utils.UIHandler;
import com.zentetec.cloudaccounting.db.DBManager;
import com.zentetec.cloudaccounting.http.upload.InitDataUpload;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Base of the tests that run the app: Robolectric gives each test a fresh install (App from the
 * manifest, new preferences and files), but the app keeps its preferences, database and message
 * callbacks in statics, which outlive it; they are dropped after each test, once its background
 * work is done, so the next App starts as on a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void dropStaticState() throws Exception {
        // background work of this test finishes first, or it would open the next test's database
        // with this test's application
        Map<?, ?> pools = (Map<?, ?>) field(ThreadUtils.class, "TYPE_PRIORITY_POOLS").get(null);
        for (Object byPriority : pools.values()) {
            for (Object pool : ((Map<?, ?>) byPriority).values()) {
                ((ExecutorService) pool).shutdown();
                ((ExecutorService) pool).awaitTermination(5, TimeUnit.SECONDS);
            }
        }
        pools.clear();
        ((Map<?, ?>) field(SPUtils.class, "SP_UTILS_MAP").get(null)).clear();
        Object helper = field(DBManager.class, "mUpdataOpenHelper").get(null);
        if (helper != null) {
            ((SQLiteOpenHelper) helper).close();
        }
        for (String name : new String[]{"mUpdataOpenHelper", "mDaoMaster", "mDaoSession", "mDBManager"}) {
            field(DBManager.class, name).set(null, null);
        }
        ((Collection<?>) field(UIHandler.class, "calls").get(UIHandler.getInstence())).clear();
        InitDataUpload.isUpload = false;
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
