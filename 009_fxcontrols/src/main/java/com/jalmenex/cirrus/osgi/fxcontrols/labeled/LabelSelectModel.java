/*
 * Wraps a ChoiceBox of ISelectModel items in the LabelSelect base. Items come either from a fixed
 * array or from a bound observable list. Before the shared base init runs, the box preselects the
 * item whose sequence number matches the given property. If there is no usable value, it
 * preselects the first item with an empty value string. Matching is by getSeq, not by identity, so
 * equal-sequence copies select the same entry. rebind moves the field onto another property and
 * preselects that property's item by sequence.
 */
package com.jalmenex.cirrus.osgi.fxcontrols.labeled;

import com.jalmenex.cirrus.osgi.fx.ISelectModel;
import com.jalmenex.cirrus.osgi.fx.SelectModel;

import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.control.ChoiceBox;

public class LabelSelectModel extends LabelSelect<ObjectProperty<ISelectModel>,ISelectModel>{
	
	/**
	 * Created with the object and returned by getControll; every selection call goes through this
	 * box's selection model.
	 */
	private ChoiceBox<ISelectModel> box = new ChoiceBox<>();
	public LabelSelectModel(ResourceBundle res,
			String resValue,
			boolean required,
			ObjectProperty<ISelectModel> selected,
			ISelectModel ... elements) {
		init(res, resValue, elements, required, selected);
	}
	
	public LabelSelectModel(ResourceBundle res,
			String resValue,
			boolean required,
			ObjectProperty<ISelectModel> selected,
			ObservableValue<? extends ObservableList<ISelectModel>> list) {
		init(res, resValue, list, required, selected);
	}
	
	private void init(ResourceBundle res,	
						String resValue,
						ISelectModel[] elements,
						boolean required,  
						ObjectProperty<ISelectModel> selected) {
		box.getItems().addAll(elements);
		// A null property, null value or null getV all fall back to the empty entry; otherwise the
		// value must be a SelectModel or the cast throws ClassCastException.
		if (selected == null || selected.get() == null || selected.get().getV() == null) {
			selectEmptyElement();
		} else {
			selectItem((SelectModel)selected.get());
		}
		// Runs last, after items are in the box and a selection is made.
		init(res, resValue, required, selected);
	}
	
	
	
	private void init(ResourceBundle res,
			String resValue,
			ObservableValue<? extends ObservableList<ISelectModel>> list,
			boolean required,
			ObjectProperty<ISelectModel> selected) {
		// Binding replaces the item list, so items follow later changes to the list value; the
		// preselection below sees only what the list holds now.
		box.itemsProperty().bind(list);
		if (selected != null && selected.get() != null && selected.get().getV() != null) {
			selectItem((SelectModel)selected.get());
		} else {
			selectEmptyElement();
		}
		init(res, resValue, required, selected);
	}
	
	/**
	 * Selects the first item whose value string is empty and stops there; with no such item, or no
	 * items, the selection is left as it was.
	 */
	private void selectEmptyElement() {
		ObservableList<ISelectModel> items = box.getItems();
		if (box.getItems() != null && box.getItems().size() > 0) {
			for (ISelectModel sModel : items) {
				if(sModel.getV().get().isEmpty()) {
					box.getSelectionModel().select(sModel);
					break;
				}
			}			
		}
	}

	@Override
	public ChoiceBox<ISelectModel> getControll() {
		return box;
	}
	
	@Override
	public boolean isEmtpy() {
		// With none selected the field counts as empty; a selected item needs a non-null getV
		// value.
		ISelectModel item = box.getSelectionModel().getSelectedItem();
		return item == null || item.getV().get().isEmpty();
	}
	
	@Override
	public void rebind(ObjectProperty<ISelectModel> bindProperty) {
		// The previous property is unbound before the new one is stored, so the old and new
		// properties are not both bound at once.
		if (this.bindProperty != null) {
			System.out.println(this.bindProperty.hashCode() + " newx " + bindProperty.hashCode());
			this.bindProperty.unbind();
			if (this.bindProperty.hashCode() != bindProperty.hashCode()) this.bindProperty = null; 
		}
		if(bindProperty != null && bindProperty.get() != null) {
			// Preselects by sequence number through the int overload before bind() runs; a
			// property holding null skips this step.
			selectItem(bindProperty.get().getSeq().get());
			System.out.println("Trying to select " + bindProperty.get().getSeq().get() );
		}
		this.bindProperty = bindProperty;
		bind();
	}


	/**
	 * Walks the items with a running index and selects the first one with the same sequence
	 * number. For sequence numbers 0, 3 and 7 and a target of 7, index 2 is selected; with no
	 * match the selection is unchanged.
	 */
	public void selectItem(SelectModel toSModel) {
		int i = 0;
		for(ISelectModel model : box.getItems()) {
			if (model.getSeq().get() == toSModel.getSeq().get()) {
				box.getSelectionModel().select(i);										
				break;
			}
			i++;
		}
	}

	/**
	 * Same index walk as the overload above, but takes the sequence number directly.
	 */
	public void selectItem(int toSModel) {
		int i = 0;
		for(ISelectModel model : box.getItems()) {
			if (model.getSeq().get() == toSModel) {
				box.getSelectionModel().select(i);										
				break;
			}
			i++;
		}
	}
	
	@Override
	public void setControllWidth(double width) {
		getControll().setMaxWidth(width);
		getControll().setPrefWidth(width);
	}
	
	/**
	 * While this binding holds, the box's disable state follows readOnly, and calling setDisable
	 * directly on it throws.
	 */
	public void bindReadOnly(BooleanProperty readOnly) {
		getControll().disableProperty().bind(readOnly);
	}

}
