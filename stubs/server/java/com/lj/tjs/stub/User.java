// One account of the server stand-in (StubServer): its profile, balances, day-bound state and records.
package com.lj.tjs.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class User {
    public final int id;
    public final String phone;
    public final String createTime;
    // Text fields are never null: the app stores them in its preferences, which refuse null.
    public String nickName = "";
    public String realName = "";
    public String idNumber = "";
    public String inviteCode = "";
    public String headPortrait = "";
    /** Phone of the user whose invite code this one registered with, or null. */
    public String inviter;
    /** Trading password as the app sends it (md5 hex of six digits); null until set. */
    public String extPw;
    /** Password of the name-and-password form as the app sends it (md5 hex); null without one. */
    public String password;
    /** 0 not verified, 1 verified, 2 a first try failed, 3 a later try failed. */
    public int idState;
    /** 1 when manual real-name verification has been granted. */
    public int avid;
    public double jdBalance;
    public int jsBalance;
    /** The six-character code the WeChat account hands out for WxFollow. */
    public String wxCode;
    public boolean wxFollowed;

    String loginDay;
    String shareDay;
    String signDay;
    String verifyToken;
    /** Index (0..6) of the day of the last sign-in in its seven-day run. */
    int signNo;
    /** Settle date the packs belong to, and the packs left: id -> HDW value. */
    String packDate;
    final Map<Integer, Double> packs = new TreeMap<>();
    // Records, newest first, as rows with the field names of the app's beans.
    final List<Map<String, Object>> jdFlows = new ArrayList<>();
    final List<Map<String, Object>> jsFlows = new ArrayList<>();
    final List<Map<String, Object>> orders = new ArrayList<>();
    final List<Map<String, Object>> outs = new ArrayList<>();
    final List<Map<String, Object>> prizes = new ArrayList<>();

    User(int id, String phone, String createTime) {
        this.id = id;
        this.phone = phone;
        this.createTime = createTime;
    }
}
