package com.minetro.vitax.client.data.report;

import com.jalmenex.life.pharmacy.dto.Pharmacy;
import com.jalmenex.life.practice.dto.Practice;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LoginData;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.data.platform.PharmacyMapper;
import com.minetro.vitax.client.data.platform.PracticeMapper;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.util.UUID;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data used in reports.
 */
public class ReportData {
    // <editor-fold defaultstate="collapsed" desc=" 'Instance variables' ">
    private static final Logger log = LoggerFactory.getLogger(ReportData.class);

    private ResourceMap resourceMap;

    private InstitutionReportData institution;
    private HcpReportData hcp;
    private PatientReportData patient;
    private LoginReportData loginData;
    private DssProjectReportData dssProject;
    private CustomizationReportData customization;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" 'Class Constructors' ">

    public ReportData(Institution inst, LoginData loginData, DssProject project) {
        // Institution-only report; practice activation defaults to true.
        initialize(inst, null, null, loginData, project, true);
    }

    public ReportData(Institution institution, User hcp, Patient patient, LoginData loginData, DssProject project) {
        // Practice activation defaults to true.
        initialize(institution, hcp, patient, loginData, project, true);
    }

    public ReportData(Institution institution, User hcp, Patient patient, LoginData loginData, DssProject project,
            boolean activatePracticeIfNecessary) {
        initialize(institution, hcp, patient, loginData, project, activatePracticeIfNecessary);
    }
    // </editor-fold>

    @SuppressWarnings("deprecation")
    private void initialize(Institution institution, User hcp, Patient patient, LoginData loginData,
            DssProject project,
            boolean activatePracticeIfNecessary) {
        // Server data is resolved first, with the passed institution as fallback. The
        // customization is then looked up by the passed institution's country, not the merged one.
        if (institution != null) {
            UUID institutionUid = institution.getVxInstitutionUid();
            if (institutionUid != null) {
                try {
                    // Any failure while loading server data is swallowed, so the passed
                    // institution is used as the fallback below.
                    OfficeModel om = OfficeModel.getInstance(institutionUid, activatePracticeIfNecessary);

                    Institution surrogate = om.findInstitutionByUid(institutionUid);
                    // Server data is used only when the server knows this institution UUID.
                    if (surrogate != null) {
                        log.info("Use actual institution master data from server and merge with profile data for reports.");

                        Institution mappedInstitution = om.findInstitutionByUid(institutionUid);
                        // The server entity is merged with the pharmacy or practice profile,
                        // chosen by the passed institution's pharmacy flag. If merging fails, an
                        // exception is thrown and the fallback below applies.
                        Institution relevantEntity = determineInstitutionEntity(activatePracticeIfNecessary,
                                institutionUid,
                                mappedInstitution, institution.isPharmacy());

                        this.setInstitution(new InstitutionReportData(relevantEntity));
                    }
                } catch (Exception exn) {
                    // ignore
                }
            }

            // Reached when there is no UUID, or when the server lookup failed or found nothing.
            if (this.getInstitution() == null) {
                this.setInstitution(new InstitutionReportData(institution));
            }

            // The customization stays null when the country identifier is missing or no
            // customization exists for that country.
            if (institution.getAddress() != null && institution.getAddress().getCountry() != null
                    && institution.getAddress().getCountry().getIdentifier() != null) {
                try {
                    Customization customizationEntity = Database.getInstance().getCustomizationDao()
                            .findByCountry(institution.getAddress().getCountry().getIdentifier());
                    setCustomization(new CustomizationReportData(customizationEntity));
                } catch (ElementNotFoundException exn) {
                    this.setCustomization(null);
                }
            }
        }

        if (hcp != null) {
            this.setHcp(new HcpReportData(hcp));
        }
        if (patient != null) {
            this.setPatient(new PatientReportData(patient));
        }
        if (loginData != null) {
            this.setLoginData(new LoginReportData(loginData));
        }
        if (project != null) {
            this.setDssProject(new DssProjectReportData(project));
        }

        // Resolved last. getSalutationNeutral needs it.
        this.resourceMap = Application.getInstance().getContext().getResourceMap(getClass());
    }

    /**
     * Pharmacies look up the OfficeModel without the activation flag, while practices pass it
     * through. Any failure is logged and rethrown as an IllegalStateException.
     */
    private Institution determineInstitutionEntity(boolean activatePracticeIfNecessary, UUID institutionUid,
            Institution mappedInstitution, boolean isPharmacy) {
        try {
            if (isPharmacy) {
                Pharmacy pharmacy = OfficeModel.getInstance(institutionUid).getPharmacyService()
                        .getByCgmUid(institutionUid.toString());
                return PharmacyMapper.replaceWithRelevantProfileData(mappedInstitution, pharmacy);
            } else {
                Practice practice = OfficeModel.getInstance(institutionUid, activatePracticeIfNecessary)
                        .getPracticeService()
                        .getByCgmUid(institutionUid.toString());
                return PracticeMapper.replaceWithRelevantProfileData(mappedInstitution, practice);
            }
        } catch (Exception exn) {
            log.warn("Could not load profile data for institution {}.", institutionUid, exn);
            throw new IllegalStateException(exn);
        }
    }

    // <editor-fold defaultstate="collapsed" desc=" 'Getter/Setter' ">

    /**
     * Set the Institution data for reporting.
     *
     * @param institution
     */
    public void setInstitution(InstitutionReportData institution) {
        this.institution = institution;
    }

    /**
     * Get the Institution data for reporting.
     *
     * @return the Institution data for reporting
     */
    public InstitutionReportData getInstitution() {
        return institution;
    }

    /**
     * Set the HCP data for reporting.
     *
     * @param hcp
     */
    public void setHcp(HcpReportData hcp) {
        this.hcp = hcp;
    }

    /**
     * Gets the HCP data for reporting.
     *
     * @return the HCP data for reporting
     */
    public HcpReportData getHcp() {
        return this.hcp;
    }

    /**
     * Set the Patient data for reporting.
     *
     * @param patient
     */
    public void setPatient(PatientReportData patient) {
        this.patient = patient;
    }

    /**
     * Gets the Patient data for reporting.
     *
     * @return the Patient data for reporting
     */
    public PatientReportData getPatient() {
        return this.patient;
    }

    /**
     * Set the login data for reporting.
     *
     * @param loginData
     */
    public void setLoginData(LoginReportData loginData) {
        this.loginData = loginData;
    }

    /**
     * Gets the login data for reporting.
     *
     * @return the login data for reporting.
     */
    public LoginReportData getLoginData() {
        return this.loginData;
    }

    /**
     * Neutral salutation text from ReportData's own resource bundle, independent of any patient.
     */
    public String getSalutationNeutral() {
        return resourceMap.getString("salutationNeutral.text");
    }

    /**
     * @return the DSS project data
     */
    public DssProjectReportData getDssProject() {
        return dssProject;
    }

    /**
     * @param dssProject the DSS project data to set
     */
    public void setDssProject(DssProjectReportData dssProject) {
        this.dssProject = dssProject;
    }

    public void setCustomization(CustomizationReportData customization) {
        this.customization = customization;
    }

    public CustomizationReportData getCustomization() {
        return this.customization;
    }

    // </editor-fold>
}
