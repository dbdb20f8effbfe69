/*
 * Registers an institution on the client and enrolls it in contracts. The values passed at
 * construction are kept, and progress is recorded in flags that later steps and callers read.
 * Restoring with a super PIN resets the software key, fills in the institution UID, and stores the
 * key in either the institution key cache or the local database. It also builds the registration
 * result. Contract handling has two stages: determineContractModuleType picks a contract type
 * suite once and derives the base and feature modules, then enrollBaseContractAndModule builds the
 * enrollment list from them and runs it as a task. Validation, activation, country defaulting and
 * printing are separate helpers that work on the same institution.
 */
package com.minetro.vitax.client.registration;

import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.authentication.CredentialUtil;
import com.jalmenex.life.authentication.PrivateCredential;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.minetro.vitax.inventory.dto.wrapper.CMTExternalDto;
import com.minetro.vitax.inventory.dto.ClientDto;
import com.jalmenex.life.contract.dto.ContractEnrollmentData;
import com.minetro.vitax.inventory.dto.wrapper.ContractTypeSuite;
import com.jalmenex.life.contract.dto.EnrollInstitution;
import com.minetro.vitax.inventory.dto.ServiceDto;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.shared.cdm.OrganizationIdentification;
import com.minetro.vitax.business.contract.login.RegistrationData;
import com.minetro.vitax.business.contract.login.RegistrationResult;
import com.minetro.vitax.client.ContractUtil;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.data.BasicContract;
import com.minetro.vitax.client.data.ClientEntity;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.Country;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.InstitutionKey;
import com.minetro.vitax.client.data.LocalBackgroundTask;
import com.minetro.vitax.client.data.LocalCatalogService;
import com.minetro.vitax.client.data.LoginData;
import com.minetro.vitax.client.data.PracticeDirectorySelector;
import com.minetro.vitax.client.data.report.ReportData;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.client.tasks.EnrollInstitutionFeatureTask;
import com.minetro.vitax.client.tasks.EnrollInstitutionTask;
import com.minetro.vitax.client.ui.VxJasperReports;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.exceptions.BusinessException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.ServiceException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.EmailValidator;
import com.minetro.vitax.util.StringTools;

import java.awt.Window;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance carries the state of one registration run. The cached contract fields and
 * joinNetworkTaskDone make repeated calls return early instead of looking up or enrolling again.
 */
public class InstitutionRegistration implements IRegistration {

    private final static Logger log = LoggerFactory.getLogger(InstitutionRegistration.class);
    
	private final Institution institution;
    private final String primaryHcpSystem;
	private final DssProject dssProject;
	private final Customization customization;
	private final PracticeDirectorySelector directorySelector;
	private final String activationCodeByAis;
	private final boolean returnInstitutionKey;
	/**
	 * Null until finalizeRegistrationWithSuperPin or setRegistrationResult assigns it.
	 * persistKeyLocalDb reads it without a null check, so it must be set before that call.
	 * enrollBaseContractAndModule checks for null before storing the task log ID on it.
	 */
	private RegistrationResult<Institution, InstitutionRegistrationInformation> registrationResult;
	/**
	 * Filled by the two-argument loginWithSuperPin or through getSuperpinData. The no-argument
	 * loginWithSuperPin builds its credential from it, and printData passes it into the report
	 * data.
	 */
	private final LoginData superpinData = new LoginData();
	
	private boolean prepareAccountPerformed = false; 
	private boolean registrationPerformed = false;
	/**
	 * Guards joinNetwork, so the enrollment task is stored as a local background task at most once
	 * while this stays true.
	 */
	private boolean enrollmentPerformed = false;
	private boolean registrationDataPersisted = false;
    
	/**
	 * Set to true by joinNetwork once the enrollment task has been queued.
	 */
	private boolean abortWithoutRequestAllowed = false;
	/**
	 * Decides whether enrollBaseContractAndModule asks the network if the base contract is already
	 * enrolled. Without a known UID, that check is skipped.
	 */
	private boolean vxUidKnown = false;

	// Accepted unless a setter says otherwise: the silent and eServices registrations set neither
	// and enroll with both accepted.
	private boolean acceptGbt = true;
	private boolean acceptPrivacy = true;
    private boolean ignoreSuperPin = false;

	
    /**
     * Set once an enrollment task has been executed or submitted. After that,
     * enrollBaseContractAndModule returns immediately, whatever arguments it gets.
     */
    private boolean joinNetworkTaskDone = false;
	
    
    /**
     * Base module of the chosen suite, set by determineContractModuleType.
     */
    private CMTExternalDto baseContractModule = null;
	/**
	 * Module that carries the requested feature. It can be a sub-contract module or the base
	 * module itself.
	 */
	private CMTExternalDto contractModuleType = null;
    /**
     * A non-null suite makes determineContractModuleType return at once. To force a fresh lookup
     * it must be reset to null first, as determineContractForFeature does for WebAccess.
     */
    private ContractTypeSuite contractTypeSuite;
	/**
	 * Starts as the service derived from the project net ID. enrollBaseContractAndModule switches
	 * it to the web edition for WebAccess on the web edition contract, and that change stays for
	 * later calls.
	 */
	private String serviceName;
	private final String myClientIdentifier;
	/**
	 * Keyed by contract module identifier. When a key matches the base or feature module
	 * identifier, its list is attached to that module's enrollment entry. Callers fill it through
	 * getConfirmedDocuments before enrolling.
	 */
	private final Map<String, List<String>> confirmedDocuments = new HashMap<>();

