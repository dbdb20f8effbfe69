/*
 * Declares a deprecated interface of three local-user operations on LocalUserDpo, each taking a
 * bsnr string except the update. The two reads declare the checked ElementNotFoundException.
 */
package com.minetro.eservices.information.api;

import com.minetro.eservices.dao.dpo.pro.impl.LocalUserDpo;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.util.List;

//----------------------------------
//----- LOKALE BENUTZERVERWALTUNG --
//----------------------------------

@Deprecated
public interface LocalPKIRemote {

    @Deprecated
    void updateLocalUser(LocalUserDpo localUserDpo);

    @Deprecated
    LocalUserDpo getLocalUser(String identifier, String bsnr)
    throws ElementNotFoundException;

    @Deprecated
    List<LocalUserDpo> getLocalUserList(String bsnr)
    throws ElementNotFoundException;
}
