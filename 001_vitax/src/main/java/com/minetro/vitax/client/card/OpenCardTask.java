package com.minetro.vitax.client.card;

import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.util.StringTools;
import com.minetro.vitax.util.UserCanceledException;

import java.awt.Component;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.smartcardio.CardException;
import javax.swing.JOptionPane;

import org.jdesktop.application.Application;

/** Task to open a card. Runs in background to allow for retries of PIN entry. */
public class OpenCardTask extends CardTask<ICard> {

	/** Whether the PIN has to be entered after opening the card. */
	private final boolean isPinEntry;

	/**
	 * Function that's called by the task to check if user canceled selecting a
	 * card.
	 */
	private final Callable<Boolean> condition;

	/** Allow cancellation of PIN entry by pressing Cancel-Button. */
	private final boolean allowPinCancellation;

	/** If PIN cancellation is allowed, this parents the confirmation dialog. */
	private final Component parent;

	/** Text that's displayed when user wants to cancel PIN entry. */
	private final String messageIfPinCancellation;

	public OpenCardTask(Component parent, SmartCardInterface sci,
			boolean isPinEntry, boolean allowPinCancellation,
			String messageIfPinCancellation) {
		this(parent, sci, isPinEntry, allowPinCancellation,
				messageIfPinCancellation, null);
	}

	public OpenCardTask(Component parent, SmartCardInterface sci,
			boolean isPinEntry, boolean allowPinCancellation,
			String messageIfPinCancellation, Callable<Boolean> condition) {
		super(sci);
		this.parent = parent;
		this.isPinEntry = isPinEntry;
		this.allowPinCancellation = allowPinCancellation;
		this.condition = condition;
		this.messageIfPinCancellation = messageIfPinCancellation;
	}

	@Override
	public ICard call() throws Exception {
		ICard card = null;
		SmartCardInterface sci = getSmartCardInterface();
		while (sci.hasCardReader() && !isCancelled()) {
			if (!sci.waitForCard(1000))
				continue;

			if (condition != null) {
				// test if we should continue
				if (!condition.call())
					cancel();
			}
			if (isCancelled()) {
				continue;
			}

			try {
				// try opening the card and verifying the PIN
				card = sci.openCard();
				if (isPinEntry) {
					boolean verified = false;
					while (!verified) {
						int retryCount = card.getPinRetryCount();
						final int timeout = 60;

						// count down the remaining time of the PIN entry
						final AtomicBoolean done = new AtomicBoolean(false);
						Thread countDown = new Thread(new Runnable() {

							@Override
							public void run() {
								int n = 0;
								while (n <= timeout && !done.get()) {
									fireProgress(
											"Bitte PIN eingeben. Sie haben noch "
													+ retryCount
													+ " Versuche. ("
													+ String.valueOf(timeout - n)
													+ ")", 0, timeout, n);
									n++;
									try {
										Thread.sleep(1000);
									} catch (Exception ignore) {
									}
								}
							}
						});
						countDown.start();
						try {
							verified = card.verifyPin(false, timeout);
						} finally {
							done.set(true);
						}
					}
				}
			} catch (UserCanceledException exn) {
				// user canceled pin input
				if (!allowPinCancellation || !(card instanceof EgkCard)) {
					// not allowed to continue
					cancel();
				} else {

					String text = messageIfPinCancellation;
					if (StringTools.isEmpty(text)) {
						text = "Es wurde keine PIN eingegeben.\n"
								+ "Soll die Registrierung trotzdem fortgesetzt werden?";
					}
					int result = OptionPane.confirm(parent, text,
							"PIN-Eingabe abgebrochen",
							JOptionPane.YES_NO_OPTION);
					if (result != JOptionPane.YES_OPTION) {
						// do not allowed to continue
						cancel();
					} else {
						// allowed to continue
						break;
					}

				}
			} catch (Exception exn) {
				if (card != null) {
					try {
						card.disconnect(false);
					} catch (Exception ignore) {
					}
				}
				throw exn;
			}
			break;
		}

		if (isCancelled()) {
			// Just disconnect in case of error or cancellation.
			if (card != null) {
				try {
					card.disconnect(false);
				} catch (Exception ignore) {
				}
			}
			card = null;
		} else if (card == null && !sci.hasCardReader()
				&& !SmartCardInterface.isScanner()) {
			// No card reader installed/available.
			throw new CardException(Application
					.getInstance()
					.getContext()
					.getResourceMap(getClass())
					.getString("OpenCardTask.NoCardReader"));
		}

		return card;
	}

}
