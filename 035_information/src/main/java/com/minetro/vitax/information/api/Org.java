package com.minetro.vitax.information.api;

import com.minetro.vitax.dao.contract.ClassificationRightDto;
import com.minetro.vitax.dao.contract.DirtyBitDto;
import com.minetro.vitax.dao.contract.EmergencyDataDto;
import com.minetro.vitax.dao.contract.FilterCreatorDto;
import com.minetro.vitax.dao.contract.FilterSingleDto;
import com.minetro.vitax.dao.contract.InsertRightDto;
import com.minetro.vitax.dao.contract.MdoClassificationDto;
import com.minetro.vitax.dao.contract.MdoHierarchyDto;
import com.minetro.vitax.dao.contract.MdoInfoDto_Org;
import com.minetro.vitax.dao.contract.MdoKeyDto_Org;
import com.minetro.vitax.dao.contract.MdoReceiptDto;
import com.minetro.vitax.dao.contract.RightDto;
import com.minetro.vitax.dao.contract.TakeRightDto;
import com.minetro.vitax.exceptions.ElementCollisionException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.ElementReferenceException;
import com.minetro.vitax.exceptions.OperationAccessDeniedException;
import com.minetro.vitax.filters.MdoInfoFilter;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * This API deals with organization data like MDOs and the information who
 * accesses which MDO.
 */
@Deprecated
public interface Org {

    /**
     * This method is used to insert a new MDO for the user which is logged in.
     *
     * @param mdo - the MDO info to insert
     *
     * @param encryptedCEKs - a list of MDO classifications representing the
     * CEKs
     * @return the receipt of the inserted MDO
     * @throws OperationAccessDeniedException if user is not logged in as
     * patient
     */
    @Deprecated
    public MdoReceiptDto insertMyMdo(MdoInfoDto_Org mdo, Collection<MdoClassificationDto> encryptedCEKs)
            throws OperationAccessDeniedException;

    /**
     * This method is used to insert a new MDO for the user who is logged
     * in.
     *
     * @param mdo - the MDO info to insert
     *
     * @return the receipt of the inserted MDO
     * @throws OperationAccessDeniedException if user is not logged in as
     * patient
     */
    @Deprecated
    public MdoReceiptDto insertMyMdo(MdoInfoDto_Org mdo)
            throws OperationAccessDeniedException;

    /**
     * This method is used to insert a new MDO which the user inserts into the
     * system.
     *
     * @param mdo - the MDO info to insert
     * @param encryptedPayload - the encrypted payload which will finally be
     * stored
     * @param encryptedCEKs - a list of MDO classifications representing the
     * CEKs
     * @return the receipt of the inserted MDO
     * @throws OperationAccessDeniedException if user is not admitted to access
     * the API
     */
    @Deprecated
    public MdoReceiptDto insertMdo(MdoInfoDto_Org mdo, byte[] encryptedPayload, Collection<MdoClassificationDto> encryptedCEKs)
            throws OperationAccessDeniedException;

    /**
     * This method is used to insert a new MDO as its owner.
     *
     * @param mdo - the MDO info to insert
     * @param encryptedCEKs - a list of MDO classifications representing the
     * CEKs
     * @return the receipt of the inserted MDO
     * @throws OperationAccessDeniedException if user is not admitted to access
     * the API
     */
    @Deprecated
    public MdoReceiptDto insertMdoAsOwner(MdoInfoDto_Org mdo, Collection<MdoClassificationDto> encryptedCEKs)
            throws OperationAccessDeniedException;

    /**
     * Returns all MDOs of the user which is logged in specified by the given
     * filters.
     *
     * @param filters - the filters to use for search of MDOs
     * @return a collection of found MDOs specified by the given filters, if no
     * filters were set all MDOs are returned.
     */
    @Deprecated
    public Collection<MdoInfoDto_Org> getMyMdos(
            MdoInfoFilter... filters);

