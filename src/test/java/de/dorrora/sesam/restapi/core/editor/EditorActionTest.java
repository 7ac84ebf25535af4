/*
 * Checks how EditorAction maps each editor type to its script name and to its editor and interface
 * titles.
 */
package de.dorrora.sesam.restapi.core.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.dorrora.sesam.restapi.core.editor.EditorAction.EditorActionType;

import org.junit.jupiter.api.Test;

class EditorActionTest {

	@Test
	void editorTypesMapToScriptsAndTitles() {
		assertEquals("sbc_restore_pre", EditorAction.getSAction(EditorActionType.PRE_REST));
		assertEquals("Pre Restore", EditorAction.getEditorTitle(EditorActionType.PRE_REST));
		assertEquals("sm_pre_event_group", EditorAction.getSAction(EditorActionType.PRE_TASK_GROUP));
		assertEquals("Pre Task Group", EditorAction.getEditorTitle(EditorActionType.PRE_TASK_GROUP));
		assertEquals("Post Interface", EditorAction.getTitleInterface(EditorActionType.POST));
		// ALARM has no interface title, and the int 0 in the next line has no editor title; both
		// give null.
		assertNull(EditorAction.getTitleInterface(EditorActionType.ALARM));
		assertNull(EditorAction.getEditorTitle(0));
	}
}
