/*
 * Looks up AdHocMdoParam rows through HQL queries built on the entity name that Dao supplies, and
 * every query is limited to one institution uid. The single-key lookups use fixed queries.
 * findAdHocMdos builds its WHERE clause from whichever optional filters are set and then binds
 * exactly those parameters.
 */
package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.AdHocMdoParam;

import java.util.Calendar;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class AdHocMdoParamDao extends Dao<AdHocMdoParam> {

    public AdHocMdoParamDao(EntityManager entityManager) {
        super(entityManager, AdHocMdoParam.class);
    }

    /**
     * Returns null when no row matches. If several rows match, the first in the list is returned,
     * and with no ORDER BY the database decides which one that is.
     */
    public AdHocMdoParam findByMdoUid(String vxInstitutionUid, String mdoUid) {
        List<AdHocMdoParam> resultList = createQuery("FROM " + getEntityName() + " WHERE vxInstitutionUid = :vxInstitutionUid AND mdoUid = :mdoUid")
                .setParameter("vxInstitutionUid", vxInstitutionUid)
                .setParameter("mdoUid", mdoUid)
                .getResultList();
        if (CollectionUtils.isEmpty(resultList)) {
            return null;
        }
        return resultList.iterator().next();
    }

    public List<AdHocMdoParam> findByAdHocKeys(String vxInstitutionUid, String adHocToken, String adHocSecret) {
        return createQuery("FROM " + getEntityName() + " WHERE vxInstitutionUid = :vxInstitutionUid AND adHocToken = :adHocToken AND adHocSecret = :adHocSecret")
                .setParameter("vxInstitutionUid", vxInstitutionUid)
                .setParameter("adHocToken", adHocToken)
                .setParameter("adHocSecret", adHocSecret)
                .getResultList();
    }

    public List<AdHocMdoParam> findByDataRecordId(String vxInstitutionUid, String patientAisId, String dataRecordId, String mdoType) {
        return createQuery("FROM " + getEntityName() + " WHERE vxInstitutionUid = :vxInstitutionUid AND patientAisId = :patientAisId AND dataRecordId = :dataRecordId AND mdoType = :mdoType")
                .setParameter("vxInstitutionUid", vxInstitutionUid)
                .setParameter("patientAisId", patientAisId)
                .setParameter("dataRecordId", dataRecordId)
                .setParameter("mdoType", mdoType)
                .getResultList();
    }

	public List<AdHocMdoParam> findAdHocMdos(String vxInstitutionUid, String patientAisId, List<String> dataRecordIds, Calendar from, Calendar until){

		// creating query string
		StringBuilder qStr = new StringBuilder();
		// The institution filter is always present. Each optional clause below is added only when
		// its value is set, so a null patient, an empty id list or a null bound widens the search.
		qStr.append("FROM ").append(getEntityName()).append(" xy WHERE xy.vxInstitutionUid = :vxInstitutionUid");
		if(StringUtils.isNotEmpty(patientAisId)){
			qStr.append(" and xy.patientAisId = :patientAisId");
		}
		if(CollectionUtils.isNotEmpty(dataRecordIds)){
			qStr.append(" and xy.dataRecordId in (:dataRecordIds)");
		}
		if (from!=null) {
			qStr.append(" and xy.valueDate >= :timeFrom");
		}
		if (until!=null) {
			qStr.append(" and xy.valueDate < :timeUntil");
		}

		// creating query
		Query query = createQuery(qStr.toString());
		// Binding must follow the same conditions as the clauses above, because binding a
		// parameter the string lacks, or leaving out one it has, makes the query fail.
		query.setParameter("vxInstitutionUid", vxInstitutionUid);
		if(StringUtils.isNotEmpty(patientAisId)){
			query.setParameter("patientAisId", patientAisId);
		}
		if(CollectionUtils.isNotEmpty(dataRecordIds)){
			query.setParameter("dataRecordIds", dataRecordIds);
		}
		if (from!=null) {
			query.setParameter("timeFrom", from.getTime());
		}
		if (until!=null) {
			// Adding a day makes the until day inclusive under an exclusive bound: a Calendar at
			// midnight of day D gives a bound of midnight D+1, so all values on day D match. The
			// caller's Calendar object is changed by this call.
			until.add(Calendar.DAY_OF_MONTH, 1);
			query.setParameter("timeUntil", until.getTime());
		}

		return query.getResultList();
	}
}