    /**
     * Returns valid access rights to MDOs which belong to the user.
     *
     * @param exId The exId of the other user
     */
    @Deprecated
    public Collection<TakeRightDto> getMyValidTakeRights(UUID exId);

    /**
     * Returns valid patients registered by user logged in
     *
     * @param exId - specify the patient external id when asking for a specific
     * patient to which hcp has been given TakeRights
     *
     * @return a collection of IDs of the valid patients the user has insert
     * and/or take rights to
     */
    @Deprecated
    public Collection<UUID> getMyPatientsWithValidTakeRights(String exId);

    /**
     * Returns access rights to MDOs which belong to the user.
     *
     * @param exId The exId of the other user
     * @param validOnly - if is true, only the rights valid now will be
     * returned.
     */
    @Deprecated
    public Collection<TakeRightDto> getMyTakeRights(UUID exId,
            boolean validOnly);

    /**
     * Returns all persons who have valid 'take' rights to the MDOs which
     * belong to the user.
     */
    @Deprecated
    public Collection<TakeRightDto> getValidTakeRights();

    /**
     * Returns all persons who have 'take' rights to the MDO specified by id.
     *
     * @param mdoId - The exId of the MDO to get 'take' rights from.
     */
    @Deprecated
    public Collection<TakeRightDto> getValidTakeRights(UUID mdoId);

    /**
     * use this method to get the unsecure MDO info (without payload) for
     * given exId; has the same behavior as getMdo(UUID exId, boolean
     * includePayload = false)
     *
     * @param exID - external ID of the MDO
     * @return MDO info to the corresponding exId
     * @throws ElementNotFoundException - in case an MDO with the given exId
     * doesn't exist
     */
    @Deprecated
    public MdoInfoDto_Org getMdo(UUID exID) throws ElementNotFoundException;

    /**
     * use this method to get the MDO info for given externalId
     *
     * @param exID - external ID of the MDO
     * @param includePayload - if true, the payload is retrieved as well
     * @return MDO info to the corresponding exId
     * @throws ElementNotFoundException - in case an MDO with the given exId
     * doesn't exist
     */
    @Deprecated
    public MdoInfoDto_Org getMdo(UUID exID, boolean includePayload)
            throws ElementNotFoundException;

    /**
     * use this method to get the download url of the MDO server for a single
     * MDO
     *
     * @param exId External ID of the MDO
     * @return URL for downloading the specified MDO
     * @throws ElementNotFoundException {@link ElementNotFoundException}
     */
    @Deprecated
    public String getDownloadUrl(UUID exId)
            throws ElementNotFoundException;

    /**
     * use this method to get all MDO infos for a given collection of MDO
     * external IDs
     *
     * @param exIds - a collection of MDO external IDs
     * @return a collection of MDO infos to the corresponding exIds
     */
    @Deprecated
    public Collection<MdoInfoDto_Org> getMdosByExIds(Collection<String> exIds);

    /**
     * Returns a collection of MDO infos that all owners have to the specified
     * owner.
     *
     * @param ownerId - The owner who the others have access to.
     * @param withKeys - if true, then MdoKeys for each Mdo will be retrieved.
     * @param filters - filters for filtering out unwanted MDOs
     * @return if parameter withKeys is true, then returned MDOs include also
     * their MdoKeys
     */
    @Deprecated
    public Collection<MdoInfoDto_Org> getMdos(UUID ownerId, boolean withKeys,
            MdoInfoFilter... filters);

    /**
     * Returns all required MDO keys for a specific MDO
     *
     * @param mdoId id of the MDO
     * @return All MDO keys (wrapped and signed CEKs)
     */
    @Deprecated
    public Collection<MdoKeyDto_Org> getMdoKeys(UUID mdoId);

    /**
     * Returns all MDOs with given root MDO
     *
     * @param rootId - external id of the hierarchy root
     * @param includeHiddenDescendants - include all hidden MDO's
     * @param includeRoot - include root MDO in the result if true
     * @return A collection of MDO infos
     */
    @Deprecated
    public Collection<MdoInfoDto_Org> getMdosByHierarchy(UUID rootId,
            boolean includeHiddenDescendants,
            boolean includeRoot)
            throws ElementNotFoundException;

