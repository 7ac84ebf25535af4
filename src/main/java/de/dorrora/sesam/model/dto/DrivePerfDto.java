package de.dorrora.sesam.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/*
 * drive performance data
 */

@Getter
@Setter
public class DrivePerfDto extends AbstractSerializableObject {

	@JsonIgnore
	private static final long serialVersionUID = -1038848813430667493L;

	/**
	 * ID of the drive performance entry
	 */
	private Long id;

	/**
	 * Sum total throughput across current tasks
	 */
	private double sumThroughput;

	/**
	 * Sum total data size across current tasks
	 */
	private double sumDataSize;

	/**
	 * List of current task throughput and data size
	 */
	private List<DrivePerfTaskItem> taskList;

	/**
	 * History data
	 */
	private List<DrivePerfItemHistory> items;

	/**
	 * Starting with empty lists and zero sums lets the add methods run without null checks.
	 */
	public DrivePerfDto() {
		this.sumThroughput = 0.0;
		this.sumDataSize = 0.0;
		this.taskList = new ArrayList<>();
		this.items = new ArrayList<>();
	}

	/**
	 * throughput and dataSize must be non-null because they are unboxed. Sums accumulate: tasks
	 * with throughput 10.0 and 5.0 give sumThroughput 15.0.
	 */
	public void addTask(String name, Long driveNum, Double throughput, Double dataSize) {
		this.sumThroughput += throughput;
		this.sumDataSize += dataSize;
		this.taskList.add(new DrivePerfTaskItem(name, driveNum, throughput, dataSize));
	}

	public void add(DrivePerfItemHistory history) {
		this.items.add(history);
	}

	/**
	 * idx must be between 0 and the list size, or List.add throws IndexOutOfBoundsException.
	 */
	public void add(int idx, DrivePerfItemHistory history) {
		this.items.add(idx, history);
	}
}
