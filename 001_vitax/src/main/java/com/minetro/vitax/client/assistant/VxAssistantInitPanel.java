package com.minetro.vitax.client.assistant;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.ui.VxPanel;
import com.minetro.vitax.gui.ProgressWheel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.List;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * The initialization panel for the {@link VxAssistant}.
 *
 * The initialization panel is an indeterminate progress indicator that is 
 * shown as long as the assistant is opening.
 */
public class VxAssistantInitPanel extends VxAssistantPanel
{
	/**
	 * Creates a panel that is shown when the assistant is initializing.
	 *
	 * @param network the network.
	 * @param productIcon the key of the product icon.
	 */
	public VxAssistantInitPanel(DssProject network, String productIcon) {
		// Uses the reserved ASSISTANT_INIT id and no next step. showAssistant skips this id when
		// choosing the start panel, and no footer is shown.
		super( network, VxAssistant.ASSISTANT_INIT, null, VxAssistantPanel.FooterType.NO_FOOTER, productIcon );

		// Add the progress indicator to the content region.
		VxAssistantInitPanel.ContentPanel content = new VxAssistantInitPanel.ContentPanel( getBindingGroup() );
		setContent( content );
	}

	/**
	 * Disables the continue button.
	 * 
	 * The continue button is visible but remains disabled while this panel
	 * is shown.
	 */
	@Override
	public boolean isContinuable()
	{
		// Always false, so the assistant cannot continue while this panel is current.
		return false;
	}
	
	/**
	 * Disables the rewind button.
	 * 
	 * The rewind button is visible but remains disabled while this panel
	 * is shown.
	 */
	@Override
	public boolean isRewindable()
	{
		// Always false, so Back stays disabled while initializing.
		return false;
	}

	/**
	 * The content panel displayed using the init panel.
	 *
	 * The content panel contains a progress wheel to visually indicate that 
	 * the assistant is opening.
	 */
	private static class ContentPanel extends VxPanel
	{
		private static final long serialVersionUID = -2347226847619280357L;

		/**
		 * Creates a new content panel.
		 * @param bindingGroup The binding group.
		 */
		public ContentPanel(BindingGroup bindingGroup)
		{
			super( bindingGroup );

			// Add the progress wheel.
			ProgressWheel progressWheel = new ProgressWheel();
			progressWheel.setPreferredSize( new Dimension(64,64) );
			
			// Setup the layout
			setLayout( new GridBagLayout() );
			
			// Weights of 0 with CENTER and NONE keep the wheel at its 64x64 preferred size in the
			// middle of the panel.
			add( progressWheel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		}
		
		/**
		 * Generates a validation message.
		 *
		 * @return the validation message for the content.
		 */
		@Override
		public List<String> validateData() {
			// Always returns exactly one message, so this content never passes validation.
			return Collections.singletonList( getResources().getString( "VxAssistantInitPanel.NotInitialized.Text" ) );
		}
	}
}
