package com.minetro.vitax.client.assistant;

import com.minetro.vitax.gui.Images;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/*
 *  Assistant-Panel with background logo
 */
public class VxAssistantBackgroundPanel extends JPanel {

	private static final long serialVersionUID = -7158897781886947977L;

	/**
	 * Info image on the left, a 30 pixel gap, then the given panel with the logo button below it.
	 */
	public VxAssistantBackgroundPanel(JPanel panel) {

		// Left box with Image
		Box logoBox = Box.createVerticalBox();
		logoBox.add( Box.createVerticalStrut( 10 ) );
		logoBox.add( new JLabel( Images.load( "Button-Info-32x32.png" ) ) );
		logoBox.add( Box.createVerticalGlue() );

		// Right box with panel and vitax logo
		Box contentBox = Box.createVerticalBox();
		contentBox.add( Box.createVerticalStrut( 10 ) );
		contentBox.add( panel );
		contentBox.add( Box.createVerticalStrut( 20 ) );
		JButton labelVitax = new JButton( Images.loadBuiltin( "vitax_de.png" ) );
		contentBox.add( Box.createVerticalStrut( 20 ) );
		// The widths are taken from the preferred sizes, as no layout of this panel has happened yet.
		contentBox.add( Box.createHorizontalStrut( panel.getPreferredSize().width - labelVitax.getPreferredSize().width - 5 ) );
		contentBox.add( labelVitax );

		Box panelBox = Box.createHorizontalBox();
		panelBox.add( logoBox );
		panelBox.add( Box.createHorizontalStrut( 30 ) );
		panelBox.add( contentBox );
		add( panelBox );
	}

	public VxAssistantBackgroundPanel(Dimension size) {
		// Single-cell grid layout with a fixed preferred size.
		super( new GridLayout( 1, 1 ) );
		setPreferredSize( size );
	}
}
