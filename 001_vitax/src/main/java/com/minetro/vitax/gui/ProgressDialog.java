package com.minetro.vitax.gui;

import com.minetro.vitax.event.ProgressEvent;
import com.minetro.vitax.event.ProgressListener;
import com.minetro.vitax.util.Cancellable;
import com.minetro.vitax.util.LongAction;
import com.minetro.vitax.util.LongCallable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Modal dialog that runs a long action off the event dispatch thread and shows its progress.
 * Called on the event dispatch thread, the work runs on a new thread while the dialog keeps the
 * events going; called on another thread, the work runs on that thread. run returns when the work
 * is done and the dialog is closed. A Cancellable task that can cancel gets a cancel button.
 */
public class ProgressDialog extends JDialog implements ProgressListener {

	private static final long serialVersionUID = 4460516420262436315L;

	/**
	 * Resolution of the determinate bar.
	 */
	private static final int STEPS = 1000;

	private final JLabel messageLabel = new JLabel(" ");
	private final JProgressBar progressBar = new JProgressBar(0, STEPS);
	private final JButton cancelButton = new JButton(GUI.getString("Cancel"));

	private transient volatile Cancellable cancellable;

	public ProgressDialog(Component parent) {
		super(GUI.getWindowForComponent(parent), ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setResizable(false);

		progressBar.setIndeterminate(true);
		progressBar.setPreferredSize(new Dimension(360, progressBar.getPreferredSize().height));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		buttons.add(cancelButton);

		JPanel content = new JPanel(new BorderLayout(0, 8));
		content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		content.add(messageLabel, BorderLayout.NORTH);
		content.add(progressBar, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
	}

	/**
	 * Runs the callable and returns its result. An exception of the callable is thrown wrapped in
	 * an InvocationTargetException.
	 */
	@SuppressWarnings("unchecked")
	public <V> V run(LongCallable<V> callable) throws InvocationTargetException {
		callable.addProgressListener(this);
		try {
			return (V) execute(callable.getDescription(), callable, callable);
		} finally {
			callable.removeProgressListener(this);
		}
	}

	/**
	 * Runs the action. An exception of the action is thrown wrapped in an
	 * InvocationTargetException.
	 */
	public void run(LongAction action) throws InvocationTargetException {
		action.addProgressListener(this);
		try {
			execute(action.getDescription(), action, Executors.callable(action));
		} finally {
			action.removeProgressListener(this);
		}
	}

	@SuppressWarnings("unchecked")
	private Object execute(final String description, Object task, Callable<?> work) throws InvocationTargetException {
		cancellable = (task instanceof Cancellable && ((Cancellable) task).canCancel()) ? (Cancellable) task : null;

		final FutureTask<Object> future = new FutureTask<Object>((Callable<Object>) work) {
			@Override
			protected void done() {
				// Queued after the event that shows the dialog, so the dialog never stays open.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						dispose();
					}
				});
			}
		};

		GUI.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				setTitle(description);
				messageLabel.setText(description != null ? description : " ");
				cancelButton.setVisible(cancellable != null);
				cancelButton.setEnabled(true);
				pack();
				setLocationRelativeTo(getOwner());
			}
		});

		if (SwingUtilities.isEventDispatchThread()) {
			Thread worker = new Thread(future, "ProgressDialog " + description);
			worker.setDaemon(true);
			worker.start();
			if (!future.isDone()) {
				// Blocks in a secondary event loop until done() disposes the dialog.
				setVisible(true);
			}
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (!future.isDone()) {
						setVisible(true);
					}
				}
			});
			future.run();
		}

		try {
			return future.get();
		} catch (ExecutionException exn) {
			throw new InvocationTargetException(exn.getCause());
		} catch (InterruptedException exn) {
			Thread.currentThread().interrupt();
			throw new InvocationTargetException(exn);
		}
	}

	/**
	 * Asks the task to cancel, after its confirmation prompt if it has one. Does nothing for a task
	 * that cannot cancel.
	 */
	private void cancel() {
		Cancellable task = cancellable;
		if (task == null || !cancelButton.isEnabled()) {
			return;
		}
		String prompt = task.getCancelConfirmationPrompt();
		if (prompt != null && JOptionPane.showConfirmDialog(this, prompt, getTitle(),
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		cancelButton.setEnabled(false);
		task.cancel();
	}

	/**
	 * Shows the event's message and position. An event with an empty range shows a running bar.
	 */
	@Override
	public void progressChanged(ProgressEvent evt) {
		// The task may change the event after this call, so its values are read here.
		final String message = evt.getMessage();
		final boolean determinate = evt.getEnd() > evt.getStart();
		final int value = (int) Math.round(evt.getPercentComplete() * STEPS);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (message != null) {
					messageLabel.setText(message);
				}
				progressBar.setIndeterminate(!determinate);
				if (determinate) {
					progressBar.setValue(value);
				}
			}
		});
	}
}
