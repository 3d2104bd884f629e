/*
 * Holds one serializable friend record with an id, a name, a birthday string and a time string,
 * built either empty or from those four values at once.
 */
package com.zentetec.cloudaccounting.bean;

import java.io.Serializable;

public class Friend implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty string and is set by neither constructor, so it keeps that value until
     * assigned directly.
     */
    public String money = "";
    public Long friendId;
    public String name;
    public String friend_birthday;
    public String time;

    public Friend(Long friendId, String name, String friend_birthday, String time) {
        this.friendId = friendId;
        this.name = name;
        this.friend_birthday = friend_birthday;
        this.time = time;
    }

    public Long getFriendId() {
        return this.friendId;
    }

    public String getFriend_birthday() {
        return this.friend_birthday;
    }

    public String getName() {
        return this.name;
    }

    public String getTime() {
        return this.time;
    }

    public void setFriendId(Long friendId) {
        this.friendId = friendId;
    }

    public void setFriend_birthday(String friend_birthday) {
        this.friend_birthday = friend_birthday;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Friend() {
    }
}
