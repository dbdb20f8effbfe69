/*
 * Clones a MessageImpl that has a subject, a random recipient id and an attachment list. The clone
 * must keep the recipient and equal the original, and assertSame requires it to hold the very same
 * list object, so original and clone share their attachments.
 */
package com.minetro.vitax.business.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.jalmenex.life.client.data.AttachmentFile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class MessageImplTest {

	@Test
	void cloneKeepsRecipientAndAttachments() {
		MessageImpl message = new MessageImpl();
		message.setSubject("Befund");
		message.setRefRecipient(UUID.randomUUID());
		List<AttachmentFile> attachments = new ArrayList<>();
		message.setAttachments(attachments);

		MessageImpl clone = message.clone();
		assertEquals(message.getRefRecipient(), clone.getRefRecipient());
		assertSame(attachments, clone.getAttachments());
		assertEquals(message, clone);
	}
}
