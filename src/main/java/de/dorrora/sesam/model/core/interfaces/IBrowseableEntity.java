/*
 * A named entity that also reports its VM server type and its operating system type, both enums
 * from the types package.
 */
package de.dorrora.sesam.model.core.interfaces;

import de.dorrora.sesam.model.core.types.OperatingSystemType;
import de.dorrora.sesam.model.core.types.VmServerType;

public interface IBrowseableEntity extends  INamedEntity {
		public VmServerType getVmServerType();
		
		public OperatingSystemType getOperatingSystemType();
}
