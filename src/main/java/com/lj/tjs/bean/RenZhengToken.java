/*
 * Wraps a single verify token string; the field is public, so code can read or set it directly as
 * well as through the accessors.
 */
package com.lj.tjs.bean;

public class RenZhengToken {

    public String VerifyToken;

    public String getVerifyToken() {
        return VerifyToken;
    }

    public void setVerifyToken(String verifyToken) {
        VerifyToken = verifyToken;
    }

    @Override
    public String toString() {
        return "RenZhengToken{" +
                "VerifyToken='" + VerifyToken + '\'' +
                '}';
    }
}
