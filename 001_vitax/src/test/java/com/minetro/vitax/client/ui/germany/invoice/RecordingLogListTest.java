/*
 * Checks that RecordingLogList's renderers leave an ordinary row with the table's own background
 * after a selected row and an error row have been painted. The list holds three entries, INFO,
 * ERROR and INFO, and row 0 is selected, so row 2 is the only row that is neither. The Application
 * singleton is mocked with a context that returns mock resource maps, so the list can be built
 * without a running application.
 */
package com.minetro.vitax.client.ui.germany.invoice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.minetro.vitax.client.data.InvoiceRecord;
import com.minetro.vitax.client.data.RecordingLog;
import com.minetro.vitax.client.data.RecordingLog.LogLevel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

/** A selected row and an error row keep their colours to themselves. */
class RecordingLogListTest {

	@Test
	void otherRowsKeepTheTableBackground() {
		System.setProperty("java.awt.headless", "true");
		ApplicationContext context = mock(ApplicationContext.class);
		when(context.getResourceMap(any(Class.class))).thenReturn(mock(ResourceMap.class));
		Application application = mock(Application.class);
		when(application.getContext()).thenReturn(context);
		try (MockedStatic<Application> mocked = mockStatic(Application.class)) {
			mocked.when(Application::getInstance).thenReturn(application);
			List<RecordingLog> logs = new ArrayList<>();
			for (LogLevel level : new LogLevel[] { LogLevel.INFO, LogLevel.ERROR, LogLevel.INFO }) {
				RecordingLog log = new RecordingLog();
				log.setLogLevel(level);
				log.setLogEntry("Invoice sent");
				log.setCreatedOn(new Date());
				logs.add(log);
			}
			RecordingLogList list = new RecordingLogList(new InvoiceRecord(), logs);
			list.setRowSelectionInterval(0, 0);
			// painted column by column, as the table UI does
			for (int column = 0; column < list.getColumnCount(); column++) {
				for (int row = 0; row < list.getRowCount(); row++) {
					// Every cell is prepared once before checking. A renderer shared between rows
					// has therefore already received the selection and error colours before row 2
					// is asked for its background.
					list.prepareRenderer(list.getCellRenderer(row, column), row, column);
				}
			}
			// Row 2 is INFO and unselected, so each column's renderer must give it the table
			// background, whatever the earlier rows set.
			for (int column = 0; column < list.getColumnCount(); column++) {
				assertEquals(list.getBackground(), list.prepareRenderer(list.getCellRenderer(2, column), 2, column).getBackground(),
						"column " + column);
			}
		}
	}
}
