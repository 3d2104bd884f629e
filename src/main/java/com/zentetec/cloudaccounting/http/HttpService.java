/*
 * Sends each backend call as a POST through the HttpUts builder, wrapping the payload with
 * getBillRequstBody so every request carries the stored token, user id and fixed client fields.
 * Response bodies arrive as strings, are parsed with Gson into BaseResult, and are reported to an
 * HttpCall in the order start, finishLoad, then error or success. Most methods share handerCall,
 * which forwards state, message and data without checking state. login and queryAllRecords build
 * their own callbacks: login to pick toasts by state, and queryAllRecords to parse on a worker
 * thread. Only login, queryUserInfo, sendCode, commitCode and modifyPwd pass a tag.
 */
package com.zentetec.cloudaccounting.http;

import android.util.ArrayMap;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.prisanor.base.utils.ToastUtils;
import com.km.base.http.HttpUts;
import com.km.base.http.response.StringHttpCallBack;
import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.bean.ChildBill;
import com.zentetec.cloudaccounting.bean.FixBill;
import com.zentetec.cloudaccounting.bean.Friends;
import com.zentetec.cloudaccounting.bean.Icons;
import com.zentetec.cloudaccounting.bean.wrapper.AllDataResult;
import com.zentetec.cloudaccounting.http.result.LoginData;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络模块
 */
public class HttpService {

