/*
 * Plain holder whose public fields a JSON reader fills. authorizes starts non-null, so isWxBind
 * still works when the JSON has no authorizes object.
 */
package com.sydevia.entity;

/** The account's user info ("data" of SysGetUerInfo), read with fastjson. */
public class UserInfoEntity {
    public String username;
    public String mail;
    public String phone;
    public AuthorizesEntity authorizes = new AuthorizesEntity();

    public AuthorizesEntity getAuthorizesEntity() {
        return authorizes;
    }

    /** Which other accounts (WeChat) are bound to this one. */
    public static class AuthorizesEntity {
        public boolean wxbind;

        public boolean isWxBind() {
            return wxbind;
        }
    }
}
