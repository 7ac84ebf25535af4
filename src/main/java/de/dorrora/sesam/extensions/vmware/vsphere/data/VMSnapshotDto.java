package de.dorrora.sesam.extensions.vmware.vsphere.data;

import java.text.SimpleDateFormat;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * A snapshot of a VM as listed by the snapshot list job.
 */
@Getter
@Setter
public class VMSnapshotDto {

	/**
	 * Null fields print as the text "null", because they are concatenated as they are.
	 */
	private String name;
	private Integer id;
	/** managed object reference of the snapshot */
	private String val;
	private String description;
	/** power state of the VM at snapshot time */
	private String state;
	private Date createTime;

	/**
	 * @return the snapshot as one line: name, id, moref, state, creation time and description
	 */
	@Override
	public String toString() {
		// A new formatter per call, because SimpleDateFormat is not thread-safe; it uses the
		// default time zone.
		final String created = createTime != null ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(createTime) : "";
		// Runs of line breaks become one space, so "a\r\nb" gives "a b" and the snapshot stays on
		// one line.
		final String desc = description != null ? description.replaceAll("[\\r\\n]+", " ") : "";
		return "name=" + name + ",id=" + id + ",moref=" + val + ",state=" + state + ",created=" + created
				+ ",description=" + desc;
	}
}
