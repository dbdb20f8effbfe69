/*
 * Single-selection patient table over a PatientSelectorModel that greys out rows with an invalid
 * take right when the model's hide flag is on. View row indices are converted to model indices
 * before a patient is looked up, so table sorting does not mix up rows.
 */
package com.minetro.vitax.client.ui.germany.patient;

import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.Table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class PatientSelector extends Table {
  private static final long serialVersionUID = -5977695128017255136L;

  private PatientSelectorModel patientSelectorModel = null;

  /**
   * @param patientSelectorModel
   */
  public PatientSelector(PatientSelectorModel patientSelectorModel) {
    super(patientSelectorModel);
    this.patientSelectorModel = patientSelectorModel;
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }


  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
    // With the flag off, rows render exactly as the base table draws them.
    if (!patientSelectorModel.isHideInvalidTakeRight()) {
      return super.prepareRenderer(renderer, row, column);
    }

    JLabel label = (JLabel) super.prepareRenderer(renderer, row, column);

    // The renderer works on view rows, but patients are stored by model index.
    int modelRow = convertRowIndexToModel(row);
    if (!getPatientSelectorModel().getRow(modelRow).isValidTakeRight()) {
      label.setForeground(Color.LIGHT_GRAY);
    } else if (!isRowSelected(row)) {
      // A fresh JLabel supplies the default foreground, which resets colours from earlier greyed
      // rows; selected valid rows keep the selection colour.
      label.setForeground(new JLabel().getForeground());
    }
    return label;
  }

  /**
   * @param index
   */
  public Patient getPatient(int index) {
    // Expects a model index, not a view index.
    return getPatientSelectorModel().getRow(index);
  }

  public Patient getSelectedPatient() {
    int row = getSelectedRow();

    // -1 means no selection, and the method then returns null.
    if (row != -1) {
      row = convertRowIndexToModel(row);
      return getPatientSelectorModel().getRow(row);
    }
    return null;
  }

  public void setColumnWidth() {
    for (int i = 0; i < getPatientSelectorModel().getColumnCount(); i++) {
      // Columns are looked up by their header name; the first two get 200 pixels and the rest 150.
      TableColumn tableColumn = getColumn(getColumnName(i));
      switch (i) {
        case 0: // lastname
        case 1: // firstname
          tableColumn.setPreferredWidth(200);
          break;
        default:
          tableColumn.setPreferredWidth(150);
          break;
      }
    }
  }

  public PatientSelectorModel getPatientSelectorModel() {
    return patientSelectorModel;
  }



}
