/*
 * Holds one icon or category row as a serializable record with public fields and matching getters
 * and setters. It is filled either field by field after the no-argument constructor or all at once
 * through the fourteen-argument constructor. Unlike BillDetail, its dates are kept as Strings, and
 * no member queries other data.
 */
package com.zentetec.cloudaccounting.bean;

import java.io.Serializable;

public class Icons implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Long that may be null, kept apart from iconId and cid, which are set independently.
	 */
	public Long id;

	/**
	 * Arguments run in their own order: isDeleteCloud is placed between isDelete and isSysDefault
	 * although it is declared last, so positional callers must follow this list. Every value is
	 * stored unchecked.
	 */
	public Icons(
	Long id,
	Long iconId,
	String btype,
	String cid,
	String createDate,
	String imgName,
	String title,
	String isDelete,
	String isDeleteCloud,
	String isSysDefault,
	String modifyDate,
	String orderId,
	int useAccount,
	String userId) {
		this.id = id;
		this.iconId = iconId;
		this.btype = btype;
		this.cid = cid;
		this.createDate = createDate;
		this.imgName = imgName;
		this.title = title;
		this.isDelete = isDelete;
		this.isDeleteCloud = isDeleteCloud;
		this.isSysDefault = isSysDefault;
		this.modifyDate = modifyDate;
		this.orderId = orderId;
		this.useAccount = useAccount;
		this.userId = userId;
	}
	public Icons() {
	}
	//icons表uuId
	public Long iconId;
	//分类方式 1.已分好的 0.流水账
	public String btype;
	//现在格式字母uuid,手机端的id不按数据库中的id本地为自增量，这个cid主要为了升级使用，跟系统一一对应
	public String cid;
	
	public String createDate;
	//图片名字可加后缀
	public String imgName;
	
	public String title;
	/**
	 * A String flag set independently of isDeleteCloud; no member ties the two together.
	 */
	public String isDelete;
	//系统默认图标 1 是默认 其他为用户添加
	public String isSysDefault;
	
	/**
	 * Stored as a String like createDate, so any ordering by date depends on how callers format
	 * and compare it.
	 */
	public String modifyDate;
	//排序id
	public String orderId;
	//用户使用到次数，用于排序
	public int useAccount;
	//隶属于哪个用户
	public String userId;
	//同步到cloud 1已同步,0 未同步
	public String isDeleteCloud;
	
	public Long getIconId() {
		return this.iconId;
	}
	public void setIconId(Long iconId) {
		this.iconId = iconId;
	}
	public String getBtype() {
		return this.btype;
	}
	public void setBtype(String btype) {
		this.btype = btype;
	}
	public String getCid() {
		return this.cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getCreateDate() {
		return this.createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getImgName() {
		return this.imgName;
	}
	public void setImgName(String imgName) {
		this.imgName = imgName;
	}
	public String getTitle() {
		return this.title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIsDelete() {
		return this.isDelete;
	}
	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}
	public String getIsSysDefault() {
		return this.isSysDefault;
	}
	public void setIsSysDefault(String isSysDefault) {
		this.isSysDefault = isSysDefault;
	}
	public String getModifyDate() {
		return this.modifyDate;
	}
	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}
	public String getOrderId() {
		return this.orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public int getUseAccount() {
		return this.useAccount;
	}
	public void setUseAccount(int useAccount) {
		this.useAccount = useAccount;
	}
	public String getUserId() {
		return this.userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getIsDeleteCloud() {
		return this.isDeleteCloud;
	}
	public void setIsDeleteCloud(String isDeleteCloud) {
		this.isDeleteCloud = isDeleteCloud;
	}
	public Long getId() {
		return this.id;
	}
	public void setId(Long id) {
		this.id = id;
	}
}
