/*
 * Groups bill entries under a String label with separate in and out totals.
 */
package com.zentetec.cloudaccounting.bean.wrapper;

import com.zentetec.cloudaccounting.bean.BillDetail;

import java.util.List;

public class MouthBillInfo {
    public String mouth;
    public double totalIn;
    public double totalOut;
    public List<BillDetail> list;

}
