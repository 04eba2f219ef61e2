/*
 * Builds and sends one email on whatever thread runs it, and reports the result to the given
 * Android Handler as an empty message: what 1 means on success, 0 on any caught failure. Server
 * properties, credentials, addresses, body text and an optional attachment path all come from the
 * EmailInformation passed to the constructor. With an attachment the body becomes a two-part
 * multipart (text, then file); without one it is a plain text body. Every caught
 * MessagingException prints its stack trace, sends 0 and ends the run.
 */
package com.sydevia.utils;

import android.os.Handler;

import java.util.Date;
import java.util.Properties;

import javax.activation.CommandMap;
import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.MailcapCommandMap;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class SendEmail implements Runnable{
	
	EmailInformation emailInformation ;
	Handler mHandler;
	/**
	 * Stays null unless isValidate() is true, so Session.getInstance then builds a session without
	 * an authenticator.
	 */
	EmailAuthenticator authenticator = null;
	public SendEmail(EmailInformation emailInformation,Handler mHandler) {
		super();
		this.emailInformation = emailInformation;
        this.mHandler=mHandler;
        System.out.println("println----->>>> " + emailInformation.toString());
	}

	public void run() {
     
        //获取邮箱信息
        Properties pro = emailInformation.getProperties(); 

        //判断是否需要身份认证
        if (emailInformation.isValidate()) {
             //如果需要身份认证，则创建一个密码验证器     
              authenticator = new EmailAuthenticator(emailInformation.getUserName(), emailInformation.getPassWord());
            }
          //根据邮件会话属性和密码验证器构造一个发送邮件的session
           Session sendMailSession = Session.getInstance(pro, authenticator);
           //创建邮件信息实例
            MimeMessage message = new MimeMessage(sendMailSession);
            MimeMultipart multipart = new MimeMultipart();
            MimeBodyPart messageBodyPart = new MimeBodyPart();
            MimeBodyPart attachFileBodyPart = new MimeBodyPart();
            // Header errors stop the run here after reporting 0, so no send is attempted with an
            // incomplete message.
            try {
				message.setSubject(emailInformation.getSubject());
				message.setFrom(new InternetAddress(emailInformation.getFromAddress()));
				message.setRecipient(MimeMessage.RecipientType.TO,new InternetAddress(emailInformation.getToAddress()));
			} catch (MessagingException e) {
				mHandler.sendEmptyMessage(0);
				e.printStackTrace();
				return;
			}
        
            String filePath=emailInformation.getAttachFilePath();
            // A null path selects the plain-text branch below; any non-null path is wrapped as an
            // attachment without checking that the file exists.
            if(filePath!=null)
            {   
            	FileDataSource dataSource= new FileDataSource(filePath);
            	
            	try {
            	messageBodyPart.setText(emailInformation.getContent());
            	
            	attachFileBodyPart.setDataHandler(new DataHandler(dataSource));
            	// The attachment name is the whole path string, not just the last segment.
            	attachFileBodyPart.setFileName(filePath);
            	
            	multipart.addBodyPart(messageBodyPart);
            	multipart.addBodyPart(attachFileBodyPart);
            	
            	message.setContent(multipart);
				// 设置消息的发送日期 
				message.setSentDate(new Date()); 

				// Maps MIME types to the JavaMail handler classes so the DataHandler can write
				// text and multipart content; it is installed as the default before Transport.send
				// serializes the message, and only in this branch.
				MailcapCommandMap mc = (MailcapCommandMap) CommandMap        
						.getDefaultCommandMap();        
				mc.addMailcap("text/html;; x-Java-content-handler=com.sun.mail.handlers.text_html");        
				mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");        
				mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");        
				mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
				mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
				        
				CommandMap.setDefaultCommandMap(mc);
				Transport.send(message);
           	    // 1 signals a completed send; the caller's Handler tells it apart from the 0 sent
           	    // on failure.
           	    mHandler.sendEmptyMessage(1);
				} catch (MessagingException e) {
				mHandler.sendEmptyMessage(0);  
				e.printStackTrace();
				}   
           	   
          }
            else
            {
            	try 
            	{
            	// This branch sets no sent date, unlike the attachment branch.
            	message.setText(emailInformation.getContent());
   				Transport.send(message);
           	    mHandler.sendEmptyMessage(1);
			    } catch (MessagingException e) {
				mHandler.sendEmptyMessage(0);          
				e.printStackTrace();
			    }    
           	
            }
        
    }

}
