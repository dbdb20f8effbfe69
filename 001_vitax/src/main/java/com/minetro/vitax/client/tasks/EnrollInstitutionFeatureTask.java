/*
 * Runs, as a queued task, the enrollment of an activated institution in one feature of a network,
 * followed by the follow-up work that feature needs. execute checks activation and clears the
 * office's feature cache. It then asks whether the feature is already joined, enrolls only if it
 * is not, and calls postEnrollment; the cache is cleared again on every exit. postEnrollment
 * counts e-invoice registrations. For the e-services network or the web-access feature it also
 * stores the portal config and admin settings, switches on a matching institution config option,
 * sets a practice flag for the finding feature, creates the web-access user and copies
 * specialisations onto the practice.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.jalmenex.life.contract.dto.EnrollInstitution;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.jalmenex.life.practice.dto.Practice;
import com.minetro.vitax.client.InstitutionFeatureService;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.handler.DpCube;
import com.minetro.vitax.client.data.platform.PracticeMapper;
import com.minetro.vitax.exceptions.ActivationException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.StringTools;

import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnrollInstitutionFeatureTask extends AbstractTask {

    private static final long serialVersionUID = 7784732876320127173L;
    private static final Logger log = LoggerFactory.getLogger(EnrollInstitutionFeatureTask.class);

    private final EnrollInstitution enrollmentData;
    private final DssProject network;
    private final String featureId;
    /**
     * Optional and not final, so it can be set after construction through setInstitution. Only
     * postEnrollment reads it, to fill missing specialisations on the practice; when it is null
     * that step is skipped.
     */
    private Institution institution;


    /**
     * The uid goes to the superclass as the task's institution. execute reads the network's net id
     * in its first log line, so the network must be non-null there, while getDescription accepts a
     * null network.
     */
    public EnrollInstitutionFeatureTask(UUID vxInstitutionUid, EnrollInstitution enrollmentData, DssProject network, String featureId) {
        super(TaskType.ENROLL_INSTITUTION, vxInstitutionUid);
        this.enrollmentData = enrollmentData;
        this.network = network;
        this.featureId = featureId;
    }


    @Override
    public void execute() throws Exception {
        log.debug("enrollInstitution uid {}, netId {}, feature {}", getInstitutionUid(), getNetwork().getNetId(), getFeatureId());
        // An institution that is not activated is refused: the else branch throws an
        // ActivationException, and nothing else is done.
        if (ClientAPI.isInstitutionActivated(getInstitutionUid())) {

            // The feature cache is cleared here and again in the finally block, so feature data
            // cached before the enrollment is not kept on any exit path.
            OfficeModel office = OfficeModel.getInstance(getInstitutionUid(), false);
            office.resetFeatureCache();

            boolean hasFeature;
            try {
                // hasFeature records whether the institution has already joined this feature in
                // the network. It decides whether enrollInstitution is called and whether a later
                // BadArgumentException is tolerated.
                hasFeature = InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(getInstitutionUid(), getNetwork().getNetId(), getFeatureId());
            } catch (Exception e) {
                throw e;
            }

            try {
                // enroll institution
                if (!hasFeature) {
                    // When the feature is already joined, enrollment is skipped but postEnrollment
                    // still runs, so the follow-up steps are repeated for an existing feature.
                    office.enrollInstitution(getInstitutionUid(), getEnrollmentData());
                }
                // do post enrollment tasks
                postEnrollment();
            } catch (BadArgumentException exn) {
                // if BadArgumentException indicates that feature already existed,
                // we can ignore this
                if (hasFeature) {
                    // finish enrollment and leave task for good
                    postEnrollment();
                    // With hasFeature true, enrollInstitution was never called, so the exception
                    // came from the first postEnrollment call. postEnrollment is then run a second
                    // time and the task returns normally instead of failing.
                    log.info("Feature {} already registered for institution {}", ContractEsFeatureType.getInstitutionFeatureIdentifier(getFeatureId()), getInstitutionUid());
                    return;
                }
                // When the feature was not joined before, the exception reaches the caller, after
                // the finally block has reset the cache.
                throw exn;
            } finally {
                // reset cache for sure
                office.resetFeatureCache();
            }
        } else {
            // The message text comes from the resource map of ClientAPI under the key
            // ClientAPI.NotActivated.Text.
            throw new ActivationException(Application.getInstance().getContext().
                    getResourceMap(ClientAPI.class).getString("ClientAPI.NotActivated.Text"));
        }
    }


    /**
     * Each branch is chosen by a case-insensitive match on the feature id or the net id. Several
     * steps catch and log their own failures so the remaining steps still run. Any exception that
     * is not caught here goes back to execute.
     */
    private void postEnrollment() {
        // special post enrollment code for the e-invoice feature
        if (ContractEsFeatureType.ESINVOICE.getId().equalsIgnoreCase(getFeatureId())) {
            // Increments the counter under this key for the institution each time postEnrollment
            // runs for the e-invoice feature, including the repeated run in execute's catch path.
            DpCube.increase(getInstitutionUid(), null, "LIFE-CLIENT.EINVOICE.REGISTRATION.PERFORMED", null);
        }

        // post enrollment code for each feature affected
        if (NetworkType.ESERVICES.getNetId().equalsIgnoreCase(getNetwork().getNetId()) ||
                StringUtils.equalsIgnoreCase(ContractEsFeatureType.WEBACCESS.getId(), getFeatureId())) {

            // This lookup uses the getInstance overload without the boolean flag, unlike execute.
            OfficeModel office = OfficeModel.getInstance(getInstitutionUid());
            // make sure, that the portal configuration is stored on our backend as well
            office.getEServices().initConfig(getInstitutionUid(), null, false);
            // after this, we have to store / upload a set of default common admin settings
            office.storeSpecificInstitutionAdminSettings(getInstitutionUid());

            // An empty feature id skips both the config option and the finding flag, even on the
            // e-services network.
            if (!StringTools.isEmpty(getFeatureId())) {
                // Maps the feature id to the name of an InstitutionConfigOption constant; an empty
                // result means the feature has no option to switch on.
                String institutionConfigParam = ContractEsFeatureType.getInstitutionConfigParam(getFeatureId());
                if (!StringTools.isEmpty(institutionConfigParam)) {
                    try {
                        // valueOf throws IllegalArgumentException when no constant has this name;
                        // that case is logged below and the rest of postEnrollment continues.
                        InstitutionConfigOption institutionConfigOption = InstitutionConfigOption.valueOf(institutionConfigParam);
                        InstitutionConfig config = office.getEServices().findInstitutionConfig();
                        if (config != null) {
                            // The option is stored under its enum name with the string value
                            // "true", then the whole config is written back.
                            config.getProperties().put(institutionConfigOption.name(), Boolean.TRUE.toString());
                            office.getEServices().updateInstitutionConfig(config);
                        } else {
                            log.error("Couldn't set institutionConfigOption {}. InstitutionConfig doesn't exists!", institutionConfigParam);
                        }
                    } catch(IllegalArgumentException exn) {
                        log.error("Couldn't set institutionConfigOption {}. It's missing in enum InstitutionConfigOption (featureId={})!", institutionConfigParam, getFeatureId());
                    }
                }

                if (StringUtils.equalsIgnoreCase(ContractEsFeatureType.FINDING.getId(), getFeatureId())) {
                    // For the finding feature, the practice flag for this network and feature is
                    // set to true.
                    ChangePracticeFlag.perform(getInstitutionUid(), getNetwork().getNetId(), getFeatureId(), true);
                }
            }

            if (ContractEsFeatureType.WEBACCESS.getId().equalsIgnoreCase(getFeatureId())) {
                log.debug("Create AisProUser for institution {} ", getInstitutionUid().toString());
                try {
                    // A BadStateException here means the user already exists, so it is logged and
                    // postEnrollment carries on.
                    office.createAisProUser();
                } catch (BadStateException exn) {
                    // thrown when the AisProUser already exists
                    log.error("Ignore following BadStateException of createProUser(). The error was thrown because the AisProUser already exists.", exn);
                }
            }

            // store specialisation data of the institution
            if (getInstitution() != null &&
                    CollectionUtils.isNotEmpty(getInstitution().getSpecialisationGroupIds()) &&
                    CollectionUtils.isNotEmpty(getInstitution().getSpecialisationIds())) {

                // Specialisations are copied only when the institution has both groups and ids and
                // the practice has neither. Any exception in this block is logged as a warning and
                // does not fail the task.
                try {
                    Practice practice = office.getPracticeService().findByCgmUid(getInstitutionUid().toString());
                    if (CollectionUtils.isEmpty(practice.getSpecialisationGroups()) && CollectionUtils.isEmpty(practice.getSpecialisations())) {
                        // practice is missing the specialisations, lets assign them
                        PracticeMapper.mapInstitutionSpecialisation2Practice(getInstitution(), practice);
                        office.getPracticeService().update(practice);
                    }
                } catch (Exception e) {
                    log.warn("Could not store specialization groups to practice service", e);
                }
            }
        }
    }



    @Override
    public String getDescription() {
        // For a network shown as N and a feature identifier F the text is "N (F)"; the network
        // part is left out when no network is set.
        final StringBuilder str = new StringBuilder(256);
        if (getNetwork() != null)
            str.append(getNetwork().getDisplayName()).append(" (");
        str.append(ContractEsFeatureType.getInstitutionFeatureIdentifier(getFeatureId())).append(")");

        return str.toString();
    }


    public EnrollInstitution getEnrollmentData() {
        return enrollmentData;
    }

    public DssProject getNetwork() {
        return network;
    }

    public String getFeatureId() {
        return featureId;
    }

    public Institution getInstitution() {
        return institution;
    }

    /**
     * Must be called before execute for the specialisation step in postEnrollment to take effect.
     */
    public void setInstitution(Institution institution) {
        this.institution = institution;
    }
}
