/*
 * Adapts the AMTS data object to the record interfaces used to show medical data. It reports the
 * AMTS check result content type and builds a one-line summary and a label-keyed detail map from
 * the inherited format, comment and date fields.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.amk.AMTS;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * AMTS
 *
 */
public class AMTSRecord extends AMTS implements IMdmAttachmentRecord {

  private static final long serialVersionUID = -3392925467106839147L;

  public AMTSRecord() {
  }

  /**
   *
   * @see com.jalmenex.life.mdm.core.MdmRecord#getObjectType()
   */
  @Override
  @SuppressWarnings("deprecation")
  public String getObjectType() {
    return MedicalContentType.AMTS_CHECK_RESULT.getLabel();
  }

  /**
   *
   * @see com.jalmenex.life.mdm.core.MdmRecord#getShortDescription(java.util.Locale)
   */
  @Override
  public String getShortDescription(Locale locale) {
    // The summary always starts with the fixed label text. A non-empty format follows in
    // parentheses, and a non-empty comment goes on a new line, so format "pdf" and comment "ok"
    // give the label, then " (pdf)", a line break and "ok".
    StringBuilder buffer = new StringBuilder();
    buffer.append("Pr\u00fcfergebnis");
    if (StringUtils.isNotEmpty(this.getFormat())) {
      buffer.append(" (").append(this.getFormat()).append(")");
    }
    if (StringUtils.isNotEmpty(this.getComment())) {
      buffer.append("\n").append(this.getComment());
    }
    return buffer.toString();
  }

  /**
   *
   * @see com.jalmenex.life.mdm.core.MdmRecord#getDetails(java.util.Locale)
   */
  @Override
  public Map<String, String> getDetails(Locale locale) {
    // Unlike the summary, the details put format and comment without checks, so null or empty
    // values reach the map unchanged.
    LocalizingMap details = new LocalizingMap(locale);
    details.put(MedicalLabel.COMMON_NAME, "Pr\u00fcfergebnis");
    details.put(MedicalLabel.DOCUMENT_MIMETYPE, this.getFormat());
    details.put(MedicalLabel.COMMON_COMMENT, this.getComment());
    return details;
  }

  /**
   *
   * @see com.jalmenex.life.mdm.core.MdmRecord#getValueDate()
   */
  @Override
  public DateTime getValueDate() {
    return this.getDate();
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
    // Gives the summary for the JVM default locale rather than a caller's locale.
    return getShortDescription(Locale.getDefault());
  }
}
