/*
 * A JAXB registry for the certificate schema's types. Each create method returns a new, empty
 * instance whose fields stay null until the caller sets them. The two element methods wrap a
 * filled certificate or light certificate in a JAXBElement so the marshaller can write it as a
 * top-level element. They can also hand it back as one after unmarshalling. The element names here
 * must match the element names used in the XmlElementDecl annotations.
 */
package generated;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * The namespace URI is empty, so both root elements are unqualified, matching the namespace =
     * "" in the declarations below.
     */
    private final static QName _IncapacityToWorkCertificate_QNAME = new QName("", "incapacityToWorkCertificate");
    private final static QName _IncapacityToWorkCertificateLight_QNAME = new QName("", "incapacityToWorkCertificateLight");

    /**
     * JAXB builds this registry by reflection, so it needs a public no-argument constructor.
     */
    public ObjectFactory() {
    }

    /**
     * The factories take no arguments and do no validation, so a required child such as a
     * patient's name is only present once a setter supplies it.
     */
    public IncapacityToWorkCertificateType createIncapacityToWorkCertificateType() {
        return new IncapacityToWorkCertificateType();
    }

    public IncapacityToWorkCertificateLightType createIncapacityToWorkCertificateLightType() {
        return new IncapacityToWorkCertificateLightType();
    }

    public DiagnosisCodeType createDiagnosisCodeType() {
        return new DiagnosisCodeType();
    }

    public IncapacityToWorkDataType createIncapacityToWorkDataType() {
        return new IncapacityToWorkDataType();
    }

    public IncapacityToWorkDiagnosisDataType createIncapacityToWorkDiagnosisDataType() {
        return new IncapacityToWorkDiagnosisDataType();
    }

    public OtherActionsType createOtherActionsType() {
        return new OtherActionsType();
    }

    public PatientType createPatientType() {
        return new PatientType();
    }

    public InsuranceType createInsuranceType() {
        return new InsuranceType();
    }

    public HeaderLightType createHeaderLightType() {
        return new HeaderLightType();
    }

    public DmpClassType createDmpClassType() {
        return new DmpClassType();
    }

    public ServiceRelatedInjuryType createServiceRelatedInjuryType() {
        return new ServiceRelatedInjuryType();
    }

    public NameType createNameType() {
        return new NameType();
    }

    public FollowupCertificateType createFollowupCertificateType() {
        return new FollowupCertificateType();
    }

    public RehabilitationType createRehabilitationType() {
        return new RehabilitationType();
    }

    public OccupationalDiseaseType createOccupationalDiseaseType() {
        return new OccupationalDiseaseType();
    }

    public StepwiseRehabilitationType createStepwiseRehabilitationType() {
        return new StepwiseRehabilitationType();
    }

    public SickAllowanceType createSickAllowanceType() {
        return new SickAllowanceType();
    }

    public AddressType createAddressType() {
        return new AddressType();
    }

    public AccidentType createAccidentType() {
        return new AccidentType();
    }

    public LastCertificationType createLastCertificationType() {
        return new LastCertificationType();
    }

    public InsuranceLightType createInsuranceLightType() {
        return new InsuranceLightType();
    }

    public PersonGroupType createPersonGroupType() {
        return new PersonGroupType();
    }

    public AuthorPersonType createAuthorPersonType() {
        return new AuthorPersonType();
    }

    public AuthorOrganizationType createAuthorOrganizationType() {
        return new AuthorOrganizationType();
    }

    public InsurantStatusType createInsurantStatusType() {
        return new InsurantStatusType();
    }

    public DiagnosisCodesType createDiagnosisCodesType() {
        return new DiagnosisCodesType();
    }

    public HeaderType createHeaderType() {
        return new HeaderType();
    }

    public AssignedToAccidentInsuranceConsultantType createAssignedToAccidentInsuranceConsultantType() {
        return new AssignedToAccidentInsuranceConsultantType();
    }

    public FirstCertificateType createFirstCertificateType() {
        return new FirstCertificateType();
    }

    /**
     * A null scope marks this as a global element declaration. Wrapping a value yields an element
     * named incapacityToWorkCertificate whose declared type is IncapacityToWorkCertificateType.
     */
    @XmlElementDecl(namespace = "", name = "incapacityToWorkCertificate")
    public JAXBElement<IncapacityToWorkCertificateType> createIncapacityToWorkCertificate(IncapacityToWorkCertificateType value) {
        return new JAXBElement<>(_IncapacityToWorkCertificate_QNAME, IncapacityToWorkCertificateType.class, null, value);
    }

    /**
     * The light variant works the same way and reuses its QName constant, so the element name
     * stays identical in both places.
     */
    @XmlElementDecl(namespace = "", name = "incapacityToWorkCertificateLight")
    public JAXBElement<IncapacityToWorkCertificateLightType> createIncapacityToWorkCertificateLight(IncapacityToWorkCertificateLightType value) {
        return new JAXBElement<>(_IncapacityToWorkCertificateLight_QNAME, IncapacityToWorkCertificateLightType.class, null, value);
    }
}
