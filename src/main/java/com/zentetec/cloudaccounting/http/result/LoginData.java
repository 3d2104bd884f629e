/*
 * Holds a login result as public mutable fields; vipDate, registerDate and currentDate are longs,
 * the rest strings.
 */
package com.zentetec.cloudaccounting.http.result;

public class LoginData {

    public String userId;
    public String nick;
    public String portrait;
    public String vipTag;
    public long vipDate;
    public long registerDate;
    public long currentDate;
    public String token;
    public String emailAddr;
    public String pwd;
    public String inviteFriendsNum;
}
