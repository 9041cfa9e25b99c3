package com.lj.tjs.config;

public class PrefKeys {

    /**
     * Preference key names, and three values kept in memory: the id of the last SMS code sent, the
     * HDW balance and its text. Renaming a key string stops lookups from finding values saved under
     * the old name.
     */
    public static String smsId = "0";

    /**
     * The balance written with four decimal places.
     */
    public static String jdBalanceText = "0.0000";

    public static String phoneKey = "phone";

    public static String nicknameKey = "nickname";

    public static String realnameKey = "realname";

    public static String idcardKey = "idcard";

    public static String invitecodeKey = "invitecode";

    public static String invitecompleteKey = "invitecomplete";

    public static String weixincompleteKey = "weixincomplete";

    public static String refreshtimeKey = "refreshtime";

    public static String setpasswordKey = "setpassword";

    public static String minzcjdKey = "minzcjd";

    public static String maxzcjdKey = "maxzcjd";

    public static String zcratioKey = "zcratio";

    public static String countjdKey = "countjd";

    public static String checkcompleteKey = "checkcomplete";

    public static String photourlKey="photourl";

    public static String photonameKey = "photoname";

    public static String dialogcjKey = "dialogcj";

    public static String dialogreKey = "dialogre";

    public static Double jdBalance = 0.0;

}
