/*
 * Holds one mail account's settings: sender address, SMTP server and port, SSL option, login,
 * recipients, customer and service location. The account is identified by its name, which also
 * serves as primary key and display label. OVal annotations state which fields must be non-null
 * and their maximum lengths, and mtime carries the modification time exposed through MtimeEntity.
 * A shared comparator orders accounts by name.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.SslOption;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

public class Accounts extends AbstractModelEntity<String> implements MtimeEntity<String>, INamedEntity,
		IDisplayLabelProvider {

	@JsonIgnore
	private static final long serialVersionUID = 1723821871480945617L;

	/**
	 * Accounts without a name sort before named ones, two unnamed accounts compare equal, and
	 * named accounts compare by name.
	 */
	@JsonIgnore
	private final static Comparator<Accounts> comparator = (o1, o2) -> {
		if (o1 == o2) {
			return 0;
		}

		if (o1 != null && o1.getName() == null && o2 != null && o2.getName() == null) {
			return 0;
		}

		if (o1 != null && o1.getName() != null) {
			if (o2 != null && o2.getName() != null) {
				// Boolean.getBoolean reads the system property on every comparison, so
				// case-insensitive ordering applies only while it equals "true", ignoring case;
				// e.g. "alpha" sorts after "Beta" by default but before it when set.
				final boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
				return (sortCaseInsensitive ? o1.getName().compareToIgnoreCase(o2.getName()) : o1.getName().compareTo(o2.getName()));
			}

			return 1;
		}

		return -1;
	};

	/**
	 * Must be non-null under OVal validation, as must smtpEmailAddress, smtpServer and mailTo; the
	 * length is capped at 64 characters.
	 */
	@NotNull
	@Length(max = 64)
	private String name;

	@Length(max = 64)
    private String customer;

	@NotNull
	@Length(max = 64)
	private String smtpEmailAddress;

	@NotNull
	@Length(max = 64)
	private String smtpServer;

	private Long smtpPort;

	private SslOption sslOptions;

	@Length(max = 64)
	private String mailUsername;

	@Length(max = 512)
	private String mailPassword;

	@NotNull
	@Length(max = 128)
	private String mailTo;

	@Length(max = 128)
	private String mailCc;

	@Length(max = 128)
	private String mailBcc;

	@Length(max = 64)
	private String serviceLocation;

	private Date mtime;

	@JsonIgnore
	public static Comparator<Accounts> sorter() {
		return comparator;
	}

	public Accounts(String name) {
		this.name = name;
	}

	/**
	 * The key is the name itself, so renaming through setName changes the entity's identity.
	 */
	@Override
	@JsonIgnore
	public String getPK() {
		return name;
	}

	@Override
	@JsonIgnore
	public String getDisplayLabel() {
		return name;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getCustomer() {
		return customer;
	}

	public String getSmtpEmailAddress() {
		return smtpEmailAddress;
	}

	public String getSmtpServer() {
		return smtpServer;
	}

	public Long getSmtpPort() {
		return smtpPort;
	}

	public SslOption getSslOptions() {
		return sslOptions;
	}

	public String getMailUsername() {
		return mailUsername;
	}

	public String getMailPassword() {
		return mailPassword;
	}

	public String getMailTo() {
		return mailTo;
	}

	public String getMailCc() {
		return mailCc;
	}

	public String getMailBcc() {
		return mailBcc;
	}

	public String getServiceLocation() {
		return serviceLocation;
	}

	@Override
	public Date getMtime() {
		return mtime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public void setSmtpEmailAddress(String smtpEmailAddress) {
		this.smtpEmailAddress = smtpEmailAddress;
	}

	public void setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
	}

	public void setSmtpPort(Long smtpPort) {
		this.smtpPort = smtpPort;
	}

	public void setSslOptions(SslOption sslOptions) {
		this.sslOptions = sslOptions;
	}

	public void setMailUsername(String mailUsername) {
		this.mailUsername = mailUsername;
	}

	public void setMailPassword(String mailPassword) {
		this.mailPassword = mailPassword;
	}

	public void setMailTo(String mailTo) {
		this.mailTo = mailTo;
	}

	public void setMailCc(String mailCc) {
		this.mailCc = mailCc;
	}

	public void setMailBcc(String mailBcc) {
		this.mailBcc = mailBcc;
	}

	public void setServiceLocation(String serviceLocation) {
		this.serviceLocation = serviceLocation;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

	/**
	 * Leaves every field null, name and key included, until the setters fill them.
	 */
	public Accounts() {}
}
