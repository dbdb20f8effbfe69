package com.minetro.vitax.client.ui;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.gui.Images;
import com.minetro.vitax.information.api.NetworkType;

/**
 * Diese Klasse stellt ein Fenster dar, das ein Ergebnis liefert.
 */
public class VxModalFrame extends VxFrame {

	private static final long serialVersionUID = 5082752963479211737L;

	/**
	 * Stays -1 until setResult is called.
	 */
	private int state = -1;

	private final DssProject dssProject;

	/**
	 * @param	dssProject das <code>DssProject</code>
	 */
	public VxModalFrame(DssProject dssProject) {
		this.dssProject = dssProject;
		// The icon is set only for the LIFE, ESERVICES and AMK net ids. A null project or any
		// other id keeps the inherited icon.
		if (dssProject != null) {
			if (NetworkType.LIFE.getNetId().equalsIgnoreCase(dssProject.getNetId())) {
				setIconImage(Images.load("cgm_16.png").getImage());
			} else if (NetworkType.ESERVICES.getNetId().equalsIgnoreCase(dssProject.getNetId())) {
				setIconImage(Images.load("cgm_16.png").getImage());
			} else if (NetworkType.AMK.getNetId().equalsIgnoreCase(dssProject.getNetId())) {
				setIconImage(Images.load("amk_16.png").getImage());
			}
		}
	}

	/**
	 * Speichert das Ergebnis
	 *
	 * @param state	Das Ergebnis
	 */
	protected void setResult(int state) {
		this.state = state;
	}

	/**
	 * Liefert das Ergebnis
	 *
	 * @return Das Ergebnis
	 */
	public int getResult() {
		return state;
	}

	/**
	 * Liefert das <code>DssProject</code> 
	 *
	 * @return	das <code>DssProject</code>
	 */
	public DssProject getDssProject() {
		return dssProject;
	}
}
