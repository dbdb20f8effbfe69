/*
 * Represents the author of a portal object as either a practice or a patient, with the type string
 * selecting which. mapDpAuthor fills one of the two from a Participant. toObjectstateObjects then
 * emits the author itself, followed by that practice or patient as a child object under the
 * author. The static mapAuthor converts an Institution into a domain Author and uses no instance
 * state.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.mdm.core.Address;
import com.jalmenex.life.mdm.core.Author;
import com.jalmenex.life.pki.dto.Participant;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.inventory.dto.api.IPatient;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpAuthor extends DocPortalEntity {

    private static final long serialVersionUID = 2261000848106328320L;

    private static final Logger log = LoggerFactory.getLogger(DpAuthor.class);
    /**
     * After mapDpAuthor this holds the lowercased name of HostActionType.Practice or Patient;
     * toObjectstateObjects compares it ignoring case.
     */
    @DpName(name = "type", isObjectstate = false)
    private String type;
    @DpName(name = "practice", elementType = DpPractice.class, isObjectstate = false)
    private DpPractice institution;
    @DpName(name = "patient", elementType = DpPatient.class, isObjectstate = false)
    private DpPatient patient;

    /**
     * Default Constructor
     */
    public DpAuthor() {
        super(HostActionType.Author);
    }

    public void setInstitution(final DpPractice institution) {
        this.institution = institution;
    }

    public DpPractice getInstitution() {
        return this.institution;
    }

    public DpPatient getPatient() {
        return patient;
    }

    public void setPatient(final DpPatient patient) {
        this.patient = patient;
    }

    /**
     * Fills this author as practice or patient, depending on the participant type.
     *
     * @param office
     * @param vxAuthor
     */
    public void mapDpAuthor(final OfficeModel office, final Participant vxAuthor) {
        switch (vxAuthor.getType()) {
            case I:
                institution = new DpPractice();
                // The child gets a random UUID as its id, the state "new", and this author's
                // current object id and name as its parent, so those should be set before
                // mapDpAuthor is called.
                institution.mapDpEntity(UUID.randomUUID().toString(), "new", getObjectId(), getObjectName());
                try {
                    // UUID.fromString throws IllegalArgumentException for an id that is not a
                    // UUID, and only ElementNotFoundException is caught here.
                    institution.mapDpInstitution(office
                            .findInstitutionByUid(UUID.fromString(vxAuthor.getId())));
                } catch (final ElementNotFoundException e) {
                    // When the institution is not found, the practice keeps only its entity
                    // mapping, but the type is still set to practice below.
                    log.error("Couldn't find author with uid = {}", vxAuthor.getId());
                }
                setType(HostActionType.Practice.getName().toLowerCase());
                break;
            case P:
                patient = new DpPatient();
                patient.mapDpEntity(UUID.randomUUID().toString(), "new", getObjectId(), getObjectName());
                // The cast requires a P participant to also implement IPatient; otherwise it
                // throws ClassCastException.
                patient.toDpPatient((IPatient) vxAuthor);
                setType(HostActionType.Patient.getName().toLowerCase());
                break;
            default:
                break;
        }
    }

    /**
     * @param institution
     * @param createdByUploader
     * @return the author built from the institution
     */
    public static Author mapAuthor(final Institution institution, final Boolean createdByUploader) {
        final Author author = new Author();

        // The address is copied only when present, with the street taken from the institution's
        // street name.
        if (institution.getAddress() != null) {
            final Address addr = new Address();
            addr.setCity(institution.getAddress().getCity());
            addr.setZip(institution.getAddress().getZip());
            addr.setStreet(institution.getAddress().getStreetName());
            author.setAddress(addr);
        }
        // The long name wins; the short name is used when the long name is null or empty.
        if (StringUtils.isNotEmpty(institution.getLongName())) {
            author.setName(institution.getLongName());
        } else {
            author.setName(institution.getShortName());
        }

        author.setPhoneBusiness(institution.getMainPhoneNumber());
        author.setEmail(institution.getEmailString());
        // null counts as false, so the reference participant is set only for an explicit true.
        if (createdByUploader != null && createdByUploader) {
            author.setRefParticipant(institution.getVxInstitutionUid().toString());
        }

        return author;
    }

    @Override
    public List<ObjectstateObject> toObjectstateObjects(final String objectId, final String destination, final String state) {
        final List<ObjectstateObject> list = new ArrayList<ObjectstateObject>();
        list.add(super.toObjectstateObject(objectId, destination, state));
        ObjectstateObject object = null;
        // A child is added only when the type matches and the matching member is non-null; type
        // "practice" with no institution yields the author alone.
        if (StringUtils.equalsIgnoreCase(HostActionType.Practice.getName(), getType()) && getInstitution() != null) {
            object = getInstitution().toObjectstateObject(UUID.randomUUID().toString(), destination, state);
        } else if (StringUtils.equalsIgnoreCase(HostActionType.Patient.getName(), getType()) && getPatient() != null) {
            object = getPatient().toObjectstateObject(UUID.randomUUID().toString(), destination, state);
        }

        if (object != null) {
            // Overrides the parent given at mapping time with this author's current name and id.
            object.setParentObject(getObjectName(), getObjectId());
            list.add(object);
        }
        return list;
    }

    /**
     * @param type the type to set
     */
    public void setType(final String type) {
        this.type = type;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }
}
