/*
 * Holds the data for one outgoing mail: the message text and subject, the recipients, the SMTP
 * connection settings, the credentials and the server files to attach. Most fields carry a
 * SesamParameter annotation with a one-letter short field and a description key. Apart from plain
 * accessors, the only logic is toAccount, which copies the addressing and SMTP settings into a new
 * Accounts object.
 */
package de.dorrora.sesam.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.Accounts;
import de.dorrora.sesam.model.annotations.SesamParameter;
import de.dorrora.sesam.model.type.SslOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.sf.oval.constraint.NotNull;

public class MailerDto implements Serializable {

	/**
	 * Fixed serialization id. Java serialization accepts stored instances only while this value is
	 * unchanged.
	 */
	private static final long serialVersionUID = -5173192785763208749L;

	/**
	 * Reached only through its getter and setter. toAccount builds a separate Accounts and neither
	 * reads nor changes this field.
	 */
	private Accounts account;
	
	/**
	 * Only message and subject carry OVal's NotNull, so an OVal validation run reports a violation
	 * when either is null. Every other field may stay unset.
	 */
	@NotNull
	@SesamParameter(shortFields="m", description="Model.Accounts.Description.Message")
	private String message;

	@NotNull
	@SesamParameter(shortFields="s", description="Model.Accounts.Description.Subject")
	private String subject;

	@SesamParameter(shortFields="t", description="Model.Accounts.Description.MailTo")
	private String mailTo;
	
	@SesamParameter(shortFields="f", description="Model.Accounts.Description.SmtpEmailAddress")
	private String smtpEmailAddress;
	
	@SesamParameter(shortFields="h", description="Model.Accounts.Description.SmtpServer")
	private String smtpServer;
	
	/**
	 * Boxed Long, so an unset port stays null and is passed on to the Accounts as null by
	 * toAccount.
	 */
	@SesamParameter(shortFields="p", description="Model.Accounts.Description.SmtpPort")
	private Long smtpPort;
	
	@SesamParameter(shortFields="S", description="Model.Accounts.Description.SslOptions")
	private SslOption sslOptions;
	
	@SesamParameter(shortFields="U", description="Model.Accounts.Description.MailUsername")
	private String mailUsername;
	
	/**
	 * Ignored by Jackson, so it is never written to or read from JSON. toAccount does not copy it
	 * either.
	 */
	@JsonIgnore
	@SesamParameter(shortFields="P", description="Model.Accounts.Description.MailPassword")
	private String clearMailPassword;
	
	/**
	 * Has no JsonIgnore and no SesamParameter. This is the password that goes through JSON and the
	 * one toAccount copies.
	 */
	private String mailPassword;
	
	@SesamParameter(shortFields="c", description="Model.Accounts.Description.MailCc")
	private String mailCc;
	
	@SesamParameter(shortFields="b", description="Model.Accounts.Description.MailBcc")
	private String mailBcc;
	
	/**
	 * Starts as an empty list, so getAttachments returns a non-null list until setAttachments is
	 * given null.
	 */
	private List<ServerFileListDto> attachments = new ArrayList<>();
	
	private ServerFileListDto messageFile;
	
	public Accounts getAccount() {
		return account;
	}

	public void setAccount(Accounts account) {
		this.account = account;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMailTo() {
		return mailTo;
	}

	public void setMailTo(String mailTo) {
		this.mailTo = mailTo;
	}

	public String getSmtpEmailAddress() {
		return smtpEmailAddress;
	}

	public void setSmtpEmailAddress(String smtpEmailAddress) {
		this.smtpEmailAddress = smtpEmailAddress;
	}

	public String getSmtpServer() {
		return smtpServer;
	}

	public void setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
	}

	public Long getSmtpPort() {
		return smtpPort;
	}

	public void setSmtpPort(Long smtpPort) {
		this.smtpPort = smtpPort;
	}

	public SslOption getSslOptions() {
		return sslOptions;
	}

	public void setSslOptions(SslOption sslOptions) {
		this.sslOptions = sslOptions;
	}

	public String getMailUsername() {
		return mailUsername;
	}

	public void setMailUsername(String mailUsername) {
		this.mailUsername = mailUsername;
	}

	public String getMailPassword() {
		return mailPassword;
	}

	public void setMailPassword(String mailPassword) {
		this.mailPassword = mailPassword;
	}

	public String getMailCc() {
		return mailCc;
	}

	public void setMailCc(String mailCc) {
		this.mailCc = mailCc;
	}

	public String getMailBcc() {
		return mailBcc;
	}

	public void setMailBcc(String mailBcc) {
		this.mailBcc = mailBcc;
	}

	public List<ServerFileListDto> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<ServerFileListDto> attachments) {
		this.attachments = attachments;
	}
	
	/**
	 * The ignore is repeated on both accessors so that the property stays out of JSON in both
	 * directions.
	 */
	@JsonIgnore
	public String getClearMailPassword() {
		return clearMailPassword;
	}

	@JsonIgnore
	public void setClearMailPassword(String clearMailPassword) {
		this.clearMailPassword = clearMailPassword;
	}

	public void setMessageFile(ServerFileListDto file) {
		this.messageFile = file;
	}

	public ServerFileListDto getMessageFile() {
		return messageFile;
	}

	/**
	 * Copies nine settings: mailTo, mailCc, mailBcc, the sender address, server, username,
	 * mailPassword, SSL options and port. The message, subject, attachments, messageFile,
	 * clearMailPassword and the stored account are not carried over. The local variable shadows
	 * the account field, so each call returns a fresh object and leaves this DTO's account
	 * untouched.
	 */
	public Accounts toAccount() {
		Accounts account = new Accounts();
		account.setMailTo(this.mailTo);
		account.setMailCc(this.mailCc);
		account.setMailBcc(this.mailBcc);
		account.setSmtpEmailAddress(this.smtpEmailAddress);
		account.setSmtpServer(this.smtpServer);
		account.setMailUsername(this.mailUsername);
		account.setMailPassword(this.mailPassword);
		account.setSslOptions(this.sslOptions);
		account.setSmtpPort(this.smtpPort);
		return account;
	}

}
