/*
 * Holds the SMTP server, credentials, addresses, subject, body and attachment path, and turns the
 * server part into JavaMail session properties.
 */
package com.sydevia.utils;

import java.util.Properties;

/** What SendEmail sends and through which SMTP server; no user name means no authentication */
public class EmailInformation {
    private String mHost, mUserName, mPassWord, mFromAddress, mToAddress, mSubject, mContent, mAttachFilePath;
    private int mPort;

    public EmailInformation(String host, int port, String userName, String passWord, String fromAddress,
                            String toAddress, String subject, String content, String attachFilePath) {
        mHost = host;
        mPort = port;
        mUserName = userName;
        mPassWord = passWord;
        mFromAddress = fromAddress;
        mToAddress = toAddress;
        mSubject = subject;
        mContent = content;
        mAttachFilePath = attachFilePath;
    }

    public Properties getProperties() {
        Properties p = new Properties();
        p.put("mail.smtp.host", mHost);
        // Stored as a String because Properties.getProperty returns null for values that are not
        // Strings.
        p.put("mail.smtp.port", String.valueOf(mPort));
        p.put("mail.smtp.auth", isValidate() ? "true" : "false");
        return p;
    }

    public boolean isValidate() {
        // An empty string counts as no user name, just like null.
        return mUserName != null && mUserName.length() > 0;
    }

    public String getUserName() { return mUserName; }
    public String getPassWord() { return mPassWord; }
    public String getFromAddress() { return mFromAddress; }
    public String getToAddress() { return mToAddress; }
    public String getSubject() { return mSubject; }
    public String getContent() { return mContent; }
    public String getAttachFilePath() { return mAttachFilePath; }

    @Override
    public String toString() {
        // Gives "from -> to via host:port [subject]" filled with the stored values; the user name,
        // password, body and attachment are left out.
        return mFromAddress + " -> " + mToAddress + " via " + mHost + ":" + mPort + " [" + mSubject + "]";
    }
}
