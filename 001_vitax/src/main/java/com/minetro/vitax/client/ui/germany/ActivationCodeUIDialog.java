package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.VxModalFrame;
import com.minetro.vitax.client.ui.VxRootPane;

import java.awt.Dimension;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;

/**
 * This class offers a modal dialog for entering the activation code. <br>
 * 
 */
public class ActivationCodeUIDialog extends VxModalFrame {
	/**
	 * Result constant for completed dialog.
	 */
	public static final int RESULT_OK = 0;

	/**
	 * Result constant for dialog cancellation.
	 */
	public static final int RESULT_CANCEL = 1;

	private static final long serialVersionUID = 4523018061096599976L;

	private Institution institution;
	private ActivationCodeUI activationCodeUI;
	private final DssProject netId;
	private final Customization customization;

	/**
	 * Creates a new dialog for entering the activation code of the given institution.
	 * 
	 * @param netId
	 *            dssproject
	 * @param institution
	 *            selected institution, must not be <code>null</code>
	 * @param customization
	 *            the customization
	 * @throws IllegalArgumentException
	 *             if <code>institution</code> is <code>null</code>
	 */
	public ActivationCodeUIDialog(DssProject netId, Institution institution, Customization customization) {
		// The super call must come first, so the null institution check runs after the frame is
		// built.
		super(
				netId);
		this.netId = netId;
		this.customization = customization;
		if (institution == null) {
			throw new IllegalArgumentException(
					Application
							.getInstance()
							.getContext()
							.getResourceMap(getClass())
							.getString(
									ActivationCodeUIDialog.class
											.getSimpleName()
											+ ".IllegalInstitution.text")); //$NON-NLS-1$
		}
		this.institution = institution;
		initContent();
		setResizable(false);
		setMinimumSize(new Dimension(150, 200));
		pack();
	}

	private void initContent() {
		final VxRootPane rootPane = new VxRootPane(this, false,
				"ok", "cancel"); //$NON-NLS-1$ //$NON-NLS-2$
		// ActivationCodeUI rejects a null binding group, so the root pane must supply one.
		if (rootPane.getBindingGroup() == null) {
			throw new IllegalArgumentException(
					Application
							.getInstance()
							.getContext()
							.getResourceMap(getClass())
							.getString(
									ActivationCodeUIDialog.class
											.getSimpleName()
											+ ".IllegalBindingGroup.text")); //$NON-NLS-1$
		}
		activationCodeUI = new ActivationCodeUI(institution, rootPane
				.getBindingGroup(), netId, customization);

		// Content and header are set up before the root pane is installed on the frame.
		rootPane.add(activationCodeUI);
		rootPane.setHeader(getClass(), "Header", netId);
		setRootPane(rootPane);
	}
	
	/**
	 * Gets the entered activation code.
	 * 
	 * @return the entered activation code, may be <code>null</code>
	 */
	public String getActivationCode() {
		// Returns null if nothing was entered.
		return activationCodeUI.getValidationEntity().getActivationCode();
	}

	/**
	 * Confirms and closes the dialog.
	 */
	@Action
	public void ok() {
		// The result is set before dispose, so it is available once the dialog closes.
		setResult(RESULT_OK);
		dispose();
	}

	/**
	 * Cancels and closes the dialog.
	 */
	@Action
	public void cancel() {
		setResult(RESULT_CANCEL);
		dispose();
	}
}
