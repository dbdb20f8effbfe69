package com.minetro.vitax.client.ui;

import javax.swing.event.ListSelectionListener;

/**
 * The minimal view contract: a selection count and registration of selection listeners.
 */
public interface IMdoView {
  
  public int getSelectedMdoCount();
  
  public void addSelectionListener(ListSelectionListener l);
  
  public void removeSelectionListener(ListSelectionListener l);
  
}