    /**
     * Resolved through the application context when the instance is built, so an Application
     * instance must already exist at construction.
     */
    private final ResourceMap resources = Application.getInstance().getContext().getResourceMap(getClass());
	
    public InstitutionRegistration(Institution institution, DssProject dssProject, String primaryHcpSystem, Customization customization, boolean returnInstitutionKey, PracticeDirectorySelector directorySelector, String activationCodeByAis) {
		this.institution = institution;
        this.primaryHcpSystem = primaryHcpSystem;
		this.dssProject = dssProject;
		this.returnInstitutionKey = returnInstitutionKey;
		this.customization = customization;
		this.directorySelector = directorySelector;
		this.activationCodeByAis  = activationCodeByAis;
		
		// The model is created only to map the project net ID to a service name. dssProject is
		// dereferenced here, so a null project fails at construction.
		OfficeModel office = OfficeModel.createInstance(null, false);
		serviceName = office.netId2Service(dssProject.getNetId());
		myClientIdentifier = OfficeModel.getOfficeIdentifierName();
		
		// This flag is set here, and again by finalizeRegistrationWithSuperPin when it assigns
		// the UID of a restored institution.
		if (institution != null && institution.getVxInstitutionUid() != null) {
			vxUidKnown = true;
		}
    }
    
	/**
	 * Looks up the practice described by the directory selector (directory ID and discriminator).
	 * If found and not yet matched, its ID is stored on the institution for a later manual match;
	 * if it has already been matched, an exception is thrown.
	 * @param office, OfficeModel instance 
	 */
	public void matchPracticeWithDirectory(OfficeModel office) {
		PracticeDirectorySelector selector = getDirectorySelector();
		// With no selector, directory ID or discriminator there is nothing to look up, so the
		// method returns without changing the institution.
		if (selector == null || StringUtils.isEmpty(selector.getDirectoryId()) 
				|| StringUtils.isEmpty(selector.getDirectoryDiscriminator())) {
			return; 
		}
		log.debug("Find by organization identification using the following selector: {}", selector);
		// Only the first practice returned for the selector is used; any further hits are ignored.
		Optional<Practice> maybePractice = office.findByOrganizationIdentification(selector).stream().findFirst();

    	if(!maybePractice.isPresent()) {
    		log.warn("Practice not found using the following selector: {}", selector);
    		return;
    	} 

    	// The discriminator is lowercased for the match lookup. The exception message below shows
    	// it as given.
    	if(!office.getMatchService().existsMatch(selector.getDirectoryId(), StringUtils.lowerCase(selector.getDirectoryDiscriminator()))) {
			log.debug("Use Id {} for later manual match of organization found by dirId {}!", maybePractice.get().getId(), selector.getDirectoryId());
			// The practice ID is kept in the institution's national provider ID field. It reaches
			// storage only when the institution is persisted later.
			getInstitution().setUsNationalProviderId(maybePractice.get().getId()); // can match organization later
    		return;
    	}    	
		throw new ClientRuntimeException(ClientErrorType.INSTITUTION_ALREADY_MATCHED, MessageFormat.format("The {0} - practice with id {1} (idType={2}) has already been matched.",
							selector.getDirectoryDiscriminator(), selector.getDirectoryId(), selector.getDirectoryIdType()));
	}
	
	/**
	 * Builds the institution key from the registration result. It pairs the private software key
	 * with the certificate's public key, or with the raw public key and its format when there is
	 * no certificate. The key goes to the key cache when returnInstitutionKey is set, and is
	 * otherwise inserted into the local database.
	 */
	protected void persistKeyLocalDb() {
        InstitutionKey key = new InstitutionKey();
        key.setVxInstitutionUid(getRegistrationResult().getParticipant().getVxInstitutionUid());
		PublicKey publicKey = null;
		if (getRegistrationResult().getSoftwareCertificate() != null) {
		    publicKey = getRegistrationResult().getSoftwareCertificate().getPublicKey();
		}
		key.setKeys(getRegistrationResult().getSoftwareKey(), publicKey);
		// Fallback for results without a software certificate. The raw key is stored together with
		// its format so it can be decoded later.
		if (publicKey == null && getRegistrationResult().getPublicKey() != null) {
		    key.setPublicKey(getRegistrationResult().getPublicKey());
		    key.setPublicKeyFormat(getRegistrationResult().getPublicKeyFormat());
		}
        if (isReturnInstitutionKey()) {
            CacheManager.getInstitutionKeyCache().login(key);
        } else {
            Database.getInstance().getInstitutionKeyDao().insert(key);
        }
	}

	/**
	 * Writes the institution through the DAO and copies the returned state back into the same
	 * instance. Anyone holding getInstitution then sees the stored values.
	 */
	protected void persistInstitutionLocalDb() {
		Institution updatedInstitution = Database.getInstance().getInstitutionDao().update(getInstitution());
		getInstitution().update(updatedInstitution);
	}

