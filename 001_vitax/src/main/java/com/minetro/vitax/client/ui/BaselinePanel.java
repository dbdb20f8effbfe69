package com.minetro.vitax.client.ui;

import com.minetro.vitax.gui.GUI;

import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Small extension to JPanel that returns baseline of a specific component from {@link #getBaseline(int, int)}.
 */
public class BaselinePanel extends JPanel {

	private static final long serialVersionUID = 3824784781059934093L;

	private JComponent baselineComponent;

	public BaselinePanel() {
		super();
	}

	public BaselinePanel(LayoutManager layout) {
		super(layout);
	}

	/**
	 * Specify a baseline component, whose baseline should be reported plus its vertical offset within this
	 * container. If no baseline component is given, the superclass {@link JPanel#getBaseline(int, int)} method is used.
	 */
	public void setBaselineComponent(JComponent baselineComponent) {
		this.baselineComponent = baselineComponent;
	}

	public JComponent getBaselineComponent() {
		return baselineComponent;
	}

	/**
	 * The child's baseline is measured with the child's own width and height, then shifted by the
	 * child's y offset inside this panel. For example, a baseline of 12 with the child at y=5
	 * reports 17.
	 */
	@Override
	public int getBaseline(int width, int height) {
		if (baselineComponent == null) {
			return super.getBaseline(width, height);
		}
		int baseline = baselineComponent.getBaseline(baselineComponent.getWidth(), baselineComponent.getHeight());
		if (baseline < 0) {
			return baseline;
		}
		return baseline + GUI.getRelativeBounds(baselineComponent, this).y;
	}
}
