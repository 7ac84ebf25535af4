package de.dorrora.sesam.model.dto;

import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DrivePerfTaskItem extends AbstractSerializableObject implements INamedEntity  {

	private static final long serialVersionUID = -2717162482984373665L;

	/**
	 * Name of the task item
	 */
	private String name;

	/**
	 * Total data size for this item transferred within this interval
	 */
	private double dataSize;

	/**
	 * Total throughput for this item
	 */
	private double throughput;

	/**
	 * Drive number
	 */
	private Long driveNum;

	/**
	 * Null throughput or dataSize throws when unboxed into the primitive fields.
	 */
	public DrivePerfTaskItem(String name, Long driveNum, Double throughput, Double dataSize) {
		this.name = name;
		this.dataSize = dataSize;
		this.throughput = throughput;
		this.driveNum = driveNum;
	}

	/**
	 * Leaves both numbers at 0.0 and name and driveNum null until set.
	 */
	public DrivePerfTaskItem() {
	}

}