    /**
     * Returns the hierarchy between MDOs defined by the given hierarchy root.
     *
     * @param rootId The id of hierarchy root or hierarchy root itself.
     * @return The collection of hierarchies indirectly or directly connected
     * with the given hierarchy root.
     */
    @Deprecated
    public Collection<MdoHierarchyDto> getMdoHierarchy(UUID rootId);

    /**
     * Returns mdo classifications with given mdo id
     *
     * @param mdoId The id of mdo.
     * @return returns the mdo classifications with given mdo id
     */
    @Deprecated
    public Collection<MdoClassificationDto> getMdoClassifications(UUID mdoId);

    /**
     * Retrieves all the hierarchies which are children of the given mdo
     *
     * @param rootId The id of hierarchy root or hierarchy root itself.
     * @return The collection of hierarchies indirectly or directly connected
     * with the given mdo.
     */
    @Deprecated
    public Collection<MdoHierarchyDto> getMdoHierarchies(UUID rootId);

    /**
     * Creates hierarchies between MDOs. Every MDO can have only one direct
     * parent.
     *
     * @param rootId The id of hierarchy root or hierarchy root itself.
     * @param referedIds The collection of MDOs referred directly from the given
     * Mdo.
     * @return The list of created MdoHierarchyDto with ids
     */
    @Deprecated
    public Collection<MdoHierarchyDto> addMdoHierarchy(UUID rootId, Collection<UUID> referedIds);

    /**
     * Removes the reference between MDOs by deleting hierarchy (parent and
     * child MDO remain). Please note that it also removes all parent references
     * with MDO which is to be deleted.
     *
     * @param rootId The id of hierarchy root or hierarchy root itself.
     * @throws ElementNotFoundException If the root have no hierarchy
     */
    @Deprecated
    public void deleteHierarchyByRoot(UUID rootId) throws ElementNotFoundException;

    /**
     * Adds MdoFilters to the actual MdoFilter, except the case that the given
     * filter reference another filter which is already stored.
     *
     * @param filters Filters to add.
     * @throws ElementCollisionException Thrown in case the given filter
     * references another filter which is already stored.
     */
    @Deprecated
    public void addMdoFilter(FilterSingleDto... filters) throws ElementCollisionException;

    /**
     * Adds FilterCreator to the actual FilterCreators, except the case that the
     * filter reference another Creator which is already stored.
     *
     * @param filters Filters to add.
     * @throws ElementCollisionException Thrown in case the given filter
     * references another filter which is already stored.
     */
    @Deprecated
    public void addCreatorFilter(FilterCreatorDto... filters)
            throws ElementCollisionException;

    /**
     * Deletes the MDO filter by given external ID. This will only delete
     * specific filter and its children.
     *
     * @param exId The external ID of the filter
     */
    @Deprecated
    public void deleteMdoFilter(UUID exId);

    /**
     * Deletes the hierarchy by given external ID. This will only delete the
     * connection between the root and its referenced MDO and not the parent or
     * the referenced MDO itself.
     *
     * @param exId The external ID of the hierarchy
     */
    @Deprecated
    public void deleteHierarchy(UUID exId);

    /**
     * Returns the MDO filters.
     *
     * @return The collection of MDO filters
     */
    public Collection<FilterSingleDto> getMdoFilters();

    /**
     * Deletes the mdo with all dependencies including its hierarchy where it is
     * referencing the MDO (i.e. where the mdo is root).
     *
     * @param mdoId The id of the MDO
     * @throws ElementReferenceException If the mdo is referenced somewhere (by
     * other Filter)
     */
    @Deprecated
    public void deleteMdo(UUID mdoId) throws ElementReferenceException;

