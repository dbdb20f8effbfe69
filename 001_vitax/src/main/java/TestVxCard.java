/*
 * Exercises card access in two passes and logs what comes back. The first pass opens a native card
 * from the SmartCardInterface singleton, verifies a PIN, logs the OS and serial bytes as hex, and
 * disconnects. Its errors are only logged, so the second pass still runs. The second pass connects
 * through the same interface's terminal with a journal active, then logs the PIN result and the
 * card's identifiers.
 */
import com.minetro.vitax.client.card.SmartCardInterface;
import com.minetro.vitax.client.card.VxCardNative;
import com.minetro.vitax.starcos.Card;
import com.minetro.vitax.starcos.Starcos2xEF;
import com.minetro.vitax.starcos.Terminal;
import com.minetro.vitax.util.StringTools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestVxCard {

    private static final Logger log = LoggerFactory.getLogger(TestVxCard.class);

    public static void main(final String... args) {

        try {

            final SmartCardInterface sci = SmartCardInterface.getInstance();

            try {

                final VxCardNative vxCardNative = (VxCardNative) sci.openCard(true);
                vxCardNative.verifyPin(0);

                log.debug("Type: {}", StringTools.toHexString(vxCardNative.getCardOS(), " "));
                log.debug("SN: {}", StringTools.toHexString(vxCardNative.getSerialNumber(), " "));

                vxCardNative.disconnect(false);

            } catch (final Exception ex1) {

                log.error(ex1.getMessage(), ex1);

            }

            final Terminal terminal = sci.getTerminal();
            terminal.activateJournal();

            try {

                final Card card = terminal.connect("*");

                new Starcos2xEF(card, 0x09).exists();

                log.debug("{}", card.getBasicChannel().verifyPIN());

                new Starcos2xEF(card, 0x09).exists();

                log.debug("SN: {}", StringTools.toHexString(card.getSerialNumber(), " "));
                log.debug("OS: {}", StringTools.toHexString(card.getOS(), " "));
                log.debug("MN: {}", StringTools.toHexString(card.getManufacturer(), " "));

            } finally {

                // This sits in finally so the journal is saved even when connecting or any card
                // call throws.
                terminal.saveJournal();

            }

        } catch (final Exception ex) {

            log.error(ex.getMessage(), ex);

        }

    }

}
