/*
 * Serializable contract for displayable medical records. It provides a type label,
 * locale-dependent short text and labelled details, and a value date.
 */
package com.minetro.vitax.client.medical.data;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

public interface IMdmRecord extends Serializable {

  public String getObjectType();

  public String getShortDescription(Locale locale);

  public Map<String, String> getDetails(Locale locale);
  
  public DateTime getValueDate();  

}
