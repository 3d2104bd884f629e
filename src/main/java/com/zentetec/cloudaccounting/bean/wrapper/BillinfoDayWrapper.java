/*
 * Carries a list of bill entries together with separate income and expense totals held as doubles.
 */
package com.zentetec.cloudaccounting.bean.wrapper;

import com.zentetec.cloudaccounting.bean.BillDetail;

import java.io.Serializable;
import java.util.List;

public class BillinfoDayWrapper implements Serializable {
    public double allInMoney;

    public double allOutMoney;

    public List<BillDetail> categoryList;
}
