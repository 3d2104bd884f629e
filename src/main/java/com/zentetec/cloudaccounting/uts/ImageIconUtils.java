/*
 * Supplies fixed lookup data as freshly built collections: two lists of hex color strings, a list
 * of seventeen category labels, and ordered string-to-label maps. getTypeDate picks a key-to-label
 * map by an integer position, and its cases line up with the indices of getBillTypeText. Index 0
 * holds 收入 and case 0 returns getInMap; index 2 holds 餐饮 and case 2 carries that label as its
 * comment, and so on through index 16. No state is shared, because each method allocates its own
 * collection, so callers may modify the result freely and no call order is required.
 */
package com.zentetec.cloudaccounting.uts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only static factory methods and no fields, and nothing here creates an instance.
 */
public class ImageIconUtils {
    /**
     * Returns a 46-entry list of lowercase "#rrggbb" strings, added in four runs of 16, 16, 9 and
     * 5 entries. Values repeat: "#f6b2c8" appears twice in a row, and "#e7aca3" appears in both
     * the second and third runs. So two different indices can yield the same string, and the list
     * size is not the count of distinct colors.
     */
    public static ArrayList<String> getBillColor(){
        // Indices into this list depend only on the order of the add calls below, so inserting or
        // removing one shifts every later index.
        ArrayList<String> list = new ArrayList<>();
        list.add("#fec5b4");
        list.add("#fedbaa");
        list.add("#fee9ab");
        list.add("#f7f9d4");
        list.add("#effbd8");
        list.add("#e9fbe5");
        list.add("#e4fbf0");
        list.add("#e4fcfe");
        list.add("#eaf7fe");
        list.add("#ededfe");
        list.add("#f4eafe");
        list.add("#fee7fa");
        list.add("#fee7e7");
        list.add("#fef0e2");
        list.add("#fef7dd");
        list.add("#fdf4d5");

        // Second run of 16, which together with the first fills indices 0 to 31.
        list.add("#f0d67e");
        list.add("#6caade");
        list.add("#e37e56");
        list.add("#e7aca3");
        list.add("#f1d77e");
        list.add("#d9d9e9");
        list.add("#f9d9d9");
        list.add("#d0ebdd");
        list.add("#b7e3ef");
        list.add("#f8d7a1");
        list.add("#fcd9bd");
        list.add("#c8d2d6");
        list.add("#d1c5c0");
        list.add("#e9ebef");
        list.add("#ece8e5");
        list.add("#edf2bc");

        // Third run of nine, filling indices 32 to 40.
        list.add("#aae1fa");
        list.add("#b3d8f9");
        list.add("#c8bce4");
        list.add("#f6b2c8");
        list.add("#f6b2c8");
        list.add("#e7aca3");
        list.add("#f1d87e");
        list.add("#ada9d0");
        list.add("#92cddf");

        // Last run of five, filling indices 41 to 45. Any index of 46 or more passed to get on
        // this list throws IndexOutOfBoundsException.
        list.add("#aedccf");
        list.add("#9bdfd4");
        list.add("#71cac2");
        list.add("#f9e2ad");
        list.add("#c9b7a0");
        return list;
    }

