/*
 * Bundles an institution's config entries and notification templates into one serializable object
 * with plain accessors; both lists start null and are stored and handed out by reference, without
 * copying.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.IEsInstitutionConfigDpo;
import com.minetro.eservices.dao.dpo.admin.IEsNotificationTemplateDpo;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * Class represents the institution profile.
 * 
 * - Institution configs - Notification templates
 * 
 */
@Deprecated
public class EsInstitutionProfile implements Serializable {

	/**
	 * Serializing a profile succeeds only if the list implementations and their elements are
	 * serializable, which these interface element types do not guarantee.
	 */
	private List<IEsInstitutionConfigDpo> institutionConfigs;
	private List<IEsNotificationTemplateDpo> notificationTemplates;
	private static final long serialVersionUID = -5483418902888966952L;

	public List<IEsInstitutionConfigDpo> getInstitutionConfigs() {
		return institutionConfigs;
	}

	public void setInstitutionConfigs(final List<IEsInstitutionConfigDpo> institutionConfigs) {
		this.institutionConfigs = institutionConfigs;
	}

	public List<IEsNotificationTemplateDpo> getNotificationTemplates() {
		return notificationTemplates;
	}

	public void setNotificationTemplates(final List<IEsNotificationTemplateDpo> notificationTemplates) {
		this.notificationTemplates = notificationTemplates;
	}

}
