package com.zentetec.cloudaccounting.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.io.Serializable;

/**
 * 账本，也用作预算记录 (bookType "1")。Serializable so a budget can be passed between screens.
 * The local key is bookdbid (column _id); id is the cloud id and stays null until uploaded.
 */
@Entity
public class BillBook implements Serializable {
    private static final long serialVersionUID = 1L;

    //云端 id，未上传为 null
    public Long id;
    //本地自增 id
    @Id(autoincrement = true)
    public Long bookdbid;
    //账本 uuid；"" 为全部账本，"1" 人情账本，"2" 默认账本
    public String bookId;
    //账本图标名
    public String bookLogoImg;
    public long createDate;
    public String userId;
    public String createUserId;
    public String nick;
    //当前选中的账本 1 是 0 否
    public String isDefaultBook;
    //系统账本 1 是
    public String isSys;
    public String modifyDate;
    public String name;
    public String isDelete;
    public String isShare;
    //1 为预算
    public String bookType;
    //预算类型 1 支出
    public String type;
    //预算金额
    public String money;
    //预算分类 cid
    public String cid;
    public String year;
    public String month;

    //以下只用于显示，不存库
    //账本收入合计
    @Transient
    public double payIn;
    //账本支出合计
    @Transient
    public double payOut;
    //账单条数
    @Transient
    public int num;
    //预算分类已支出
    @Transient
    public double payMoney;

    @Generated
    public BillBook(Long id, Long bookdbid, String bookId, String bookLogoImg, long createDate,
            String userId, String createUserId, String nick, String isDefaultBook, String isSys,
            String modifyDate, String name, String isDelete, String isShare, String bookType,
            String type, String money, String cid, String year, String month) {
        this.id = id;
        this.bookdbid = bookdbid;
        this.bookId = bookId;
        this.bookLogoImg = bookLogoImg;
        this.createDate = createDate;
        this.userId = userId;
        this.createUserId = createUserId;
        this.nick = nick;
        this.isDefaultBook = isDefaultBook;
        this.isSys = isSys;
        this.modifyDate = modifyDate;
        this.name = name;
        this.isDelete = isDelete;
        this.isShare = isShare;
        this.bookType = bookType;
        this.type = type;
        this.money = money;
        this.cid = cid;
        this.year = year;
        this.month = month;
    }

    @Generated
    public BillBook() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBookdbid() {
        return this.bookdbid;
    }

    public void setBookdbid(Long bookdbid) {
        this.bookdbid = bookdbid;
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookLogoImg() {
        return this.bookLogoImg;
    }

    public void setBookLogoImg(String bookLogoImg) {
        this.bookLogoImg = bookLogoImg;
    }

    public long getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCreateUserId() {
        return this.createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getNick() {
        return this.nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIsDefaultBook() {
        return this.isDefaultBook;
    }

    public void setIsDefaultBook(String isDefaultBook) {
        this.isDefaultBook = isDefaultBook;
    }

    public String getIsSys() {
        return this.isSys;
    }

    public void setIsSys(String isSys) {
        this.isSys = isSys;
    }

    public String getModifyDate() {
        return this.modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsDelete() {
        return this.isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getIsShare() {
        return this.isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getBookType() {
        return this.bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMoney() {
        return this.money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCid() {
        return this.cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getYear() {
        return this.year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return this.month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