    /**
     * Returns a 69-entry list of uppercase "#RRGGBB" strings, added in thirteen groups of five and
     * a final group of four. A new list is built on each call, so a caller's changes never reach
     * the next caller.
     */
    public static  ArrayList<String> getColor(){
        ArrayList<String> list = new ArrayList<>();
        list.add("#94716B");
        list.add("#81A26F");
        list.add("#D15661");
        list.add("#8D8DEF");
        list.add("#F3C337");

        list.add("#488C7F");
        list.add("#7D7D7D");
        list.add("#E19C7F");
        list.add("#2A5FD3");
        list.add("#527894");

        list.add("#391134");
        list.add("#6D5093");
        list.add("#DB97D9");
        list.add("#311D1D");
        list.add("#261996");

        list.add("#CD542C");
        list.add("#7C6D23");
        list.add("#BE2A1A");
        list.add("#80C282");
        list.add("#393636");

        list.add("#161C20");
        list.add("#F1B158");
        list.add("#294714");
        list.add("#DD5A79");
        list.add("#F4C3A7");

        list.add("#B2E5A9");
        list.add("#A462D0");
        list.add("#C5D44E");
        list.add("#2D6F6E");
        list.add("#D84875");

        list.add("#879C33");
        list.add("#D01E41");
        list.add("#72D4F9");
        list.add("#3B5A72");
        list.add("#69CF84");

        list.add("#CC414A");
        list.add("#E55C3F");
        list.add("#C12F88");
        list.add("#D13A34");
        list.add("#E7689D");

        list.add("#D8367E");
        list.add("#E56053");
        list.add("#54A874");
        list.add("#6AD3B0");
        list.add("#DC127B");

        list.add("#EA8A6C");
        list.add("#5FA55D");
        list.add("#A568F6");
        list.add("#4D00F0");
        list.add("#DE674B");

        list.add("#4D4646");
        list.add("#757575");
        list.add("#3D3968");
        list.add("#46A294");
        list.add("#F0B362");

        list.add("#3988CA");
        list.add("#45A3F6");
        list.add("#BF00D3");
        list.add("#72B335");
        list.add("#428956");

        list.add("#E06188");
        list.add("#F7D43C");
        list.add("#B26831");
        list.add("#7D463A");
        list.add("#3D5B4B");

        // The final group has four entries, so the last valid index is 68: 13 × 5 = 65 entries
        // come before it, plus 4.
        list.add("#5C3C77");
        list.add("#D44B4C");
        list.add("#4BBCA0");
        list.add("#CD92B4");
        return list;
    }

    /**
     * Returns seventeen labels at indices 0 to 16, and each index equals the getTypeDate position
     * whose case carries that label. Keeping both in the same order keeps a label and its case
     * number equal.
     */
    public static ArrayList<String> getBillTypeText(){
        ArrayList<String> list = new ArrayList<>();
        // Index 0 is the only label whose matching getTypeDate case returns the income map from
        // getInMap rather than building its own.
        list.add("收入");
        list.add("理财");
        list.add("餐饮");
        list.add("日常");
        list.add("汽车");
        list.add("家庭");
        list.add("交通");
        list.add("结婚");
        list.add("育儿");
        list.add("美容");
        list.add("服饰");
        list.add("住房");
        list.add("家装");
        list.add("娱乐");
        list.add("学习");
        list.add("数码");
        list.add("人情");
        return list;
    }

    /**
     * Builds a 27-entry map drawing keys from several prefixes (km_cy_, km_rchang_, km_jt_ and
     * others), iterated in put order because it is a LinkedHashMap. Its labels do not always match
     * the ones getTypeDate gives the same key. For example, km_cy_chahu reads 居家 here but 炊具 in
     * case 2, and km_jting_laoren reads 长辈 here but 老人 in case 5, so a key's label depends on
     * which map it is read from. Marking a static method final only stops a subclass from
     * declaring a method that hides it.
     */
    public final static Map<String, String> getMap(){
        Map<String ,String> map = new LinkedHashMap<>();
        map.put("km_cy_wucan","餐饮");
        map.put("km_rchang_gouwu","购物");
        map.put("km_rchang_lvyou","旅游");
        map.put("km_jt_lvyoubashi","交通");
        map.put("km_cy_binggan","零食");
        map.put("km_cy_shuiguo","水果");
        map.put("km_cy_shucai","蔬菜");
        map.put("km_sma_diannao","数码");
        map.put("km_yle_youxi","娱乐");
        map.put("km_rchang_kuaidi","快递");
        map.put("km_jting_haizi","孩子");
        map.put("km_cy_chahu","居家");
        map.put("km_zf_fangdai","房贷");
        map.put("km_xxi_kanshu","学习");
        map.put("km_rchang_shejiao","社交");
        map.put("km_yliao_yiliao","医疗");
        map.put("km_fshi_fushi","服饰");
        map.put("km_qc_cheqi","汽车");
        map.put("km_jting_chongwu","宠物");
        map.put("km_rqing_songli","礼物");
        map.put("km_cy_yanjiu","烟酒");
        map.put("km_mrong_meirong","美容");
        map.put("km_jting_laoren","长辈");
        // The same key appears in getInMap with the label 中奖 instead of 彩票.
        map.put("km_sr_caipiao","彩票");
        map.put("km_rqing_hongbao","红包");
        map.put("km_sr_lijin","礼金");
        map.put("km_jting_lianai","恋爱");
        return map;
    }

