/*
 * Shows a searchable table of patients, with a text field above the table that filters rows as the
 * user types. The constructor reads the table's model, builds the layout, then installs a
 * TableRowSorter whose filter reads the search field's text on each sort. Each change to the
 * search text calls search(), which re-sorts, selects the first visible row and enables or
 * disables the OK button of the enclosing root pane. A help button can also be created that opens
 * the help topic named in this class's resources.
 */
package com.minetro.vitax.client.ui.germany.patient;

import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.VxComponentFactory;
import com.minetro.vitax.client.ui.VxHelp;
import com.minetro.vitax.client.ui.VxIconButton;
import com.minetro.vitax.client.ui.VxPanel;
import com.minetro.vitax.client.ui.VxRootPane;
import com.minetro.vitax.event.DocumentChangeListener;
import com.minetro.vitax.gui.Buttons;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.Images;
import com.minetro.vitax.util.StringTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.table.TableRowSorter;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;

/**
 * A base Panel to select a patient from a given tabelmodel 
 * 
 */
public class PatientSelectorUI extends VxPanel {
	
	private static final long serialVersionUID = 8594489435566285418L;

	private final VxComponentFactory factory = new VxComponentFactory(getBindingGroup());
	private final ResourceMap messageResourceMap = Application.getInstance().getContext().getResourceMap(getClass());
	private final PatientSelectorModel model;
	private final PatientSelector patientTable;
	final TableRowSorter<PatientSelectorModel> sorter;
	private JTextField searchField;


