/*
 * Operations on a visit for one patient (returned by getPatient as a UUID): creating access
 * rights, optionally for an acting id and a time window, and an insert right for a window, plus
 * activating a super pin or registering barcode or smartcard credentials. Rights failures surface
 * as BusinessException and credential failures as AuthenticationException; createInsertRight
 * declares no checked exception.
 */
package com.minetro.vitax.business.api;

import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.minetro.vitax.exceptions.BusinessException;

import java.security.PrivateKey;
import java.util.Calendar;
import java.util.UUID;

public interface Visit {

    public void createAccessRights() throws BusinessException;

    public void createAccessRights( UUID actingHpiuid, Calendar from, Calendar until ) throws BusinessException;

    public UUID getPatient();

    public void createInsertRight( Calendar from, Calendar until );

    public void activateSuperPin( String superPin ) throws AuthenticationException;

    public void registerBarcodeCredential( String barCodeKey ) throws AuthenticationException;

    public void registerSmartcard( PrivateKey key, String pin, byte[] cardNumber, String cardType ) throws AuthenticationException;
}
