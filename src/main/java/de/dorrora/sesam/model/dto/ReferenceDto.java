/*
 * Groups lists under string keys. The map is created on the first addList, so getLists returns
 * null until then, and adding under an existing key replaces the earlier list.
 */
package de.dorrora.sesam.model.dto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReferenceDto {

	private Map<String, List<?>> lists;

	public Map<String, List<?>> getLists() {
		return lists;
	}

	public void addList(String type, List<?> newList) {
		if (lists == null) {
			lists = new HashMap<String, List<?>>();
		}
		lists.put(type, newList);
	}

}
