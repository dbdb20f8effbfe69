package com.minetro.vitax.client;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.minetro.docportal.jdpconnect.IConnector;
import com.minetro.docportal.jdpconnect.IPluginCallbackCustomFunctionListener;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.TransmissionUnit;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpErrorException;
import com.minetro.vitax.client.data.docportal.DpPropertyDescription;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class must be subclassed for each object-class specialization which implements the mapping DocPortal-object.
 * <p>
 * Then an instance of <code>DpScanPatientFile</code> provides a facility to create a
 * SQL <i>select</i> statement for <code>DocPortal</code>. All field names in the table and the specified
 * java class must correspond. <p>
 * See {@link DpScanPatientMasterData}
 */
public abstract class DpScanPatientFile<ENTITY_CLASS extends DocPortalEntity>
        implements IPluginCallbackCustomFunctionListener {
    private final static Logger log = LoggerFactory.getLogger(DpScanPatientFile.class);

    /**
     * Formats scan date bounds as eight digits, year then month then day, with no separators. This
     * one instance is shared by all scanners.
     */
    private static DateFormat cgmDateFormat = new SimpleDateFormat("yyyyMMdd");

    private final IConnector connector;
    private final UUID vxPatientUid;
    private final UUID vxInstitutionUid;
    private final ClientAPI clientAPI;
    private final UUID vxHcpUid;

    /**
     * Sent to DocPortal as the "sql" parameter and also used as the key for the result in the
     * output map, so both must be the same string.
     */
    private String sqlStatement;

    private final Class<ENTITY_CLASS> entityClass;

    /**
     * Construct this Scanner with a simple low-level Connector instance but without support to the VitaX platform.
     *
     * @param connector    interface for access to docportal
     * @param entityClass  class of the <i>select</i> result
     * @param scanTableName name of the scanned table
     */
    public DpScanPatientFile(final IConnector connector, Class<ENTITY_CLASS> entityClass, String scanTableName) {
        // Without a ClientAPI and uids, uploadMedicalData cannot upload anything.
        this(null, connector, null, null, null, entityClass, scanTableName);
    }

    /**
     * Construct this Scanner with a simple low-level Connector instance and support to the VitaX platform.
     *
     * @param connector         interface for access to docportal
     * @param vxInstitutionUid  uid of the PSP institution within the VitaX platform
     * @param vxHcpUid          uid of the PSP healthcare person within the VitaX platform
     * @param vxPatientUid      uid of the PSP patient within the VitaX platform
     * @param entityClass       class of the <i>select</i> result
     * @param scanTableName     name of the scanned table
     */
    public DpScanPatientFile(final ClientAPI clientAPI, final IConnector connector,
                             final UUID vxInstitutionUid, final UUID vxHcpUid,
                             final UUID vxPatientUid, Class<ENTITY_CLASS> entityClass, String scanTableName) {
        this.connector = connector;
        this.clientAPI = clientAPI;
        this.vxInstitutionUid = vxInstitutionUid;
        this.vxHcpUid = vxHcpUid;
        this.vxPatientUid = vxPatientUid;
        this.entityClass = entityClass;
        // entityClass must be assigned before this call, because the statement is built from its
        // properties. buildScanStatement calls hideProperty, so subclass overrides run before
        // subclass fields are initialized.
        setSqlStatement(buildScanStatement(scanTableName));
        if (log.isTraceEnabled()) {
            log.trace("Scan SQL-Statement: {} ", getSqlStatement());
        }
    }

    /*
     * Builds "SELECT <scanable properties> FROM <tableName>" in lower case.
     */
    public <T extends DocPortalEntity> String buildScanStatement(final String tableName) {
        final StringBuilder b = new StringBuilder();
        b.append("SELECT ");

        boolean first = true;
        for (DpPropertyDescription property : DocPortalEntity.getPropertyDescriptions(entityClass).values()) {
            // This filter must match the one in extractScanResult exactly, or the returned columns
            // are assigned to the wrong properties.
            if (!hideProperty(property) && property.isScanable()) {
                if (first) {
                    first = false;
                } else {
                    b.append(", ");
                }
                b.append(property.getProperty());
            }
        }
        b.append(" FROM ").append(tableName);

        // handleScanResult looks up the result under exactly this lower-cased text.
        return b.toString().toLowerCase();
    }

    /**
     * Build an instance of the declared class <code>entityClass</code> from the parsed list.
     *
     * @param columns fields in the scan table
     * @return object representation of the scanned <code>DocPortal</code>-table
     */
    public ENTITY_CLASS extractScanResult(final List<String> columns) throws ClientException {
        ENTITY_CLASS entity;
        try {
            // Requires an accessible no-argument constructor. Any failure here is reported as
            // DpErrorException.
            entity = (ENTITY_CLASS) entityClass.newInstance();
        } catch (Exception exn) {
            throw new DpErrorException("Class " + entityClass.getName() + " must have a default constructor");
        }

        int n = 0;
        for (DpPropertyDescription property : entity.getPropertyDescriptions().values()) {
            if (!hideProperty(property) && property.isScanable()) {
                String value = columns.get(n);
                // Null or empty values are passed to setProperty unchanged, without decoding.
                if (StringUtils.isNotEmpty(value)) {
                    try {
                        value = StringUtils.replace(value, "%", "%25");
                        value = StringUtils.replace(value, "+", "%2B");
                        value = URLDecoder.decode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        log.warn("UnsupportedEncodingException for UTF-8", e);
                    }

                }

                entity.setProperty(property, value);
                // The index advances only for properties that consumed a column.
                n++;
            }
        }
        return entity;
    }

    /**
     * Override this method if you have Datatables with entries which are not scanable!<br/>
     * 
     * @param property
     * @return true if this property should be hidden for this extract!
     */
    public boolean hideProperty(DpPropertyDescription property) {
        return false;
    }

    /**
     * Passes no practice id, so the practiceAisId check in the five-argument execute fails: it
     * logs a warning and returns an empty collection.
     */
    public Collection<ENTITY_CLASS> execute(String destination, String patientIdAis, Calendar from, Calendar until) {
        return execute(destination, patientIdAis, from, until, null);
    }

    /**
     * patientIdAis, practiceAisId and destination must all be non-empty. If any is missing, a
     * warning is logged and an empty collection is returned. destination is sent as "host".
     */
    public Collection<ENTITY_CLASS> execute(String destination, String patientIdAis, Calendar from, Calendar until, String practiceAisId) {
        Collection<ENTITY_CLASS> result = new ArrayList<ENTITY_CLASS>();

        if (StringUtils.isNotEmpty(patientIdAis)) {
            if (StringUtils.isNotEmpty(practiceAisId)) {
                if (StringUtils.isNotEmpty(destination)) {
                    final MultiHashMap<String, Object> input = fillScanParams(destination, patientIdAis, from, until, practiceAisId);

                    // Special scan params for special scan
                    input.putAll(getSpecialScanParams());
                    String callId = "";

                    if (input != null) {
                        log.debug("createCustomFunctionCall starts: - input: {} - callId: {} ", DocPortalEntity.multiHashMapToString(input, ";\t"), callId);
                    }
                    MultiHashMap<String, Object> output = new MultiHashMap<String, Object>();

                    // A non-zero return code is only logged. The output is still processed and may
                    // simply yield no records.
                    int ret = connector.getCustomfunctionApi().callCustomFunctionSynchron("dppscan", "scanpatient", input, output);
                    if (ret != 0) {
                        log.warn("Scan failed with ret {}!\n{}", ret, DocPortalEntity.multiHashMapToString(input, ";\t"));
                    }
                    result = handleScanResult("", output);
                } else {
                    log.warn("Couldn't execute scan because of missing hostId!");
                }
            } else {
                log.warn("Couldn't execute scan because of missing practiceAisId!");
            }
        } else {
            log.warn("Couldn't execute scan because of missing patientIdAis!");
        }
        return result;
    }

    /**
     * Left empty: execute uses the synchronous call and reads results from its output map.
     */
    @Override
    public void pluginCallbackCustomFunctionReceived(final MultiHashMap output, final int ret, final String callId) {
    }

    /**
     * Reads the rows stored under sqlStatement and turns each one into an entity.
     */
    protected Collection<ENTITY_CLASS> handleScanResult(final String callId, final MultiHashMap<String, Object> output) {
        if (log.isTraceEnabled() && output != null) {
            String s = DocPortalEntity.multiHashMapToString(output, ";\t");
            log.trace("callCustomFunctionSynchron returned output {}", s);
        }

        log.debug("processing results of scan");

        Collection<ENTITY_CLASS> records = new ArrayList<ENTITY_CLASS>();
        Object data = output.get(sqlStatement);
        if (data != null) {
            // set returns a handle that is then passed to next. Rows are read until next returns
            // null or an empty list.
            String set = connector.getBuildApi().set(data.toString());
            log.trace("create DpCollection from data.toString(): {}", data.toString());
            boolean found = false;
            do {
                found = false;

                List<String> next = connector.getBuildApi().next(set);
                if ((next != null) && (next.size() > 0)) {

                    log.trace("DpCollection has.next");

                    try {
                        // collect all entries from the select result
                        found = true;
                        records.add(extractScanResult(new ArrayList<String>(next)));
                    } catch (Exception e) {
                        log.debug("Exception in extractScanResult: ", e);
                    }
                }
            } while (found);
        } else {
            log.debug("output.get({}): data == null", sqlStatement);
        }

        log.debug("EXIT handleScanOutput - {} entries found", records.size());
        return records;
    }

    /**
     * Prepare all docportal parameters for the execution.
     *
     * @param patientIdAis PSP local
     * @param from
     * @param until
     * @return all parameters to execute the <i>scan</i> as a <code>MultiHashMap</code>
     */
    protected MultiHashMap<String, Object> fillScanParams(final String destination, final String patientIdAis, final Calendar from, final Calendar until) {
        return fillScanParams(destination, patientIdAis, from, until, null);
    }

    /**
     * Date bounds are added only when given. "exclusive" is always "true". practiceId is sent only
     * when non-empty.
     */
    protected MultiHashMap<String, Object> fillScanParams(final String destination, final String patientIdAis, final Calendar from, final Calendar until, String practiceId) {
        final MultiHashMap<String, Object> input = new MultiHashMap<String, Object>();
        input.put("patientid", patientIdAis);

        if (from != null) {
            String datemin = ((DateFormat) cgmDateFormat.clone()).format(from.getTime());
            input.put("datemin", datemin);
        }

        if (until != null) {
            String datemax = ((DateFormat) cgmDateFormat.clone()).format(until.getTime());
            input.put("datemax", datemax);
        }

        input.put("exclusive", "true");
        input.put("host", destination);
        input.put("sql", sqlStatement);

        if (StringUtils.isNotEmpty(practiceId)) {
            input.put("practiceId", practiceId);
        }

        return input;
    }

    // Special scan params for special scan
    protected Map<String, Object> getSpecialScanParams() {
        return new HashMap<String, Object>();
    }

    protected void uploadMedicalData(final MdmRecordData medicalData) {
        // Defaults to the e-services network id.
        uploadMedicalData(medicalData, NetworkType.ESERVICES.getNetId());
    }

    /**
     * Only does anything on a scanner built with a ClientAPI. Upload exceptions are logged at
     * warn level and not rethrown.
     */
    protected void uploadMedicalData(final MdmRecordData medicalData, final String netId) {

        if (getClientAPI() != null) {
            try {
                TransmissionUnit transmissionUnit = TransmissionUnit.MDO_TYPE;
                boolean completeMedicalData = false;
                boolean showConfirmation = false;
                boolean inPatient = false;
                boolean allowUnsignedUpload = true;
                getClientAPI().mdmRecordUpload(netId, getVxInstitutionUid(), getVxHcpUid(), getVxPatientUid(), medicalData, transmissionUnit,
                        completeMedicalData, showConfirmation, inPatient, allowUnsignedUpload, true, true);
            } catch (Exception e) {
                log.warn("Exception in upload medication data", e);
            }
        } else {
            throw new BadArgumentException("Upload of scan data is not possible, because of no instance of clientApi!");
        }
    }

    /**
     * @return A associated high level connector which is currently used for scanning Docportal
     */
    public IConnector getConnector() {
        return connector;
    }

    public UUID getVxPatientUid() {
        return vxPatientUid;
    }

    public UUID getVxInstitutionUid() {
        return vxInstitutionUid;
    }

    public ClientAPI getClientAPI() {
        return clientAPI;
    }

    public UUID getVxHcpUid() {
        return vxHcpUid;
    }

    public void setSqlStatement(String sqlStatement) {
        this.sqlStatement = sqlStatement;
    }

    public String getSqlStatement() {
        return sqlStatement;
    }

}
