package com.minetro.vitax.client.ui;

/**
 * Implement this interface for data objects shown in a checkbox list.
 * 
 */
public interface IVxCheckboxListData {
  
  /**
   * The checked state is stored in the data object itself.
   */
  public void setChecked(boolean b);
  
  public boolean isChecked();
  
  public String getDisplayString();
  
  public Object getKey();
  
  public String getCountryCode();
  
}
