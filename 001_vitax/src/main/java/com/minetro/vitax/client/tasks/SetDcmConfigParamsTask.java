/*
 * Pushes direct connection mode settings into the eServices admin settings of one institution.
 * When the task has no institution UID, it does the same for every institution in the institution
 * key cache. Each incoming key is translated through DcmConfigParams.findPropertyName, and keys
 * that don't translate are skipped, so only translated names are stored. Failures are caught and
 * logged per institution, so one institution's error does not stop the others.
 */
package com.minetro.vitax.client.tasks;

import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.data.InstitutionKey;
import com.minetro.vitax.client.data.docportal.DcmConfigParams;
import com.minetro.vitax.util.StringTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetDcmConfigParamsTask extends AbstractTask {

	private static final long serialVersionUID = -2729054398487020708L;

	private static final Logger log = LoggerFactory.getLogger(SetDcmConfigParamsTask.class);

	private Map<String, String> properties;

	public SetDcmConfigParamsTask(UUID vxInstitutionUid, Map<String, String> properties) {
		super(TaskType.SET_DCM_CONFIG, vxInstitutionUid);
		this.properties = properties;
	}
	
	@Override
	public void execute() throws Exception {
		// A null or empty map makes the task a no-op.
		if (properties != null && !properties.isEmpty()) {
			// A null institution UID means broadcast: the same map is applied to each cached
			// institution in turn.
			if (getInstitutionUid() == null) {
				List<InstitutionKey> institutions = CacheManager.getInstitutionKeyCache().findAll();
				for (InstitutionKey institution : institutions) {
					setInstitutionConfigParams(institution.getVxInstitutionUid(), properties);
				}
			}
			else {
				setInstitutionConfigParams(getInstitutionUid(), properties);
			}
		}
	}
	
	private void setInstitutionConfigParams(UUID vxInstitutionUid, Map<String, String> keyValues) {
		try {
			final OfficeModel officeModel = OfficeModel.getInstance(vxInstitutionUid,false);
			// Institutions without an institution config are skipped without writing anything.
			if (officeModel.getEServices().getInstitutionConfig()!=null){
				
				Map<String,String> storeSettings = new HashMap<>();
				for (String propertyName : keyValues.keySet()) {
					// Example: with keys {"a", "b"} where only "a" maps to a config name, only
					// that config name with a's value is stored and "b" is logged as ignored.
					String configName = DcmConfigParams.findPropertyName(propertyName);
					if (configName != null) {
						String propertyValue = keyValues.get(propertyName);
						log.debug("Set direct connection mode param {} = {} for institution {}", configName, propertyValue, vxInstitutionUid.toString());
						storeSettings.put(configName, propertyValue);
					}
					else {
						log.debug("Ignore unknown direct connection mode param {} for institution {}", propertyName, vxInstitutionUid.toString());
					}
				}
				
				// updateAdminSettings is called only when at least one key was recognized.
				if (!storeSettings.isEmpty()) {
					officeModel.getEServices().updateAdminSettings(storeSettings);
				}
			}
			
		} catch (Exception exn) {
			// Only the institution UID is logged, not the exception itself.
			log.warn("Error by setting institution config param for institution {}", vxInstitutionUid.toString());
		}
	}

	@Override
	public String getDescription() {
		StringBuilder str = new StringBuilder();
		// Lists the raw incoming keys, each followed by "; ", including keys that execute ignores.
		for (String property : properties.keySet()) {
			StringTools.appendWord(str, property);
			StringTools.appendWord(str, "; ");
		}
		return str.toString();
	}

}
