/*
 * Checks two behaviours of MessageList over a mocked Mailbox that holds two threads with one
 * mocked message each. The subject column must be drawn bold for a thread whose message is unread.
 * The date column must sort by send time. The mailbox hands out each thread by index, matching the
 * count of two it reports.
 */
package com.minetro.vitax.client.ui.germany.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.minetro.vitax.client.Mailbox;
import com.minetro.vitax.client.data.MessageThread;
import com.minetro.vitax.data.Message;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableRowSorter;

import org.junit.jupiter.api.Test;

/** Threads whose newest message is unread are drawn bold, read ones plain. */
class MessageTableTest {

	@Test
	void unreadThreadsAreBold() {
		System.setProperty("java.awt.headless", "true");
		Mailbox mailbox = mock(Mailbox.class);
		when(mailbox.getMessageThreadCount()).thenReturn(2);
		for (int i = 0; i < 2; i++) {
			Message message = mock(Message.class);
			// Thread 0 gets an unread message and thread 1 a read one, so row 0 must render bold
			// and row 1 plain.
			when(message.isRead()).thenReturn(i == 1);
			MessageThread thread = new MessageThread(null, "thread-" + i);
			thread.addMessage(message);
			when(mailbox.getMessageThread(i)).thenReturn(thread);
		}
		MessageList list = new MessageList(mailbox);
		int subject = MessageTableModel.MessageListColumn.subject.getIndex();
		assertTrue(list.getCellRenderer(0, subject).getTableCellRendererComponent(list, "Befund", false, false, 0, subject).getFont().isBold());
		assertFalse(list.getCellRenderer(1, subject).getTableCellRendererComponent(list, "Befund", false, false, 1, subject).getFont().isBold());
	}

	@Test
	void theDateColumnSortsByTime() {
		System.setProperty("java.awt.headless", "true");
		Mailbox mailbox = mock(Mailbox.class);
		when(mailbox.getMessageThreadCount()).thenReturn(2);
		// Thread 0 is sent in January 2024 and thread 1 in December 2023, so the model order is
		// the reverse of the time order.
		Calendar[] dates = { new GregorianCalendar(2024, Calendar.JANUARY, 5, 9, 0), new GregorianCalendar(2023, Calendar.DECEMBER, 20, 9, 0) };
		for (int i = 0; i < 2; i++) {
			Message message = mock(Message.class);
			when(message.getDateSent()).thenReturn(dates[i]);
			MessageThread thread = new MessageThread(null, "thread-" + i);
			thread.addMessage(message);
			when(mailbox.getMessageThread(i)).thenReturn(thread);
		}
		MessageList list = new MessageList(mailbox);
		TableRowSorter<MessageListModel> sorter = new TableRowSorter<>((MessageListModel) list.getModel());
		list.setRowSorter(sorter);
		// The same sorter is installed both as the table's row sorter and through
		// setSpecialRowSorter before the sort key is set.
		list.setSpecialRowSorter(sorter);
		sorter.setSortKeys(List.of(new RowSorter.SortKey(MessageTableModel.MessageListColumn.date.getIndex(), SortOrder.ASCENDING)));
		// the December message first, then the January one
		assertEquals(1, list.convertRowIndexToModel(0));
		// Ascending by time puts model row 1 (December) at view row 0 and model row 0 (January) at
		// view row 1.
		assertEquals(0, list.convertRowIndexToModel(1));
	}
}
