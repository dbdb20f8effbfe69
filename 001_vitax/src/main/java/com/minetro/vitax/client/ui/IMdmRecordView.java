package com.minetro.vitax.client.ui;

import com.jalmenex.life.appstore.dto.AppDetails;
import com.jalmenex.life.client.data.MDO;

import java.io.IOException;
import java.util.Collection;

/**
 * Interface describing common operations of record views. 
 * 
 */
public interface IMdmRecordView extends IMdoView {
  
  /**
   * Selection count and listeners come from IMdoView. This interface adds operations on the
   * selected records.
   */
  public Collection<MDO> getSelectedMdos();
  
  public void openEntry(Collection<MDO> mdoKeys) throws IOException;
  
  public void removeMdos(Collection<MDO> mdos);
  
  public void delete();
  
  public AppDetails findFirstExternalViewerForMdo(MDO data);
  
}
