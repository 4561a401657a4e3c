/*
 * Builds one mail session when the sender is made, with STARTTLS and a login through an
 * authenticator that returns the user and password given here. Every later sendMail reuses that
 * session. The host and port system properties are read only at that point, so changing them later
 * does not affect an existing sender.
 */
package com.norronor;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a plain-text mail through SMTP, logging in with the given account. Gmail's server is the
 * default; the system properties mail.smtp.host and mail.smtp.port point it elsewhere.
 */
public class GMailSender {

	private final Session session;

	public GMailSender(final String user, final String password) {
		Properties props = new Properties();
		props.setProperty("mail.transport.protocol", "smtp");
		props.setProperty("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
		props.setProperty("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
		props.setProperty("mail.smtp.auth", "true");
		props.setProperty("mail.smtp.starttls.enable", "true");
		session = Session.getInstance(props, new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});
	}

	/**
	 * recipients may hold several addresses separated by commas.
	 */
	public synchronized void sendMail(String subject, String body, String sender, String recipients)
			throws Exception {
		// The method is synchronized, so sends through one sender instance run one at a time.
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(sender));
		message.setSubject(subject);
		message.setText(body);
		// InternetAddress.parse throws on a malformed list, and Transport.send throws when
		// delivery is refused or fails; both reach the caller because nothing here catches them.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		Transport.send(message);
	}
}
