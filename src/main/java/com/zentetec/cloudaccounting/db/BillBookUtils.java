/*
 * Reads and writes BillBook rows through the greenDAO session from DBManager; every public method
 * is static and synchronized on the class, so they run one at a time, and each first clears the
 * DAO cache. The shared addWhereOr filter drops rows marked deleted and, for non-sync callers,
 * rows that have a BookType. Writes fill a missing creator from the stored "user_userid"
 * preference and, when asked, start a sync through InitDataUpload. getSelectBook repairs the
 * default flag, and deleteBook calls it so that removing the default promotes another book.
 */
package com.zentetec.cloudaccounting.db;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.db.dao.BillBookDao;
import com.zentetec.cloudaccounting.http.upload.InitDataUpload;
import com.zentetec.cloudaccounting.uts.Tool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class BillBookUtils {
	private static String TAG = "BillBookUtils";
	/**
	 * Terms passed to one where call are ANDed: books flagged IsSys "1" that belong to a user
	 * other than userId and have a non-empty BookId. Deleted rows are not filtered out here.
	 */
	public static synchronized List<BillBook>getInitData(String userId) {
		DBManager.getDBManager().clearCache();
		QueryBuilder<BillBook> builder = DBManager.getDBManager().getDaoSession().getBillBookDao().queryBuilder().where(BillBookDao.Properties.IsSys.eq("1"),
				BillBookDao.Properties.UserId.notEq(userId),BillBookDao.Properties.BookId.isNotNull(),
				BillBookDao.Properties.BookId.notEq(""));
		return builder.build().list();
	}
	public static synchronized List<BillBook>getInitData() {
		DBManager.getDBManager().clearCache();
		QueryBuilder<BillBook> builder = DBManager.getDBManager().getDaoSession().getBillBookDao().queryBuilder().where(BillBookDao.Properties.IsSys.eq("1"),
				BillBookDao.Properties.BookId.isNotNull(),
				BillBookDao.Properties.BookId.notEq(""));
		return builder.build().list();
	}




	public static synchronized List<BillBook> getNotModifyData() {
		
		
		DBManager.getDBManager().clearCache();
		QueryBuilder<BillBook> builder = DBManager.getDBManager().getDaoSession().getBillBookDao().queryBuilder().whereOr(BillBookDao.Properties.ModifyDate.isNull(),
				BillBookDao.Properties.ModifyDate.eq(""));
		return builder.build().list();
	}

	
	
	public static synchronized List<BillBook> getAllUnUserData() {
		
		
		DBManager.getDBManager().clearCache();
		QueryBuilder<BillBook> builder = DBManager.getDBManager().getDaoSession().getBillBookDao().queryBuilder().where(
				BillBookDao.Properties.Id.isNull(),BillBookDao.Properties.IsDelete.eq("1"));
		return builder.build().list();
	}
	/**
	 * Returns rows with a non-null Id and a non-empty BookId, deleted ones included. A non-empty
	 * modifyDate adds a ModifyDate greater-than term, ANDed with the rest and compared by the
	 * database; an empty one returns them all.
	 */
	public static synchronized List<BillBook> getAllModifyData(String modifyDate) {
		
		
		DBManager.getDBManager().clearCache();
		QueryBuilder<BillBook> builder = DBManager.getDBManager().getDaoSession().getBillBookDao().queryBuilder().where(
				BillBookDao.Properties.Id.isNotNull(),BillBookDao.Properties.BookId.isNotNull(),BillBookDao.Properties.BookId.notEq(""));// 把Id 不为空的传给云服务
		if(!Tool.isEmpty(modifyDate)){
			builder.where(BillBookDao.Properties.ModifyDate.gt(modifyDate));
		}
		return builder.build().list();
	}
	public static synchronized List<BillBook> getAllDeleteData() {
		
		
		DBManager.getDBManager().clearCache();
		QueryBuilder<BillBook> builder = DBManager.getDBManager().getDaoSession().getBillBookDao().queryBuilder().where(
				BillBookDao.Properties.IsDelete.eq("1"),BillBookDao.Properties.Id.isNotNull());// 把Id 不为空的传给云服务
		return builder.build().list();
	}
	
	
	
	
	
	/**
	 * The OR group from addWhereOr is ANDed with these terms, so only undeleted books with a null
	 * Id and a non-empty BookId come back. Passing isSync as true leaves BookType unchecked.
	 */
	public static synchronized List<BillBook> getAllNoIdValueData() {
		
		
		DBManager.getDBManager().clearCache();
		QueryBuilder<BillBook> builder = DBManager.getDBManager().getDaoSession().getBillBookDao().queryBuilder().where(
				BillBookDao.Properties.Id.isNull(),BillBookDao.Properties.BookId.isNotNull(),BillBookDao.Properties.BookId.notEq(""));
		addWhereOr(builder,true);
		return builder.build().list();
	}
	/**
	 * Two OR groups are ANDed: CreateUserId must be null or empty, and the book must not be
	 * deleted.
	 */
	public static synchronized List<BillBook> getNotSetUidBook() {
		
		
		DBManager.getDBManager().clearCache();
		QueryBuilder<BillBook> builder = DBManager.getDBManager().getDaoSession().getBillBookDao().queryBuilder().whereOr(
				BillBookDao.Properties.CreateUserId.isNull(),BillBookDao.Properties.CreateUserId.eq(""));
		addWhereOr(builder,true);
		return builder.build().list();
	}

	/**
	 * Under SQL rules, a null IsSys makes notEq not true, so such rows are left out along with
	 * system books.
	 */
	public static synchronized List<BillBook> getNotMyData(String userId) {
		
		
		DBManager.getDBManager().clearCache();
		QueryBuilder<BillBook> builder = DBManager.getDBManager().getDaoSession().getBillBookDao().queryBuilder().where(
				BillBookDao.Properties.CreateUserId.isNotNull(),BillBookDao.Properties.CreateUserId.notEq(""),
				BillBookDao.Properties.CreateUserId.notEq(userId),
				BillBookDao.Properties.IsSys.notEq("1"));
		return builder.build().list();
	}
	private static void addWhereOr(QueryBuilder<BillBook> builder,boolean isSync){
		// The isNull term is needed because an inequality against a NULL column is never true in
		// SQL; without it, books with no IsDelete value would vanish. The group as a whole keeps
		// any row not marked "1".
		builder.whereOr(BillBookDao.Properties.IsDelete.isNull(),BillBookDao.Properties.IsDelete.eq(""),
				BillBookDao.Properties.IsDelete.notEq("1"));
		// A second whereOr is ANDed with the first, limiting non-sync callers to books whose
		// BookType is null or empty.
		if(!isSync){
			builder.whereOr(BillBookDao.Properties.BookType.isNull(),BillBookDao.Properties.BookType.eq(""));
		}
	}
	public static synchronized List<BillBook> getAllBook() {
		
		DBManager.getDBManager().clearCache();
		QueryBuilder<BillBook> builder = DBManager.getDBManager().getDaoSession().getBillBookDao().queryBuilder();
		addWhereOr(builder,false);
		List<BillBook> list = builder.build().list();
		List<BillBook> list2 = new ArrayList<>();
		// Picks up to three books: the first with an empty bookId, the first with bookId "1" and
		// the first with "2". It moves them to the front in that order, and the rest keep their
		// order. For rows A("5"), B("2"), C(""), D("1"), the result is C, D, B, A.
		for(int i=0;i<list.size();i++){
			BillBook tempBook = list.get(i);
			if(TextUtils.isEmpty(tempBook.bookId)){
				list2.add(tempBook);
				break;
			}
		}
		for(int i=0;i<list.size();i++){
			BillBook tempBook = list.get(i);
			if("1".equals(tempBook.bookId)){
				list2.add(tempBook);
				break;
			}
		}
		for(int i=0;i<list.size();i++){
			BillBook tempBook = list.get(i);
			if("2".equals(tempBook.bookId)){
				list2.add(tempBook);
				break;
			}
		}
		list.removeAll(list2);
		list.addAll(0,list2);
		return list;
	}

	public static synchronized List<BillBook> getAllBookNotEmptyBoodId() {
		DBManager.getDBManager().clearCache();
		QueryBuilder<BillBook> builder = DBManager.getDBManager().getDaoSession().getBillBookDao().queryBuilder();
		addWhereOr(builder,false);
		List<BillBook> list = builder.build().list();

		List<BillBook> list2 = new ArrayList<>();
		for(int i=0;i<list.size();i++){
			BillBook tempBook = list.get(i);
			// Every book with bookId "1" or an empty bookId is removed, not just the first, and
			// the remaining books keep the query order.
			if("1".equals(tempBook.bookId)||TextUtils.isEmpty(tempBook.bookId)){
				list2.add(tempBook);
			}
		}
		list.removeAll(list2);

		return list;
	}

	public static synchronized BillBook getSelectBook(boolean ordinaryBookOnly) {
		DBManager.getDBManager().clearCache();
		QueryBuilder<BillBook> builder = DBManager.getDBManager().getDaoSession().getBillBookDao().queryBuilder();
		addWhereOr(builder,false);
		List<BillBook> list =
				builder.where(BillBookDao.Properties.IsDefaultBook.eq("1")).build().list();
		BillBook returnBook = null;
		// With no default, the first book from getAllBook (an empty-bookId one if present) is
		// marked default, stamped with the current time in milliseconds as text, and saved without
		// a sync. With no books at all, null is returned.
		if(list.size()==0){
			List<BillBook> list2 = getAllBook();
			if(list2.size()>0){
				returnBook = list2.get(0);
				returnBook.isDefaultBook = "1";
				returnBook.setModifyDate(System.currentTimeMillis()+"");
				updateBillBook(returnBook,false);
				list.add(returnBook);
			}
		}else if(list.size()>1){
			returnBook = list.get(0);
			for(int i = 1;i<list.size();i++){
				list.get(i).isDefaultBook = "0";
				list.get(i).setModifyDate(System.currentTimeMillis()+"");
			}
			updateBillBook(list);
		}else{
			returnBook = list.get(0);
		}

		// When ordinaryBookOnly is set, a default whose bookId is "1" or empty is swapped for the
		// first other book; with no other book, the default stays.
		if(ordinaryBookOnly&&returnBook!=null){
			if("1".equals(returnBook.bookId)||TextUtils.isEmpty(returnBook.bookId)){
				List<BillBook> others = getAllBookNotEmptyBoodId();
				if(others.size()>0){
					returnBook = others.get(0);
				}
			}
		}
			
		return returnBook;
	}


	public static synchronized BillBook getBookById(String bookId) {
		
		DBManager.getDBManager().clearCache();
		QueryBuilder<BillBook> builder = DBManager.getDBManager().getDaoSession().getBillBookDao().queryBuilder();
		addWhereOr(builder,false);
		List<BillBook> list = builder.where(BillBookDao.Properties.BookId.eq(bookId)).build().list();
		BillBook book = null;
		// Keeps the first match and soft-deletes any further rows with the same bookId through
		// deleteBook without sync, so later lookups see only one. Returns null when nothing
		// matches.
		if(list.size()>0){
			book = list.remove(0);
			for(int i=0;i<list.size();i++){
				deleteBook(list.get(i),false);
				Log.e(TAG, "getBookById: 出问题了 "+list.size());
			}
		}
		return book;
	}
	public static synchronized BillBook uploadGetBookById(String id) {
		
		DBManager.getDBManager().clearCache();
		QueryBuilder<BillBook> builder = DBManager.getDBManager().getDaoSession().getBillBookDao().queryBuilder();
		addWhereOr(builder,true);
		List<BillBook> list = builder.where(BillBookDao.Properties.BookId.eq(id)).build().list();
		BillBook book = null;
		if(list.size()>0){
			book = list.remove(0);
			for(int i=0;i<list.size();i++){
				deleteBook(list.get(i),false);
				Log.e(TAG, "getBookById: 出问题了 "+list.size());
			}
		}
		return book;
	}
	
	public static synchronized void insertBillBook(BillBook billBook,boolean isSync) {
		
		DBManager.getDBManager().clearCache();
		try {
			// Only when createUserId is empty are userId and createUserId both replaced with the
			// stored "user_userid" value; an existing creator leaves userId untouched.
			if(Tool.isEmpty(billBook.createUserId)){
				billBook.userId = SPUtils.getInstance().getString("user_userid");
				billBook.createUserId = billBook.userId;
			}
			DBManager.getDBManager().getDaoSession().getBillBookDao().insert(billBook);
			upload(isSync);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	public static synchronized void deleteBook(BillBook billBook,boolean isSync) {

		try {
			DBManager.getDBManager().clearCache();
			if(Tool.isEmpty(billBook.createUserId)){
				billBook.userId = SPUtils.getInstance().getString("user_userid");
				billBook.createUserId = billBook.userId;
			}
			// This is a soft delete: the row stays with isDelete "1", so filtered queries skip it.
			// The following getSelectBook call runs under the class lock already held, which Java
			// monitors allow, and promotes another book if this one was the only default.
			billBook.isDelete = "1";
			DBManager.getDBManager().getDaoSession().getBillBookDao().update(billBook);
			//检查是否有初始化值
			getSelectBook(false);
			upload(isSync);
		} catch (Exception e) {
			Log.e(TAG, "deleteBook: "+e.getMessage());
		}
	}
	/**
	 * Updates all rows in one transaction without filling createUserId or starting a sync;
	 * failures are only logged.
	 */
	public static synchronized void updateBillBook(List<BillBook> list) {
		try {
			DBManager.getDBManager().clearCache();
			DBManager.getDBManager().getDaoSession().getBillBookDao().updateInTx(list);
		} catch (Exception e) {
			Log.e(TAG, "updateBillBook: "+e.getMessage());
		}
	}
	public static synchronized void updateBillBook(BillBook billBook,boolean isSync) {
		DBManager.getDBManager().clearCache();
		try {
			if(Tool.isEmpty(billBook.createUserId)){
				billBook.userId = SPUtils.getInstance().getString("user_userid");
				billBook.createUserId = billBook.userId;
			}
			DBManager.getDBManager().getDaoSession().getBillBookDao().updateInTx(billBook);
			upload(isSync);
		} catch (Exception e) {
			Log.e(TAG, "updateBillBook: "+e.getMessage());
		}
	}
	private static void upload(boolean isSync){
		if(isSync){
			InitDataUpload.getInstance.dataSynchronizedMain();
		}
	}
}
