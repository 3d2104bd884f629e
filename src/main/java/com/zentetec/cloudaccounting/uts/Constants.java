/*
 * Shared string keys and codes: SPUtils preference keys, server table names passed to
 * HttpService.queryAllRecords, and code values stored on beans, such as cycle types and income or
 * expense flags.
 */
package com.zentetec.cloudaccounting.uts;

public class Constants {

    /**
     * Unlike most fields here, these two are not final, so any code can reassign them at run time.
     */
    public static String year = "2022";
    public static String month = "5";


    /**
     * Table names sent as the table argument of HttpService.queryAllRecords; getAllData compares
     * table_category to decide whether to call next.
     */
    public static String table_All = "ALL";
    public static String table_category = "BILL_CATEGORY";
    public static String table_billbook = "BILL_BOOK";
    public static String table_fix_bill = "FIX_BILL";
    public static String table_friends = "FRIENDS";
    public static String table_child_bill = "CHILD_BILL";
    public static String table_bill_detail = "BILL_DETAIL";



    public static final String notification = "android.notification";
    public static final String skin = "skin";


    public static final String type = "type";
    public static final String type_size = "type_size";
    public static final String url = "url";
    public static final String monthKey = "monthKey";
    public static final String yearKey = "yearKey";
    public static final String payColor = "payColor";

    /**
     * Compared with FixBill.cycleType in CycleCalculationUtils.enterCycle, which sends "1" to
     * dayCycle, "2" to weakCycle, "3" to mCycle and "4" to jdCycle.
     */
    public static final String cycle_day = "1";
    public static final String cycle_z = "2";
    public static final String cycle_m = "3";
    public static final String cycle_jd = "4";
    public static final String cycle_y = "5";

    public static final String default_send = "1";
    public static final String default_book = "2";

    public static final String export = "export";
    public static final String show_yu_suan = "show_yusuan";


    public static final String skin_color_text_color = "skin_color_text_color";
    public static final String skin_tab_bg_color = "skin_tab_bg_color";
    public static final String skin_tab_bg_select_color = "skin_tab_bg_select_color";
    public static final String skin_tab_bg_unselect_color = "skin_tab_bg_unselect_color";
    public static final String skin_title_bar_content_color = "skin_title_bar_content_color";
    public static final String skin_dark_bottom_enter = "skin_dark_bottom_enter";
    public static final String skin_dark_bg_icon_color = "skin_dark_bg_icon_color";


    public static final String skin_bgColor = "skin_bgColor";
    public static final String pwd = "pwd";
    public static final String pwdBackTime = "pwdBackTime";


    /**
     * Preference keys for SPUtils; InitDataUpload reads user_token and user_userid.
     */
    public static final String user_data = "user_data";
    public static final String user_v_date = "user_v_date";
    public static final String user_token = "user_token";
    public static final String user_userid = "user_userid";
    public static final String user_nike = "user_nike";
    public static final String user_current_date = "user_current_date";
    public static final String user_emailAddr = "user_emailAddr";
    public static final String user_pwd = "user_pwd";
    public static final String version_vp = "version_vp";
    /**
     * user_v is a value, not a key name like its neighbours.
     */
    public static final String user_v = "1";

    public static final String billId = "billId";

    /**
     * Any non-empty value stored under this key makes dataSynchronizedMain return without syncing.
     */
    public static final String bill_upload_open = "bill_upload_open";

    // 本地ID
    public static final String id = "id";
    //是否默认
    public static final String isDefaultChecked = "1";
    /**
     * isDefaultChecked and isDefaultNotChecked are the "1" and "0" flag values, not preference
     * keys.
     */
    public static final String isDefaultNotChecked = "0";
    //是否删除
    public static final String dbdeleteVaule = "1";
    //收支类别
    public static final String iconPayOut = "1";
    /**
     * iconPayOut and iconPayIn use the same "1" and "2" codes as payOut and payIn below.
     */
    public static final String iconPayIn = "2";

    public static final String agreen = "agreen";

    //新增
    public static final String add = "\ufe62";
    //减少
    public static final String sub = "\ufe63";

    /**
     * payIn is "2" and payOut is "1", the same codes as the icon pair above.
     */
    public static final String payIn = "2";
    public static final String payOut = "1";


    /***
     * 上传查询记录
     */
    public static final String lastQueryIconsUploadTimeStamp = "lastQueryIconsUploadTimeStamp";
    /**
     * Keys for the last query timestamp of each uploader's table.
     */
    public static final String lastQueryBookUploadTimeStamp = "lastQueryBookUploadTimeStamp";
    public static final String lastQueryBillUploadTimeStamp = "lastQueryBillUploadTimeStamp";
    public static final String lastQueryFriendsUploadTimeStamp = "lastQueryFriendsUploadTimeStamp";
    public static final String lastQueryFixBillUploadTimeStamp = "lastQueryFixBillUploadTimeStamp";
    public static final String lastQueryChildBillUploadTimeStamp = "lastQueryChildBillUploadTimeStamp";
    /**
     * This one holds "modifyDate", which matches the name of the BillDetail field that insertDB
     * sets.
     */
    public static final String lastQueryTimeStamp = "modifyDate";

}
