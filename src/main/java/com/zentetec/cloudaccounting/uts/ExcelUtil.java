/*
 * Both methods work on one file path through jxl: writeFriendListToExcel reads sheet 0 of the
 * workbook that initExcel created, so initExcel, given getFriendTitle's six titles for friends,
 * must run first on that path. Friend rows start at row 1 below the titles, and their columns
 * follow the title order. Any exception ends in a stack trace only. The toast shows only after a
 * successful write. Each method closes its workbook in finally through close, which skips a null
 * workbook.
 */
package com.zentetec.cloudaccounting.uts;

import android.content.Context;
import android.widget.Toast;

import com.prisanor.base.utils.FormatUtil;
import com.zentetec.cloudaccounting.bean.Friends;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * 导出 .xls: initExcel 建表并写标题行, writeFriendListToExcel 在其后逐行写好友
 */
public class ExcelUtil {

    public static String[] getFriendTitle() {
        return new String[]{"姓名", "生日", "收礼次数", "收礼金额", "送礼次数", "送礼金额"};
    }

    public static void initExcel(String fileName, String sheetName, String[] colName) {
        WritableWorkbook workbook = null;
        try {
            workbook = Workbook.createWorkbook(new File(fileName));
            WritableSheet sheet = workbook.createSheet(sheetName, 0);
            for (int col = 0; col < colName.length; col++) {
                sheet.addCell(new Label(col, 0, colName[col]));
            }
            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(workbook);
        }
    }

    public static void writeFriendListToExcel(List<Friends> list, String fileName, Context context) {
        WritableWorkbook workbook = null;
        try {
            File file = new File(fileName);
            // The existing file is read and copied into a writable workbook over the same File, so
            // rows are added below what initExcel wrote; the read copy is closed once it has been
            // copied.
            Workbook old = Workbook.getWorkbook(file);
            workbook = Workbook.createWorkbook(file, old);
            old.close();
            WritableSheet sheet = workbook.getSheet(0);
            for (int i = 0; i < list.size(); i++) {
                Friends friend = list.get(i);
                // the birthday as the contacts list shows it; counts and sums as numbers, 0 where none
                String birthDay = friend.getBirthDay();
                sheet.addCell(new Label(0, i + 1, friend.getName() == null ? "" : friend.getName()));
                // A birthday that is not a number throws here, and the outer catch then skips the
                // write and the toast for the whole list.
                sheet.addCell(new Label(1, i + 1, FormatUtil.getYMDTime(Tool.isEmpty(birthDay) ? 0 : Long.parseLong(birthDay))));
                String[] numbers = {friend.getInNum(), friend.getInMoney(), friend.getOutNum(), friend.getOutMoney()};
                for (int col = 0; col < numbers.length; col++) {
                    // Columns 2 to 5 take inNum, inMoney, outNum and outMoney, matching the order
                    // of getFriendTitle.
                    sheet.addCell(new Number(col + 2, i + 1, Tool.isEmpty(numbers[col]) ? 0 : Double.parseDouble(numbers[col])));
                }
            }
            workbook.write();
            Toast.makeText(context, "导出成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(workbook);
        }
    }

    private static void close(WritableWorkbook workbook) {
        if (workbook != null) {
            try {
                workbook.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
