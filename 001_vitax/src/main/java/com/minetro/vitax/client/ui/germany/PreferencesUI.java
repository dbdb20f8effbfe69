/*
 * Form that edits smart-card settings: reader, port, library path and slot. Each value starts from
 * SmartCardInterface and is tied by the form factory to a bean property of this form, or of the
 * inner ValidationEntity for the library. Choosing a reader rebuilds the port list and copies that
 * reader's library into the library field. save writes all four values back to SmartCardInterface.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.card.CardReader;
import com.minetro.vitax.client.card.SmartCardInterface;
import com.minetro.vitax.client.ui.BaselinePanel;
import com.minetro.vitax.client.ui.VxForm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;

public class PreferencesUI extends VxForm {

  private static final long serialVersionUID = -7297070810580543357L;

  private CardReader cardReader = SmartCardInterface.getCardReader();
  private String starcosPort = SmartCardInterface.getStarcosPortIdentifier();
  private String slot = SmartCardInterface.getSlot();
  
  private JComboBox portSelector;
  private JTextField ctapiField;

  public ValidationEntity getValidationEntity() {
    return validationEntity;
  }

  /**
   * Holds the library path as its own bean. The setter fires the change on the outer form and also
   * writes the text into ctapiField, so a value set in code, such as a reader's library, appears
   * in the field.
   */
  public class ValidationEntity {
    private String ctapiLibrary = SmartCardInterface.getCtapiLibrary();
    public String getCtapiLibrary() {
      return ctapiLibrary;
    }
    public void setCtapiLibrary(String ctapiLibrary) {
      String oldValue = this.ctapiLibrary;
      this.ctapiLibrary = ctapiLibrary;
      PreferencesUI.this.firePropertyChange("ctapiLibrary", oldValue, this.ctapiLibrary);
      PreferencesUI.this.ctapiField.setText(this.ctapiLibrary);
    }
  }
  
  /**
   * Field initialisers run before the constructor body, so getValidationEntity already returns
   * this bean when the constructor passes it to createFileField.
   */
  private ValidationEntity validationEntity = new ValidationEntity();

  public PreferencesUI(BindingGroup bindingGroup) {
    super(bindingGroup);

    // The combo starts with an empty list. setPortChoice fills it at the end of the constructor,
    // once all components exist.
    portSelector = getFactory().createComboBox("port", this, "starcosPort", new ArrayList<Object>(), null, false);
    JComponent reader = addComponent("cardReader.Label", getFactory().createComboBox("cardReader", this, "cardReader",
        CardReader.getSupportedReaders(), "name", true));
    JComponent port = addComponent("port.Label", portSelector);
    BaselinePanel baselinePanel = (BaselinePanel) getFactory().createFileField("ctapiLibrary", getValidationEntity(), "ctapiLibrary", 20);
    JComponent library = addComponent("ctapiLibrary.Label", baselinePanel);
    // The baseline component of the file field is kept so that ValidationEntity.setCtapiLibrary
    // can update the visible text.
    ctapiField = (JTextField) baselinePanel.getBaselineComponent();
    // Slots are the strings "1" to "14", matching the String type of the slot property.
    Collection<String> slots = new ArrayList<String>();
    for (int i = 1; i <= 14; ++i) {
      slots.add(String.valueOf(i));
    }
    JComponent slot = addComponent("slot.Label", getFactory().createComboBox("slot", this, "slot", slots, null, false));
    linkHorizontalSize(reader, port, library, slot);
    injectResources(null);
    
    // With no stored reader, or one that does not scan, the list is COM1 to COM14.
    setPortChoice(cardReader != null && cardReader.isScanForPorts());
  }

  private void setPortChoice(boolean scanPorts) {
    Collection<String> ports;
    if (scanPorts) {
      // Port names come from SmartCardInterface. For a reader that does not scan, the else branch
      // builds COM1, COM2 … COM14 instead.
      ports = Arrays.asList(SmartCardInterface.getStarcosPorts());
    } else {
      ports = new ArrayList<String>();
      for (int i = 1; i <= 14; ++i) {
        ports.add("COM" + i);
      }
    }
    // Replacing the model selects its first entry, which the binding writes to starcosPort; the
    // port chosen before is selected again when the new list holds it.
    String port = starcosPort;
    portSelector.setModel(new DefaultComboBoxModel<String>(new Vector<String>(ports)));
    portSelector.setSelectedItem(port);
  }
  
  public CardReader getCardReader() {
    return cardReader;
  }

  public void setCardReader(CardReader cardReader) {
    CardReader oldValue = this.cardReader;
    this.cardReader = cardReader;
    firePropertyChange("cardReader", oldValue, this.cardReader);
    // The port list is rebuilt before the library is set. A null reader rebuilds the list as COM1
    // to COM14 but keeps the library path already entered.
    setPortChoice(cardReader != null && cardReader.isScanForPorts());
    if (this.cardReader != null) {
      getValidationEntity().setCtapiLibrary(cardReader.getLibrary());
    }
  }

  public String getStarcosPort() {
    return starcosPort;
  }

  public void setStarcosPort(String starcosPort) {
    String oldValue = this.starcosPort;
    this.starcosPort = starcosPort;
    firePropertyChange("starcosPort", oldValue, this.starcosPort);
  }

  public String getSlot() {
    return slot;
  }

  public void setSlot(String slot) {
    String oldValue = this.slot;
    this.slot = slot;
    firePropertyChange("slot", oldValue, this.slot);
  }

  public void save() throws Exception {
    // Reader, port and library are stored in one call; the slot is stored after that.
    SmartCardInterface.setCardReader(cardReader, starcosPort, getValidationEntity().getCtapiLibrary());
    SmartCardInterface.setSlot(slot);
  }
  
}
