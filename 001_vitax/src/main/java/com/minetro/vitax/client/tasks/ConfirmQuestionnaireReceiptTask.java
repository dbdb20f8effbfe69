/*
 * Confirms receipt of the given questionnaires for an institution by passing the id list to the
 * institution's OfficeModel; the task has no description.
 */
package com.minetro.vitax.client.tasks;

import com.minetro.vitax.client.OfficeModel;

import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfirmQuestionnaireReceiptTask extends AbstractTask {

    private static final long serialVersionUID = 5108232445491789918L;
    /** Slf4j logger. */
    private static final Logger log = LoggerFactory.getLogger(ConfirmQuestionnaireReceiptTask.class);
    /**
     * Handed to OfficeModel unchanged, with no copying or null check in this class.
     */
    private final List<String> questionnaireIds;

    
    
    /**
     * @param vxInstitutionUid
     * @param questionnaireIds
     */
    public ConfirmQuestionnaireReceiptTask(UUID vxInstitutionUid, List<String> questionnaireIds) {
        super(TaskType.QUESTIONNAIRE_RECEIPT_TASK, vxInstitutionUid);
        this.questionnaireIds = questionnaireIds;
    }

    @Override
    public void execute() throws Exception {
        OfficeModel office = OfficeModel.getInstance(getInstitutionUid(), false);
        // Any exception from the confirmation propagates out of execute unchanged.
        office.confirmQuestionnaireReceipt(questionnaireIds);
    }

    @Override
    public String getDescription() {
        return null;
    }
}