    /**
     * Builds the 16-entry map that getTypeDate returns for position 0, again in put order. Six of
     * its entries carry the same labels that case 1 of getTypeDate builds on its own: km_sr_licai,
     * km_sr_touzi, km_sr_gupiao, km_sr_waihui, km_sr_huangjin and km_sr_shouxufei.
     */
    public final static Map<String, String> getInMap(){
        Map<String ,String> map = new LinkedHashMap<>();
        map.put("km_sr_gongzi","工资");
        map.put("km_sr_jiangjin","奖金");
        // Unlike the other keys here, this one uses the km_jh_ prefix, and case 7 of getTypeDate
        // holds the same key with the same label 红包.
        map.put("km_jh_hongbao","红包");
        map.put("km_sr_licai","理财");
        map.put("km_sr_lijin","礼金");
        map.put("km_sr_fuye","副业");
        map.put("km_sr_caipiao","中奖");
        map.put("km_sr_touzi","投资");
        map.put("km_sr_gupiao","股票");
        map.put("km_sr_zujin","租金");
        map.put("km_sr_gongjijin","公积金");
        map.put("km_sr_yibao","医保");
        map.put("km_sr_ershouzhihuan","置换");
        map.put("km_sr_waihui","外汇");
        map.put("km_sr_huangjin","黄金");
        map.put("km_sr_shouxufei","手续费");
        return map;
    }