    /**
     * Returns true without calling the server when the institution is already activated or no code
     * is given. Otherwise the server's answer is stored on the institution. Every path that does
     * not throw returns true, so callers read the outcome from getInstitution().isActivated().
     */
    public boolean activateInstitution(String activationCode) throws BusinessException {
        if (getInstitution().isActivated() || activationCode == null) {
            return true;
        }
        try {
            log.debug("Activate institution with UID={}...", getInstitution().getVxInstitutionUid());
            long t1 = System.currentTimeMillis();
            OfficeModel office = OfficeModel.getInstance(null);
            getInstitution().setActivated(office.activateInstitution(getInstitution().getVxInstitutionUid(), activationCode));
            if (log.isTraceEnabled()) {
                log.trace("activate institution took {} ms", System.currentTimeMillis() - t1);
            }
        } catch (BadArgumentException exn) {
            throw new ClientRuntimeException(ClientErrorType.INSTITUTION_NOT_ACTIVATED,
                    StringTools.formatMessage(getResources().getString("activationCodeUnknown.text"), activationCode));
        } catch (ServiceException exn) {
            log.error("Activating the institution failed", exn);
            throw new ClientRuntimeException(ClientErrorType.INSTITUTION_NOT_ACTIVATED,
                    StringTools.formatMessage(getResources().getString("activationCodeUnknown.text"), activationCode));
        } catch (Exception exn) {
            log.error("Activating the institution failed", exn);
            throw new ClientRuntimeException(ClientErrorType.INSTITUTION_NOT_ACTIVATED, exn.getLocalizedMessage());
        }
        return true;
    }

	/**
	 * Does not contact the network directly. It persists an enrollment task as a local background
	 * task and passes the institution UID as both of the task's first two arguments. The UID must
	 * already be set, since it is read here.
	 */
	public void joinNetwork() {
		log.debug("Attempt to enroll institution {} into network.", getInstitution().getVxInstitutionUid());
		if (!isEnrollmentPerformed()) {
			AbstractTask enrollment = new EnrollInstitutionTask(getInstitution().getVxInstitutionUid(), getInstitution().getVxInstitutionUid(), getDssProject().getNetId());
			Database.getInstance().getLocalBackgroundTaskDao().insert(new LocalBackgroundTask(enrollment));
			setEnrollmentPerformed(true);
			setAbortWithoutRequestAllowed(true);
		}
	}

	/**
	 * Stores both credentials on superpinData before delegating, so a later no-argument call or
	 * printData uses the same values.
	 */
	public void loginWithSuperPin(String vxNumber, String superPin) throws BusinessException {
		try {
			getSuperpinData().setVxNumber(vxNumber);
			getSuperpinData().setSuperPin(superPin);
			loginWithSuperPin();
		} catch (BusinessException e) {
			log.error("loginWithSuperPin", e);
			throw e;
		}
	}

    /**
     * Both the VX number and the super PIN must already be on superpinData, either through the
     * two-argument overload or through getSuperpinData.
     */
    public void loginWithSuperPin() throws BusinessException {
		try {
    		CredentialData auth = CredentialData.superpin(getSuperpinData().getVxNumber(), getSuperpinData().getSuperPin());
    		finalizeRegistrationWithSuperPin(auth);
		} catch(BusinessException e) {
			log.error("loginWithSuperPin", e);
			throw e;
		}
    }

