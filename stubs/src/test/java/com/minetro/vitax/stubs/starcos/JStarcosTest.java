package com.minetro.vitax.stubs.starcos;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minetro.vitax.starcos.Card;
import com.minetro.vitax.starcos.Starcos2xEF;
import com.minetro.vitax.starcos.StarcosException;
import com.minetro.vitax.starcos.StarcosLibrary;
import com.minetro.vitax.starcos.Terminal;
import com.minetro.vitax.starcos.Terminals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.smartcardio.CardTerminal;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 038's STARCOS classes against the JStarcos stand-in (built by gcc into target/native): the port
 * of the ctapi.ini the client writes becomes a terminal holding a card; a PIN-protected file needs
 * the PIN.
 */
class JStarcosTest {

	@Test
	void configuredPortHoldsACardWhoseProtectedFileNeedsThePin(@TempDir Path dir) throws Exception {
		Path ini = Files.writeString(dir.resolve("ctapi.ini"), "[COM1]\nCARDREADER=OEM\n[SETTINGS]\nOEMDLL=ct_api.dll\n");
		StarcosLibrary.configureCTI(ini.toFile());
		Terminals terminals = new StarcosLibrary().engineTerminals();
		assertEquals(List.of("COM1"), terminals.list().stream().map(CardTerminal::getName).toList());
		assertThrows(StarcosException.class, () -> terminals.getTerminal("COM2", 1).getCardStatus());

		Terminal terminal = terminals.getTerminal("COM1", 1);
		assertEquals(Terminal.CardStatus.CARD_PRESENT, terminal.getCardStatus());
		Card card = terminal.connect("*");
		try {
			assertEquals(Terminal.CardStatus.CARD_CONTACTED, terminal.getCardStatus());
			assertEquals("STARCOS 3.0", new String(card.getOS(), StandardCharsets.US_ASCII));
			assertEquals(8, card.getSerialNumber().length);

			Starcos2xEF file = new Starcos2xEF(card, 0x04);
			assertFalse(file.exists());
			file.create(4, Starcos2xEF.TYPE_TRANSPARENT, 0, false, true);
			assertTrue(file.exists());
			assertThrows(StarcosException.class, () -> file.write(new byte[] { 1, 2, 3, 4 }));
			assertFalse(card.getBasicChannel().verifyPIN("654321"));
			assertTrue(card.getBasicChannel().verifyPIN("123456"));
			file.write(new byte[] { 1, 2, 3, 4 });
			assertArrayEquals(new byte[] { 1, 2, 3, 4 }, file.read());
		} finally {
			card.disconnect(true, true);
		}
	}
}
