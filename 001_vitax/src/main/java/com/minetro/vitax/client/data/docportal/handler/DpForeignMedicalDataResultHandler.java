/*
 * Handles the callback of a DocPortal custom function that exported medical records to a foreign
 * system, and marks the records the receiver confirmed as exported.
 * pluginCallbackCustomFunctionReceived walks the result map, collecting (objectId,
 * importSuccessful) pairs from nested maps and replacing institutionId, patientId and resultInfo
 * from top-level keys, then hands the pairs and the return code to confirmResult. On success
 * confirmResult passes the pairs to MdmRecordService and notifies the institution's OfficeModel.
 * On a non-zero code it builds and logs an error message, and also shows it in a dialog when
 * resultInfo ends with "dialog".
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.util.Pair;
import com.minetro.docportal.jdpconnect.DpReturnCode;
import com.minetro.docportal.jdpconnect.IPluginCallbackCustomFunctionListener;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpForeignMedicalContent;
import com.minetro.vitax.client.data.docportal.DpPropertyDescription;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.JOptionPane;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpForeignMedicalDataResultHandler implements IPluginCallbackCustomFunctionListener {
    private static final Logger log = LoggerFactory.getLogger(DpForeignMedicalDataResultHandler.class);

    private String callFunction;
    private String toHost;
    private String primarySystem;
    public static String defaultCustomfunction = "saveForeignMedicalData";
    private String institutionId;
    private String patientId;
    private String resultInfo;
    /**
     * Compared case-insensitively against the end of resultInfo in confirmResult; a match means an
     * export error is also shown to the user in a dialog.
     */
    public static String sentByDialog = "dialog";
    public static String sentByPush = "push";

    /**
     * institutionId, patientId and resultInfo are only starting values that the callback
     * overwrites when the result carries vxInstitutionUid, vxPatientUid or resultInfo;
     * callFunction and toHost appear only in error messages, primarySystem only in the dialog
     * title.
     */
    public DpForeignMedicalDataResultHandler(String institutionId, String patientId, String callFunction, String toHost, String primarySystem, String resultInfo) {
        this.callFunction = callFunction;
        this.toHost = toHost;
        this.primarySystem = primarySystem;
        this.institutionId = institutionId;
        this.patientId = patientId;
        this.resultInfo = resultInfo;
    }

    /**
     * On rc 0 the result is read two levels deep: each top-level map holds one entry per record,
     * and a record entry is either a map of fields or a single objectid/importSuccessful field.
     */
    @Override
    public void pluginCallbackCustomFunctionReceived(MultiHashMap<String, Object> result, int rc, String callId) {

        log.debug("pluginCallbackCustomFunctionReceived:rc = {} - callId = {}", rc, callId);

        // Stays empty when rc is non-zero, which confirmResult treats as the error branch anyway.
        List<Pair<String, Boolean>> ids = new ArrayList<>();
        if (rc == 0) {
            // Looked up below with the field key lowercased, and as a fallback by DP object-state
            // name.
            Map<String, DpPropertyDescription> foreignContentDescriptions = DocPortalEntity.getPropertyDescriptions(DpForeignMedicalContent.class);

            for (Map.Entry<String, Object> entry : result.entrySet()) {
                if (entry.getValue() instanceof MultiHashMap) {
                    MultiHashMap<String, Object> valueMap = (MultiHashMap<String, Object>) entry.getValue();
                    for (Map.Entry<String, Object> valueEntry : valueMap.entrySet()) {
                        // One pair per second-level entry; it is kept only if an objectId was
                        // found for it.
                        Pair<String, Boolean> idPair = new Pair<>();
                        Map.Entry<String, Object> fieldEntry = valueEntry;
                        if (fieldEntry.getValue() instanceof MultiHashMap) {
                            MultiHashMap<String, Object> value2Map = (MultiHashMap<String, Object>) fieldEntry.getValue();
                            Iterator<Map.Entry<String, Object>> valueIterator = value2Map.entrySet().iterator();
                            DpPropertyDescription property = foreignContentDescriptions.get(fieldEntry.getKey().toLowerCase());
                            // A nested field map is read only when its key names a known property;
                            // maps with any other key are silently ignored.
                            if (property != null) {
                                while (valueIterator.hasNext()) {
                                    extractResult(idPair, valueIterator.next());
                                }
                            } else {
                                // All properties are scanned, but the iterator is shared, so only
                                // the first matching property consumes the fields and later
                                // matches add nothing.
                                for (String k : foreignContentDescriptions.keySet()) {
                                    DpPropertyDescription dpPropertyDescription = foreignContentDescriptions.get(k);
                                    if (StringUtils.equalsIgnoreCase(dpPropertyDescription.getDpObjectstateName(), fieldEntry.getKey())) {
                                        while (valueIterator.hasNext()) {
                                            extractResult(idPair, valueIterator.next());
                                        }
                                    }
                                }
                            }

                        } else {
                            // A plain value means the entry itself may be objectid or
                            // importSuccessful, so a pair built this way holds at most one of the
                            // two.
                            extractResult(idPair, fieldEntry);
                        }
                        // Example: {objectid: "a1", importSuccessful: "false"} yields ("a1",
                        // false), which is kept; a record with only importSuccessful has no id and
                        // is dropped.
                        if (StringUtils.isNotEmpty(idPair.getA())) {
                            log.trace("confirm callback of objectId {} = {}", idPair.getA(), idPair.getB());
                            ids.add(idPair);
                        }
                    }
                } else if (StringUtils.equalsIgnoreCase("vxInstitutionUid", entry.getKey())) {
                    // The cast assumes these top-level values are Strings; a non-String value
                    // throws ClassCastException.
                    setInstitutionId((String) entry.getValue());
                } else if (StringUtils.equalsIgnoreCase("vxPatientUid", entry.getKey())) {
                    setPatientId((String) entry.getValue());
                } else if (StringUtils.equalsIgnoreCase("resultInfo", entry.getKey())) {
                    setResultInfo((String) entry.getValue());
                }
            }
        }
        // Called for every return code, so errors are reported through confirmResult as well.
        confirmResult(rc, ids);
    }

    /**
     * Keys match ignoring case and a later matching entry overwrites an earlier one.
     * Boolean.parseBoolean gives true only for "true" in any case, so "yes", "1" or null all give
     * false.
     */
    private void extractResult(Pair<String, Boolean> idPair, Map.Entry<String, Object> entry) {
        if (StringUtils.equalsIgnoreCase("objectid", entry.getKey())) {
            idPair.setA((String) entry.getValue());
        } else if (StringUtils.equalsIgnoreCase("importSuccessful", entry.getKey())) {
            idPair.setB(Boolean.parseBoolean((String) entry.getValue()));
        }
    }

    private void confirmResult(int rc, List<Pair<String, Boolean>> ids) {
        if (rc == 0) {
            if (CollectionUtils.isNotEmpty(ids)) {

                // The id must be a UUID string: both following calls parse it with
                // UUID.fromString, which throws IllegalArgumentException otherwise.
                if (StringUtils.isNotEmpty(getInstitutionId())) {
                    markExportedMdmRecords(getInstitutionId(), ids);
                    fireMdmRecordContentChanged();

                } else {
                    log.error("Unknown institutionUid. Cannot mark exported MDOs....");
                }

            } else {
                log.error("There are no objectIds of exported MDOs.Cannot mark exported MDOs....");
            }
        } else {
            try {

                // Every branch throws so that all non-zero codes reach the single catch that
                // formats the message: unknown function reports callFunction, unknown receiver
                // reports toHost, anything else a generic error.
                switch (rc) {
                    case DpReturnCode.DP_CUSTOMFUNCTION_UNKNOWN:
                        throw new ClientException(ClientErrorType.CUSTOMFUNCTION_NOT_IMPLEMENTED, callFunction);
                    case DpReturnCode.DP_CUSTOMFUNCTION_RECEIVER_UNKNOWN:
                        throw new ClientException(ClientErrorType.UNKNOWN_HOST, toHost);
                    default:
                        throw new ClientException(ClientErrorType.UNKNOWN);
                }

            } catch (ClientException e) {
                ResourceMap resMap = Application.getInstance().getContext().getResourceMap(getClass());

                StringBuilder msg = new StringBuilder();
                // Message is the exportMdoErros.text resource filled with the exception message,
                // then the error object's message if any, then the error detail in parentheses.
                msg.append(StringTools.formatMessage(resMap.getString("exportMdoErros.text"), e.getMessage()));

                if (e.toErrorObject() != null && StringUtils.isNotEmpty(e.toErrorObject().getErrorMessage())) {
                    msg.append(e.toErrorObject().getErrorMessage());
                }
                if (StringUtils.isNotEmpty(e.getErrorDetail())) {
                    msg.append(" (").append(e.getErrorDetail()).append(")");
                }
                log.error(msg.toString(), e);

                // endsWithIgnoreCase returns false for a null resultInfo, so without that value
                // the error is only logged.
                if (StringUtils.endsWithIgnoreCase(getResultInfo(), sentByDialog)) {
                    String title = StringTools.formatMessage(resMap.getString("exportMdoErros.title"), primarySystem);
                    OptionPane.message(null, msg.toString(), title, JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }


    /**
     * Each MDO carries only the id, which is all the service receives for identifying the exported
     * record.
     */
    private void markExportedMdmRecords(final String institutionId, List<Pair<String, Boolean>> results) {
        // Records explicitly reported as not imported are skipped
        List<MDO> ids = new ArrayList<>();
        MDO mdo;
        for (Pair<String, Boolean> id : results) {
            // Example: [("a", true), ("b", false), ("c", null)] sends records a and c.
            if (id.getB() == null || id.getB()) {
                mdo = new MDO();
                mdo.setId(id.getA());
                ids.add(mdo);
            }
        }
        MdmRecordService.markExportedMdmRecords(UUID.fromString(institutionId), ids);
    }


    /**
     * Does nothing when no OfficeModel exists for the institution; getInstitutionId must hold a
     * UUID string or UUID.fromString throws.
     */
    public void fireMdmRecordContentChanged() {
        OfficeModel instance = OfficeModel.getInstance(UUID.fromString(getInstitutionId()));
        if (instance != null) {
            instance.fireMdmRecordContentChanged();
        }
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }


}
