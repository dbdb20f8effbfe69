/*
 * PinPanel created with the fixed constructor arguments 4 and 6.
 */
package com.minetro.vitax.client.ui.germany;

public class SuperPinPanel extends PinPanel {

  private static final long serialVersionUID = 3809988550502566722L;

  public SuperPinPanel() {
    super(4, 6);
  }
  
}
