/*
 * Attachment record that can also hold, and hand back, a collection of child documents.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.client.data.MDO;

import java.util.Collection;

public interface IMdmHierarchyRecord extends IMdmAttachmentRecord {
  
  public void setChildren(Collection<MDO> children);
  
  public Collection<MDO> getChildren();

}
