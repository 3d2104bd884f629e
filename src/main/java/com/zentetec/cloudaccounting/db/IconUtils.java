/*
 * Static helpers that query and write Icons rows through the IconsDao of the shared DBManager
 * session. Every public method is synchronized on the IconUtils class and starts by calling
 * clearCache on the DBManager, so these calls run one at a time. Read methods build greenDAO
 * queries in which successive where calls are ANDed and each whereOr adds one OR group. addWhere
 * supplies the shared filter that drops rows whose IS_DELETE_CLOUD is "1". The single-row writers
 * fill a missing user id from the SPUtils key "user_userid" and, when asked, call upload, which
 * runs InitDataUpload's dataSynchronizedMain. The lookups by cid or title also flag duplicate rows
 * as deleted.
 */
package com.zentetec.cloudaccounting.db;

import android.os.Build;

import com.blankj.utilcode.util.SPUtils;
import com.zentetec.cloudaccounting.bean.Icons;
import com.zentetec.cloudaccounting.db.dao.IconsDao;
import com.zentetec.cloudaccounting.http.upload.InitDataUpload;
import com.zentetec.cloudaccounting.uts.Tool;

import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class IconUtils {
    // 初始化用
    public static synchronized List<Icons> getInitData(String userId){
        DBManager.getDBManager().clearCache();
        return DBManager.getDBManager().getDaoSession().getIconsDao().queryBuilder().where(IconsDao.Properties.IsSysDefault.eq("1"),IconsDao.Properties.UserId.notEq(userId)).build().list();
    }
    /**
     * Applies the same system-default filter with no user condition, so it returns matching rows
     * for every user.
     */
    public static synchronized List<Icons> getInitData(){
        DBManager.getDBManager().clearCache();
        return DBManager.getDBManager().getDaoSession().getIconsDao().queryBuilder().where(IconsDao.Properties.IsSysDefault.eq("1")).build().list();
    }

    // 获取没有修改过的数据
    public static synchronized List<Icons> getNotModifyData(){
        DBManager.getDBManager().clearCache();
        return DBManager.getDBManager().getDaoSession().getIconsDao().queryBuilder().
                whereOr(IconsDao.Properties.ModifyDate.isNull(),IconsDao.Properties.ModifyDate.eq("")).build().list();
    }
    // 获取没有id且已删除的
    public static synchronized List<Icons> getAllUnUserData(){
        DBManager.getDBManager().clearCache();
        return DBManager.getDBManager().getDaoSession().getIconsDao().queryBuilder().where(IconsDao.Properties.Id.isNull(),IconsDao.Properties.IsDeleteCloud.eq("1")).build().list();
    }
    // 获取已经存在数据
    public static synchronized List<Icons> getAllModifyData(String modifyDate){
        DBManager.getDBManager().clearCache();
        QueryBuilder<Icons> queryBuilder = DBManager.getDBManager().getDaoSession().getIconsDao().queryBuilder().where(IconsDao.Properties.Id.isNotNull());
        if(!Tool.isEmpty(modifyDate)){
            queryBuilder.where(IconsDao.Properties.ModifyDate.gt(modifyDate));
        }
        return queryBuilder.build().list();
    }
    // 获取已经删除的
    public static synchronized List<Icons> getAllDeleteData(){
        DBManager.getDBManager().clearCache();
        return DBManager.getDBManager().getDaoSession().getIconsDao().queryBuilder().where(IconsDao.Properties.IsDeleteCloud.eq("1"),IconsDao.Properties.Id.isNotNull()).build().list();
    }
    // 获取没有id的数据
    public static synchronized List<Icons> getAllNoIdValueData(){
        DBManager.getDBManager().clearCache();
        QueryBuilder<Icons> queryBuilder = DBManager.getDBManager().getDaoSession().getIconsDao().queryBuilder().where(IconsDao.Properties.Id.isNull());
        addWhere(queryBuilder);
        return queryBuilder.build().list();
    }
    // 获取其他人的图标
    public static synchronized List<Icons> getNotMyData(String userId){
        DBManager.getDBManager().clearCache();
        return DBManager.getDBManager().getDaoSession().getIconsDao().queryBuilder()
                .where(IconsDao.Properties.UserId.isNotNull(),
                        IconsDao.Properties.UserId.notEq(""),
                        IconsDao.Properties.IsSysDefault.notEq("1"),
                        IconsDao.Properties.UserId.notEq(userId))
                .build().list();
    }
    // 获取没有用户id的
    public static synchronized List<Icons> getIconNoUserId(){
        DBManager.getDBManager().clearCache();
        QueryBuilder<Icons> queryBuilder = DBManager.getDBManager().getDaoSession().getIconsDao().queryBuilder();
        addWhere(queryBuilder);
        return queryBuilder.whereOr(IconsDao.Properties.UserId.eq(""),IconsDao.Properties.UserId.isNull())
                .build().list();
    }

    // 获取icon，重复的条目标记为删除
    public static synchronized Icons getIconById(String cid){
        DBManager.getDBManager().clearCache();
        QueryBuilder<Icons> queryBuilder = DBManager.getDBManager().getDaoSession().getIconsDao().queryBuilder();
        addWhere(queryBuilder);
        List<Icons> icons = queryBuilder.where(IconsDao.Properties.Cid.eq(cid))
                .build().list();
        if(icons.size()>0){
            Icons result = icons.remove(0);
            if(icons.size()>0){
                for (int i = 0; i < icons.size(); i++) {
                    // deleteIcon locks on the same class monitor. Java monitors are reentrant, so
                    // calling it from here does not block.
                    deleteIcon(icons.get(i),false);
                }
            }
            return result;
        }
        return null;
    }
    // 获取icon，重复的条目标记为删除
    public static synchronized Icons getIconByName(String title){
        DBManager.getDBManager().clearCache();
        QueryBuilder<Icons> queryBuilder = DBManager.getDBManager().getDaoSession().getIconsDao().queryBuilder();
        addWhere(queryBuilder);
        List<Icons> icons =  queryBuilder.where(IconsDao.Properties.Title.eq(title))
                .build().list();
        if(icons.size()>0){
            Icons result = icons.remove(0);
            if(icons.size()>0){
                for (int i = 0; i < icons.size(); i++) {
                    deleteIcon(icons.get(i),false);
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Mutates the builder in place, so it must run before build(). The OR group accepts NULL and
     * any value other than "1". The isNull test is needed because <> excludes NULL rows.
     */
    private static void addWhere(QueryBuilder<Icons> queryBuilder){
        queryBuilder.whereOr(IconsDao.Properties.IsDeleteCloud.isNull(), IconsDao.Properties.IsDeleteCloud.eq(""), IconsDao.Properties.IsDeleteCloud.notEq("1"));
    }

    // 获取icons
    public static synchronized List<Icons> getIcons(String btype){
        DBManager.getDBManager().clearCache();
        QueryBuilder<Icons> queryBuilder = DBManager.getDBManager().getDaoSession().getIconsDao().queryBuilder();
        addWhere(queryBuilder);
        List<Icons> datas = queryBuilder.where(IconsDao.Properties.Btype.eq(btype))
                .build().list();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            datas.sort(new Comparator<Icons>() {
                @Override
                public int compare(Icons o1, Icons o2) {
                    // An empty orderId sorts before every numbered one; an unparsable one compares
                    // equal to any other value.
                    if(Tool.isEmpty(o1.getOrderId()) || Tool.isEmpty(o2.getOrderId())){
                        return Boolean.compare(!Tool.isEmpty(o1.getOrderId()), !Tool.isEmpty(o2.getOrderId()));
                    }
                    // orderIds are compared as numbers. For example, "10", "2" and "1.5" sort as
                    // 1.5, 2, 10, not in the string order 1.5, 10, 2.
                    double orderId1,orderId2;
                    try {
                        orderId1 = Double.parseDouble(o1.getOrderId());
                        orderId2 = Double.parseDouble(o2.getOrderId());
                    }catch (Exception e){
                        e.printStackTrace();
                        return 0;
                    }
                    // Only the sign of the difference is used, so a gap such as 0.5 still yields 1
                    // or -1 instead of truncating to 0.
                    double result = orderId1-orderId2;
                    if(result>0.0){
                        return 1;
                    }
                    if(result<0.0){
                        return -1;
                    }
                    return 0;
                }
            });
        }
        return datas;
    }
    // 获取icons
    public static synchronized List<Icons> getIconsNotSoftDelete(String btype){
        DBManager.getDBManager().clearCache();
        QueryBuilder<Icons> queryBuilder = DBManager.getDBManager().getDaoSession().getIconsDao().queryBuilder();
        addWhere(queryBuilder);
        List<Icons> datas = queryBuilder.where(IconsDao.Properties.Btype.eq(btype)).whereOr(IconsDao.Properties.IsDelete.isNull(), IconsDao.Properties.IsDelete.notEq("1"))
                .build().list();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            datas.sort(new Comparator<Icons>() {
                @Override
                public int compare(Icons o1, Icons o2) {
                    if(Tool.isEmpty(o1.getOrderId()) || Tool.isEmpty(o2.getOrderId())){
                        return Boolean.compare(!Tool.isEmpty(o1.getOrderId()), !Tool.isEmpty(o2.getOrderId()));
                    }
                    double orderId1,orderId2;
                    try {
                        orderId1 = Double.parseDouble(o1.getOrderId());
                        orderId2 = Double.parseDouble(o2.getOrderId());
                    }catch (Exception e){
                        e.printStackTrace();
                        return 0;
                    }
                    double result = orderId1-orderId2;
                    if(result>0.0){
                        return 1;
                    }
                    if(result<0.0){
                        return -1;
                    }
                    return 0;
                }
            });
        }
        return datas;
    }

    // 获取使用记录，只保留前4个，其余清零使用次数
    public static synchronized List<Icons> getIconsByUserCount(String btype){
        DBManager.getDBManager().clearCache();
        QueryBuilder<Icons> queryBuilder = DBManager.getDBManager().getDaoSession().getIconsDao().queryBuilder();
        addWhere(queryBuilder);
        queryBuilder.where(IconsDao.Properties.UseAccount.gt(0));
        List<Icons> datas = queryBuilder.where(IconsDao.Properties.Btype.eq(btype)).whereOr(IconsDao.Properties.IsDelete.isNull(), IconsDao.Properties.IsDelete.notEq("1"))
                .build().list();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            datas.sort((o1, o2) -> {
                // Sorts by use count, descending. Ties fall back to MODIFY_DATE parsed as a long,
                // larger first. If either date fails to parse, the exception is printed and result
                // stays 0.
                int result = o2.getUseAccount()-o1.getUseAccount();
                if(result==0){
                    try {
                        result = Long.compare(Long.parseLong(o2.getModifyDate()), Long.parseLong(o1.getModifyDate()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                return result;
            });
        }
        // Trims from the tail until 4 remain, resetting each removed icon's count to 0 and saving
        // it with upload false. For example, counts 9,5,5,3,1,1 keep 9,5,5,3 and zero both 1s.
        // Below API 24 no sort runs, so the dropped rows are simply the last ones the query
        // returned.
        while ((datas.size()>4)){
            Icons icon = datas.remove(datas.size()-1);
            icon.setUseAccount(0);
            updateIcon(icon,false);
        }
        return datas;
    }

    // 删除图标
    public static synchronized void deleteIcon(Icons icons, boolean upload){
        DBManager.getDBManager().clearCache();
        // An empty user id is replaced with the value stored under "user_userid" before the write.
        if(Tool.isEmpty(icons.getUserId())){
            icons.setUserId(SPUtils.getInstance().getString("user_userid"));
        }
        icons.setIsDeleteCloud("1");
        DBManager.getDBManager().getDaoSession().getIconsDao().update(icons);
        upload(upload);
    }
    // 更新图标
    public static synchronized void updateIcon(Icons icons, boolean upload){
        DBManager.getDBManager().clearCache();
        if(Tool.isEmpty(icons.getUserId())){
            icons.setUserId(SPUtils.getInstance().getString("user_userid"));
        }
        DBManager.getDBManager().getDaoSession().getIconsDao().update(icons);
        upload(upload);
    }

    /**
     * Only a true flag calls dataSynchronizedMain. The duplicate cleanup and count trimming above
     * pass false, so they never trigger it.
     */
    static synchronized void upload(boolean upload){
        if(upload){
            InitDataUpload.getInstance.dataSynchronizedMain();
        }
    }

    // 更新图标
    public static synchronized void updateAllIcon(List<Icons> icons){
        DBManager.getDBManager().clearCache();
        DBManager.getDBManager().getDaoSession().getIconsDao().updateInTx(icons);
    }
    // 插入图标
    public static synchronized void insertIcon(Icons icons, boolean upload){
        DBManager.getDBManager().clearCache();
        if(Tool.isEmpty(icons.getUserId())){
            icons.setUserId(SPUtils.getInstance().getString("user_userid"));
        }
        DBManager.getDBManager().getDaoSession().getIconsDao().insert(icons);
        upload(upload);
    }
}
