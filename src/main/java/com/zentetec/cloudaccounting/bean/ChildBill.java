package com.zentetec.cloudaccounting.bean;

import com.zentetec.cloudaccounting.db.BillDetailUtils;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

/**
 * 人情子账单: one friend's share of a gift bill. The local key is localId (column _id); id is the
 * cloud id and stays null until uploaded.
 */
@Entity
public class ChildBill implements Serializable {
    private static final long serialVersionUID = 1L;

    //云端 id，未上传为 null
    public Long id;
    //本地自增 id
    @Id(autoincrement = true)
    public Long localId;
    //子账单 uuid
    public String cbId;
    //所属账单 bdId
    public String bdId;
    //好友 fid
    public String fid;
    //金额
    public String amount;
    public String userId;
    public String modifyDate;
    //1 已删除
    public String isDelete;

    @Generated
    public ChildBill(Long id, Long localId, String cbId, String bdId, String fid, String amount,
            String userId, String modifyDate, String isDelete) {
        this.id = id;
        this.localId = localId;
        this.cbId = cbId;
        this.bdId = bdId;
        this.fid = fid;
        this.amount = amount;
        this.userId = userId;
        this.modifyDate = modifyDate;
        this.isDelete = isDelete;
    }

    @Generated
    public ChildBill() {
    }

    /**
     * Runs a fresh lookup on every call. The key is bdId; a deleted bill gives null.
     */
    public BillDetail getBillInfoByBdid() {
        return BillDetailUtils.getBillById(bdId);
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLocalId() {
        return this.localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public String getCbId() {
        return this.cbId;
    }

    public void setCbId(String cbId) {
        this.cbId = cbId;
    }

    public String getBdId() {
        return this.bdId;
    }

    public void setBdId(String bdId) {
        this.bdId = bdId;
    }

    public String getFid() {
        return this.fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getAmount() {
        return this.amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
}