	/**
	 * C'tor
	 * 
	 * @param selectedPatient Patient which should be initially selected
	 * @param patientTable the Patient table
	 */
	public PatientSelectorUI(Patient selectedPatient, PatientSelector patientTable) {
		super(new BindingGroup());
		// set patient table
		this.patientTable = patientTable;
		// The table's model must be a PatientSelectorModel, or this cast fails.
		this.model = (PatientSelectorModel)patientTable.getModel();
        
		// init() runs before the sorter is assigned. search() reads the sorter only on text edits,
		// and those come after the constructor has finished.
		init();
		sorter = new TableRowSorter<PatientSelectorModel>(model);

		// set the filter.
		sorter.setRowFilter(new PatientSelectorFilter());

		this.patientTable.setRowSorter(sorter);
		
        // select row
        int iRow = 0;
        if (selectedPatient != null) {
        	// indexOf gives -1 when the patient is not in the list, and selectRow turns that into
        	// row 0.
        	iRow = model.getPatients().indexOf(selectedPatient);
        }
	    selectRow(iRow);
	}

	
	private void init() {
		setLayout( new BorderLayout(5, 5) );
		setBorder( BorderFactory.createEmptyBorder(2, 5, 2, 5) );

		// search field
		JPanel headerPanel = new JPanel(new GridLayout(1, 1));
		Box rb = Box.createHorizontalBox();
		rb.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
		addSearchComponent(rb, sorter);
		headerPanel.add(rb, 0);
		
		// search automatically on every change, without need for enter!
		GUI.addDocumentChangeListener(searchField, new DocumentChangeListener() {
			// Fires on every insert or removal in the search field, so the filter follows each
			// keystroke without Enter.
			public void documentChanged(DocumentEvent evt) {
				search();
			}
		});
		
		add(headerPanel, BorderLayout.NORTH);
		// Tabelle, Spaltenüberschriften, Scrollpane
		JScrollPane jsp = new JScrollPane(patientTable);
		// The viewport takes the panel's background, so the empty area below the rows matches the
		// panel.
		jsp.getViewport().setBackground(getBackground());
		jsp.setBorder( BorderFactory.createEmptyBorder() );
		add(jsp, BorderLayout.CENTER);

		patientTable.setColumnWidth();
		injectResources(null);

	}

	
	@Action
	public void search() {
		// Sorting again applies the row filter to the current search text.
		sorter.sort();
	    if (patientTable.getRowCount() > 0) {
	    	selectRow(0);
	    }
		// Ok-Button de/aktivieren
		boolean validPatient = true; 
		// The panel must sit in a VxRootPane, or this cast fails. If no "ok" button is registered,
		// the button state is left as it is.
		VxRootPane rootPane = (VxRootPane)getRootPane();
		JButton btnOk = rootPane.getButton("ok");
		if (btnOk != null) {
			// When the model hides invalid take rights, OK also depends on the selected patient's
			// take right. With no selection validPatient stays true, so only the row count
			// decides.
			if (model.isHideInvalidTakeRight()) {
				Patient patient = patientTable.getSelectedPatient();
				if (patient != null) {
					validPatient = patient.isValidTakeRight();
				}
			}
			// For example, 3 visible rows and a selected patient with an invalid take right give
			// false, which disables OK.
			btnOk.setEnabled(patientTable.getRowCount() > 0 && validPatient);
		}
	}
	
	
	protected void addSearchComponent(Box box, TableRowSorter<PatientSelectorModel> sorter) {
		JButton searchBtn = VxIconButton.createImageButton(
			Images.load("magnifier.png"), this, "search");
		box.add(searchBtn);
		
		searchField = new JTextField(40) {

			private static final long serialVersionUID = 7118970037184913667L;

			@Override
			public void setBorder(Border border) {
				// Whatever border is passed in, the field gets a 1-pixel white matte border
				// instead.
				super.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.WHITE));
			};
		};
		searchField.setEditable(true);
		box.add(Box.createHorizontalStrut( 8 ));
		box.add(searchField);
	}
	
	/**
	 * returns a button showing help for what to insert into message field
	 * 
	 * @return btn with help text
	 */
	public JButton createMessageHelpBtn() {
		// Clicking the button runs this panel's showHelp action.
		JButton helpButton = getFactory().createButton("showHelp", this, "showHelp") ;
		helpButton.setIcon(Buttons.createHelpButton().getIcon());
		helpButton.setMargin(new Insets(5, 5, 5, 5));
		helpButton.setHideActionText(false);
		helpButton.setVerticalTextPosition(SwingConstants.CENTER);
		helpButton.setHorizontalTextPosition(SwingConstants.TRAILING);
		helpButton.setHorizontalAlignment(SwingConstants.RIGHT);
		
		return helpButton;
	}
	
	public VxComponentFactory getFactory() {
		return factory;
	}
	
	@Action
	public void showHelp() {
		// The help topic id is the "helpId" entry in this class's resource map.
		String helpId =  getMessageResourceMap().getString( "helpId" );
    	VxHelp.getInstance().showHelp( helpId );
	}
	
	public ResourceMap getMessageResourceMap() {
		return messageResourceMap;
	}
	
	/**
	 * A Filter which checks if a row fits the filter
	 */
	private class PatientSelectorFilter extends RowFilter<PatientSelectorModel, Integer> {

	    public PatientSelectorFilter() {
	    }

	    @Override
	    public boolean include(RowFilter.Entry<? extends PatientSelectorModel, ? extends Integer> entry) {
	        // entry.getIdentifier() is the model row index of the row being tested.
	        Patient p = patientTable.getPatient(entry.getIdentifier());
	        if (p != null) {
	        	// The search text is upper-cased so names match regardless of case. The patient
	        	// number is compared as stored.
	        	String filter = searchField.getText() != null ? searchField.getText().toUpperCase() : null;
	        	if (!StringTools.isEmpty(filter)) {
		        	// The birthday is matched against its medium date format in the default
		        	// locale, so part of the displayed date, such as the year, matches. A null
		        	// patient or empty search text keeps the row.
		        	return p.getFirstName().toUpperCase().contains(filter) ||
		        		p.getLastName().toUpperCase().contains(filter) || 
		        		(p.getBirthday() != null && DateFormat.getDateInstance(DateFormat.MEDIUM).format(p.getBirthday()).contains(filter)) || 
		        		(p.getVxPatientNumber() != null && p.getVxPatientNumber().contains(filter));
	        	}
	        }
	        return true;
	    }
	}

	public PatientSelector getPatientTable() {
		return patientTable;
	}

	private void selectRow(int selectedRow) {
		if (patientTable.getRowCount() > 0) {
	        // Clamps the index into the visible rows. With 5 rows, 7 becomes 4 and -1 becomes 0.
	        // With no rows, nothing is selected.
	        if (selectedRow >= patientTable.getRowCount()) {
	        	selectedRow = patientTable.getRowCount() - 1;
	        }
	        // patient not found in the list: select the first row
	        if (selectedRow < 0) {
	        	selectedRow = 0;
	        }
	        patientTable.setRowSelectionInterval(selectedRow, selectedRow);
		}
	}
	
	/**
	 * Validates all containing fields
	 * 
	 * @return list of validation errors
	 */
	@Override
	public List<String> validateData() {
		// Reports no errors for this panel and returns null rather than a list.
		return null;
	}
	

}
