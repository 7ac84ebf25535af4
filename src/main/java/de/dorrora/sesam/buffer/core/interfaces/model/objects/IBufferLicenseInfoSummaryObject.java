package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import java.io.Serializable;
import java.util.List;

/**
 * The licence relevant data of all host systems.
 */
public interface IBufferLicenseInfoSummaryObject extends Serializable {

	String print();

	/**
	 * Holds one license entry for each host system taken into account.
	 */
	List<IBufferLicenseInfoObject> getInfoObjects();

}
