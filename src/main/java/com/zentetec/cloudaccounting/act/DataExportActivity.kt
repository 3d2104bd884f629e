/*
 * Exports all friends to an .xls file in the app's external cache directory when the export button
 * is tapped. exportExcel creates the folder if it is missing and initialises the file with the
 * friend title row and a sheet. It then writes the rows from FriendsUtils.getFriendsAll() to the
 * same path. A result with code 1000 fills book_check with the returned name.
 */
package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.db.FriendsUtils
import com.zentetec.cloudaccounting.uts.ExcelUtil

import java.io.File

class DataExportActivity : BaseAct() {
    override fun contentLayoutId(): Int {
        return R.layout.activity_data_export
    }

    override fun initView() {
        setCenterTitle("数据导出")
    }

    fun exportExcel() {
        //存放excel的文件夹

        val sdCard = applicationContext.getExternalCacheDir()?.getAbsolutePath()

        val file = File(sdCard)

        if (!file.exists()) {

            file.mkdirs()

        }
        //标题
        val title = ExcelUtil.getFriendTitle()

        //文件名

        val excelName = sdCard + "/好友列表.xls"

        var sheetName = "分类"

        // The file is initialised with its header before the friend rows are written to that path.
        ExcelUtil.initExcel(excelName, sheetName, title)

        ExcelUtil.writeFriendListToExcel(FriendsUtils.getFriendsAll(), excelName, getActivity())
    }

    override fun initData() {

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v?.id == R.id.export) {
            exportExcel()
        } else if (v?.id == R.id.issue) {

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1000) {
            var name = data?.getStringExtra("export_name")
            var ids = data?.getStringExtra("export_id")
            // Only one leading comma is stripped. For example, ",Home,Travel" becomes
            // "Home,Travel".
            if (name != null && name.startsWith(","))
                name = name.substring(1)
            findViewById<TextView>(R.id.book_check).setText(name);
        }
    }
}
