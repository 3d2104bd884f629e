package com.zentetec.cloudaccounting.http.upload;

import com.blankj.utilcode.util.SPUtils;
import com.prisanor.base.utils.UIHandler;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.LocalServer;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.db.BillBookUtils;
import com.zentetec.cloudaccounting.db.BillDetailUtils;
import com.zentetec.cloudaccounting.db.DeleteDBUtils;
import com.zentetec.cloudaccounting.fra.MeTab;
import com.zentetec.cloudaccounting.http.result.LoginData;
import com.zentetec.cloudaccounting.uts.Constants;
import com.zentetec.cloudaccounting.uts.HandlerContants;
import com.zentetec.cloudaccounting.uts.Tool;
import com.zentetec.cloudaccounting.uts.UidUtils;
import com.zentetec.cloudaccounting.uts.VersionUpdate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import syncserver.SyncServer;

/**
 * Sign-in and the sync chain against the sync server from stubs/.
 */
public class InitDataUploadTest extends AppTest {

    private SyncServer server;
    private final AtomicInteger synced = new AtomicInteger();

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        UIHandler.getInstence().registerCallBack(m -> {
            if (m.what == HandlerContants.msg100) synced.incrementAndGet();
        });
    }

    @After
    public void stop() {
        server.stop();
    }

    private void sync() {
        int before = synced.get();
        InitDataUpload.getInstance.dataSynchronizedMain();
        assertTrue(Wait.until(() -> synced.get() > before));
    }

    @Test
    public void signInSyncUploadsTheLocalDataAndAFreshSignInBringsItBack() {
        assertNotNull(MeTab.login(false, "a@b.cn", "pw1"));
        assertNull(MeTab.login(true, "a@b.cn", "wrong"));
        assertFalse(Tool.isLogin());
        LoginData data = MeTab.login(true, "a@b.cn", "pw1");
        Tool.saveUserInfo(data);
        assertEquals(data.token, SPUtils.getInstance().getString(Constants.user_token));
        // the app learns from version.json that the server is up (vp "true")
        VersionUpdate.showVersion("t", null, false);
        assertTrue(Wait.until(Tool::isVp));

        BillBook book = new BillBook();
        book.bookId = UidUtils.getUid();
        book.name = "旅行";
        book.isSys = "0";
        book.modifyDate = String.valueOf(System.currentTimeMillis());
        BillBookUtils.insertBillBook(book, false);
        BillDetail bill = new BillDetail();
        bill.bdId = UidUtils.getUid();
        bill.btype = "1";
        bill.amount = 42;
        bill.year = 2024;
        bill.month = 3;
        bill.day = 5;
        bill.bookId = book.bookId;
        bill.cid = "c1";
        BillDetailUtils.insertBillDetail(bill, false);

        sync();
        // both went to the server and came back with its ids
        assertNotNull(BillBookUtils.uploadGetBookById(book.bookId).id);
        assertNotNull(BillDetailUtils.getBillById(bill.bdId).id);

        // as on another install: no local data, signed in afresh
        DeleteDBUtils.deleteAllTableData();
        Tool.logout();
        assertNull(BillDetailUtils.getBillById(bill.bdId));
        Tool.saveUserInfo(MeTab.login(true, "a@b.cn", "pw1"));
        sync();
        BillDetail back = BillDetailUtils.getBillById(bill.bdId);
        assertNotNull(back);
        assertEquals(42, back.amount, 0);
        assertEquals("旅行", BillBookUtils.uploadGetBookById(book.bookId).name);
    }
}