    /**
     * Restores an institution from a super PIN credential. It resets the software key on the
     * server and takes the UID from the returned public credential. It then derives the activation
     * state, copies the cgmNr identification and stores the new key. Finally it builds a fresh
     * registration result and pushes the institution to the server, or to the local database when
     * the server does not know it. Any exception is logged and rethrown as a BusinessException
     * with the restoringFailed text. The office obtained at the start is disposed on every path.
     */
    public void finalizeRegistrationWithSuperPin(CredentialData loginData) throws BusinessException {
		OfficeModel office = OfficeModel.getInstance(null);
        try {
			long t1 = System.currentTimeMillis();
            log.debug("Attempt to restore institution key for institution with vxNumber {} ...", loginData.getClaim());
			PrivateCredential newSoftwareKey = office.resetSoftwareKey(loginData);
			// UUID.fromString throws if the participant is not a UUID. The outer catch turns that
			// into the restoringFailed BusinessException.
			UUID institutionUid = UUID.fromString(newSoftwareKey.getPublicCredential().getParticipant());
			getInstitution().setVxInstitutionUid(institutionUid);
			vxUidKnown = true;
			// The institution counts as activated exactly when the server does not report it as
			// disabled.
			getInstitution().setActivated(!office.isInstitutionDisabled(getInstitution().getVxInstitutionUid()));

			LocalCatalogService.checkCatalogEntries(getInstitution());

            InstitutionKey key = new InstitutionKey();
            key.setVxInstitutionUid(getInstitution().getVxInstitutionUid());

			// Rebuilds the EC public key from the encoded key and its format, so the stored key
			// pair matches the reset credential.
			ECPublicKey publicKey = CredentialUtil.createPublicKey(newSoftwareKey.getPublicCredential().getPublicKey(), newSoftwareKey.getPublicCredential().getPublicKeyFormat());
			key.setKeys(newSoftwareKey.getPrivateKey(), publicKey);

			GenericOrganization org = office.getPlatformShell().getParticipantLookupService().getInstitution(institutionUid.toString());
			if (org.getOrganizationIdentifications() != null) {
				for (OrganizationIdentification id : org.getOrganizationIdentifications()) {
					// The type is compared case-insensitively, and the loop does not stop at the
					// first hit. With several cgmNr entries, the last one becomes the institution
					// number.
					if ("cgmNr".equalsIgnoreCase(id.getType())) {
						getInstitution().setVxInstitutionNumber(id.getIdentificationNumber());
					}
				}
			}

            if (isReturnInstitutionKey()) {
                CacheManager.getInstitutionKeyCache().login(key);
            } else {
                try {
                    // On the database path, any existing key row for the UID is deleted first.
                    // When there is none, ElementNotFoundException is caught, and the finally
                    // block inserts the new key in both cases.
                    InstitutionKey oldExistingKey = Database.getInstance().getInstitutionKeyDao().findByVxUid(getInstitution().getVxInstitutionUid());
                    Database.getInstance().getInstitutionKeyDao().delete(oldExistingKey);
                } catch(ElementNotFoundException exn) {
                    log.trace("InstitutionKey does not exist, we insert it...", exn.getMessage());
                } finally {
                    Database.getInstance().getInstitutionKeyDao().insert(key);
                    // the cache still holds the miss of the lookup that offered the restore
                    CacheManager.getInstitutionKeyCache().remove(getInstitution().getVxInstitutionUid());
                }
            }

			RegistrationData registrationData = new RegistrationData();
			registrationData.setRequestSoftwareKey(true);
			// The new result holds only the participant and the private key, with no certificate
			// or public key. Anything reading other fields of it later gets their defaults.
			registrationResult = new RegistrationResult<>();
			registrationResult.setParticipant(getInstitution());
			registrationResult.setSoftwareKey(newSoftwareKey.getPrivateKey());
			setRegistrationPerformed(true);
            ClientAPI client = new ClientAPI("");
			// When the server reports that the institution does not exist, the local copy is
			// updated instead and the method still succeeds.
			try {
            	client.updateInstitution(getInstitution().getVxInstitutionUid(), getInstitution());
			} catch (ElementNotFoundException exn) {
            	Database.getInstance().getInstitutionDao().update(getInstitution());
			}
            log.info("finalizeRegistration with SuperPIN completed successfully: {}", getInstitution().getVxInstitutionUid());
            // An office model already held for this UID is disposed after the restore.
            OfficeModel old = OfficeModel.existingInstance(getInstitution().getVxInstitutionUid());
            if (old != null) {
                old.dispose();
            }
			if (log.isTraceEnabled()) {
				log.trace("finalize institution with superpin took {} ms", System.currentTimeMillis() - t1);
			}
        } catch(Exception e) {
            log.error("finalizeRegistrationWithSuperPin", e);
            throw new BusinessException(getResources().getString("restoringFailed.text"), e);
    	} finally {
			office.dispose();
		}
    }
    
    /**
     * Returns null when printing succeeds and the localized exception message when it fails, so
     * the caller can show the error text directly. The report is filled from the institution, the
     * super PIN data and the project.
     */
    public String printData(Window parent, String documentTemplate) {
        boolean printingFinished = false;
        try {
            ReportData reportData = new ReportData(getInstitution(), null, null, getSuperpinData(), getDssProject(), false);
            new VxJasperReports().printReport(parent, documentTemplate, reportData);
            printingFinished = true;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return e.getLocalizedMessage();
        } finally {
        	log.debug("Print job returned: {}", printingFinished);
        }
        return null;
	}

	protected void setPrepareAccountPerformed(boolean prepareAccountPerformed) {
		this.prepareAccountPerformed = prepareAccountPerformed;
	}

    @Override
    public boolean isPrepareAccountPerformed() {
		return prepareAccountPerformed;
	}

    public LoginData getSuperpinData() {
		return superpinData;
	}

	protected void setRegistrationPerformed(boolean registrationPerformed) {
		this.registrationPerformed = registrationPerformed;
	}

	public boolean isRegistrationPerformed() {
		return registrationPerformed;
	}

    @Override
    public String getPrimaryHcpSystem() {
        return primaryHcpSystem;
    }

    @Override
	public DssProject getDssProject() {
		return dssProject;
	}

    @Override
	public Customization getCustomization() {
		return customization;
	}

    public boolean isReturnInstitutionKey() {
        return returnInstitutionKey;
    }

    public RegistrationResult<Institution, InstitutionRegistrationInformation> getRegistrationResult() {
		return registrationResult;
	}
	
    protected void setRegistrationResult(RegistrationResult<Institution, InstitutionRegistrationInformation> registrationResult) {
		this.registrationResult = registrationResult;
	}

    @Override
	public Institution getInstitution() {
		return institution;
	}

	public boolean isAcceptGbt() {
		return acceptGbt;
	}

	public void setAcceptGbt(boolean acceptGbt) {
		this.acceptGbt = acceptGbt;
	}

	public boolean isAcceptPrivacy() {
		return acceptPrivacy;
	}

	public void setAcceptPrivacy(boolean acceptPrivacy) {
		this.acceptPrivacy = acceptPrivacy;
	}

	public void setEnrollmentPerformed(boolean enrollmentPerformed) {
		this.enrollmentPerformed = enrollmentPerformed;
	}

	public boolean isEnrollmentPerformed() {
		return enrollmentPerformed;
	}

