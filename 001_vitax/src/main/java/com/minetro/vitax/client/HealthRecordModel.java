/*
 * Wraps a patient visit and its credentials for one open health record, and forwards access-right,
 * credential and PIN operations to the visit. Listeners registered on it are told about content
 * changes and, once close runs, that the record is closed. close first calls the dispose hook,
 * which subclasses can override. createAccessRightsForAmk builds a validity period, which debug
 * settings can override, before granting rights. The listener list is guarded by synchronizing on
 * the list itself.
 */
package com.minetro.vitax.client;

import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.minetro.vitax.business.api.Visit;
import com.minetro.vitax.exceptions.BusinessException;
import com.minetro.vitax.exceptions.ElementCollisionException;
import com.minetro.vitax.util.CalendarTools;
import com.minetro.vitax.util.StringTools;

import java.security.PrivateKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HealthRecordModel  {

	private static final Logger log = LoggerFactory.getLogger(HealthRecordModel.class);

	private final OfficeModel office;
	private final Visit visit;
	private final CredentialData credentials;

    /**
     * Every method that touches this list synchronizes on the list itself.
     */
    private Collection<HealthRecordListener> listeners = new ArrayList<HealthRecordListener>();


	
	/**
	 * Package-private, so only this package can create a model. The visit is stored as returned by
	 * OfficeModel.proxy, and every Visit call here goes through that object.
	 */
	HealthRecordModel(final OfficeModel office, final Visit visit, final CredentialData credentials) {
	    this.office = office;
	    this.visit = OfficeModel.proxy(Visit.class,visit);
	    this.credentials = credentials;
	}

	public OfficeModel getOffice() {
	    return office;
	}
	public UUID getPatientUid() {
	    return visit.getPatient();
	}

	public CredentialData getCredentials() {
	    return credentials;
	}

	public void close() {
		close(true);
	}
	
	/**
	 * Failures in dispose are logged and do not stop the closed notification, so listeners hear of
	 * every close call.
	 */
	public void close(boolean destroyLoginData) {
		try {
			dispose(destroyLoginData);
		} catch (Exception exn) {			
			log.warn("Error logging out patient.",exn);
		}
		synchronized(listeners) {
	        // Iterates over a copy, so a listener may remove itself from within healthRecordClosed
	        // without disturbing the loop.
	        for (HealthRecordListener listener: new ArrayList<HealthRecordListener>(listeners)) listener.healthRecordClosed();
		}
	}

	public void createAccessRights() throws BusinessException {
		visit.createAccessRights();
	}

    public void createAccessRights(final UUID recipient, final Calendar from, final Calendar until) throws BusinessException {
        visit.createAccessRights(recipient, from, until);
    }

    public void createAccessRightsForAmk(final UUID vxInstitutionUid) throws BusinessException {
        /*
         * fixed validity period, both ends can be overridden by the debug configuration (yyyy-MM-dd)
         */
        Calendar validFrom = CalendarTools.getNormalizedInstance(2013,9);
        // Fields are set one at a time, so a value that fails partway, such as one with no day
        // part, leaves the year or month already changed. The error is only logged.
        try {
            final String debugValidFrom = VxClient.getClientConfigOption("Debug", "AmkAccessRightsValidFrom");
            if (!StringTools.isEmpty(debugValidFrom)) {
                log.info("Using debug configuration for testing validFrom createAccessRightsForAmk! ({})", debugValidFrom);
                final String[] split = StringTools.split(debugValidFrom, "-");
                validFrom.set(Calendar.YEAR, Integer.parseInt(split[0]));
                validFrom.set(Calendar.MONTH, Integer.parseInt(split[1])-1);
                validFrom.set(Calendar.DAY_OF_MONTH, Integer.parseInt(split[2]));
            }
        } catch (Exception e) {
            log.error("Wrong date format for using debug configuration for testing validFrom createAccessRightsForAmk!( yyyy-MM-dd)",e);
        }


        // The end of the period follows the same override scheme, under its own debug key.
        Calendar validUntil = CalendarTools.getNormalizedInstance(2023,5);
        validUntil.set(Calendar.DAY_OF_MONTH, 30);
        try {
            final String debugValidUntil = VxClient.getClientConfigOption("Debug", "AmkAccessRightsValidUntil");
            if (!StringTools.isEmpty(debugValidUntil)) {
                log.info("Using debug configuration for testing validUntil createAccessRightsForAmk! ({})",debugValidUntil);
                final String[] split = StringTools.split(debugValidUntil, "-");
                validUntil.set(Calendar.YEAR, Integer.parseInt(split[0]));
                validUntil.set(Calendar.MONTH, Integer.parseInt(split[1])-1);
                validUntil.set(Calendar.DAY_OF_MONTH, Integer.parseInt(split[2]));
            }
        } catch (Exception e) {
            log.error("Wrong date format for using debug configuration for testing validUntil createAccessRightsForAmk! (yyyy-MM-dd)",e);
        }

        // Used only to format the two dates for the log line.
        final SimpleDateFormat sDF = new SimpleDateFormat("dd.MM.yyyy");

        log.info("Create AMK access rights for institution {} to patient health record {} from {} until {}", vxInstitutionUid, getPatientUid(), sDF.format(validFrom.getTime()), sDF.format(validUntil.getTime()));

        createAccessRights(vxInstitutionUid, validFrom, validUntil);
    }

    public void createInsertRight(final Calendar from, final Calendar until) {
        if (log.isTraceEnabled()) {log.trace("starts visit.createInsertRight(})");}
        // The start time is taken even when tracing is off; it is read only inside the trace
        // check.
        final long t1 = System.currentTimeMillis();
        visit.createInsertRight(from, until);
        if (log.isTraceEnabled()) {log.trace("visit.createInsertRight took {} ms",(System.currentTimeMillis() - t1));}
    }

    /**
     * Package-private; notifies listeners in registration order while holding the list lock.
     */
    void fireContentChanged() {
    	synchronized(listeners) {
    		for (HealthRecordListener listener: listeners) listener.contentChanged();
    	}
    }

    public void addEhrListener(HealthRecordListener listener) {
        synchronized(listeners) {
            listeners.add(listener);
        }
    }

    public void removeEhrListener(HealthRecordListener listener) {
        synchronized(listeners) {
        	listeners.remove(listener);
        }
    }

	/**
	 * Registers a smartcard credential for the patient of this health record.
	 *
	 * @param privateKey
	 * @param domainParameters
	 * @param cardNumber
	 * @param cardType
	 * @throws AuthenticationException
	 */
	public void registerSmartcard(PrivateKey privateKey, String domainParameters, byte[] cardNumber, String cardType) throws AuthenticationException {
		visit.registerSmartcard(privateKey, domainParameters, cardNumber, cardType);
	}

	/**
	 * Registers a barcode credential for the patient of this health record.
	 * 
	 * @param barcode
	 * @throws AuthenticationException
	 */
	public void registerBarcodeCredential(String barcode) throws AuthenticationException, ElementCollisionException {
		visit.registerBarcodeCredential(barcode);
	}

	/**
	 * Hook that close runs with its flag; the base class does nothing, and close catches and logs
	 * any exception an override throws.
	 */
	protected void dispose(boolean destroyLoginData) {
        /*
         * Per Default nothing to do
         */

    }

    public void activateSuperPin(String superPin) throws AuthenticationException {
        visit.activateSuperPin(superPin);
    }
}
