/*
 * Wraps a full incapacity-to-work form as a hierarchy record with a summary line, a labelled
 * details map, and the form's date as its value date. The summary and details both read the since,
 * until and detected dates, the originator, the first/follow-up certificate flags and the
 * diagnoses inherited from the form. Children are supplied through setChildren. Two kinds of
 * lookup run over them: containsDocument and getDocument look for the certificate type string,
 * while containsMultipleDocuments collects every child whose value is a Document.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.util.StringUtils;
import com.jalmenex.life.mdm.core.Diagnosis;
import com.jalmenex.life.mdm.core.Document;
import com.jalmenex.life.mdm.core.forms.IncapacityToWork;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class IncapacityToWorkRecord extends IncapacityToWork implements IMdmHierarchyRecord {
    @JsonIgnore
    private Collection<MDO> children = null;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getObjectType() {
        return MedicalContentType.INCAPACITY_TO_WORK.getLabel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getShortDescription(Locale locale) {
        StringBuilder buffer = new StringBuilder();
        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("dd.MM.yy").withLocale(Locale.getDefault());
        // Each date part is appended only when present. With only an until date, the line
        // therefore begins with a space.
        if (getSinceDate() != null) {
            buffer.append(MedicalLabel.INCAPACITY_FROM).append(" ").append(dateTimeFormatter.print(getSinceDate()));
        }
        if (getUntilDate() != null) {
            buffer.append(" ").append(MedicalLabel.COMMON_UNTIL).append(" ").append(dateTimeFormatter.print(getUntilDate()));
        }
        // When both flags are set, the first-certificate label wins and the follow-up label is
        // left out.
        if (isFirstCertificate()) {
            buffer.append(", ").append(MedicalLabel.INCAPACITY_FIRST_CERTIFICATE);
        } else if (isFollowupCertificate()) {
            buffer.append(", ").append(MedicalLabel.INCAPACITY_FOLLOWUP_CERTIFICATE);
        }
        return buffer.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getDetails(Locale locale) {
        // Keys are labels resolved for the given locale. Each entry is added only when its source
        // value exists, so an empty form yields an empty map.
        LocalizingMap details = new LocalizingMap(locale);
        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("dd.MM.yy").withLocale(Locale.getDefault());
        if (getSinceDate() != null) {
            details.put(MedicalLabel.INCAPACITY_FROM, dateTimeFormatter.print(getSinceDate()));
        }
        if (getUntilDate() != null) {
            details.put(MedicalLabel.INCAPACITY_TO, dateTimeFormatter.print(getUntilDate()));
        }
        if (getDetectedDate() != null) {
            details.put(MedicalLabel.DETECTED_DATE, dateTimeFormatter.print(getDetectedDate()));
        }
        if (getOriginator() != null) {
            details.put(MedicalLabel.COMMON_CREATOR, getOriginator().getName());
        }
        if (isFirstCertificate()) {
            // The flag carries the meaning on its own, so the label is stored without a value.
            details.put(MedicalLabel.INCAPACITY_FIRST_CERTIFICATE, null);
        } else if (isFollowupCertificate()) {
            details.put(MedicalLabel.INCAPACITY_FOLLOWUP_CERTIFICATE, null);
        }
        // Each diagnosis is turned into one text line by DiagnosisRecord.buildDiagnosisLine. All
        // lines go in as one list under the diagnosis label, in the order the form returns them.
        if (CollectionUtils.isNotEmpty(getDiagnoses())) {
            List<String> diags = new ArrayList<>(getDiagnoses().size());
            for (Diagnosis diagnosis : getDiagnoses()) {
                diags.add(DiagnosisRecord.buildDiagnosisLine(locale, diagnosis));
            }
            details.put(MedicalLabel.REFERRAL_DIAGNOSIS, diags);
        }
        return details;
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
        // Matches the full certificate type string, not the light one, ignoring case. It returns
        // at the first match.
        if (this.getChildren() != null) {
            for (MDO child : this.getChildren()) {
                if (StringUtils.equalsIgnoreCase(child.getType(), "core.forms.incapacitytoworkcertificate")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public MDO getDocument() {
        // Applies the same test as containsDocument, so this returns a child exactly when that
        // method returns true.
        if (this.getChildren() != null) {
            for (MDO child : this.getChildren()) {
                if (StringUtils.equalsIgnoreCase(child.getType(), "core.forms.incapacitytoworkcertificate")) {
                    return child;
                }
            }
        }
        return null;
    }

    @Override
    public List<MDO> containsMultipleDocuments() {
        // Any child whose value is a Document is collected, whatever its type string. When there
        // are no children or no matches, the result is an empty list, never null.
        List<MDO> results = new ArrayList<>();
        if (this.getChildren() != null) {
            for (MDO child : this.getChildren()) {
                // instanceof is already false for null, so the value is checked only once for a
                // Document.
                if (child.getValue() != null && child.getValue() instanceof Document) {
                    results.add(child);
                }
            }
        }
        return results;
    }

    @Override
    public Collection<MDO> getChildren() {
        return children;
    }
}