	/**
	 * Fills the address country from the default locale only when the address exists, its country
	 * is missing, empty or "unknown", and the locale has a country. For example, with locale de_DE
	 * and country "unknown", the country becomes the catalog entry for "DE". A null institution or
	 * address is left alone.
	 */
	public void determineParticipantCountry() {
		Locale locale = Locale.getDefault();
		if (getInstitution() != null && getInstitution().getAddress() != null) {
			Country country = getInstitution().getAddress().getCountry();
			if ((country == null || StringTools.isEmpty(country.getIdentifier()) || country.getIdentifier().equalsIgnoreCase("unknown"))
         			   && !StringTools.isEmpty(locale.getCountry())) {
				getInstitution().getAddress().setCountry(LocalCatalogService.getCountry(locale.getCountry()));
			}
		}
	}

    @Override
	public void initData() {
	}

	public void setAbortWithoutRequestAllowed(boolean abortWithoutRequestAllowed) {
		this.abortWithoutRequestAllowed = abortWithoutRequestAllowed;
	}

    @Override
	public boolean isAbortWithoutRequestAllowed() {
		return abortWithoutRequestAllowed;
	}

    public boolean isIgnoreSuperPin() {
        return ignoreSuperPin;
    }

    public void setIgnoreSuperPin(boolean ignoreSuperPin) {
        this.ignoreSuperPin = ignoreSuperPin;
    }

    /**
     * Wraps BusinessException from the lookup as an UNKNOWN ClientRuntimeException. If the lookup
     * yields no base or no feature module, WebAccess gets one retry against the web edition
     * contract, and every other feature fails with ILLEGAL_FEATURE_ID. A suite cached from an
     * earlier call is reused by the first lookup.
     */
    public void determineContractForFeature(String featureId){
        long t1 = System.currentTimeMillis();
        try {
            determineContractModuleType(featureId); // get Contract Module Type
        } catch (BusinessException e) {
            throw new ClientRuntimeException(ClientErrorType.UNKNOWN, e.getMessage());
        }
        
        //Special check for WebAccess
        if (getBaseContractModule() == null || getContractModuleType() == null) {
            if ((StringUtils.equalsIgnoreCase(featureId, ContractEsFeatureType.WEBACCESS.getId()))) {
                // now try with the webedition contract!!
                setContractTypeSuite(null);
                try {
                    determineContractModuleType(featureId, ContractUtil.WEBEDITION_CONTRACT);
                } catch (BusinessException e) {
                    throw new ClientRuntimeException(ClientErrorType.UNKNOWN, e.getMessage());
                }
                if (getBaseContractModule() == null || getContractModuleType() == null) {
                    throw new ClientRuntimeException(ClientErrorType.ILLEGAL_FEATURE_ID, "Couldn't find contract for " + featureId + " and countryCode " + getInstitution().getAddress().getCountry().getIdentifier());
                }
            } else {
                throw new ClientRuntimeException(ClientErrorType.ILLEGAL_FEATURE_ID, "Couldn't find contract for " + featureId + " and countryCode " + getInstitution().getAddress().getCountry().getIdentifier());
            }
        }
        if (log.isTraceEnabled()) {
            log.trace("determineContractModuleType took {} ms", System.currentTimeMillis() - t1);
        }
    }

    /**
     * determine the contract type suite that fitting to the actual netId and
	 * determine the contract module type infrastructure for a specific feature
	 * 
	 * @throws BusinessException
	 */
	public void determineContractModuleType(String searchForFeatureId) throws BusinessException {
		determineContractModuleType(searchForFeatureId, null);
	}

	/**
	 * determine the contract type suite that fitting to the actual netId and
	 * determine the contract module type infrastructure for a specific feature
	 * 
	 * @throws BusinessException
	 */
	public void determineContractModuleType(String searchForFeatureId, String contractName) throws BusinessException {
		// With a suite already cached, the fields from the earlier call stand regardless of the
		// feature or contract name passed now.
		if (getContractTypeSuite() != null) {
			return;
		}
		long t1 = System.currentTimeMillis();
		// Only the literal identifier "unknown" is replaced by the default locale's country. An
		// empty identifier is left unchanged here, unlike in determineParticipantCountry.
		if (getInstitution().getAddress() != null && getInstitution().getAddress().getCountry() != null) {
			if (StringUtils.equalsIgnoreCase("unknown", getInstitution().getAddress().getCountry().getIdentifier())) {
				getInstitution().getAddress().setCountry(LocalCatalogService.getCountry(Locale.getDefault().getCountry()));
			}
		}
		log.debug("determineContractModuleType with searchForFeatureId {} and contract {} ", searchForFeatureId, StringUtils.isEmpty(contractName) ? getDssProject().getNetId() : contractName);
		OfficeModel office = OfficeModel.getInstance(null, false);
        
        // With no explicit contract name, the name is derived from the project net ID, the
        // institution and the feature. An empty result fails below with MissingContractName.
        if (StringUtils.isEmpty(contractName)) {
            contractName = BasicContract.getBasicContractNameForInstitution(getDssProject().getNetId(), getInstitution(),
                    searchForFeatureId);
            log.debug("Found contractName {}", contractName);
        }
        
        if (StringTools.isEmpty(contractName)) {
            throw new BusinessException(StringTools.formatMessage(
		            getResources().getString("MissingContractName.Text"),
		            getDssProject().getDisplayName(),
		            getInstitution().getAddress().getCountry().getIdentifier()));
        }
		List<ContractTypeSuite> contractTypeSuitesForEnrollment = office.findContractTypeSuitesForEnrollment(getServiceName(), contractName,
		        getMyClientIdentifier(), getInstitution());
        // Only the first suite of the result is used. An empty or null list leaves the suite null,
        // so the method ends without setting either module and without an error, and callers must
        // check getBaseContractModule.
        if (CollectionUtils.isNotEmpty(contractTypeSuitesForEnrollment)) {
            setContractTypeSuite(contractTypeSuitesForEnrollment.get(0));
            log.debug("Set contract type suite to {}", getContractTypeSuite().getBaseContractModule().getName());
        }
		if (getContractTypeSuite() != null) {
			setBaseContractModule(getContractTypeSuite().getBaseContractModule());
			if (getBaseContractModule() == null) {
				throw new BusinessException(
						StringTools.formatMessage(getResources().getString("BasisModuleType.Text"), searchForFeatureId, getDssProject().getDisplayName()));
			}
			// The feature module is searched in this order: by the alternative contract feature
			// name, then by the institution feature name, then by sub-contract identifier
			// substring. For an unknown feature ID, the feature module keeps whatever value it had
			// before.
			ContractEsFeatureType feature = ContractEsFeatureType.findByFeatureId(searchForFeatureId);
			if (feature != null) {
				String subContractFeatureName = feature.getInstitutionFeature();
				String alternativeContractFeatureName = feature.getInstitutionFeatureFindContract();
				CMTExternalDto contractModuleType = null;
				if (StringUtils.isNotEmpty(alternativeContractFeatureName)) {
					contractModuleType = findContractModuleType(alternativeContractFeatureName, feature.getIgnoreSubContractIdentifier());
				}
				if (contractModuleType == null) {
					contractModuleType = findContractModuleType(subContractFeatureName, feature.getIgnoreSubContractIdentifier());
				}
				if (contractModuleType == null && StringUtils.isNotEmpty(feature.getSubContractIdentifier())) {
					contractModuleType = findContractModuleTypeBySubContractIdentifier(feature.getSubContractIdentifier());
				}
				
				setContractModuleType(contractModuleType);
				if (getContractModuleType() != null) {
                    log.debug("Set contract module type to {}", getContractModuleType().getName());
				}
			}
		}
    if (log.isTraceEnabled()) {
			log.trace("determine contract module type took {} ms", System.currentTimeMillis() - t1);
		}
	}