    /**
     * Deletes the mdo with all dependencies including its hierarchy where it is
     * referencing the MDO (i.e. where the mdo is root).
     *
     * @param exId The external ID of the MDO
     * @throws ElementReferenceException If the mdo is referenced somewhere (by
     * other Filter)
     */
    @Deprecated
    public void deleteMdoByExId(String exId) throws ElementReferenceException;

    /**
     * Deletes the MDOs with all dependencies including its hierarchies where it
     * is referencing the MDO (i.e. where the mdo is root).
     *
     * @param exId The external IDs of the MDOs
     * @throws ElementReferenceException If the mdo is referenced somewhere (by
     * other Filter)
     */
    @Deprecated
    public void deleteMdosByExIds(Collection<String> exId) throws ElementReferenceException;

    /**
     * Returns the MDO with given external ID.
     *
     * @param exId The external ID of the MDO
     * @return Associated MDO.
     * @throws ElementNotFoundException if no MDO with the given external ID exists
     */
    @Deprecated
    public MdoInfoDto_Org getMdoByExId(String exId) throws ElementNotFoundException;

    /**
     * Returns the creator filters.
     *
     * @return Associated filters.
     */
    @Deprecated
    public Collection<FilterCreatorDto> getCreatorFilters();

    /**
     * Returns the CreatorFilter for the given allowed recipient.
     *
     * @param allowedRecipientId The id of the allowed recipient
     * @return Associated filter.
     */
    @Deprecated
    public Collection<FilterCreatorDto> getCreatorFilters(UUID allowedRecipientId);

    /**
     * Returns the CreatorFilter with given owner and recipient.
     *
     * @param ownerId The id of the owner
     * @param recipientId The id of the recipient
     * @return Associated filter.
     */
    @Deprecated
    public Collection<FilterCreatorDto> getCreatorFilters(UUID ownerId, UUID recipientId);

    /**
     * Returns the mdo filters with given owner.
     *
     * @param ownerId The id of owner.
     * @return returns the filter with given owner id
     */
    @Deprecated
    public Collection<FilterSingleDto> getMdoFilters(UUID ownerId);

    /**
     * Sets the filters for the actual user (mostly the active user).
     *
     * @param filters The filter which will be set for the active user.
     */
    @Deprecated
    public void setMdoFilter(Collection<FilterSingleDto> filters);

    /**
     * Sets the creator filters for the actual user (mostly the active user).
     *
     * @param filters The filters to add
     */
    @Deprecated
    public void setCreatorFilter(Collection<FilterCreatorDto> filters);

    /**
     * Sets the creator filter for the actual user (mostly the active user).
     *
     * @param filter The filter to add
     */
    @Deprecated
    public void setSpecificCreatorFilter(FilterCreatorDto filter);

    /**
     * Deletes the creator filter with a given external id with all associated
     * filters.
     *
     * @param exId The external id of creator filter to delete.
     */
    @Deprecated
    public void deleteCreatorFilter(UUID exId);

    /**
     * Retrieves the data of the emergency index page for the logged in user.
     *
     * @return Collection of EmergencyDataDto.
     */
    @Deprecated
    public Collection<EmergencyDataDto> getEmergencyIndex();

    /**
     * Adds the entry to the emergency index page.
     *
     * @param data The EmergencyDataDto to add.
     * @return Returns the external id of added EmergencyDataDto
     */
    @Deprecated
    public UUID addEmergencyIndex(EmergencyDataDto data);

    /**
     * Updates the entries in emergency index page.
     *
     * @param data The collection of EmergencyDataDto.
     */
    @Deprecated
    public void updateEmergencyIndex(Collection<EmergencyDataDto> data);

    /**
     * Adds multiple access rights to the given user.
     *
     * @param tRight take right
     * @param iRight insert right
     * @param cRight classification right
     * @param aRights accessing rights
     */
    @Deprecated
    public void addAccessRights(TakeRightDto tRight, InsertRightDto iRight,
            ClassificationRightDto cRight, Collection<RightDto> aRights);

