package com.zentetec.cloudaccounting.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

/**
 * 周期账单: a repeating bill from which CycleCalculationUtils creates one BillDetail per cycle
 * date. The local key is fbillId (column _id); id is the cloud id and stays null until uploaded.
 * Dates are epoch-millisecond text.
 */
@Entity
public class FixBill implements Serializable {
    private static final long serialVersionUID = 1L;

    //云端 id，未上传为 null
    public Long id;
    //本地自增 id
    @Id(autoincrement = true)
    public Long fbillId;
    //周期账单 uuid，生成的账单 fbId 指向它
    public String fbId;
    //1 支出 2 收入
    public String btype;
    public String amount;
    public String bookId;
    //分类 cid
    public String categoryId;
    public String categoryImgName;
    public String desc;
    //周期 Constants.cycle_*
    public String cycleType;
    //开始日期的日
    public String inBillDay;
    public String startDate;
    //空为永久
    public String endDate;
    public String recordDate;
    public String modifyDate;
    //1 已删除
    public String isDelete;
    public String userId;

    @Generated
    public FixBill(Long id, Long fbillId, String fbId, String btype, String amount, String bookId,
            String categoryId, String categoryImgName, String desc, String cycleType,
            String inBillDay, String startDate, String endDate, String recordDate,
            String modifyDate, String isDelete, String userId) {
        this.id = id;
        this.fbillId = fbillId;
        this.fbId = fbId;
        this.btype = btype;
        this.amount = amount;
        this.bookId = bookId;
        this.categoryId = categoryId;
        this.categoryImgName = categoryImgName;
        this.desc = desc;
        this.cycleType = cycleType;
        this.inBillDay = inBillDay;
        this.startDate = startDate;
        this.endDate = endDate;
        this.recordDate = recordDate;
        this.modifyDate = modifyDate;
        this.isDelete = isDelete;
        this.userId = userId;
    }

    @Generated
    public FixBill() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFbillId() {
        return this.fbillId;
    }

    public void setFbillId(Long fbillId) {
        this.fbillId = fbillId;
    }

    public String getFbId() {
        return this.fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getBtype() {
        return this.btype;
    }

    public void setBtype(String btype) {
        this.btype = btype;
    }

    public String getAmount() {
        return this.amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryImgName() {
        return this.categoryImgName;
    }

    public void setCategoryImgName(String categoryImgName) {
        this.categoryImgName = categoryImgName;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCycleType() {
        return this.cycleType;
    }

    public void setCycleType(String cycleType) {
        this.cycleType = cycleType;
    }

    public String getInBillDay() {
        return this.inBillDay;
    }

    public void setInBillDay(String inBillDay) {
        this.inBillDay = inBillDay;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getRecordDate() {
        return this.recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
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
}
