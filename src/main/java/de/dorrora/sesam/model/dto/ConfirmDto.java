/*
 * Holds a return code, default 2, and a single-saveset-selected flag, with Lombok accessors.
 */
package de.dorrora.sesam.model.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public class ConfirmDto  {

	int retVal = 2;
	boolean singleSavesetSelected = false;
	
}
