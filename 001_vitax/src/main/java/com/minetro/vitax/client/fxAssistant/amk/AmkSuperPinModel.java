/*
 * Keeps one combined superpin property in sync with four part properties, in both directions. A
 * change to any part calls buildSuperPin, which joins the parts with hyphens into the combined
 * property. A change to the combined value calls extraxtSuperPin, which splits it and writes back
 * only the parts that differ. That difference check is what ends the chain of listener calls that
 * each write starts.
 */
package com.minetro.vitax.client.fxAssistant.amk;

import com.jalmenex.cirrus.osgi.fx.CStringProperty;
import com.minetro.vitax.client.fxAssistant.AmkSuperpinPartValidator;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * 
 * Enthällt die Felder:<br>
 * a. supperpin - gesamt Superpin CStringProperty<br>
 * b. supperpin1-supperpin4 - jeweiller 4 Felder vom Superpin <br>
 * 
 * 
 */

public class AmkSuperPinModel {

	private CStringProperty superPin;
	private CStringProperty superPin1;
	private CStringProperty superPin2;
	private CStringProperty superPin3;
	private CStringProperty superPin4;

	/**
	 * Erstellt temporäre Felder für Superpin die Inhalten zusammen gefasst
	 * werden
	 * 
	 */
	public AmkSuperPinModel() {
		super();
		superPin = new CStringProperty("", new AmkSuperpinPartValidator(), false);
		superPin1 = new CStringProperty("", new AmkSuperpinPartValidator(), true);
		superPin2 = new CStringProperty("", new AmkSuperpinPartValidator(), true);
		superPin3 = new CStringProperty("", new AmkSuperpinPartValidator(), true);
		superPin4 = new CStringProperty("", new AmkSuperpinPartValidator(), true);

		// Each of the four part listeners rebuilds the whole combined value, so typing in any one
		// part rewrites superPin.
		getSuperPin1().addListener(new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> observable,
					String oldValue, String newValue) {
				buildSuperPin();

			}
		});
		getSuperPin2().addListener(new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> observable,
					String oldValue, String newValue) {
				buildSuperPin();
			}
		});
		getSuperPin3().addListener(new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> observable,
					String oldValue, String newValue) {
				buildSuperPin();
			}
		});
		getSuperPin4().addListener(new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> observable,
					String oldValue, String newValue) {
				buildSuperPin();
			}
		});
		// Writes made by buildSuperPin also land here; they end without change because every part
		// already matches.
		getSuperPin().addListener(new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> observable,
					String oldValue, String newValue) {
				extraxtSuperPin();
			}
		});
	}

	/**
	 * Empty parts still get their hyphen, so four empty parts give "---".
	 */
	public void buildSuperPin() {

		StringBuilder buffer = new StringBuilder();
		buffer.append(getSuperPin1().get());
		buffer.append("-");
		buffer.append(getSuperPin2().get());
		buffer.append("-");
		buffer.append(getSuperPin3().get());
		buffer.append("-");
		buffer.append(getSuperPin4().get());
		getSuperPin().setValue(buffer.toString());
	}

	/**
	 * set the superpin in the particular model
	 */
	public void extraxtSuperPin() {

		// String.split drops trailing empty pieces, so "a-b-c-" yields three pieces and "---"
		// yields none.
		String[] superPinRaw = getSuperPin().get().split("-");
		// Traced for superPin set to "a-b-c-d" while the parts are empty: writing part 1 rebuilds
		// "a---", whose split has one piece, so that call returns here. Parts 2 and 3 stop the
		// same way. Part 4 rebuilds "a-b-c-d", which matches every part. Pieces beyond the fourth
		// are ignored.
		if (superPinRaw.length < 4)
			return;

		// The comparison ignores case, so a part holding "ab" is kept when the combined value
		// carries "AB".
		if (!getSuperPin1().get().equalsIgnoreCase(superPinRaw[0])) {
			getSuperPin1().set(superPinRaw[0]);
		}
		if (!getSuperPin2().get().equalsIgnoreCase(superPinRaw[1])) {
			getSuperPin2().set(superPinRaw[1]);
		}
		if (!getSuperPin3().get().equalsIgnoreCase(superPinRaw[2])) {
			getSuperPin3().set(superPinRaw[2]);
		}
		if (!getSuperPin4().get().equalsIgnoreCase(superPinRaw[3])) {
			getSuperPin4().set(superPinRaw[3]);
		}

	}

	public CStringProperty getSuperPin() {
		return superPin;
	}

	/**
	 * The listeners added in the constructor stay on the replaced instance, so a property passed
	 * in here gets none and is not kept in sync.
	 */
	public void setSuperPin(CStringProperty superPin) {
		this.superPin = superPin;
	}

	public CStringProperty getSuperPin1() {
		return superPin1;
	}

	public void setSuperPin1(CStringProperty superPin1) {
		this.superPin1 = superPin1;
	}

	public CStringProperty getSuperPin2() {
		return superPin2;
	}

	public void setSuperPin2(CStringProperty superPin2) {
		this.superPin2 = superPin2;
	}

	public CStringProperty getSuperPin3() {
		return superPin3;
	}

	public void setSuperPin3(CStringProperty superPin3) {
		this.superPin3 = superPin3;
	}

	public CStringProperty getSuperPin4() {
		return superPin4;
	}

	public void setSuperPin4(CStringProperty superPin4) {
		this.superPin4 = superPin4;
	}

}
