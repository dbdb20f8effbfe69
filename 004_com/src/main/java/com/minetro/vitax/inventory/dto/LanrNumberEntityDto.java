/*
 * Wraps a single LANR string as an ILanrNumber, which can be set through the constructor or the
 * setter.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.api.ILanrNumber;

/**
 * 
 * POJO to manage the LANR
 *
 */
public class LanrNumberEntityDto extends Dto implements ILanrNumber {

  private static final long serialVersionUID = 1L;

  /**
   * LANR
   */
  private String            lanr;

  public LanrNumberEntityDto() {

  }

  /**
   * Constructor
   * @param lanr Lanr number
   */
  public LanrNumberEntityDto(String lanr) {
    this.lanr = lanr;
  }

  @Override
  public String getLanr() {
    return lanr;
  }

  @Override
  public void setLanr(String lanr) {
    this.lanr = lanr;
  }

  @Override
  public String toString() {
    // Returns the bare LANR, so converting the object to a string shows just the number. It
    // returns null when no LANR is set.
    return getLanr();
  }

}
