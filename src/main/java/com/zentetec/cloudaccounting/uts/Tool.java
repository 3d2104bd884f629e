/*
 * Static helpers for login state, saving the user profile, simple string checks, loading icons,
 * Base64 bitmap conversion and decimal arithmetic. Login and profile state live in SPUtils keys:
 * saveUserInfo writes the "user_*" keys after login, isLogin checks "user_token", and logout
 * overwrites those keys and the last-query sync timestamps with empty values. isEmpty treats the
 * literal strings "null" and "NULL" like an empty string, and numberDefaultValue, isLogin and
 * setBookIcon inherit that rule. The arithmetic helpers pass doubles through their decimal string
 * form to avoid binary rounding artifacts.
 */
package com.zentetec.cloudaccounting.uts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.prisanor.base.utils.ToastUtils;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.http.result.LoginData;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

public class Tool {

    /**
     * @param email
     * @return true:合法  false:非法
     */
    public static boolean checkEmailIsOk(String email) {
        String check = "[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+";
        Pattern regex = Pattern.compile(check);
        // matches() requires the whole string to fit the pattern, not just a substring.
        if (regex.matcher(email).matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否登陆
     *
     * @return
     */
    public static boolean isLogin() {
        // A token saved as the text "null" also counts as logged out, because of isEmpty's rules.
        return !isEmpty(SPUtils.getInstance().getString("user_token"));
    }

    /**
     * @param open true:维护时中间提示
     * @return false:维护中  true:没维护
     */
    public static boolean isVp(boolean... open) {
        // Only the exact string "true" stored from the update response means not under
        // maintenance; a missing key reads as an empty string and so reports maintenance.
        if ("true".equals(SPUtils.getInstance().getString("version_vp"))) {
            return true;
        } else {
            // The flag is honoured only when exactly one value is passed, so isVp() and isVp(true,
            // true) both stay silent.
            if (open.length == 1 && open[0]) {
                ToastUtils.INSTANCE.showLongToast("维护中");
            }
            return false;
        }
    }

    /**
     * 保存用户信息
     *
     * @param data
     */
    public static void saveUserInfo(LoginData data) {
        // A response without a token keeps the previous token and user id, while the other profile
        // fields are overwritten every time.
        if (!isEmpty(data.token)) {
            SPUtils.getInstance().put("user_token", data.token, true);
            SPUtils.getInstance().put("user_userid", data.userId, true);
        }
        SPUtils.getInstance().put("user_v_date", data.vipDate, true);
        SPUtils.getInstance().put("user_current_date", data.currentDate, true);
        SPUtils.getInstance().put("user_nike", data.nick, true);
        SPUtils.getInstance().put("user_emailAddr", data.emailAddr, true);
        SPUtils.getInstance().remove("user_pwd", true);
    }

    /**
     * 登出
     */
    public static void logout() {
        // Keys are blanked rather than removed, so isLogin sees an empty token and the sync
        // timestamps read back as empty strings.
        SPUtils.getInstance().put("user_v_date", 1, true);
        SPUtils.getInstance().put("user_current_date", "", true);
        SPUtils.getInstance().put("user_token", "", true);
        SPUtils.getInstance().put("user_userid", "", true);
        SPUtils.getInstance().put("user_nike", "", true);
        SPUtils.getInstance().put("modifyDate", "", true);
        SPUtils.getInstance().put("lastQueryBookUploadTimeStamp", "", true);
        SPUtils.getInstance().put("lastQueryBillUploadTimeStamp", "", true);
        SPUtils.getInstance().put("lastQueryFriendsUploadTimeStamp", "", true);
        SPUtils.getInstance().put("lastQueryChildBillUploadTimeStamp", "", true);
        SPUtils.getInstance().put("lastQueryIconsUploadTimeStamp", "", true);
        SPUtils.getInstance().put("lastQueryFixBillUploadTimeStamp", "", true);
    }

    /**
     * 只能是number
     *
     * @param str
     * @return
     */
    public static boolean isNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // The "*" would accept an empty string, which the check above already excludes; only ASCII
        // digits pass, so "-1" and "1.5" return false.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }


    /**
     * 获取循环周期
     *
     * @return
     */
    public static LinkedHashMap<String, String> getCyleDay() {
        // LinkedHashMap keeps insertion order, so iteration yields keys "1" through "4" in that
        // order.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("1", "每日");
        map.put("2", "每周");
        map.put("3", "每月");
        map.put("4", "每三月");
        return map;
    }


    /**
     * 判断是否为空  是否为0
     *
     * @param s
     * @return
     */
    public static String numberDefaultValue(String s) {
        // Returns "0" for null, "", "null" or "NULL"; any other string, including blanks such as "
        // ", comes back unchanged.
        return isEmpty(s) ? "0" : s;
    }

    //是否是空
    public static boolean isEmpty(String s) {
        if (s == null) {
            return true;
        }
        if ((s.length() == 0)) {
            return true;
        }

        if ("null".equals(s)) {
            return true;
        }

        if ("NULL".equals(s)) {
            return true;
        }
        return false;
    }

    /**
     * @param imageView
     * @param s         图标资源名或base64
     */
    public static void setBookIcon(ImageView imageView, String s) {
        // An empty name falls back to a default book mipmap; names starting with "book" are
        // treated as resource names, and anything else as Base64 image data.
        if (isEmpty(s)) {
            imageView.setImageResource(R.mipmap.book_45);
            return;
        }
        if (s.startsWith("book")) {
            imageView.setImageResource(getResourceId(s));
        } else {
            // When decoding fails getBase64Bitmap returns null, and setImageBitmap(null) leaves
            // the view with no image.
            imageView.setImageBitmap(getBase64Bitmap(s));
        }
    }


    /**
     * Base64转换Bitmap
     *
     * @param sBase64
     * @return
     */
    public static Bitmap getBase64Bitmap(String sBase64) {
        try {
            byte[] bytes = Base64.decode(sBase64, Base64.DEFAULT);
            // Base64.decode throws IllegalArgumentException on malformed input, which is caught
            // below, while decodeByteArray returns null for bytes that are not a supported image.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * bitmap转换为base64
     *
     * @param mitmap
     * @return
     */
    public static String getBase64(Bitmap mitmap) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect; NO_WRAP keeps the Base64
            // text on a single line.
            mitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
            return base64;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 通过名字获取id
     *
     * @param resName
     * @return
     */
    public static int getResourceId(String resName) {

        if (TextUtils.isEmpty(resName)) return R.mipmap.ic_round_launcher;

        // getIdentifier returns 0 when no mipmap has that name, and the final return maps 0 to the
        // launcher icon.
        int i = Utils.getApp().getResources().getIdentifier(resName == null ? "icon" : resName, "mipmap", Utils.getApp().getPackageName());
        //对0进行处理
        if (resName.startsWith("0")) {
            i = Utils.getApp().getResources().getIdentifier(resName == null ? "icon" : "d_" + resName, "mipmap", Utils.getApp().getPackageName());

        }

        return i == 0 ? R.mipmap.ic_round_launcher : i;
    }


    /**
     * 提供（相对）精确的加法运算。
     *
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    public static double addDouble(double v1, double v2) {
        // Double.toString gives the shortest decimal form, so addDouble(0.1, 0.2) returns 0.3
        // rather than 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的减法运算。
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static double subDouble(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // For example subDouble(1.0, 0.9) returns 0.1 instead of 0.09999999999999998.
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，由scale参数指 定精度，以后的数字四舍五入。
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    public static double div(double v1, double v2, int scale) {
        // A negative scale is rejected here; a divisor of 0 makes BigDecimal.divide throw
        // ArithmeticException.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "Parameter error");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // HALF_UP rounds at the given scale: div(10, 3, 2) gives 3.33 and div(2, 3, 2) gives 0.67.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
