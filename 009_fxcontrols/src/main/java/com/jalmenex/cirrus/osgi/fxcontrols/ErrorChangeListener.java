/*
 * Reacts to a Boolean focus change on one text input: on gain it publishes the field name into a
 * shared selected-field property, on loss it validates the text and switches the control's style
 * id, or the bound CStringProperty's error id when the id cannot be set, between "text-field",
 * "fieldError" and "fieldError2". Tooltips are restored from the stored original text and the key
 * prefix set through setResValue. doBackground and rollbackbackground paint ancestor backgrounds
 * up to a node tagged NAME=STOP and clear other tagged sections.
 */
package com.jalmenex.cirrus.osgi.fxcontrols;

import com.jalmenex.cirrus.osgi.fx.CStringProperty;
import com.jalmenex.cirrus.osgi.fx.ICirrusProperty;

import java.util.ResourceBundle;

import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Control;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorChangeListener implements ChangeListener<Boolean> {

	Logger LOG=LoggerFactory.getLogger(this.getClass());
	
	private TextInputControl controll; 
	private boolean required; 
	private int minLength=-1;
	private String name;
	
	private StringProperty selectedField;
	private StringProperty bindProperty;
	
	private String originalTooltip;
	private String resValue;
	
	ResourceBundle messages=null;
	
	

	/**
	 * Leaves selectedField and bindProperty null and minLength at -1, so only the required check
	 * runs until setBindProperty is called.
	 */
	public ErrorChangeListener(TextInputControl controll,boolean required,String name) {
		this.controll=controll;
		this.required=required;
		this.name=name;
	}
	
	public ErrorChangeListener(TextInputControl controll,boolean required,int minLength, String name,StringProperty selectedField,StringProperty bindProperty) {
		this.controll=controll;
		this.required=required;
		this.minLength=minLength;
		this.name=name;
		this.selectedField=selectedField;
		this.bindProperty=bindProperty;
	}
	
	@SuppressWarnings("unused")
	boolean found=false;	
	@SuppressWarnings("unused")
	boolean rollbackFound=false;
	Parent dontRollback;
	
	/**
	 * Climbs from p through its parents, setting each background white, until one whose NAME
	 * property equals STOP ignoring case; that node is painted too and kept as dontRollback, then
	 * rollbackbackground clears other tagged sections starting from it.
	 */
	public void doBackground(Parent p){
		System.out.println("do background");
		if(p!=null){
			if(p.getProperties().get("NAME")!=null && ((String)p.getProperties().get("NAME")).equalsIgnoreCase("STOP")){
				found=true;
				dontRollback=p;
			}
			
			p.setStyle("-fx-background-color:white");
			
			if(!found){
				doBackground(p.getParent());	
			}
		}
		if (found && dontRollback!=null) {
			rollbackbackground(dontRollback);
		}
		
	}
	
	/**
	 * Looks among p's children for nodes tagged NAME=STOP other than dontRollback, makes them
	 * transparent and, for a GridPane, clears its descendants; if none is found it repeats one
	 * level up. A node without a parent is not scanned.
	 */
	public void rollbackbackground(Parent p){		
		System.out.println("Rollback "+p);
		if(p!=null){
			if(p.getParent()!=null){
			ObservableList<Node> childrenUnmodifiable = p.getChildrenUnmodifiable();
			for (Node node : childrenUnmodifiable) {
				
				if(node.getProperties().containsKey("NAME") && ((String)node.getProperties().get("NAME")).equalsIgnoreCase("STOP") && !node.equals(dontRollback)){
					
					node.setStyle("-fx-background-color:transparent");
					rollbackFound=true;					
					if(node instanceof GridPane){
						
						ObservableList<Node> children = ((GridPane) node).getChildren();
						rollbackChild(children);					
					}
				}
			}
			}
		}
		
		if (!rollbackFound) {
			if (p != null) {
				rollbackbackground(p.getParent());
			}
		}
		
	}
	
	public void rollbackChild(ObservableList<Node> children){
		
		for (Node node2 : children) {
			// Controls and ImageViews keep their styles and their subtrees are skipped; only
			// GridPane, VBox and HBox children are descended into.
			if (!(node2 instanceof Control)) {
				if (!(node2 instanceof ImageView)) {
					node2.setStyle("-fx-background-color:transparent");
					if (node2 instanceof GridPane) {
						ObservableList<Node> childDeep = ((GridPane) node2)
								.getChildren();
						rollbackChild(childDeep);
					} else if (node2 instanceof VBox) {
						ObservableList<Node> childDeep = ((VBox) node2)
								.getChildren();
						rollbackChild(childDeep);
					} else if (node2 instanceof HBox) {
						ObservableList<Node> childDeep = ((HBox) node2)
								.getChildren();
						rollbackChild(childDeep);
					}
				}
			}
		}


	}
	

	@SuppressWarnings("unused")
	@Override
	public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
		/****FOCUS GAINED*****/
		if (newValue) {				
			LOG.trace("Focus");
			if (selectedField != null) {					
				selectedField.set(name);
			} else {
				LOG.trace("SelectedField is null " + name);
			}
			return;
		}
		/***FOCUSLOST****/
		LOG.trace("Foxus lost " + (selectedField !=null ? selectedField.get() : ""));
		if (required) {
			// A null text gives length -1 and counts as not empty, so with the default minLength
			// of -1 it passes. Example: minLength 3 and text "ab" give 2 < 3, an error.
			int valueLength = controll.textProperty().get() != null ? controll.textProperty().get().length() : -1;
			boolean isEmpty = controll.textProperty().get() != null ? controll.textProperty().get().isEmpty() : false;

			boolean noError = !isEmpty && ((valueLength >= minLength));
			if (noError) {
				try {
					// Setting a bound id property throws in JavaFX, so the catch falls back to the
					// bound CStringProperty's error id.
					controll.setId("text-field");
				} catch (Exception e) {
					if (bindProperty != null && bindProperty instanceof CStringProperty) {
						ICirrusProperty<String> cStringProperty = (ICirrusProperty<String>) bindProperty;
						cStringProperty.getErrorId().set("text-field");							
					}
				}
				
			} else {
				try {
					controll.setId("fieldError");
				} catch (Exception e) {
					if (bindProperty != null && bindProperty instanceof CStringProperty) {
						ICirrusProperty<String> cStringProperty = (ICirrusProperty<String>) bindProperty;
						cStringProperty.setErrorId();							
					}
				}
			} 
		}
		
		if (bindProperty != null && bindProperty instanceof CStringProperty) {
			if (selectedField != null) {
				System.out.println("focus Lost: " + selectedField.get());
			}
			
			CStringProperty cStringProperty = (CStringProperty) bindProperty;
			
			LOG.trace(" Is required : " + cStringProperty.isRequired() + " " + name + " has " + cStringProperty.hashCode());
			
			// An optional field left empty is shown as normal without running the validity checks.
			if (!cStringProperty.isRequired() && cStringProperty.get() != null && cStringProperty.get().isEmpty()) {
				cStringProperty.getErrorId().set("text-field");
			} else {

			cStringProperty.checkValidity();
			
			if (!cStringProperty.getIsValid().get()) { // is valid means is not empty but maybe another error						
				try {
					cStringProperty.setErrorId();
				} catch (Exception e) {
					cStringProperty.setErrorId();
				}
				// The tooltip key switches to the error key only when messages are set, the error
				// key is not empty and the control already has a tooltip.
				if (messages != null && !cStringProperty.getErrorMessageKey().isEmpty()) {
					String errorText = "";
					if (messages.containsKey(cStringProperty.getErrorMessageKey())) {
						errorText = messages.getString(cStringProperty.getErrorMessageKey());
					}
					
					if (controll.getTooltip() != null) {					
						cStringProperty.getToolTipKey().set(cStringProperty.getErrorMessageKey());
					}
				}
				
			} else if (cStringProperty.getIsValid().get() && !cStringProperty.getIsPlausible().get()) {
				try {
					controll.setId("fieldError2");
				} catch (Exception e) {
					cStringProperty.getErrorId().set("fieldError2");						
				}
				if (controll.getTooltip() != null) {
					cStringProperty.getToolTipKey().set(cStringProperty.getErrorMessageKey());
				}
			} else if (cStringProperty.getIsValid().get() && cStringProperty.getIsPlausible().get()) {
				// compare 					
				if (cStringProperty.getToCompare() != null) {
					// When a comparison partner exists, a mismatch marks both properties as
					// errors, and a match resets both and restores the tooltip.
					boolean compare = cStringProperty.compare();
					if (!compare) {
						cStringProperty.setErrorId();								
						if (cStringProperty.getToCompare() instanceof CStringProperty) {
							ICirrusProperty<String> compareString = cStringProperty.getToCompare();
							compareString.setErrorId();
						}
					} else {
						cStringProperty.getErrorId().set("text-field");
						cStringProperty.getToCompare().getErrorId().set("text-field");
						setOrginialToolTip();
					}
				} else {
					cStringProperty.getErrorId().set("text-field");
					setOrginialToolTip();
				}
				
			} else {
				try {
					controll.setId("text-field");
					setOrginialToolTip();
				} catch (Exception e) {
					cStringProperty.getErrorId().set("text-field");
					setOrginialToolTip();
				}
			}
			
			}
			
		}
						
	}

	/**
	 * Creates a tooltip if the control has none, restores the stored original text, and sets the
	 * bound property's tooltip key to resValue plus ".TOOLTIP", so "email" gives "email.TOOLTIP".
	 */
	private void setOrginialToolTip() {
		
		if (controll.getTooltip() == null) {
			Tooltip tip = new Tooltip();
			controll.setTooltip(tip);
		}
		
		controll.getTooltip().setText(originalTooltip);
		if (bindProperty instanceof CStringProperty) {
			((CStringProperty)bindProperty).getToolTipKey().set(resValue+".TOOLTIP");
		}
	}

	public void setBindProperty(StringProperty bindProperty) {
		this.bindProperty = bindProperty;
	}
	
	public void setOriginalToolTip(String toolTip) {
		this.originalTooltip = toolTip;
	}

	public ResourceBundle getErrorMsg() {
		return messages;
	}

	public void setErrorMsg(ResourceBundle errorMsg) {
		this.messages = errorMsg;
	}

	public String getResValue() {
		return resValue;
	}

	public void setResValue(String resValue) {
		this.resValue = resValue;
	}
}
