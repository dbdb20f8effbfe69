/*
 * Wraps a light incapacity-to-work form as a hierarchy record. It reports its content-type label,
 * a since/until summary line, and the form's date as its value date. Child records are handed in
 * through setChildren and kept in a field. containsDocument and getDocument scan those children
 * for the first one whose type equals the light certificate type string, ignoring case. Until
 * children have been set, both report nothing found.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.util.StringUtils;
import com.jalmenex.life.mdm.core.forms.IncapacityToWorkLight;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class IncapacityToWorkLightRecord extends IncapacityToWorkLight implements IMdmHierarchyRecord {

    /**
     * transient keeps the children out of Java serialization and the annotation keeps them out of
     * JSON, so a rebuilt record has null children until setChildren is called again.
     */
    @JsonIgnore
    private transient Collection<MDO> children = null;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getObjectType() {
        return MedicalContentType.INCAPACITY_TO_WORK_LIGHT.getLabel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getShortDescription(Locale locale) {
        // The pattern has a two-digit year, so dates a century apart print the same.
        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("dd.MM.yy").withLocale(Locale.getDefault());

        StringBuilder buffer = new StringBuilder();
        // A missing date only empties its own slot. Both labels are always written, so with
        // neither date set the result is the since label, a space, a space, the until label and a
        // trailing space.
        buffer.append(MedicalLabel.COMMON_SINCE).append(" ").append(getSinceDate() == null ? "" : dateTimeFormatter.print(getSinceDate()));
        buffer.append(" ").append(MedicalLabel.COMMON_UNTIL).append(" ").append(getUntilDate() == null ? "" : dateTimeFormatter.print(getUntilDate()));
        return buffer.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getDetails(Locale locale) {
        return null;
    }

    @Override
    public DateTime getValueDate() {
        return getDate();
    }

    @Override
    public void setChildren(Collection<MDO> children) {
        this.children = children;
    }

    @Override
    public boolean containsDocument() {
        // Stops at the first child whose type matches. A null children collection gives false.
        if (this.getChildren() != null) {
            for (MDO child : this.getChildren()) {
                if (StringUtils.equalsIgnoreCase(child.getType(), "core.forms.incapacitytoworkcertificatelight")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public MDO getDocument() {
        // Uses the same type test as containsDocument, so the two stay consistent: this returns a
        // child exactly when that returns true.
        if (this.getChildren() != null) {
            for (MDO child : this.getChildren()) {
                if (StringUtils.equalsIgnoreCase(child.getType(), "core.forms.incapacitytoworkcertificatelight")) {
                    return child;
                }
            }
        }
        return null;
    }

    @Override
    public List<MDO> containsMultipleDocuments() {
        return null;
    }

    @Override
    public Collection<MDO> getChildren() {
        return this.children;
    }
}