    /**
     * Will delete all rights for given MDO.
     *
     * @param mdo the id of the MDO
     */
    @Deprecated
    public void deleteAllRights(UUID mdo);

    /**
     * Adds a right to the MDO.
     *
     * @param ri the right to add
     * @return external ID of added right
     */
    @Deprecated
    public UUID addRight(RightDto ri);

    /**
     * Adds multiple rights.
     *
     * @param rights rights to add
     */
    @Deprecated
    public void addRights(Collection<RightDto> rights);

    /**
     * Adds multiple classification rights.
     *
     * @param r classification rights to add
     */
    @Deprecated
    public void addClassificationRights(Collection<ClassificationRightDto> r);

    /**
     * gets all rights to which patient has given specific user access to his
     * MDO's for organization categories person and institution (rights
     * addressed to the logged in user)
     *
     * @param recipientid - specify recipientID as null for getting all rights,
     * recipientID may be also organization employee ID
     * @return valid rights
     */
    @Deprecated
    public Collection<RightDto> getRightsByRecipient(UUID recipientid);

    /**
     * gets the insert rights for the given recipient
     *
     * @param recipientId the recipient of the rights
     * @param validityTime rights valid at specific time
     * @return insert rights for the given recipient
     */
    @Deprecated
    public Collection<InsertRightDto> getInsertRightsFor(
            UUID recipientId,
            Calendar validityTime);

    /**
     * gets all insert rights the logged in user has to insert into specific MDO
     *
     * @param mdos, mdo for which rights
     * @param validityTime, rights valid at specific time | null for unspecific
     * (valid or non-valid)
     * @return all insert rights for given id
     */
    @Deprecated
    public Collection<InsertRightDto> getMyInsertRights(List<UUID> mdos, Calendar validityTime);

    /**
     * Creates a dirtyBit.
     *
     * @param dirtyBit The dirty bit to create
     */
    @Deprecated
    public void createDirtyBit(DirtyBitDto dirtyBit);

    /**
     * This API call enables to start migration.
     *
     * @param insertRight - Grants the HCP who is maintaining the record with
     * insert and take rights.
     * @param classificationRight - Classification Right needed to produce the
     * EmergencyDataDto entry.
     * @param migrationKey - Unique key for the entity being migrated. this
     * should be sent from the old system itself.
     * @param migrationLevel - the migration level, to perform incremental
     * migrations
     * @param priRecipientId - the key will be wrapped as priRecipientId
     */
    @Deprecated
    public void startMigration(final InsertRightDto insertRight,
            final ClassificationRightDto classificationRight,
            final String migrationKey,
            final int migrationLevel,
            final byte[] priRecipientId);

    /**
     * Returns all modified MDOs specified by the set of filters.
     *
     * @param ownerId The main owner of MDOs to be modified.
     * @param rootId The id of the hierarchy root.
     * @param filters - the filters to use for search of MDOs
     * @return a collection of found MDOs specified by the given filters,
     * if no filters were set all MDOs are returned.
     */
    @Deprecated
    public Collection<MdoInfoDto_Org> getModifiedMdos(UUID ownerId, UUID rootId, MdoInfoFilter... filters);

    /**
     * Updates the encrypted CEKs for already existing MDOs.
     *
     * @param encryptedCEKs - a list of MDO classifications representing the
     * CEKs
     * @param mdoIds - ExIds of MDOs for which the classification needs to be
     * updated.
     */
    @Deprecated
    public void updateMdoClassifications(Collection<MdoClassificationDto> encryptedCEKs, Collection<UUID> mdoIds);

    /**
     * Updates the existing Mdo.
     *
     * @param mdoInfo - the MdoInfo object to be updated
     */
    @Deprecated
    public void updateMdo(MdoInfoDto_Org mdoInfo);

    /**
     * Updates the existing Mdo as its owner.
     *
     * @param mdoInfo - the MdoInfo object to be updated
     */
    @Deprecated
    public void updateMdoAsOwner(MdoInfoDto_Org mdoInfo);
}
