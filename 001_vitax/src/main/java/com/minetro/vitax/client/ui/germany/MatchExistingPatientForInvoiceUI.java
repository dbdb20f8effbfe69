/*
 * Builds a panel with a centered title, an HTML message filled with the patient's full name and
 * birthday, and a link-style button above a details pane. All shown text comes from this class's
 * resource map. The folded flag is the only toggled state. clickFolded flips it and then rewrites
 * both the button text and the pane text, while setFolded alone changes nothing on screen until
 * those refreshes run.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.VxHyperlinkButton;
import com.minetro.vitax.util.StringTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;

import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;

public class MatchExistingPatientForInvoiceUI extends javax.swing.JPanel {

  /**
   * Shared by all instances and read for the title, the message, and the two folded and two
   * unfolded texts.
   */
  private static ResourceMap resMap = Application.getInstance().getContext().getResourceMap(MatchExistingPatientForInvoiceUI.class);

  private final BindingGroup bg;
  private final Patient patient;
  
  private VxHyperlinkButton btnFolded;
  private JEditorPane foldedPane;

  /**
   * Starts false, so the first texts shown are the unFolded ones.
   */
  private boolean folded = false;

  /**
   * Creates the panel showing the matched patient.
   */
  @SuppressWarnings("LeakingThisInConstructor")
  public MatchExistingPatientForInvoiceUI(Patient patient, BindingGroup bindingGroup) {
    this.bg = bindingGroup;
    this.patient = patient;
    // The fields must be assigned before this, since setContent reads the patient through
    // getPatient.
    setContent();
  }

  private void setContent() {
    setLayout(new BorderLayout(10, 10));
    setBackground(InvoiceRootPane.backgroundColor);
    setOpaque(true);

    JPanel titleBox = new JPanel();
    titleBox.setLayout(new BorderLayout(10, 10));
    titleBox.setBackground(InvoiceRootPane.backgroundColor);
    titleBox.setOpaque(true);
    JLabel titleBar = new JLabel(resMap.getString("invoiceUniquelyFound.title"), JLabel.CENTER);
    titleBar.setBackground(InvoiceRootPane.backgroundColor);
    titleBar.setOpaque(true);
    titleBox.add(titleBar, BorderLayout.CENTER);
    // The wide side insets keep the title away from the panel edges.
    titleBox.setBorder(new EmptyBorder(5, 120, 5, 120));
    add(titleBox, BorderLayout.NORTH);

    JPanel centerPanel = new JPanel();
    centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.PAGE_AXIS));
    centerPanel.setBorder(new EmptyBorder(0, 20, 0, 20));
    centerPanel.setBackground(InvoiceRootPane.backgroundColor);

    JEditorPane editorPane = new JEditorPane("text/html", "");
    editorPane.setBorder(new EmptyBorder(0, 0, 0, 0));
    editorPane.setBackground(InvoiceRootPane.backgroundColor);
    editorPane.setEditable(false);
    editorPane.setFocusable(false);
    // Medium style in the default locale, so the birthday text varies with the user's locale.
    DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    // Argument 0 of the message is the full name and argument 1 is the formatted birthday.
    editorPane.setText(StringTools.formatMessage(resMap.getString("content.text"), 
            new Object[]{getPatient().getFullName(),dateFormat.format(getPatient().getBirthday())}));
    centerPanel.add(editorPane);
    
    JPanel details = new JPanel();
    details.setLayout(new BorderLayout());
    details.setBorder(new EmptyBorder(10, 0, 0, 0));
    details.setBackground(InvoiceRootPane.backgroundColor);
    details.setOpaque(true);
    
    btnFolded = new VxHyperlinkButton("");
    btnFolded.setForeground(new Color(65, 109, 194));
    btnFolded.setFocusable(false);
    // Called only after btnFolded is assigned, because it writes through getBtnFolded.
    setFoldedBtnText();
    // A click flips the flag and refreshes both texts via clickFolded.
    btnFolded.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ae) {
        clickFolded();
      }
    });
    details.add(btnFolded, BorderLayout.NORTH);

    foldedPane = new JEditorPane("text/html", "");
    foldedPane.setBackground(InvoiceRootPane.backgroundColor);
    foldedPane.setEditable(false);
    foldedPane.setFocusable(false);
    // Like the button, this runs after the field is set; the pane keeps no other content, since
    // every refresh replaces its whole HTML text.
    setFoldedPaneText();
    details.add(foldedPane, BorderLayout.CENTER);
    
    centerPanel.add(details);
    
    this.add(centerPanel, BorderLayout.CENTER);
    
  }

  public Patient getPatient() {
    return patient;
  }
  
  /**
   * Order matters: the flag must change before the refreshes, which pick their resource key from
   * it.
   */
  public void clickFolded() {
    setFolded(!isFolded());
    setFoldedBtnText();
    setFoldedPaneText();
  }
  
  private void setFoldedBtnText() {
    // True selects folded.Action.text, false selects unFolded.Action.text.
    getBtnFolded().setText(isFolded() ? resMap.getString("folded.Action.text") : resMap.getString("unFolded.Action.text"));
  }

  private void setFoldedPaneText() {
    // True selects folded.text, false selects unFolded.text.
    getFoldedPane().setText(isFolded() ? resMap.getString("folded.text") : resMap.getString("unFolded.text"));
  }

  public boolean isFolded() {
    return folded;
  }

  public void setFolded(boolean folded) {
    this.folded = folded;
  }

  public VxHyperlinkButton getBtnFolded() {
    return btnFolded;
  }
  
  public JEditorPane getFoldedPane() {
    return foldedPane;
  }
  
  /**
   * Only replaces the field, so later refreshes write to the new pane while the one added to the
   * layout stays as it was.
   */
  public void setFoldedPane(JEditorPane foldedPane) {
    this.foldedPane = foldedPane;
  }
}
