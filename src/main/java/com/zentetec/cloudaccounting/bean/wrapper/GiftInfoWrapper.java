/*
 * Carries a list of gift records with two string amounts, giftIn and giftOut, each starting at
 * "0".
 */
package com.zentetec.cloudaccounting.bean.wrapper;

import com.zentetec.cloudaccounting.bean.GiftInfo;

import java.io.Serializable;
import java.util.List;

public class GiftInfoWrapper implements Serializable {
    public String giftIn = "0";
    public String giftOut = "0";
    public List<GiftInfo> giftInfos;
}
