/*
 * Shows an undecorated dialog around a MatchExistingPatientForInvoiceUI panel for the given
 * patient, built entirely in the constructor, which ends by making it visible. Press and drag
 * listeners on both the root pane and its content pane share the stored press offset to let the
 * user move the window. The OK and cancel actions set result 1 or 0 and then dispose of the
 * dialog.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.VxModalFrame;

import java.awt.Point;

import javax.swing.border.EmptyBorder;

import org.jdesktop.application.Action;

public class MatchExistingPatientForInvoiceDialog extends VxModalFrame  {
  
  /**
   * Point of the last mouse press, relative to the pressed component; written by the press
   * listeners and read by the drag listeners.
   */
  private int xPos;
  private int yPos;
      
  public MatchExistingPatientForInvoiceDialog(Patient patient) {
    super(null);

    setUndecorated(true);
    final InvoiceRootPane rootPane = new InvoiceRootPane(this, false, false, false, "closeDialogOK", "closeDialogCancel");
    MatchExistingPatientForInvoiceUI ui = new MatchExistingPatientForInvoiceUI(patient, rootPane.getBindingGroup());
    rootPane.add(ui);
    rootPane.getContentPane().setBackground(InvoiceRootPane.backgroundColor);
    rootPane.setBorder(new EmptyBorder(20, 0, 0, 0));
    rootPane.setBackground(InvoiceRootPane.backgroundColor);
    rootPane.setOpaque(true);

    rootPane.getContentPane().addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {

      @Override
      public void mouseDragged(java.awt.event.MouseEvent e) {
        Point window = getLocation();
        // Keeps the grabbed point under the cursor: window at (100,50), pressed at (30,10),
        // dragged to (40,15) moves it to (110,55).
        setLocation(window.x + e.getX() - xPos, window.y + e.getY() - yPos);
      }
    });

    rootPane.getContentPane().addMouseListener(new java.awt.event.MouseAdapter() {

      @Override
      public void mousePressed(java.awt.event.MouseEvent e) {
        xPos = e.getX();
        yPos = e.getY();
      }
    });

    // The same pair on the root pane itself, so presses outside the content pane, such as the
    // 20-pixel top border, also move the window.
    rootPane.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {

      @Override
      public void mouseDragged(java.awt.event.MouseEvent e) {
        Point window = getLocation();
        setLocation(window.x + e.getX() - xPos, window.y + e.getY() - yPos);
      }
    });

    rootPane.addMouseListener(new java.awt.event.MouseAdapter() {

      @Override
      public void mousePressed(java.awt.event.MouseEvent e) {
        xPos = e.getX();
        yPos = e.getY();
      }
    });

    setRootPane(rootPane);
    // Set after setRootPane so they apply to the root pane the dialog actually uses; the button is
    // fetched by the same name as the OK action.
    rootPane.setDefaultButton(rootPane.getButton("closeDialogOK"));
    rootPane.getButton("closeDialogOK").requestFocus();
    
    pack();
    // Packing first gives the final size, so centering on the screen with a null parent uses it.
    setLocationRelativeTo(null);
    setVisible(true);
  }

  @Action
  public void closeDialogOK() {
    // Result 1 means confirmed and 0 means cancelled.
    setResult(1);
    dispose();
  }

  @Action
  public void closeDialogCancel() {
    setResult(0);
    dispose();
  }

  
}