    /**
     * 登录
     *
     * @param tag
     */
    public static void login(boolean isLogin, String tag, String email, String pwd, HttpCall<LoginData> call) {
        Map<String, Object> map = new HashMap<>();
        map.put("emailAddr", email);
        map.put("pwd", pwd);
        String url = HttpConstants.baseIp + HttpConstants.login;
        // With isLogin false, the same email and password payload goes to the register path, and
        // the response is handled by the same callback below.
        if (!isLogin) {
            url = HttpConstants.baseIp + HttpConstants.register;
        }
        HttpUts.getInstance().post().TAG(tag)
                .reqeustBody(getBillRequstBody(map))
                .pathUrl(url)
                .execute(new StringHttpCallBack() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // start shows the loading dialog only when the HttpCall overrides
                        // isShowDialog to return true.
                        call.start();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // The dialog is dismissed before error runs, so the caller's reaction does
                        // not sit under a loading overlay. The throwable's message may be null and
                        // is passed as is.
                        call.finishLoad();
                        call.error(throwable.getMessage());
                        if (call.showToast()) {
                            ToastUtils.INSTANCE.showLongToast("请稍后再试");
                        }
                    }

                    @Override
                    public void onSuccess(String body) {
                        super.onSuccess(body);
                        call.finishLoad();

                        // The anonymous TypeToken subclass keeps the generic argument, so Gson
                        // builds a LoginData for the data field instead of a plain map.
                        BaseResult<LoginData> ob = GsonUtils.fromJson(body, new TypeToken<BaseResult<LoginData>>() {
                        }.getType());
                        // State "0" calls success. State "-1" calls nothing and shows no toast.
                        // Any other state shows the wrong-credentials toast when showToast is
                        // true. In neither non-zero case are success or error called.
                        if (HttpConstants.http_ok.equals(ob.getState())) {
                            call.success(ob.getState(), ob.getMsg(), ob.getData());
                        } else if (!HttpConstants.http_token.equals(ob.getState())) {
                            if (call.showToast())
                                ToastUtils.INSTANCE.showLongToast("用户名或密码不正确,请重新输入");
                        }
                    }
                });
    }

    /**
     * 添加数据
     *
     * @param list
     * @param call
     */
    public static void bill_detail_add(List<BillDetail> list, HttpCall<Object> call) {
        // The list is serialized as a JSON array into the payload. No tag is set for these data
        // calls.
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(list))
                .pathUrl(HttpConstants.baseIp + HttpConstants.bill_detail_add)
                .execute(handerCall(call));
    }

    /**
     * Shared callback used by most request methods. success is called for any state that parses,
     * including non-"0" states, so the HttpCall must compare state with HttpConstants.http_ok
     * itself. Because the type is BaseResult<Object>, data arrives as Gson's default shapes (maps,
     * lists, doubles) rather than typed beans.
     */
    private static StringHttpCallBack handerCall(HttpCall<Object> call) {
        return new StringHttpCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                call.start();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                call.finishLoad();
                call.error(throwable.getMessage());
                if (call.showToast()) {
                    ToastUtils.INSTANCE.showLongToast("请稍后再试");
                }
            }

            @Override
            public void onSuccess(String body) {
                super.onSuccess(body);
                call.finishLoad();
                BaseResult<Object> ob = GsonUtils.fromJson(body, new TypeToken<BaseResult<Object>>() {
                }.getType());
                // The error path and toast only cover transport failures. A server-side failure
                // still arrives here as success with its own state and msg.
                call.success(ob.getState(), ob.getMsg(), ob.getData());
            }
        };
    }


    public static void queryUserInfo(String tag, HttpCall<Object> call) {
        // Gson serializes new Object() as {}, so the request carries only the common header
        // fields.
        HttpUts.getInstance().post().TAG(tag)
                .reqeustBody(getBillRequstBody(new Object()))
                .pathUrl(HttpConstants.baseIp + HttpConstants.queryUserInfo)
                .execute(handerCall(call));
    }

    /**
     * Only the email is sent. The server is expected to deliver the code used later by commitCode.
     */
    public static void sendCode(String tag, String email, HttpCall<Object> call) {
        Map<String, String> map = new HashMap<>();
        map.put("emailAddr", email);
        HttpUts.getInstance().post().TAG(tag)
                .reqeustBody(getBillRequstBody(map))
                .pathUrl(HttpConstants.baseIp + HttpConstants.sendCode)
                .execute(handerCall(call));
    }

    /**
     * The verification code and the new password go in one request, under the keys emailAddr, code
     * and newPwd.
     */
    public static void commitCode(String tag, String email, String code, String pwd, HttpCall<Object> call) {
        Map<String, String> map = new HashMap<>();
        map.put("emailAddr", email);
        map.put("code", code);
        map.put("newPwd", pwd);
        HttpUts.getInstance().post().TAG(tag)
                .reqeustBody(getBillRequstBody(map))
                .pathUrl(HttpConstants.baseIp + HttpConstants.commitCode)
                .execute(handerCall(call));
    }

    /**
     * The old and new passwords are sent together under oldPwd and newPwd. The user is identified
     * by the token added in getBillRequstBody.
     */
    public static void modifyPwd(String tag, String pwd, String newPwd, HttpCall<Object> call) {
        Map<String, String> map = new HashMap<>();
        map.put("oldPwd", pwd);
        map.put("newPwd", newPwd);
        HttpUts.getInstance().post().TAG(tag)
                .reqeustBody(getBillRequstBody(map))
                .pathUrl(HttpConstants.baseIp + HttpConstants.modifyPwd)
                .execute(handerCall(call));
    }


    /**
     * 修改数据
     *
     * @param list
     * @param call
     */
    public static void bill_detail_modify(List<BillDetail> list, HttpCall<Object> call) {
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(list))
                .pathUrl(HttpConstants.baseIp + HttpConstants.bill_detail_modify)
                .execute(handerCall(call));
    }

    /**
     * 移除数据
     *
     * @param list
     * @param call
     */
    public static void bill_detail_delete(List<String> list, HttpCall<Object> call) {
        // Delete calls send a JSON array of strings rather than full objects. Add and modify calls
        // send full objects.
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(list))
                .pathUrl(HttpConstants.baseIp + HttpConstants.bill_detail_delete)
                .execute(handerCall(call));
    }


    /**
     * 添加记账本
     *
     * @param list
     * @param call
     */
    public static void bill_book_add(List<BillBook> list, HttpCall<Object> call) {
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(list))
                .pathUrl(HttpConstants.baseIp + HttpConstants.bill_book_add)
                .execute(handerCall(call));
    }

    /**
     * 删除记账本
     *
     * @param list
     * @param call
     */
    public static void bill_book_delete(List<String> list, HttpCall<Object> call) {
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(list))
                .pathUrl(HttpConstants.baseIp + HttpConstants.bill_book_delete)
                .execute(handerCall(call));
    }

    /**
     * 更新记账本
     *
     * @param list
     * @param call
     */
    public static void bill_book_modify(List<BillBook> list, HttpCall<Object> call) {
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(list))
                .pathUrl(HttpConstants.baseIp + HttpConstants.bill_book_modify)
                .execute(handerCall(call));
    }

    /**
     * 用户反馈
     *
     * @param list
     * @param call
     */
    public static void user_suggestion_add(Map<String, String> list, HttpCall<Object> call) {
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(list))
                .pathUrl(HttpConstants.baseIp + HttpConstants.user_suggestion_add)
                .execute(handerCall(call));
    }

    /**
     * 查询所有反馈
     *
     * @param call
     */
    public static void queryAll(HttpCall<Object> call) {
        // Same empty {} payload as queryUserInfo. The user is identified only by the header token
        // and user id.
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(new Object()))
                .pathUrl(HttpConstants.baseIp + HttpConstants.queryAll)
                .execute(handerCall(call));
    }

    /**
     * 删除反馈
     *
     * @param call
     */
    public static void delete(List<String> list, HttpCall<Object> call) {
        // Sends to the user_suggestion_delete path despite the generic method name.
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(list))
                .pathUrl(HttpConstants.baseIp + HttpConstants.user_suggestion_delete)
                .execute(handerCall(call));
    }

    /**
     * 同步数据
     *
     * @param call
     */
    public static void queryAllRecords(String date, String name, HttpCall<AllDataResult> call) {
        // The payload names one table and a modifyDate, for example
        // {"table":"bill","modifyDate":"..."}, and is wrapped like every other body.
        Map<String, String> bill = new ArrayMap<>();
        bill.put("table", name);
        bill.put("modifyDate", date);
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(bill))
                .pathUrl(HttpConstants.baseIp + HttpConstants.queryAllRecords)
                .execute(new StringHttpCallBack() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        call.start();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        call.finishLoad();
                        call.error(throwable.getMessage());
                        if (call.showToast()) {
                            ToastUtils.INSTANCE.showLongToast("请稍后再试");
                        }
                    }

                    @Override
                    public void onSuccess(String body) {
                        super.onSuccess(body);
                        // finishLoad runs on the callback thread before parsing is submitted, so
                        // the dialog closes even if parsing the full record set takes time.
                        call.finishLoad();
                        /**
                         * 在子线程中解析
                         */
                        ThreadUtils.getFixedPool(1).submit(new Runnable() {
                            @Override
                            public void run() {
                                // This runs on a ThreadUtils pool worker, so success and error
                                // below are called on that worker, not on the thread that ran
                                // onSuccess. Any view work in them has to switch back to the main
                                // thread.
                                Type type = new TypeToken<BaseResult<AllDataResult>>() {
                                }.getType();
                                BaseResult<AllDataResult> ob = null;
                                try {
                                    ob = GsonUtils.fromJson(body, type);
                                } catch (JsonParseException ignored) {
                                    // reported below, as a body that parses to nothing
                                }
                                // A body that does not parse, or parses to nothing, goes to error.
                                if (ob == null) {
                                    // The raw body is passed to error instead of an exception
                                    // message, and no toast is shown, unlike the onError path.
                                    call.error(body);
                                    return;
                                }
                                // State is not checked here, as in handerCall, so the caller must
                                // compare it with http_ok.
                                call.success(ob.getState(), ob.getMsg(), ob.getData());
                            }
                        });
                    }
                });
    }


    /**
     * 添加图标,分类，需要传入 Icons 的list
     *
     * @param list
     * @param call
     */
    public static void bill_category_add(List<Icons> list, HttpCall<Object> call) {
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(list))
                .pathUrl(HttpConstants.baseIp + HttpConstants.bill_category_add)
                .execute(handerCall(call));
    }

    /**
     * 删除
     *
     * @param list
     * @param call
     */
    public static void bill_category_delete(List<String> list, HttpCall<Object> call) {
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(list))
                .pathUrl(HttpConstants.baseIp + HttpConstants.bill_category_delete)
                .execute(handerCall(call));
    }

    /**
     * 修改
     *
     * @param list
     * @param call
     */
    public static void bill_category_modify(List<Icons> list, HttpCall<Object> call) {
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(list))
                .pathUrl(HttpConstants.baseIp + HttpConstants.bill_category_modify)
                .execute(handerCall(call));
    }

    /**
     * 添加附属
     */
    public static void child_bill_add(List<ChildBill> list, HttpCall<Object> call) {
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(list))
                .pathUrl(HttpConstants.baseIp + HttpConstants.child_bill_add)
                .execute(handerCall(call));
    }

    /**
     * 移除附属
     */
    public static void child_bill_delete(List<String> list, HttpCall<Object> call) {
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(list))
                .pathUrl(HttpConstants.baseIp + HttpConstants.child_bill_delete)
                .execute(handerCall(call));
    }

    /**
     * 修改附属
     */
    public static void child_bill_modify(List<ChildBill> list, HttpCall<Object> call) {
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(list))
                .pathUrl(HttpConstants.baseIp + HttpConstants.child_bill_modify)
                .execute(handerCall(call));
    }

    //添加提醒
    public static void fix_bill_add(List<FixBill> list, HttpCall<Object> call) {
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(list))
                .pathUrl(HttpConstants.baseIp + HttpConstants.fix_bill_add)
                .execute(handerCall(call));
    }

    //删除提醒
    public static void fix_bill_delete(List<String> list, HttpCall<Object> call) {
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(list))
                .pathUrl(HttpConstants.baseIp + HttpConstants.fix_bill_delete)
                .execute(handerCall(call));
    }

    //更新提醒
    public static void fix_bill_modify(List<FixBill> list, HttpCall<Object> call) {
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(list))
                .pathUrl(HttpConstants.baseIp + HttpConstants.fix_bill_modify)
                .execute(handerCall(call));
    }

    //添加好友
    public static void friends_add(List<Friends> list, HttpCall<Object> call) {
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(list))
                .pathUrl(HttpConstants.baseIp + HttpConstants.friends_add)
                .execute(handerCall(call));
    }

    //删除好友
    public static void friends_delete(List<String> list, HttpCall<Object> call) {
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(list))
                .pathUrl(HttpConstants.baseIp + HttpConstants.friends_delete)
                .execute(handerCall(call));
    }

    //更新好友
    public static void friends_modify(List<Friends> list, HttpCall<Object> call) {
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(list))
                .pathUrl(HttpConstants.baseIp + HttpConstants.friends_modify)
                .execute(handerCall(call));
    }


    //用户失效
    public static void invalid(LoginData loginData, HttpCall<Object> call) {
        // The whole LoginData object is sent as the payload.
        HttpUts.getInstance().post()
                .reqeustBody(getBillRequstBody(loginData))
                .pathUrl(HttpConstants.baseIp + HttpConstants.invalid)
                .execute(handerCall(call));
    }

    //构建带公共头信息的请求体
    private static BillRequstBody getBillRequstBody(Object data) {
        // data is turned into a JSON string first and handed to BillRequstBody, so callers can
        // pass beans, lists, maps or an empty Object.
        BillRequstBody billRequstBody = new BillRequstBody(GsonUtils.toJson(data));
        // Fixed device tag sent with every request.
        billRequstBody.setDeviceTag("2");
        // Token and user id are read from SPUtils storage on every request, so a newly stored
        // login applies to the next call without rebuilding anything.
        billRequstBody.setToken(SPUtils.getInstance().getString("user_token"));
        billRequstBody.setUserId(SPUtils.getInstance().getString("user_userid"));
        // Language and client version are constants, so every request reports the same values
        // whatever the device settings.
        billRequstBody.setLg("zh-hant");
        billRequstBody.setVer("2.3.2");
        return billRequstBody;
    }
}
