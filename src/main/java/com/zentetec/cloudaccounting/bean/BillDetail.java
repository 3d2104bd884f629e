/*
 * Holds one bill entry as a serializable record whose fields are public and also wrapped by plain
 * getters and setters, so callers may use either path and neither adds any checks. The
 * all-arguments constructor copies every value as given. getChildListByBdid is the only member
 * that reaches outside the object: it asks ChildBillUtils for the child bills that share this
 * entry's bdId.
 */
package com.zentetec.cloudaccounting.bean;

import com.zentetec.cloudaccounting.db.ChildBillUtils;

import java.io.Serializable;
import java.util.List;

public class BillDetail implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds, as long as field
     * changes stay compatible under Java serialization rules.
     */
    private static final long serialVersionUID = 1L;

    public BillDetail() {
    }

    /**
     * Parameters follow their own order rather than the field order; for example, billDate and des
     * come right after nick, and isModifyDate follows modifyDate. Positional callers must match
     * this list exactly, and nothing is validated or defaulted here.
     */
    public BillDetail(Long id,
     Long billid,
     String bdId,
     String btype,
     double amount,
     String userId,
     String nick,
     long billDate,
     String des,
     int day,
     int month,
     int year,
     String isFixBill,
     long modifyDate,
     String isModifyDate,
     String recordDate,
     String bookId,
     String cid,
     String fbId,
     String isDelete,
     String nameTemp) {
        this.id = id;
        this.billid = billid;
        this.bdId = bdId;
        this.btype = btype;
        this.amount = amount;
        this.userId = userId;
        this.nick = nick;
        this.billDate = billDate;
        this.des = des;
        this.day = day;
        this.month = month;
        this.year = year;
        this.isFixBill = isFixBill;
        this.modifyDate = modifyDate;
        this.isModifyDate = isModifyDate;
        this.recordDate = recordDate;
        this.bookId = bookId;
        this.cid = cid;
        this.fbId = fbId;
        this.isDelete = isDelete;
        this.nameTemp = nameTemp;
    }
    /**
     * Runs a fresh lookup through ChildBillUtils on every call using the current bdId, so the
     * result is not cached here and reflects whatever the store holds at call time. bdId must be
     * set before calling.
     */
    public List<ChildBill> getChildListByBdid(){
       return ChildBillUtils.getChildBillsByBid(bdId);
    }
    /**
     * A boxed Long, so it can be null. id, billid and bdId are three separate values, and no
     * member keeps them in step.
     */
    public Long id;
    public Long billid;

    //账单 id
    public String bdId;
    //账单 类型 1. 支出 0. 收入
    public String btype;
    //账单数目
    public double amount;
    //添加账单 人 id
    public String userId;
    //添加账单 人 nick
    public String nick;

    //账单 创建 时间 日
    public int day;
    //账单 创建 时间 月
    public int month;
    //账单 创建 时间 年
    public int year;
    //是否是 固定账单 1. 是 0. 不是
    public String isFixBill;
    //账单 修改 日期
    public long modifyDate;
    /**
     * Starts as an empty string for instances built with the no-argument constructor, but the full
     * constructor overwrites it with whatever is passed, null included.
     */
    public String isModifyDate="";
    //账单 记录 log 日期
    public String recordDate;
    //账单 明细 所属 账本 ID
    public String bookId;
    //账单 明细 所属 类别 ID
    public String cid;
    //账单 固定 id
    public String fbId;

    //账单 是否 删除
    public String isDelete;

    public String nameTemp;
    public String des;
    /**
     * billDate and modifyDate are longs, recordDate is a String, and day, month and year are
     * separate ints. The class never derives one from another, so writers must keep them
     * consistent themselves.
     */
    public long billDate;

    public Long getBillid() {
        return this.billid;
    }

    public void setBillid(Long billid) {
        this.billid = billid;
    }

    public String getBdId() {
        return this.bdId;
    }

    public void setBdId(String bdId) {
        this.bdId = bdId;
    }

    public String getBtype() {
        return this.btype;
    }

    public void setBtype(String btype) {
        this.btype = btype;
    }

    public double getAmount() {
        return this.amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNick() {
        return this.nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getDay() {
        return this.day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return this.month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return this.year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getIsFixBill() {
        return this.isFixBill;
    }

    public void setIsFixBill(String isFixBill) {
        this.isFixBill = isFixBill;
    }

    public long getModifyDate() {
        return this.modifyDate;
    }

    public void setModifyDate(long modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getRecordDate() {
        return this.recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getCid() {
        return this.cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getFbId() {
        return this.fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getNameTemp() {
        return this.nameTemp;
    }

    public void setNameTemp(String nameTemp) {
        this.nameTemp = nameTemp;
    }

    public String getDes() {
        return this.des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getIsDelete() {
        return this.isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public long getBillDate() {
        return this.billDate;
    }

    public void setBillDate(long billDate) {
        this.billDate = billDate;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIsModifyDate() {
        return this.isModifyDate;
    }

    public void setIsModifyDate(String isModifyDate) {
        this.isModifyDate = isModifyDate;
    }
}
