/*
 * Extends the record contract with queries for one attached document or for a list of several.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.client.data.MDO;

import java.util.List;

public interface IMdmAttachmentRecord extends IMdmRecord {
  
  public boolean containsDocument();

  public MDO getDocument();
  
  public List<MDO> containsMultipleDocuments();

}
