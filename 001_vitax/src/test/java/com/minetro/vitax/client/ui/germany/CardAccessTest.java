/*
 * Checks CardAccess.setCard when reading the personal data fails. The mocked card throws a
 * CardException from getPersonalisation. Afterwards no card is held, that same exception object is
 * kept as the error, and the card is disconnected with false.
 */
package com.minetro.vitax.client.ui.germany;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.minetro.vitax.client.card.ICard;

import javax.smartcardio.CardException;

import org.junit.jupiter.api.Test;

/** A newly opened card whose personal data cannot be read is reported as the error and released. */
class CardAccessTest {

	@Test
	void anUnreadableCardIsReportedAndDisconnected() throws Exception {
		CardAccess access = new CardAccess(null, CardAccess.Mode.READ_ONLY, null, null, null, false, false, null, null,
				false);
		ICard card = mock(ICard.class);
		CardException unreadable = new CardException("personal data unreadable");
		when(card.getPersonalisation()).thenThrow(unreadable);

		access.setCard(card);

		assertNull(access.getCard());
		assertSame(unreadable, access.getException());
		verify(card).disconnect(false);
	}
}
