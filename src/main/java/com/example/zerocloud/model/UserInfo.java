/*
 * User profile: id, nickname, a Credentials value in quota, VIP and verified flags, tags and a
 * login flag.
 */
package com.example.zerocloud.model;

public class UserInfo {
    public long userId;
    public String nickname;
    public Credentials quota;
    public boolean vip;
    public Tag[] tags;
    public boolean verified;
    /**
     * Starts false; being public, it can also be written directly, bypassing setLoggedIn.
     */
    public boolean loggedIn = false;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
