package de.dorrora.sesam.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.Comparator;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/*
 * Drive Performance History Data
 */

@Getter
@Setter
public class DrivePerfItemHistory extends AbstractSerializableObject {

	private static final long serialVersionUID = -5351133464217631712L;

	/**
	 * Orders timed items by time. A null item, or one without a time, goes before any timed item.
	 */
	@JsonIgnore
	private static final Comparator<DrivePerfItemHistory> comparator = (o1, o2) -> {
		if (o1 == o2) {
			return 0;
		}
		if (o1 != null && o1.getTime() == null && o2 != null && o2.getTime() == null) {
			return 0;
		}
		if (o1 == null || o1.getTime() == null) {
			return -1;
		}
		if (o2 != null && o2.getTime() != null) {
			return o1.getTime().compareTo(o2.getTime());
		}
		return 1;
	};

	@JsonIgnore
	public static Comparator<DrivePerfItemHistory> sorter() {
		return comparator;
	}

	/**
	 * Timestamp of this item's data
	 */
	private Date time;

	/**
	 * Total throughput
	 */
	private double throughput;

	/**
	 * Data size transferred within this interval
	 */
	private double dataSize;

	/**
	 * Status of the drive, throughput is reset when idle
	 */
	private String status;

	/**
	 * Total written
	 */
	private long write;

	/**
	 * Total read
	 */
	private long read;

	/**
	 * Drive number
	 */
	private Long driveNum;

	public DrivePerfItemHistory() {
		this.throughput = 0.0;
		this.dataSize = 0.0;
		this.write = 0;
		this.read = 0;
	}

	/**
	 * The reset happens only while setting the status. A later setThroughput call overwrites it.
	 */
	public void setStatus(String status) {
		this.status = status;
		if ("IDLE".equals(status)) {
			this.throughput = 0.0;
		}
	}
}
