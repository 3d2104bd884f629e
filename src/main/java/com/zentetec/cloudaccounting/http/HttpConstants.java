/*
 * Holds the server root address, the relative endpoint paths that HttpService appends to it, and
 * the string state codes that responses are compared against. Every field is public static and not
 * final, so any code can reassign them at runtime and later requests would pick up the new value.
 * Request methods build each address as baseIp plus one of these paths. The update, yszc and yhxy
 * entries are full addresses rather than paths.
 */
package com.zentetec.cloudaccounting.http;

/**
 * http_ok "0" and http_token "-1" are compared with BaseResult state strings using equals. login
 * treats "0" as success and stays silent on "-1". handerCall does not check them, so callers of
 * the shared handler compare state themselves.
 */
public class HttpConstants {
    /**
     * Paths are joined to this by plain string concatenation, so the trailing slash here separates
     * host from path. For example, baseIp + login gives the root followed by "bill/user/ex/login".
     */
    public static String baseIp = "https://www.ledger-api.example/";
    /**
     * 更新
     */
    public static String update="https://ledger-api.example/version.json";

    /**
     * 隐私政策
     */
    public static String yszc="https://ledger-api.example/ijizhang_yszc.html";
    /**
     * 用户协议
     */
    public static String yhxy="https://ledger-api.example/ijizhang_yhxy.html";

    /**
     * 登录
     */
    public static String login = "bill/user/ex/login";
    /**
     * 注册
     */
    public static String register = "bill/user/ex/register";

    /**
     * 发送验证码
     */
    public static String sendCode = "bill/user/ex/sendCode";

    /**
     * 修改密码
     */
    public static String commitCode = "bill/user/ex/commitCode";

    /**
     * 修改登录密码
     */
    public static String modifyPwd = "bill/user/modifyPwd";

    /**
     * 同步所有记录
     */
    public static String queryAllRecords = "bill/billBook/queryAllRecords";
    //返回成功
    public static String http_ok = "0";
    //token超时
    public static String http_token = "-1";
    /**
     * 添加记账本
     */
    public static String bill_book_add = "bill/billBook/bill_book_add";
    /**
     * 删除记账本
     */
    public static String bill_book_delete = "bill/billBook/bill_book_delete";
    /**
     * 修改记账本
     */
    public static String bill_book_modify = "bill/billBook/bill_book_modify";
    /**
     * 用户反馈
     */
    public static String user_suggestion_add = "bill/userSuggestion/user_suggestion_add";

    /**
     * 删除反馈
     */
    public static String user_suggestion_delete = "bill/userSuggestion/user_suggestion_delete";
    /**
     * 查询所有反馈
     */
    public static String queryAll = "bill/userSuggestion/query";


    //添加记录
    public static String bill_detail_add = "bill/billDetail/bill_detail_add";
    //修改记录
    public static String bill_detail_modify = "bill/billDetail/bill_detail_modify";
    //删除记录
    public static String bill_detail_delete = "bill/billDetail/bill_detail_delete";
    //添加图标
    public static String bill_category_add = "bill/billCategory/bill_category_add";
    //删除图标
    public static String bill_category_delete = "bill/billCategory/bill_category_delete";
    //修改图标
    public static String bill_category_modify = "bill/billCategory/bill_category_modify";
    //添加附属
    public static String child_bill_add = "bill/childBill/child_bill_add";
    //删除附属
    public static String child_bill_delete = "bill/childBill/child_bill_delete";
    //修改附属
    public static String child_bill_modify = "bill/childBill/child_bill_modify";
    /**
     * 查询用户信息
     */
    public static String queryUserInfo = "bill/user/queryUserInfo";

    /**
     * 邀请好友加入账本
     */
    public static String inviteFriend = "bill/inviteFriends/inviteFriend";

    /**
     * 删除账本好友数据
     */
    public static String invite_friends_delete = "bill/inviteFriends/invite_friends_delete";

    /**
     * 修改账本好友数据
     */
    public static String invite_friends_modify = "bill/inviteFriends/invite_friends_modify";

    /**
     * 添加账本好友数据
     */
    public static String invite_friends_add = "bill/inviteFriends/invite_friends_add";
    /**
     * 用户失效
     */
    public static String invalid = "bill/user/invalid";

    /**
     * 修改个人头像
     */
    public static String modifyPortrait = "bill/user/modifyPortrait";
    /**
     * 修改个人昵称
     */
    public static String modifyNick = "/bill/user/modifyNick";
    /**
     * 修改个人好友
     */
    public static String friends_modify = "bill/friends/friends_modify";
    /**
     * 删除个人好友
     */
    public static String friends_delete = "bill/friends/friends_delete";
    /**
     * 添加个人好友
     */
    public static String friends_add = "bill/friends/friends_add";
    /**
     * 修改定时提醒
     */
    public static String fix_bill_modify = "bill/fixBill/fix_bill_modify";
    /**
     * 删除定时提醒
     */
    public static String fix_bill_delete = "bill/fixBill/fix_bill_delete";
    /**
     * 添加定时提醒
     */
    public static String fix_bill_add = "bill/fixBill/fix_bill_add";
    /**
     * 获取可购买商品
     */
    public static String getProducts = "bill/merchant/getProducts";
    /**
     * 创建订单
     */
    public static String createOrder= "bill/order/createOrder";
}
