/*
 * Base for tasks that handle one invoice of one patient in a network: subclasses supply execute,
 * while this class supplies the localized description and records cancellations. When the task is
 * cancelled by the user, deleted automatically or deleted as old, protocol writes a warning entry
 * for the invoice through a new InvoiceRecordingHandler. The entry is stored if it carries an
 * institution uid, and the recording handler given at construction provides the uid of the invoice
 * record it is linked to.
 */
package com.minetro.vitax.client.tasks;

import com.minetro.vitax.client.data.InvoiceRecordingHandler;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.StringTools;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EsInvoiceTask extends AbstractTask {

    private static final Logger log = LoggerFactory.getLogger(EsInvoiceTask.class);

    private static final long serialVersionUID = -2393170278915970686L;

    private final UUID vxPatientUid;
    private final String netId;
    private final String invoiceNumber;
    /**
     * Not final, since setRecording can replace it. protocol reads its invoice recording uid, so
     * it must hold a recording before a cancellation is logged.
     */
    private InvoiceRecordingHandler recording;

    public EsInvoiceTask(TaskType taskType, UUID vxInstitutionUid, UUID vxPatientUid, String netId, String invoiceNumber,
                         InvoiceRecordingHandler recording) {
        super(taskType, vxInstitutionUid);
        this.vxPatientUid = vxPatientUid;
        this.netId = netId;
        this.invoiceNumber = invoiceNumber;
        this.recording = recording;
    }

    @Override
    public abstract void execute() throws Exception;

    @Override
    public String getDescription() {
        // The resource map is looked up for the runtime subclass, so each subclass provides its
        // own description.text, with the invoice number as the first placeholder.
        ResourceMap resMap = Application.getInstance().getContext().getResourceMap(getClass());
        return StringTools.formatMessage(resMap.getString("description.text"), new Object[]{getInvoiceNumber()});
    }

    @Override
    public void protocol(TaskActionType type) {
        // Other action types are ignored; only these three write an entry.
        if (TaskActionType.CANCELLED.equals(type) || TaskActionType.DELETE_AUTO.equals(type) || TaskActionType.DELETE_OLD.equals(type)) {
            // Unlike getDescription, the cancellation texts come from this base class's resource
            // map, so all subclasses share them.
            ResourceMap resMap = Application.getInstance().getContext().getResourceMap(EsInvoiceTask.class);
            InvoiceRecordingHandler logging = new InvoiceRecordingHandler();
            try {
                logging.set(getRecording().getInvoiceRecording().getUid(), getInstitutionUid().toString(), getVxPatientUid().toString(), getInvoiceNumber());
                // The user-cancelled text is the default, and the two deletion types overwrite it;
                // DELETE_OLD, for example, picks oldCancelled.text.
                String msg = resMap.getString("userCancelled.text");
                if (TaskActionType.DELETE_AUTO.equals(type)) {
                    msg = resMap.getString("autoCancelled.text");
                } else if (TaskActionType.DELETE_OLD.equals(type)) {
                    msg = resMap.getString("oldCancelled.text");
                }
                log.info(msg);
                // The warning is recorded with a ClientException of type USER_CANCELED for all
                // three action types, with the chosen text as its message.
                logging.warn(new ClientException(ClientErrorType.USER_CANCELED, msg), log, msg);
            } finally {
                // Saving in finally keeps the entry even if recording the warning throws, but only
                // when the recording exists and carries a non-empty institution uid.
                if (logging.getInvoiceRecording() != null && StringUtils.isNotEmpty(logging.getInvoiceRecording().getVxInstitutionUid())) {
                    logging.store2Database();
                }
            }
        }
    }

    public String getNetId() {
        return netId;
    }

    public InvoiceRecordingHandler getRecording() {
        return recording;
    }

    public void setRecording(InvoiceRecordingHandler recording) {
        this.recording = recording;
    }

    public UUID getVxPatientUid() {
        return vxPatientUid;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }
}
