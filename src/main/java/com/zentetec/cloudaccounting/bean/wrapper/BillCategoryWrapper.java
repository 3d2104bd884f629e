/*
 * Holds one category's bill entries with their total and a percentage kept as a String, keyed by
 * cid.
 */
package com.zentetec.cloudaccounting.bean.wrapper;

import com.zentetec.cloudaccounting.bean.BillDetail;

import java.io.Serializable;
import java.util.List;

public class BillCategoryWrapper implements Serializable {
    public double allMoney;
    public String categoryPercent;
    public String cid;
    public List<BillDetail> categoryList;
}
