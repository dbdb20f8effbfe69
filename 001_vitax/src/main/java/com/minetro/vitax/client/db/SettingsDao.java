package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.Settings;

import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.Query;

public class SettingsDao extends Dao<Settings> {

	public SettingsDao(EntityManager emg) { 
		super(emg, Settings.class);
	}	

	/**
	 * A null id matches only rows where that column is null, so null is a separate scope, not a
	 * wildcard. More than one match is treated like no match.
	 */
	public Settings find(String identifier, UUID institution, UUID hcp, UUID patient) {
		try {

			final Query q = createQuery("FROM " + getEntityName() + " p WHERE p.identifier = :identifier AND " + parameterCondition(institution, "institution") + " AND " + parameterCondition(hcp, "hcp") + " AND " + parameterCondition(patient, "patient"));
			q.setParameter("identifier", identifier);
			// A parameter is bound only when parameterCondition() put its name into the query, because binding a
			// name the query lacks would fail.
			if (institution != null)
				q.setParameter("institution", institution);
			if (hcp != null)
				q.setParameter("hcp", hcp);
			if (patient != null)
				q.setParameter("patient", patient);

			return (Settings) q.getSingleResult();

		} catch (NoResultException exn) {

			return null;

		} catch (NonUniqueResultException exn) {

			return null;
		}	
	}


	/**
	 * Synchronized so that find-then-insert from two threads on this DAO cannot both insert. A
	 * null from find, including the duplicate case, leads to an insert.
	 */
	public synchronized void set(String identifier, String value, UUID institution, UUID hcp, UUID patient) {

		Settings settings = find(identifier, institution, hcp, patient);
		if (settings != null) {

			settings.setValue(value);
			update(settings);

		} else {

			settings = new Settings();
			settings.setIdentifier(identifier);
			settings.setValue(value);
			settings.setInstitution(institution);
			settings.setHcp(hcp);
			settings.setPatient(patient);
			insert(settings);
		}
	}


	/**
	 * Builds the query condition for a parameter: a null check if the parameter
	 * is null, otherwise a comparison with the named parameter.
	 */
	private String parameterCondition(UUID parameter, String name) {

		// A null needs "is null" because "= :name" with a null value never matches in SQL. For
		// example, parameterCondition(null, "hcp") gives "p.hcp is null", while parameterCondition(uid, "hcp") gives "p.hcp = :hcp".
		if (parameter == null) {
			return "p." + name + " is null";
		} else {
			return "p." + name + " = :" + name;
		}
	}


}
