/*
 * Forms the abstract JPA base for catalog entries, implementing IAbstractCatalogEntry with
 * validity dates, naming, an index, version data and a required, eagerly loaded many-to-one link
 * to the owning Catalog. A new entry starts with no uid, and later changes to an existing uid are
 * logged with a stack trace but still applied. The catalog can be set as a client Catalog entity
 * or from any ICatalog, which is mapped to a Catalog through Dozer.bl2client. Internal version,
 * abbreviation and description have @Transient getters, so they are not mapped to columns.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.client.data.converter.Dozer;
import com.minetro.vitax.inventory.dto.catalog.api.IAbstractCatalogEntry;
import com.minetro.vitax.inventory.dto.catalog.api.ICatalog;

import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.hibernate.validator.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Entity
public abstract class CatalogEntry extends ClientEntity implements
        IAbstractCatalogEntry {
    private static final Logger     log             = LoggerFactory.getLogger(CatalogEntry.class);
    private static final long       serialVersionUID = -5376067810927651664L;
    private Date                    effectiveUntil;
    private Date                    effectiveFrom;
    private String                  localisation;
    private String                  name;
    private String                  identifier;
    private Integer                 index;
    private Catalog                 catalog;
    private String                  version;
    private String  internalVersion;
    private String  abbreviation;
    private String  description;

    /**
     * Calls super.setUid rather than this class's override, so clearing the uid here never
     * triggers the change warning.
     */
    public CatalogEntry() {
        super();
        super.setUid(null);
    }

    @Override
    public void setUid(String uid) {
        // Only a change from a non-null uid to a different value warns, including a change to
        // null; a first assignment or setting the same uid is silent. The Exception given as the
        // last argument is logged by slf4j as a throwable, which records the caller's stack trace.
        if (getUid() != null && !getUid().equals(uid)) {
            log.warn(
                    "Changing UID of catalog entry {} from {} to {}",
                    new Object[] { this.getClass().getSimpleName(), getUid(),
                            uid,
                            new Exception("Catalog Entry Modification") });
        }
        super.setUid(uid);
    }

    public Date getEffectiveUntil() {
        return effectiveUntil;
    }

    public void setEffectiveUntil(Date effectiveUntil) {
        this.effectiveUntil = effectiveUntil;
    }

    public Date getEffectiveFrom() {
        return effectiveFrom;
    }

    public void setEffectiveFrom(Date effectiveFrom) {
        this.effectiveFrom = effectiveFrom;
    }

    public String getLocalisation() {
        return localisation;
    }

    public void setLocalisation(String localisation) {
        this.localisation = localisation;
    }

    /**
     * Names can be up to 2048 characters in the mapped column.
     */
    @Column(length = 2048)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    /**
     * The catalog is required by validation, and the REFRESH cascade means refreshing an entry
     * also refreshes its catalog.
     */
    @Override
    @NotNull
    @ManyToOne(cascade = CascadeType.REFRESH, fetch = FetchType.EAGER)
    @JoinColumn(name = "Catalog_Id")
    public Catalog getCatalog() {
        return catalog;
    }

    public void setCatalog(final Catalog catalog) {
        this.catalog = catalog;
    }

    /**
     * Both setCatalog overloads set the same field. This one keeps the instance when it is already
     * a Catalog; otherwise the entry refers to a Catalog built by Dozer, not to the ICatalog
     * passed in.
     */
    @Transient
    public void setCatalog(final ICatalog catalog) {
        if (catalog instanceof Catalog) {
            this.catalog = (Catalog) catalog;
        } else {
            this.catalog = Dozer.bl2client(catalog, Catalog.class);
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Transient
    public String getInternalVersion() {
        return internalVersion;
    }

    public void setInternalVersion(String value) {
        this.internalVersion = value;
    }

    @Transient
    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String value) {
        this.abbreviation = value;
    }
    
    @Transient
    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }
}