	/**
	 * Returns the first sub-contract module whose identifier contains the given text, ignoring
	 * case, or null when none does.
	 */
	private CMTExternalDto findContractModuleTypeBySubContractIdentifier(String subContractIdentifier) {
		for (CMTExternalDto cmtExternal : getContractTypeSuite().getSubContractModules()) {
			if (StringUtils.containsIgnoreCase(cmtExternal.getIdentifier(), subContractIdentifier)) {
				return cmtExternal;
			}
		}
		return null;
	}

	/**
	 * Sub-contract modules are searched first, skipping those whose identifier contains the ignore
	 * text, and a product name must equal the feature name ignoring case. Only when no sub-module
	 * matches are the base module's products checked, in which case the base module itself is
	 * returned. Example: a feature name found only among the base products yields the base module.
	 */
	private CMTExternalDto findContractModuleType(String subContractFeatureName, String ignoreSubContractIdentifier) {
		for (CMTExternalDto cmtExternal : getContractTypeSuite().getSubContractModules()) {
			if (!StringUtils.isEmpty(ignoreSubContractIdentifier) && StringUtils.containsIgnoreCase(cmtExternal.getIdentifier(), ignoreSubContractIdentifier)) {
				continue;
			}
			for (String product : cmtExternal.getProducts()) {
				if (product.equalsIgnoreCase(subContractFeatureName)) {
					return cmtExternal;
				}
			}
		}

		for (String product : getBaseContractModule().getProducts()) {
			if (product.equalsIgnoreCase(subContractFeatureName)) {
				return getBaseContractModule();
			}
		}
		return null;
	}

	/**
	 * Uses a derived contract name and asynchronous enrollment.
	 */
	public void enrollBaseContractAndModule(String searchForFeatureId) throws BusinessException {
		enrollBaseContractAndModule(searchForFeatureId, null);
	}

	/**
	 * Runs the enrollment asynchronously.
	 */
	public void enrollBaseContractAndModule(String searchForFeatureId, String contractName) throws BusinessException {
		enrollBaseContractAndModule(searchForFeatureId, contractName, false);
	}

