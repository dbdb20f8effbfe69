package com.minetro.vitax.stubs.smartcard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minetro.vitax.smartcard.SmartCard;
import com.minetro.vitax.smartcard.gematik.EGK;
import com.minetro.vitax.smartcard.gematik.ICCSN;
import com.minetro.vitax.smartcard.gematik.PIN;

import java.nio.charset.StandardCharsets;

import javax.smartcardio.TerminalFactory;

import org.junit.jupiter.api.Test;

/** 038's EGK reading the simulated card of the default terminal factory (see the surefire argLine). */
class SimulatedCardTest {

	@Test
	void egkReadsTheCardOfTheDefaultTerminal() throws Exception {
		TerminalFactory factory = TerminalFactory.getDefault();
		assertEquals(SimulatedCardProvider.TYPE, factory.getType());
		EGK egk = new EGK(SmartCard.create(factory.terminals().list().get(0).connect("*")));

		String pd = new String(egk.getPD(), StandardCharsets.ISO_8859_1);
		assertTrue(pd.contains("<Vorname>Erika</Vorname><Nachname>Mustermann</Nachname>"), pd);
		assertTrue(new String(egk.getVD(), StandardCharsets.ISO_8859_1).contains("<Name>Test-Krankenkasse</Name>"));
		assertNull(egk.getGVDfromVD());
		assertEquals("5.1.0", egk.getVDStatus().getVersion().toString());
		ICCSN iccsn = egk.getICCSN();
		assertEquals("80 276 88888 0123456789",
				iccsn.getMII() + " " + iccsn.getCountry() + " " + iccsn.getIssuer() + " " + iccsn.getCardNumber());
		assertTrue(egk.getChAut().getSubjectX500Principal().getName().contains("CN=Erika Mustermann"));

		assertEquals(3, egk.getRetryCount(PIN.CH));
		assertFalse(egk.verifyPIN(PIN.CH, "654321".toCharArray()));
		assertEquals(2, egk.getRetryCount(PIN.CH));
		assertTrue(egk.verifyPIN(PIN.CH, "123456".toCharArray()));
	}
}
