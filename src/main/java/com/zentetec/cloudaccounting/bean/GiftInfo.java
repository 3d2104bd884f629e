/*
 * Holds one gift record and, once attached to a greenDAO session, links it to its Friend and
 * forwards delete, refresh and update to the gift DAO. __setDaoSession must run with a non-null
 * session before getFriend, delete, refresh or update; until then, or after null is passed, each
 * of those throws DaoException. getFriend caches the loaded Friend together with the key it was
 * loaded for, and setFriend writes the Friend, friendId and that key under the same lock.
 */
package com.zentetec.cloudaccounting.bean;

import com.zentetec.cloudaccounting.db.dao.DaoSession;
import com.zentetec.cloudaccounting.db.dao.FriendDao;
import com.zentetec.cloudaccounting.db.dao.GiftInfoDao;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

public class GiftInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public Long giftInfoId;
    public String name;
    public String money;
    /**录入日期*/
    public String date;
    /**送礼还是收礼*/
    public String gift_type;
    public String remarks;
    /**礼金日期*/
    public long date_remark;
    public Long friendId;

    /**
     * The session and DAO fields are transient, so a deserialized record is detached until
     * __setDaoSession is called again.
     */
    private transient DaoSession daoSession;
    private transient GiftInfoDao myDao;
    /**
     * Not transient, so serializing a record also serializes any cached Friend;
     * friend__resolvedKey is transient, so after deserialization getFriend loads again.
     */
    private Friend friend;
    /**
     * The friendId value that friend was last loaded or set for; null means nothing is resolved
     * yet.
     */
    private transient Long friend__resolvedKey;

    public GiftInfo(Long giftInfoId, String name, String money, String date,
                    String gift_type, String remarks, long date_remark, Long friendId) {
        this.giftInfoId = giftInfoId;
        this.name = name;
        this.money = money;
        this.date = date;
        this.gift_type = gift_type;
        this.remarks = remarks;
        this.date_remark = date_remark;
        this.friendId = friendId;
    }

    public String getDate() {
        return this.date;
    }

    public long getDate_remark() {
        return this.date_remark;
    }

    public Long getFriendId() {
        return this.friendId;
    }

    public Long getGiftInfoId() {
        return this.giftInfoId;
    }

    public String getGift_type() {
        return this.gift_type;
    }

    public String getMoney() {
        return this.money;
    }

    public String getName() {
        return this.name;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDate_remark(long date_remark) {
        this.date_remark = date_remark;
    }

    public void setFriendId(Long friendId) {
        this.friendId = friendId;
    }

    public void setGiftInfoId(Long giftInfoId) {
        this.giftInfoId = giftInfoId;
    }

    public void setGift_type(String gift_type) {
        this.gift_type = gift_type;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public GiftInfo() {
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Friend getFriend() {
        Long __key = this.friendId;
        // Reloads when nothing is resolved or friendId changed since the last load, e.g. friendId
        // 7 with resolved key 5 loads friend 7; with friendId null the key stays null, so each
        // call loads again.
        if (friend__resolvedKey == null || !friend__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FriendDao targetDao = daoSession.getFriendDao();
            // The load runs outside the lock, and only the pair of assignments below is
            // synchronized, so friend and its resolved key change together.
            Friend friendNew = targetDao.load(__key);
            synchronized (this) {
                friend = friendNew;
                friend__resolvedKey = __key;
            }
        }
        return friend;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void setFriend(Friend friend) {
        synchronized (this) {
            this.friend = friend;
            // Keeps friendId in step with the object being set: a null friend clears the id.
            friendId = friend == null ? null : friend.getFriendId();
            // Marking this key resolved stops the next getFriend from reloading what was just set.
            friend__resolvedKey = friendId;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the record, so delete, refresh and update throw afterwards.
        myDao = daoSession != null ? daoSession.getGiftInfoDao() : null;
    }


}
