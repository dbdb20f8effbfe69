/*
 * Result of MedicalDataService.updateEntry: the entry id plus messaging templates.
 */
package com.jalmenex.life.medicaldata.dto;

import com.jalmenex.life.communication.dto.MessagingTemplateUseCase;
import com.jalmenex.life.communication.dto.Template;

import java.io.Serializable;
import java.util.Map;

public class MdoReceipt implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Holds one Template per MessagingTemplateUseCase, because a map key appears at most once. The
     * field stays null unless setTemplates is called.
     */
    private Map<MessagingTemplateUseCase, Template> templates;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<MessagingTemplateUseCase, Template> getTemplates() {
        return templates;
    }

    public void setTemplates(Map<MessagingTemplateUseCase, Template> templates) {
        this.templates = templates;
    }
}
