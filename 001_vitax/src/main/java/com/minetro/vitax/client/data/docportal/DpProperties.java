/*
 * Base entity that turns medical records into typed DpMedicalData children and attaches them to
 * its own properties by reflection. A DpPropertyDescription is picked from a supplied collection
 * by matching the record's type, or a FreeText record's category, against the description's sdk
 * types and categories. The description's element class is then created as a new child of this
 * object, filled from the record or from key values, and stored through the description's getter
 * and setter. add2ExportData is a protected hook with an empty body here, and mapMdmRecord calls
 * it after storing.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.Document;
import com.jalmenex.life.mdm.core.FreeText;
import com.jalmenex.life.mdm.core.prescription.ERezept;
import com.minetro.vitax.client.data.docportal.medical.DpMedicalData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpProperties extends DocPortalEntity {

    private static final Logger log = LoggerFactory.getLogger(DpProperties.class);

    private static final long serialVersionUID = 2482321507905373969L;

    public DpProperties(final HostActionType hostActionType) {
        super(hostActionType);
    }

    public DpProperties(final OnlyOutgoingActionType hostActionType) {
        super(hostActionType);
    }

    /**
     * Returns null when no description matches or no entity can be built. Otherwise the entity is
     * filled from the MDO before invokeProperties stores it, so the stored child already holds its
     * data.
     */
    protected DpMedicalData mapMdmRecord(final MdmRecordService mdmRecordService,
                                         final MDO mdo,
                                         final Collection<DpPropertyDescription> propertyValues) throws ClientException {

        final DpPropertyDescription desc = this.findPropertyDescriptionBySdkType(mdo, propertyValues);
        if (desc != null) {
            final DpMedicalData dpEntity = this.createDpEntityBySdkType(mdmRecordService, mdo, desc);
            if (dpEntity != null) {
                dpEntity.fromMdmRecordData(mdo);

                this.invokeProperties(desc, dpEntity);
                this.add2ExportData(mdo, dpEntity);
                return dpEntity;
            }
        }

        return null;
    }

    /**
     * Same flow as mapMdmRecord, but the match uses a plain sdkType string and the entity is
     * filled through fromKeyValues. It neither sets a record service nor calls add2ExportData.
     */
    protected DpMedicalData findBySdkTypeAndMapKeyValues(final String sdkType, final Map<String, List<String>> keyValues,
                                                         final Collection<DpPropertyDescription> propertyValues) throws ClientException {
        final DpPropertyDescription desc = this.findPropertyDescriptionBySdkType(sdkType, propertyValues);
        if (desc != null) {
            final DpMedicalData dpEntity = this.createDpEntityBySdkType(desc);
            if (dpEntity != null) {
                dpEntity.fromKeyValues(sdkType, keyValues);
                this.invokeProperties(desc, dpEntity);
                return dpEntity;
            }
        }
        return null;
    }

    protected void add2ExportData(final MDO mdo, final DpMedicalData dpEntity) {
    }

    /**
     * Descriptions are tried in the collection's order and the first match wins, and only
     * non-empty sdk types take part. For a FreeText value the sdk type is not compared, so
     * sdkTypes [A] with categories [x] match a FreeText of category X whatever the MDO type.
     */
    protected DpPropertyDescription findPropertyDescriptionBySdkType(final MDO mdo, final Collection<DpPropertyDescription> propertyValues) {
        for (final DpPropertyDescription desc : propertyValues) {
            if (desc.getSdkTypes() != null) {
                for (final String type : desc.getSdkTypes()) {
                    if (type != null && !type.isEmpty()) {
                        if (mdo.getValue() != null && mdo.getValue() instanceof Document) {
                            if (type.equalsIgnoreCase(mdo.getType())) {
                                return desc;
                            }
                        } else if (mdo.getValue() != null && mdo.getValue() instanceof FreeText) {

                            for (final String category : desc.getCategories()) {
                                if (category != null
                                        && category.equalsIgnoreCase(((FreeText) mdo.getValue()).getCategory())) {
                                    return desc;
                                }
                            }
                        } else if (type.equalsIgnoreCase(mdo.getType())) {
                            return desc;
                        }
                    }
                }
            }
        }
        // Reached only when nothing matched. The miss is logged, with the FreeText category when
        // there is one, and the null result makes mapMdmRecord skip the record.
        log.info("No property description found for medicalContentType {}", mdo.getType());
        if (mdo.getValue() != null && mdo.getValue() instanceof FreeText) {
            log.info("regarding freeText category {}", ((FreeText) mdo.getValue()).getCategory());
        }
        log.warn("Import for mdo {} failed!!", mdo.getType());
        return null;
    }

    /**
     * The comparison ignores case, so sdkType "abc" matches a description listing "ABC". A null
     * sdkType matches nothing, since equalsIgnoreCase(null) is false.
     */
    protected DpPropertyDescription findPropertyDescriptionBySdkType(final String sdkType,
                                                                     final Collection<DpPropertyDescription> propertyValues) {
        for (final DpPropertyDescription desc : propertyValues) {
            if (desc.getSdkTypes() != null) {
                for (final String type : desc.getSdkTypes()) {
                    if (type != null && !type.isEmpty()) {
                        if (type.equalsIgnoreCase(sdkType)) {
                            return desc;
                        }
                    }
                }
            }
        }
        log.info("No property description found for sdkType {}", sdkType);
        return null;
    }

    protected DpMedicalData createDpEntityBySdkType(final MdmRecordService mdmRecordService,
                                                    final MDO mdo,
                                                    final DpPropertyDescription desc) throws ClientException {
        DpMedicalData entity = null;
        if (desc != null && desc.getElementClass() != null) {
            try {
                // The child gets a random UUID as its object id, the state "new", and this
                // object's id and name as its parent. Any exception in the try block, including a
                // failing cast, is reported with the default-constructor message.
                entity = (DpMedicalData) desc.getElementClass().newInstance();
                entity.mapDpEntity(UUID.randomUUID().toString(), "new", this.getObjectId(), this.getObjectName());
                // Only Document and ERezept values give the child the record service.
                if (mdo.getValue() != null && (mdo.getValue() instanceof Document
                        || mdo.getValue() instanceof ERezept)) {
                    entity.setMdmRecordService(mdmRecordService);
                }
            } catch (final Exception e) {
                throw new ClientException(ClientErrorType.UNKNOWN,
                                          "Class " + desc.getElementClass().getName()
                                                  + " must have a default constructor");
            }
        }
        return entity;
    }

    /**
     * Creates the child like the overload above, but never attaches a record service, because
     * there is no MDO to inspect.
     */
    protected DpMedicalData createDpEntityBySdkType(final DpPropertyDescription desc) throws ClientException {
        DpMedicalData entity = null;
        if (desc != null && desc.getElementClass() != null) {
            try {
                entity = (DpMedicalData) desc.getElementClass().newInstance();
                entity.mapDpEntity(UUID.randomUUID().toString(), "new", this.getObjectId(), this.getObjectName());
            } catch (final Exception e) {
                throw new ClientException(ClientErrorType.UNKNOWN,
                                          "Class " + desc.getElementClass().getName()
                                                  + " must have a default constructor");
            }
        }
        return entity;
    }

    /**
     * When the getter returns a List, the entity is appended to the current list, or to a new list
     * if the getter returns null. A new ArrayList copy is then written back, so a property holding
     * [a] becomes [a, entity]. For any other return type, the setter replaces the previous value.
     * Reflective failures surface as a ClientException of type UNKNOWN.
     */
    protected void invokeProperties(final DpPropertyDescription desc, final DpMedicalData dpEntity) throws ClientException {
        try {
            final Class<?> returnType = desc.getReadMethod().getReturnType();

            if (List.class.isAssignableFrom(returnType)) {
                Object value;
                try {
                    value = desc.getReadMethod().invoke(this);
                } catch (final Exception exn) {
                    throw new ClientException(ClientErrorType.UNKNOWN, "No getter found");
                }
                @SuppressWarnings("unchecked")
                List<Object> l = (List<Object>) value;

                if (l == null) {
                    l = new ArrayList<>();
                }
                // The add runs on the list the getter returned, so that list also gains the entity
                // before the copy is written.
                l.add(dpEntity);
                value = l;

                desc.getWriteMethod().invoke(this, new ArrayList<>((List<Object>) value));
            } else {
                desc.getWriteMethod().invoke(this, dpEntity);
            }

        } catch (final Exception exn) {
            throw new ClientException(ClientErrorType.UNKNOWN, "Unable to copy value. This should never happen.");
        }
    }
}
