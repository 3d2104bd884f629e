/*
 * Checks the friend list export: the spreadsheet written to the external cache dir must hold one
 * header row and one row per friend, with gift counts and amounts. The row helper flattens a sheet
 * row into its cell texts so each row is compared as a whole.
 */
package com.zentetec.cloudaccounting.act;

import com.prisanor.base.utils.FormatUtil;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import jxl.CellType;
import jxl.Sheet;
import jxl.Workbook;

import static com.zentetec.cloudaccounting.act.GiftScreens.addFriend;
import static com.zentetec.cloudaccounting.act.GiftScreens.friend;
import static com.zentetec.cloudaccounting.act.GiftScreens.give;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class DataExportActivityTest extends AppTest {

    /**
     * The row width is taken from the sheet's column count, so an extra or missing column makes
     * the array comparison fail.
     */
    private static String[] row(Sheet sheet, int r) {
        String[] cells = new String[sheet.getColumns()];
        for (int c = 0; c < cells.length; c++) {
            cells[c] = sheet.getCell(c, r).getContents();
        }
        return cells;
    }

    @Test
    public void exportWritesTheFriendListToAnXlsFile() throws Exception {
        // 张三 receives one gift of 20; 李四 has none.
        addFriend("张三");
        give(true, "张三", "20");
        addFriend("李四");
        DataExportActivity export = Robolectric.buildActivity(DataExportActivity.class).setup().get();
        // The file is opened right after the click with no wait, so the export has to be written
        // during the click.
        export.findViewById(R.id.export).performClick();

        Workbook book = Workbook.getWorkbook(new File(export.getExternalCacheDir(), "好友列表.xls"));
        Sheet sheet = book.getSheet(0);
        // One header row plus the two friends.
        assertEquals(3, sheet.getRows());
        assertArrayEquals(new String[]{"姓名", "生日", "收礼次数", "收礼金额", "送礼次数", "送礼金额"}, row(sheet, 0));
        // a friend without gifts: counts and sums of 0
        assertArrayEquals(new String[]{"李四", FormatUtil.getYMDTime(Long.parseLong(friend("李四").birthDay)), "0", "0", "0", "0"},
                row(sheet, 1));
        String birthday = FormatUtil.getYMDTime(Long.parseLong(friend("张三").birthDay));
        assertArrayEquals(new String[]{"张三", birthday, "1", "20", "0", "0"}, row(sheet, 2));
        // The amount column is written as a numeric cell, not as text.
        assertEquals(CellType.NUMBER, sheet.getCell(3, 2).getType());
        // Closes the workbook the jxl library opened on the file.
        book.close();
    }
}
