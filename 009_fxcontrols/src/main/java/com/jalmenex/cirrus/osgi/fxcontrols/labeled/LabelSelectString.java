/*
 * Gives the LabelSelect base a ChoiceBox of plain strings, filled from a fixed array or bound to
 * an observable list. Unlike the model variant, it runs the shared base init first and only then
 * adds or binds the items. It also makes no preselection of its own.
 */
package com.jalmenex.cirrus.osgi.fxcontrols.labeled;

import java.util.ResourceBundle;

import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.control.ChoiceBox;

public class LabelSelectString extends LabelSelect<StringProperty,String>{
	
	private ChoiceBox<String> box = new ChoiceBox<String>();
	
	public LabelSelectString(ResourceBundle res, String resValue, boolean required, StringProperty selected, String ... elements) {
		init(res, resValue, elements, required, selected);
	}
	
	/**
	 * Same as the varargs constructor with the array and required flag in a different order.
	 */
	public LabelSelectString(ResourceBundle res, String resValue, String[] elements, boolean required,  StringProperty selected) {
		init(res, resValue, elements, required, selected);
	}
	
	public LabelSelectString(ResourceBundle res,
			String resValue,
			ObservableValue<? extends ObservableList<String>> list,
			boolean required, StringProperty selected) {
		init(res, resValue, list, required, selected);
	}
	
	
	private void init(ResourceBundle res,
			String resValue,
			ObservableValue<? extends ObservableList<String>> list,
			boolean required, StringProperty selected) {
		init(res, resValue, required, selected);
		box.itemsProperty().bind(list);
	}
	
	private void init(ResourceBundle res, String resValue, String[] elements, boolean required,  StringProperty selected) {
		init(res, resValue, required, selected);
		box.getItems().addAll(elements);
	}

	@Override
	public ChoiceBox<String> getControll() {
		return box;
	}
	
	@Override
	public boolean isEmtpy() {
		// With none selected, getSelectedItem returns null and the field
		// counts as empty.
		String item = box.getSelectionModel().getSelectedItem();
		// A selected empty string also counts as empty, so an empty placeholder entry reads as no
		// choice.
		return item == null || item.isEmpty();
	}



}
