/*
 * Value object pairing a creator UUID with a version date for medical data; equality, hashing and
 * ordering are all based on those two fields. Both are checked for null at construction, so
 * equals, hashCode and compareTo can dereference them without guards.
 */
package com.minetro.vitax.client.api;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * The natural ordering is consistent with equals: compareTo returns 0 exactly when both creator
 * and date are equal.
 */
public class MetaInfo implements Comparable<MetaInfo>, Serializable {
    private static final long serialVersionUID = 3522776578900371844L;

    private UUID creator;
    private Date date;

    /**
     * Create immutable meta information of medical data.
     *
     * @param creatorId UUID of the creator of this medical data.
     * @param date Date of this version of medical data.
     */
    public MetaInfo(UUID creatorId, Date date) {
        // The resource map is fetched before validation, so even a valid construction needs the
        // running Application context; it supplies the localised texts for the two exceptions.
        ResourceMap resMap = Application.getInstance().getContext().getResourceMap(getClass());

        if (creatorId == null) {
            throw new IllegalArgumentException(resMap.getString("MedicalData.IllegalCreator.Text"));
        }

        if (date == null) {
            throw new IllegalArgumentException(resMap.getString("MedicalData.MissingDate.Text"));
        }

        this.creator = creatorId;
        this.date = date;
    }

    @Override
    public int hashCode() {
        // XOR of the two field hashes; equal objects have equal creator and date, so they hash
        // equally as the equals/hashCode contract requires.
        return creator.hashCode() ^ date.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        try {
            if (obj == null) {
                return false;
            }

            // Casting an object of another type throws ClassCastException, which the catch turns
            // into false in place of an instanceof check.
            MetaInfo o = (MetaInfo) obj;

            return o.creator.equals(this.creator) && o.date.equals(this.date);
        } catch (Exception exn) {
            return false;
        }
    }

    @Override
    public int compareTo(MetaInfo o) {
        // Example: two infos with the same creator compare by date, so the earlier version sorts
        // first; different creators sort by UUID order regardless of date.
        int result = this.getCreator().compareTo(o.getCreator());
        if (result != 0) {
            return result;
        }

        return this.getDate().compareTo(o.getDate());
    }

    public UUID getCreator() {
        return creator;
    }

    public Date getDate() {
        return date;
    }
}