	/**
	 * Determines the contracts, builds one enrollment entry for the base contract and one for the
	 * feature module as needed, and runs them as a feature enrollment task. Without a base module
	 * it throws NoContractFound. After a task has been started once, the method returns
	 * immediately.
	 */
	public void enrollBaseContractAndModule(String searchForFeatureId, String contractName, boolean enrollSynchron) throws BusinessException {
		log.debug("enrollBaseContractAndModule with searchForFeatureId {}", searchForFeatureId);
		if (isJoinNetworkTaskDone()) {
			return;
		}
		long t1 = System.currentTimeMillis();
		determineContractModuleType(searchForFeatureId, contractName);
		if (getBaseContractModule() == null) {
			throw new BusinessException(StringTools.formatMessage(getResources().getString("NoContractFound.Text"), searchForFeatureId, getDssProject().getDisplayName()));
		}
		Collection<ContractEnrollmentData> listOfEnrollments = new ArrayList<>();
		// The address and country must be set here; an empty or "unknown" code falls back to the
		// default locale's country.
		String countryCode = getInstitution().getAddress().getCountry().getIdentifier();
		if (StringUtils.isEmpty(countryCode) || StringUtils.equalsIgnoreCase("unknown", countryCode)) {
			countryCode = Locale.getDefault().getCountry();
		}

		String startCode = null;
		// Terms and privacy are the fields set by setAcceptGbt and setAcceptPrivacy. The other
		// consents and confirmPrint are sent as true. Only autoActivation depends on the feature.
		boolean acceptLicense = true;
		boolean acceptNewsletter = true;
		boolean acceptSurvey = true;
		boolean confirmPrint = true;
		boolean autoActivation = false;
		// autoActivation comes from the feature definition. An unknown feature ID leaves it false.
		ContractEsFeatureType byFeatureId = ContractEsFeatureType.findByFeatureId(searchForFeatureId);
		if (byFeatureId != null) {
		    autoActivation = byFeatureId.isAutoActivated();
		}
		// base contract enrollment, only added if the institution is not yet enrolled in the network
		ContractEnrollmentData enrollBaseContract = new ContractEnrollmentData(startCode, acceptGbt, acceptLicense, acceptPrivacy, acceptNewsletter, acceptSurvey, confirmPrint, autoActivation,
				getBaseContractModule().getIdentifier());
        // Confirmed documents are attached only when the map has an entry for the base module
        // identifier.
        if (getConfirmedDocuments().get(getBaseContractModule().getIdentifier()) != null) {
            enrollBaseContract.setConfirmedDocuments(getConfirmedDocuments().get(getBaseContractModule().getIdentifier()));
        }
		boolean hasAlreadyBaseContract = false;
		// The network check runs only when a UID was known at construction or restored via super
		// PIN. Otherwise the base contract is always added to the list.
		if (isVxUidKnown()) {
			OfficeModel office = OfficeModel.getInstance(getInstitution().getVxInstitutionUid());
			if (office.getEServices().isParticipantEnrolledInNetwork(getInstitution().getVxInstitutionUid(), getDssProject().getNetId())) {
				hasAlreadyBaseContract = true;
			}
		}
		// The base entry is sent unless the network check confirmed that the institution is
		// already enrolled in the project.
		if (!hasAlreadyBaseContract) {
			listOfEnrollments.add(enrollBaseContract);
		}
			
		// enroll the contract module type if needed
		if (getContractModuleType() != null
				&& (hasAlreadyBaseContract || !StringUtils.equals(enrollBaseContract.getIdentifierOfDesiredCMT(), getContractModuleType().getIdentifier()))) {
			ContractEnrollmentData enrollContractModuleType = new ContractEnrollmentData(startCode, acceptGbt, acceptLicense, acceptPrivacy, acceptNewsletter, acceptSurvey, confirmPrint,
					autoActivation, getContractModuleType().getIdentifier());
            if (getConfirmedDocuments().get(getContractModuleType().getIdentifier()) != null) {
                enrollContractModuleType.setConfirmedDocuments(getConfirmedDocuments().get(getContractModuleType().getIdentifier()));
            }
			listOfEnrollments.add(enrollContractModuleType);
		}
		log.debug(
				"Enroll institution with this data: vxInstitutionUid={}, getBaseContractModule={}, getContractModuleType={}, countryCode={}, myClientIdentifier={}, serviceName={}",
                getInstitution().getVxInstitutionUid().toString(),
				getBaseContractModule() != null ? getBaseContractModule().getIdentifier() : null,
				getContractModuleType() != null ? getContractModuleType().getIdentifier() : null, countryCode,
				getMyClientIdentifier(), getServiceName());
		// The list is empty only when the base contract is already enrolled and no feature module
		// was found. Then no task runs, no error is raised, and joinNetworkTaskDone stays false.
		if (!listOfEnrollments.isEmpty()) {

            boolean useWebEditionContract = false;
            // WebAccess on the web edition contract is enrolled under its own project
            DssProject p = new DssProject();
            // Applies only when WebAccess was resolved to the web edition contract, typically
            // through the retry in determineContractForFeature. The service name change persists
            // on this instance.
            if ((StringUtils.equalsIgnoreCase(searchForFeatureId, ContractEsFeatureType.WEBACCESS.getId()))
                    && StringUtils.equals(getBaseContractModule().getIdentifier(), ContractUtil.WEBEDITION_CONTRACT)) {
                // transform netId into WEBEDITION
                setServiceName(ContractUtil.WEBEDITION);
                p.setNetId(ContractUtil.WEBEDITION);
                // display name
                p.setDisplayName(ContractEsFeatureType.WEBACCESS.getDisplayName());
                // code for EnrollInstitutionFeatureTask
                p.setName(ContractEsFeatureType.WEBACCESS.getInstitutionFeature());
                useWebEditionContract = true;
            }
			
			EnrollInstitution enrollmentData = new EnrollInstitution(getInstitution().getVxInstitutionUid().toString(), getInstitution().getVxInstitutionNumber(), getPrimaryHcpSystem(),
					new com.jalmenex.life.catalogs.dto.Country(countryCode), new ClientDto(getMyClientIdentifier()), new ServiceDto(getServiceName()), listOfEnrollments);
			// The web edition project replaces the registration's project only in the WebAccess
			// case above.
			EnrollInstitutionFeatureTask enrollmentTask = new EnrollInstitutionFeatureTask(getInstitution().getVxInstitutionUid(), enrollmentData, useWebEditionContract ? p : getDssProject(), searchForFeatureId);
			enrollmentTask.setInstitution(getInstitution());
			// A synchronous run executes the task on the calling thread and wraps any failure in
			// BusinessException, leaving joinNetworkTaskDone unset. An asynchronous run hands the
			// task to the central background executor and keeps its log ID on the registration
			// result when one exists.
			if (enrollSynchron) {
				try {
					log.info("Enrollment of institution {} and feature {} is performed synchronously.", getInstitution().getVxInstitutionUid(), searchForFeatureId);
					enrollmentTask.execute();
				} catch (Exception e) {
					throw new BusinessException(e);
				}
			} else {
				String taskExecuterLogId = ClientAPI.performCentralBackgroundTask(enrollmentTask);
				if (getRegistrationResult() != null) {
					getRegistrationResult().setTaskExecuterLogId(taskExecuterLogId);
				}
			}
			setJoinNetworkTaskDone(true);
		} else if (!hasAlreadyBaseContract) {
			throw new BusinessException(StringTools.formatMessage(getResources().getString("NoContractFound.Text"), searchForFeatureId, getDssProject().getDisplayName()));
		}
		if (log.isTraceEnabled()) {
            log.trace("enroll base contract and module took {} ms", System.currentTimeMillis() - t1);
		}
	}

