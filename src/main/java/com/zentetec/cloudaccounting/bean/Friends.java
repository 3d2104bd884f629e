package com.zentetec.cloudaccounting.bean;

import com.zentetec.cloudaccounting.db.dao.ChildBillDao;
import com.zentetec.cloudaccounting.db.dao.DaoSession;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.JoinProperty;
import org.greenrobot.greendao.annotation.ToMany;

import java.io.Serializable;
import java.util.List;

/**
 * 人情好友. The local key is friendId (column _id); id is the cloud id and stays null until
 * uploaded. The in/out counts and totals are stored so the gift list can show them without
 * summing the child bills again.
 */
@Entity
public class Friends implements Serializable {
    private static final long serialVersionUID = 1L;

    //云端 id，未上传为 null
    public Long id;
    //本地自增 id
    @Id(autoincrement = true)
    public Long friendId;
    //好友 uuid，子账单 fid 指向它
    public String fid;
    public String name;
    //生日，毫秒
    public String birthDay;
    public String createDate;
    //收礼次数
    public String inNum;
    //收礼金额
    public String inMoney;
    //送礼次数
    public String outNum;
    //送礼金额
    public String outMoney;
    public String modifyDate;
    //1 已删除
    public String isDelete;
    public String userId;

    /**
     * The friend's child bills, matched on fid. Soft-deleted ones are left out (see
     * ChildBillDao._queryFriends_AllChildBillByFid).
     */
    @ToMany(joinProperties = {
            @JoinProperty(name = "fid", referencedName = "fid")
    })
    private List<ChildBill> allChildBillByFid;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    @Generated
    public Friends(Long id, Long friendId, String fid, String name, String birthDay,
            String createDate, String inNum, String inMoney, String outNum, String outMoney,
            String modifyDate, String isDelete, String userId) {
        this.id = id;
        this.friendId = friendId;
        this.fid = fid;
        this.name = name;
        this.birthDay = birthDay;
        this.createDate = createDate;
        this.inNum = inNum;
        this.inMoney = inMoney;
        this.outNum = outNum;
        this.outMoney = outMoney;
        this.modifyDate = modifyDate;
        this.isDelete = isDelete;
        this.userId = userId;
    }

    @Generated
    public Friends() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFriendId() {
        return this.friendId;
    }

    public void setFriendId(Long friendId) {
        this.friendId = friendId;
    }

    public String getFid() {
        return this.fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthDay() {
        return this.birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getInNum() {
        return this.inNum;
    }

    public void setInNum(String inNum) {
        this.inNum = inNum;
    }

    public String getInMoney() {
        return this.inMoney;
    }

    public void setInMoney(String inMoney) {
        this.inMoney = inMoney;
    }

    public String getOutNum() {
        return this.outNum;
    }

    public void setOutNum(String outNum) {
        this.outNum = outNum;
    }

    public String getOutMoney() {
        return this.outMoney;
    }

    public void setOutMoney(String outMoney) {
        this.outMoney = outMoney;
    }

    public String getModifyDate() {
        return this.modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getIsDelete() {
        return this.isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * To-many relationship, resolved on first access and then kept in this instance.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<ChildBill> getAllChildBillByFid() {
        if (allChildBillByFid == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ChildBillDao targetDao = daoSession.getChildBillDao();
            List<ChildBill> allChildBillByFidNew = targetDao._queryFriends_AllChildBillByFid(fid);
            synchronized (this) {
                if (allChildBillByFid == null) {
                    allChildBillByFid = allChildBillByFidNew;
                }
            }
        }
        return allChildBillByFid;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
