/*
 * Wraps the MDM AMTS check result as an attachment record, labelled as an AMTS check result and
 * described with the fixed German heading "Prüfergebnis". The format string doubles as the MIME
 * type shown in the details, and the comment appears in both views.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.medication.AMTS;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class MedicationAMTSRecord extends AMTS implements IMdmAttachmentRecord {

  private static final long serialVersionUID = 5963847134286412987L;

  @Override
  public String getObjectType() {
    return MedicalContentType.AMTS_CHECK_RESULT.getLabel();
  }

  @Override
  public String getShortDescription(Locale locale) {
    StringBuilder buffer = new StringBuilder();
    buffer.append("Prüfergebnis");
    // Format goes in parentheses and the comment on a new line, so format text/xml with comment
    // "ok" gives "Prüfergebnis (text/xml)" followed by a line "ok".
    if (StringUtils.isNotEmpty(getFormat())) {
      buffer.append(" (").append(getFormat()).append(")");
    }
    if ((getComment() != null) && StringUtils.isNotEmpty(getComment())) {
      buffer.append("\n").append(getComment());
    }
    return buffer.toString();
  }

  @Override
  public Map<String, String> getDetails(Locale locale) {

    LocalizingMap details = new LocalizingMap(locale);

    // The name detail is the same fixed heading the short description starts with.
    details.put(MedicalLabel.COMMON_NAME, "Prüfergebnis");
    details.put(MedicalLabel.DOCUMENT_MIMETYPE, getFormat());
    details.put(MedicalLabel.COMMON_COMMENT, getComment());

    return details;
  }

  @Override
  public DateTime getValueDate() {
    return getDate();
  }

  @Override
  public boolean containsDocument() {
    return true;
  }

  @Override
  public MDO getDocument() {
    return null;
  }

  @Override
  public List<MDO> containsMultipleDocuments() {
    return null;
  }

  @Override
  public String toString() {
    return this.getShortDescription(Locale.getDefault());
  }
}