	/**
	 * Collects every failed check into one message and throws a single VALIDATION_ERROR, so the
	 * user sees all problems at once. The institution must be non-null, and the address and
	 * country checks are skipped when either is missing.
	 */
	public void validateInstitutionData(boolean allowEmptyEmail) {
		StringBuilder result = new StringBuilder();

		// validate address data
		if ((getInstitution().getAddress() != null) && (getInstitution().getAddress().getCountry() != null)) {
			String countryCode = getInstitution().getAddress().getCountry().getIdentifier();
			if (StringUtils.isNotEmpty(countryCode)) {
				String bsnr = getInstitution().getBsnr();
				// Only German institutions are checked. Pharmacies need a seven-character number,
				// while eServices institutions need nine characters, so "1234567" passes for a
				// pharmacy but fails for an eServices practice.
				if ("DE".equalsIgnoreCase(countryCode)) {
					if (getInstitution().isPharmacy()) {
						if (StringUtils.isEmpty(bsnr) || bsnr.length() != 7) {
							result.append(ClientEntity.getErrorMessage("ClientEntity.IllegalIDF.Text", "", ""));
						}
					} else if (NetworkType.ESERVICES.getNetId().equalsIgnoreCase(getDssProject().getNetId())) {
						if (StringUtils.isEmpty(bsnr) || bsnr.length() != 9) {
							result.append(ClientEntity.getErrorMessage("ClientEntity.IllegalBSNR.Text", "", ""));
						}
					}
				}
			}
		}
		
		if (StringUtils.isEmpty(getInstitution().getResponsiblePerson())) {
			result.append(ClientEntity.getErrorMessage("ClientEntity.ResponsiblePersonMissing.Text", "", ""));
		}

		// The email is validated when one is present, or when an empty address is not allowed.
		// With allowEmptyEmail true and no email, the check is skipped; with it false, an empty
		// email is reported.
		if (StringUtils.isNotEmpty(getInstitution().getEmailString()) || !allowEmptyEmail) {
			EmailValidator emailValidator = new EmailValidator();
			if (StringUtils.isEmpty(getInstitution().getEmailString()) || !emailValidator.validate(getInstitution().getEmailString())) {
				result.append(ClientEntity.getErrorMessage("ClientEntity.IllegalEmail.Text", "", ""));
			}
		}

		if (result.length() > 0) {
			throw new ClientRuntimeException(ClientErrorType.VALIDATION_ERROR, result.toString());
		}
	}

	public ContractTypeSuite getContractTypeSuite() {
		return contractTypeSuite;
	}
	
	public void setContractTypeSuite(ContractTypeSuite contractTypeSuite) {
		this.contractTypeSuite = contractTypeSuite;
	}
	
	public CMTExternalDto getContractModuleType() {
		return contractModuleType;
	}

	public void setContractModuleType(CMTExternalDto contractModuleType) {
		this.contractModuleType = contractModuleType;
	}

	public CMTExternalDto getBaseContractModule() {
		return baseContractModule;
	}

	public void setBaseContractModule(CMTExternalDto baseContractModule) {
		this.baseContractModule = baseContractModule;
	}

	public ResourceMap getResources() {
		return resources;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getMyClientIdentifier() {
		return myClientIdentifier;
	}

	public boolean isJoinNetworkTaskDone() {
		return joinNetworkTaskDone;
	}

	private void setJoinNetworkTaskDone(boolean joinNetworkTaskDone) {
		this.joinNetworkTaskDone = joinNetworkTaskDone;
	}

	public boolean isVxUidKnown() {
		return vxUidKnown;
	}

	public PracticeDirectorySelector getDirectorySelector() {
		return directorySelector;
	}

	public boolean isRegistrationDataPersisted() {
		return registrationDataPersisted;
	}

	public void setRegistrationDataPersisted(boolean registrationDataPersisted) {
		this.registrationDataPersisted = registrationDataPersisted;
	}

    /**
     * Returns the live map, so entries added by callers affect the next enrollment call.
     */
    public Map<String, List<String>> getConfirmedDocuments() {
        return confirmedDocuments;
    }

	public String getActivationCodeByAis() {
		return activationCodeByAis;
	}
}
