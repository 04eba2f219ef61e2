/*
 * Gives JavaMail the user name and password passed to the constructor whenever a mail session asks
 * for authentication.
 */
package com.sydevia.utils;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class EmailAuthenticator extends Authenticator {
    private String mUserName, mPassWord;

    public EmailAuthenticator(String userName, String passWord) {
        mUserName = userName;
        mPassWord = passWord;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(mUserName, mPassWord);
    }
}
