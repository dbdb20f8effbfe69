/*
 * Supplies a string ComboBox to the inherited init and fills it either from a fixed array or by
 * binding its items to an observable list; the chosen item goes to the given StringProperty.
 */
package com.jalmenex.cirrus.osgi.fxcontrols.labeled;

import java.util.ResourceBundle;

import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;

public class LabelSelectCombobox extends
		LabelCombobox<StringProperty, String> {

	/**
	 * Field initializers run before the constructor body, so the box already exists when the
	 * constructors call init.
	 */
	private ComboBox<String> box = new ComboBox<String>();

	public LabelSelectCombobox(ResourceBundle res, String resValue,
			boolean required, StringProperty selected, String... elements) {
		init(res, resValue, elements, required, selected);
	}

	public LabelSelectCombobox(ResourceBundle res, String resValue,
			String[] elements, boolean required, StringProperty selected) {
		init(res, resValue, elements, required, selected);
	}

	public LabelSelectCombobox(ResourceBundle res, String resValue,
			ObservableValue<? extends ObservableList<String>> list,
			boolean required, StringProperty selected) {
		init(res, resValue, list, required, selected);
	}

	private void init(ResourceBundle res, String resValue,
			ObservableValue<? extends ObservableList<String>> list, boolean requried,
			StringProperty selected) {
		init(res, resValue, requried, selected);
		// With the items bound, the owner of the list controls the contents, and the items follow
		// whenever the observed list value changes.
		box.itemsProperty().bind(list);
	}

	private void init(ResourceBundle res, String resValue,
			String[] elements, boolean requried,
			StringProperty selected) {
		init(res, resValue, requried, selected);
		box.getItems().addAll(elements);
	}
 
	@Override
	public ComboBox<String> getControll() {
		return box;
	}

	@Override
	public boolean isEmtpy() {
		// With none selected the field counts as empty.
		String item = box.getSelectionModel().getSelectedItem();
		return item == null || item.isEmpty();
	}

}
