/*
 * Builds MdmMultipleDocumentsUI for four documents inside a ClientTestEnvironment with an embedded
 * database. Clicking the form's fourth child button must make the record service open the fourth
 * document as a temporary file. The application context is a mock that returns one resource bundle
 * for both getResourceMap variants and a mocked action map, so the form can be built without a
 * running application.
 */
package com.minetro.vitax.client.ui.germany;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.ClientTestEnvironment;
import com.minetro.vitax.client.medical.api.MdmRecordService;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.jdesktop.application.ApplicationActionMap;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An entry with four documents: the fourth button opens the fourth document. */
class MdmMultipleDocumentsUITest {

	@Test
	void theFourthButtonOpensTheFourthDocument(@TempDir Path dir) throws Exception {
		System.setProperty("java.awt.headless", "true");
		ApplicationContext context = mock(ApplicationContext.class);
		ResourceMap resources = new ResourceMap(null, getClass().getClassLoader(), "com.minetro.vitax.client.ui.germany.resources.MdmMultipleDocumentsUI");
		when(context.getResourceMap(any(Class.class))).thenReturn(resources);
		when(context.getResourceMap(any(Class.class), any(Class.class))).thenReturn(resources);
		when(context.getActionMap(any(), any())).thenReturn(mock(ApplicationActionMap.class));
		try (ClientTestEnvironment client = new ClientTestEnvironment(dir, "[Database]\nembedded=true\n", context)) {
			List<MDO> documents = new ArrayList<>();
			// Each document gets its own type so the four entries are told apart.
			for (String type : new String[] { "A", "B", "C", "D" }) {
				MDO document = new MDO();
				document.setType(type);
				documents.add(document);
			}
			MdmRecordService phr = mock(MdmRecordService.class);
			MdmMultipleDocumentsUI form = new MdmMultipleDocumentsUI(new BindingGroup(), phr, documents);
			((JButton) form.getComponent(3)).doClick();
			// Index 3 is the fourth document, matching the fourth child component clicked above;
			// the form itself is expected as the first argument.
			verify(phr).createAndOpenTempFile(form, documents.get(3));
		}
	}
}