    /**
     * Returns the key-to-label map for one category position, building a fresh LinkedHashMap on
     * each call so entries iterate in the order written. Positions 0 to 16 each have a case. Any
     * other value, including a negative one, matches no case and leaves the switch with the
     * initial empty map, so the result is never null. For example, getTypeDate(9) returns a
     * one-entry map and getTypeDate(17) returns an empty one.
     */
    public static Map<String, String> getTypeDate(int position) {
        Map<String ,String> map = new LinkedHashMap<>();
        switch (position) {
            case 0:
                // Position 0 discards the empty map created above and returns the separate map
                // built by getInMap instead of filling the local one.
                map = getInMap();
                break;
            // Each case below only adds entries to the empty local map and ends with break, so no
            // case's entries fall through into another's.
            case 2:
                //餐饮
                map.put("km_cy_wucan","餐饮");
                map.put("km_cy_lingshi","饮料");
                map.put("km_cy_baozi","包子");
                map.put("km_cy_hanbao","汉堡");
                map.put("km_cy_binggan","饼干");
                map.put("km_cy_jiaozi","水饺");
                map.put("km_cy_huoguo","火锅");
                map.put("km_cy_qishui","汽水");
                map.put("km_cy_zaocan","早餐");
                map.put("km_cy_shuiguo","水果");
                map.put("km_cy_chahu","炊具"); //厨具
                map.put("km_cy_kafei","咖啡");
                map.put("km_cy_shucai","蔬菜");
                map.put("km_cy_yuebing","月饼");
                map.put("km_cy_yanjiu","烟酒");
                map.put("km_cy_yangjiu","洋酒");
                map.put("km_cy_danta","蛋挞");
                map.put("km_cy_mantou","馒头");
                map.put("km_cy_picha","披萨");
                break;
            case 3:
                //日常
                map.put("km_rchang_chuifengji","吹风机");
                map.put("km_rchang_lvyou","旅游");
                map.put("km_rchang_dahuoji","打火机");
                map.put("km_rchang_tieqiao","铁锹");
                map.put("km_rchang_daocaoren","稻草人");
                map.put("km_rchang_caidao","菜刀");
                map.put("km_rchang_juanzhi1","卷纸");
                map.put("km_rchang_gouwu","购物");
                map.put("km_rchang_kuaidi","快递");
                map.put("km_rchang_xinglixiang","密码箱"); // 行李箱
                map.put("km_rchang_xuanhua","鲜花");
                map.put("km_rchang_ktv","KTV");
                map.put("km_rchang_chouzhi","抽纸");
                map.put("km_rchang_shejiao","社交");
                map.put("km_yliao_yiliao","医疗");
                break;
            // Different keys share a label in this case: km_qc_youtong and km_qc_jiayou both read
            // 加油, and km_qc_chongdian and km_qc_chongdian1 both read 充电. So the map's values are
            // not unique even though its keys are.
            case 4:
                //汽车
                map.put("km_qc_youtong","加油");
                map.put("km_qc_tingchefei","停车费");
                map.put("km_qc_xiche","洗车");
                map.put("km_qc_chongdian","充电");
                map.put("km_qc_meirong","美容");
                map.put("km_qc_weixiu","维修");
                map.put("km_qc_zhuangshi","装饰");
                map.put("km_qc_gongju","工具");
                map.put("km_qc_cheqi","汽车");
                map.put("km_qc_gouzhishui","车贷");
                map.put("km_qc_jiayou","加油");
                map.put("km_qc_fadan","罚单");
                map.put("km_qc_chongdian1","充电");
                map.put("km_qc_banzheng","汽车检测");
                break;
            case 5:
                //家庭
                map.put("km_jting_lianai","恋爱");
                map.put("km_jting_laoren","老人");
                map.put("km_jting_haizi","孩子");
                map.put("km_jting_jiaren","家人");
                map.put("km_jting_chongwu","宠物");
                break;
            case 6:
                //交通
                map.put("km_jt_lvyoubashi","交通");
                map.put("km_jt_fanchuan","帆船");
                map.put("km_jt_zhishenji","直升机");
                map.put("km_jt_dianche","电车");
                map.put("km_jt_ditie","地铁");
                map.put("km_jt_keche","客车");
                map.put("km_jt_gongjiao","公交车");
                map.put("km_jt_chuan","小船");
                map.put("km_jt_dishi","的士");
                map.put("km_jt_gaotie","高铁");
                map.put("km_jt_dianpinche","电动车");
                map.put("km_jt_youting","轮船");
                map.put("km_jt_pingche","小汽车");
                map.put("km_jt_feiji","飞机");
                break;
            case 7:
                //结婚
                map.put("km_jh_qiqiu","气球"); //气球
                map.put("km_jh_hunche","婚车");
                map.put("km_jh_xijiu","喜酒");
                map.put("km_jh_xitang","喜糖");
                map.put("km_jh_xijiu2","交杯酒");
                map.put("km_jh_qingtie","请帖");
                map.put("km_jh_hunqing","婚庆");
                map.put("km_jh_zhuanjie","钻戒");
                map.put("km_jh_hongbao","红包");
                map.put("km_jh_duijie","戒子");
                map.put("km_jh_paoche","跑车"); //双人跑车
                map.put("km_jh_luxiang","摄影");
                break;

            case 8:
                //育儿
                map.put("km_yer_niaobushi","尿不湿");
                map.put("km_yer_shijingzhi","湿巾纸");
                map.put("km_yer_yunjian","孕检");
                map.put("km_yer_yunjian2","胎检");
                map.put("km_yer_katongshu","卡通本");
                map.put("km_yer_ertongyao","儿童药");
                map.put("km_yer_jiacha","儿保");
                map.put("km_yer_naiping","奶瓶");
                map.put("km_yer_yiniao","医疗");
                map.put("km_yer_ertongbaojian","做操");
                map.put("km_yer_yifu","衣服");
                map.put("km_yer_xuexi","早教");
                map.put("km_yer_jimu","积木");
                map.put("km_yer_ertongzuocao","儿童操");
                break;
            case 9:
                //美容
                map.put("km_mrong_meirong","美容");
                break;
            case 10:
                //服饰
                map.put("km_fshi_fushi","服饰");
                map.put("km_fshi_qunzi","裙子");
                map.put("km_fshi_hunsha","婚纱");
                map.put("km_fshi_shangyi","衣服");
                map.put("km_fshi_baobao","包包");
                map.put("km_fshi_beixin","背心");
                map.put("km_fshi_changxiu","长袖");
                map.put("km_fshi_chengyi","衬衣");
                map.put("km_fshi_duanku","短裤");
                map.put("km_fshi_dayi","大衣");
                map.put("km_fshi_duanxiu","短袖");
                map.put("km_fshi_fengyi","风衣");
                map.put("km_fshi_lianyiqun","连衣裙");
                map.put("km_fshi_maoyi","毛衣");
                map.put("km_fshi_maoziweijin","帽子围巾");
                map.put("km_fshi_neiyi","内衣");
                map.put("km_fshi_taozhuang","套装");
                map.put("km_fshi_waitao","外套");
                map.put("km_fshi_weiyi","卫衣");
                map.put("km_fshi_xiezi","鞋子");
                map.put("km_fshi_yundongneiyi","运动内衣");
                map.put("km_fshi_yurongfu","羽绒服");
                map.put("km_fshi_zhenzhishan","针织衫");
                break;
            case 11:
                //住房
                map.put("km_zf_fangdai","房贷");
                // This km_sr_ key is also one of the income entries from getInMap, with the same
                // label 租金, so it is returned for both position 0 and position 11.
                map.put("km_sr_zujin","租金");
                break;
            case 12:
                //家装
                map.put("km_jz_shuinin","材料"); //涂料
                map.put("km_jz_jiadian","家电");
                map.put("km_jz_yigui","家具");
                map.put("km_jz_matong","马桶");
                map.put("km_jz_gongju","工具");
                map.put("km_jz_sheji","设计");
                map.put("km_jz_gongren","工人");
                map.put("km_jz_changhu","窗户");
                map.put("km_jz_chuanglian","窗帘");
                map.put("km_jz_lvhua","绿化");
                map.put("km_jz_dizhuan","木地板");
                map.put("km_jz_diandeng","灯具");
                map.put("km_jz_zhaotai","厨房");
                break;
            case 13:
                //娱乐
                map.put("km_yle_shouyou","娱乐");
                map.put("km_yle_tiqiu","运动");
                map.put("km_yle_youxi","游戏");
                break;
            case 14:
                //学习
                map.put("km_xxi_kanshu","看书");
                map.put("km_xxi_shuji","书");
                map.put("km_xxi_wangxiao","网校");
                break;
            case 15:
                //数码
                map.put("km_sma_diannao","电脑");
                map.put("km_sma_shouji","手机");
                map.put("km_sma_chongzhi","充值");
                break;
            case 16:
                //人情
                map.put("km_rqing_hongbao","红包");
                map.put("km_rqing_songli","送礼");
                map.put("km_rqing_qingke","请客");
                map.put("km_rqing_jijing","礼金");
                break;
            // Case 1 comes last in source order, which has no effect because a switch jumps
            // straight to the matching label.
            case 1:
                //理财
                map.put("km_sr_licai","理财");
                map.put("km_sr_touzi","投资");
                map.put("km_sr_gupiao","股票");
                map.put("km_sr_waihui","外汇");
                map.put("km_sr_huangjin","黄金");
                map.put("km_sr_shouxufei","手续费");
                break;
        }
        // For an unmatched position this is still the empty map from the method's first statement.
        return map;
    }
}
