package com.zentetec.cloudaccounting.uts;

/**
 * UIHandler message codes (Message.what). 100 is also the code on which BaseActivity and
 * BaseFragment rerun onResume, so msg100 refreshes every open screen.
 */
public class HandlerContants {
    //数据已更新 / 上传完成，刷新界面
    public static final int msg100 = 100;
    //记账页选择账本，obj 为 BillBook
    public static final int msg110 = 110;
    //我的账单选择账本，obj 为 BillBook
    public static final int msg112 = 112;
    //上传失败
    public static final int msg113 = 113;
    //上传超时
    public static final int msg114 = 114;
}
