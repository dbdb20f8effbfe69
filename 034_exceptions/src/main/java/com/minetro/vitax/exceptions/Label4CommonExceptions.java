/*
 * Lists resource labels for common exception texts, each found under the tools package in a bundle
 * named after this enum's simple class name.
 */
package com.minetro.vitax.exceptions;

import com.minetro.vitax.resources.Label;

public enum Label4CommonExceptions implements Label
{
  NoExceptionMessage;

  private static final String PACKAGE = "tools";

  private String label;

  Label4CommonExceptions()
  {
    // Without an explicit label, the constant's name is its resource key, e.g. NoExceptionMessage.
    this.label = name();
  }

  Label4CommonExceptions(String label)
  {
    this.label = label;
  }

  @Override
  public String getLabel()
  {
    return label;
  }

  @Override
  public String getPackage()
  {
    return PACKAGE;
  }

  @Override
  public String toString()
  {
    return getLabel();
  }

  @Override
  public String getBundle()
  {
    return getClass().getSimpleName();
  }
}
