/*
 * Base for modal dialogs that report a patient who already exists. It holds the institution,
 * project, primary system and the locally entered patient for subclasses that implement
 * showSamePatientExist or showDifferences. The four context values are fixed at construction. The
 * hide and write-access flags start false and can be set before a subclass builds its view. The
 * resource map is looked up for the runtime class, so each subclass reads its own resources.
 */
package com.minetro.vitax.client.ui.germany.patient;

import com.minetro.vitax.client.data.ComparePatientData;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.VxModalFrame;

import java.util.UUID;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public abstract class PatientExistDialog extends VxModalFrame {
	private static final long serialVersionUID = -8738420509273372333L;
	private final UUID institutionUid;
	private final DssProject project;
	private final String primaryHcpSystem;
	private final Patient patientLocalData;

	/**
	 * Display flags read by subclasses when rendering patient details; all default to false, so
	 * everything is shown and editing is off until a caller changes them.
	 */
	private boolean hidePhoneNumber = false;
	private boolean hideAddress = false;
	private boolean hideGender = false;
	private boolean writeAccess = false;

	private final ResourceMap resMap;

	public PatientExistDialog(UUID institutionUid, String primaryHcpSystem,
			DssProject project, Patient patientLocalData) {
		super(project);
		this.institutionUid = institutionUid;
		this.primaryHcpSystem = primaryHcpSystem;
		this.project = project;
		this.patientLocalData = patientLocalData;

		// getClass() yields the concrete subclass, so resource keys resolve against that subclass
		// rather than this abstract base.
		this.resMap = Application.getInstance().getContext()
				.getResourceMap(getClass());
	}

	public abstract void showSamePatientExist();

	public abstract void showDifferences(ComparePatientData compareData);

	/**
	 * Bound as an application action, so a component mapped to the "close" action disposes this
	 * frame.
	 */
	@Action
	public void close() {
		dispose();
	}

	public ResourceMap getResMap() {
		return resMap;
	}

	public UUID getInstitutionUid() {
		return institutionUid;
	}

	public DssProject getProject() {
		return project;
	}

	public Patient getPatientLocalData() {
		return patientLocalData;
	}

	public String getPrimaryHcpSystem() {
		return primaryHcpSystem;
	}

	public boolean isHideAddress() {
		return hideAddress;
	}

	public void setHideAddress(boolean hideAddress) {
		this.hideAddress = hideAddress;
	}

	public boolean isHidePhoneNumber() {
		return hidePhoneNumber;
	}

	public void setHidePhoneNumber(boolean hidePhoneNumber) {
		this.hidePhoneNumber = hidePhoneNumber;
	}

	public boolean isHideGender() {
		return hideGender;
	}

	public void setHideGender(boolean hideGender) {
		this.hideGender = hideGender;
	}

	public void setWriteAccess(boolean writeAccess) {
		this.writeAccess = writeAccess;
	}

	public boolean isWriteAccess() {
		return writeAccess;
	}
}
