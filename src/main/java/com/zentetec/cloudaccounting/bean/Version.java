package com.zentetec.cloudaccounting.bean;

/**
 * Every field is a String, including versionCode and force, so checks compare text.
 */
public class Version {
    public String versionName;
    public String versionCode;//版本信息
    public String downUrl;//下载地址
    public String force; //是否强制升级 0 不强制 1强制
    public String des;
    public String vp;
}
