package com.zentetec.cloudaccounting.uts;

/**
 * Callback that receives a result object along with the expense and income totals (0.0 where
 * they are not computed).
 */
public interface CallObj {

    void call(Object obj, double payOut, double payIn);
}
