/*
 * Bundles six lists of book, bill, category, child-bill, fixed-bill and friend records so they
 * travel as one result. release empties them in place when the caller is done.
 */
package com.zentetec.cloudaccounting.bean.wrapper;

import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.bean.ChildBill;
import com.zentetec.cloudaccounting.bean.FixBill;
import com.zentetec.cloudaccounting.bean.Friends;
import com.zentetec.cloudaccounting.bean.Icons;

import java.util.List;

public class AllDataResult {
    public List<BillBook> billBookItemLists;
    public List<BillDetail> billDetailItemLists;
    public List<Icons> billCategoryItemLists;
    public List<ChildBill> childBillItemLists;
    public List<FixBill> fixBillItemLists;
    public List<Friends> friendsItemLists;

    /**
     * Clears each list instead of setting the field to null, so every other reference to the same
     * list also sees it empty. Fields that were null are skipped and stay null.
     */
    public void release(){
        if(billBookItemLists!=null){
            billBookItemLists.clear();
        }
        if(billDetailItemLists!=null){
            billDetailItemLists.clear();
        }
        if(billCategoryItemLists!=null){
            billCategoryItemLists.clear();
        }
        if(childBillItemLists!=null){
            childBillItemLists.clear();
        }
        if(fixBillItemLists!=null){
            fixBillItemLists.clear();
        }
        if(friendsItemLists!=null){
            friendsItemLists.clear();
        }
    }
}
