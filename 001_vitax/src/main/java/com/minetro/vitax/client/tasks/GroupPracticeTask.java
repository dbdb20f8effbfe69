/*
 * Joins practices into a group practice for one activated institution, in one of two ways chosen
 * by the group practice status. In the choose case with shared website mode, it builds practices
 * for the partner and this institution plus a parent from groupPracticeData, and creates the
 * group. In the add case, this institution signs a join token for an existing group and the
 * partner's group practice shell submits it. Afterwards each affected office model that is already
 * loaded is disposed and requested again, so later calls see the new group state.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.practice.dto.PracticeGroupConfig;
import com.jalmenex.life.practice.dto.SignedChildJoinToken;
import com.minetro.vitax.client.GroupPracticeStatus;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.platform.PracticeMapper;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationPracticeSharing;
import com.minetro.vitax.exceptions.ActivationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupPracticeTask extends AbstractTask {

	private static final long serialVersionUID = -8231850176902303414L;
	private static final Logger log = LoggerFactory.getLogger(GroupPracticeTask.class);

	// groupPracticePartner = institution to choose/add
	private final UUID groupPracticePartner;

	private final GroupPracticeStatus groupPracticeStatus;

	private final InstitutionRegistrationPracticeSharing.WebsiteSharingMode websiteSharingMode;

	/**
	 * Id of the group that the add case joins; it is passed to signJoin.
	 */
	private final String existingGroupPractice;

	/**
	 * Parent practice data for the choose case; createGroupPractice logs an error and does nothing
	 * when it is null.
	 */
	private Institution groupPracticeData;

	public GroupPracticeTask(UUID institutionUid, final UUID groupPracticePartner, final String existingGroupPractice, GroupPracticeStatus groupPracticeStatus,
                             InstitutionRegistrationPracticeSharing.WebsiteSharingMode websiteSharingMode, Institution groupPracticeData) {
		super(TaskType.GROUP_PRACTICE, institutionUid);
		this.groupPracticePartner = groupPracticePartner;
		this.existingGroupPractice = existingGroupPractice;
		this.groupPracticeStatus = groupPracticeStatus;
		this.websiteSharingMode = websiteSharingMode;
		this.groupPracticeData = groupPracticeData;
	}

	@Override
	public void execute() throws Exception {
		// An institution that is not activated is refused before either branch runs.
		if (!ClientAPI.isInstitutionActivated(getInstitutionUid())) {
			throw new ActivationException(Application.getInstance().getContext().getResourceMap(ClientAPI.class).getString("ClientAPI.NotActivated.Text"));
		}

		// Choose with any other website sharing mode, or any other status, does nothing beyond the
		// activation check.
		if (isChooseGroupPractice() && this.getWebsiteSharingMode() == InstitutionRegistrationPracticeSharing.WebsiteSharingMode.SHARED) {
			this.createGroupPractice();
			// Both practices' loaded office models are reset, partner first, so neither keeps its
			// state from before the group existed.
			disposeOfExistingOfficeModel(this.getGroupPracticePartner());
			disposeOfExistingOfficeModel(this.getInstitutionUid());
		} else if (isAddToGroupPractice()) {
			log.info("Adding practice {} to group practice in PracticeGroupService {}", getInstitutionUid(), getExistingGroupPractice());
			// The partner is an existing member of the group and submits the join through its
			// office model, while the joining practice's own shell signs the token.
			OfficeModel existingChildOfficeModel = OfficeModel.getInstance(this.getGroupPracticePartner());
			Shell newChildShell = OfficeModel.getInstance(getInstitutionUid()).getPlatformShell();
			SignedChildJoinToken token = newChildShell.getClientPracticeGroupService().signJoin(existingGroupPractice);
			PracticeGroupConfig practiceGroupConfig = existingChildOfficeModel.getEServices().getGroupPracticePlatformShell().getClientPracticeGroupService().join(Collections.singleton(token));
			// The returned config lists all children by id. Each is parsed as a UUID, where a
			// malformed id throws, and its loaded office model is reset.
			practiceGroupConfig.getChildren().forEach(childCgmId -> disposeOfExistingOfficeModel(UUID.fromString(childCgmId)));
		}
	}


	/**
	 * Only models already in memory are touched: an unloaded practice stays unloaded, and a loaded
	 * one is disposed and then requested again through getInstance with the false flag.
	 */
	private void disposeOfExistingOfficeModel(UUID practiceCgmId) {
		OfficeModel officeModel = OfficeModel.existingInstance(practiceCgmId);
		if (officeModel != null) {
			officeModel.dispose();
			OfficeModel.getInstance(practiceCgmId, false);
		}
	}

	private void createGroupPractice() throws Exception {

		UUID firstChildId = this.getGroupPracticePartner();
		// Without a partner there is nothing to group, so the method returns without logging.
		if (firstChildId == null) {
			return;
		}

		if (this.groupPracticeData == null) {
			log.error("Parent practice data can't be null");
			return;
		}

		UUID secondChildId = getInstitutionUid();

		OfficeModel secondChildOfficeModel = OfficeModel.getInstance(secondChildId);

		// Children are listed partner first, then this institution, and readPractices keeps that
		// order.
		List<UUID> children = new ArrayList<>();
		children.add(firstChildId);
		children.add(secondChildId);

		log.debug("Create GroupPractice for institution (id {}) and GroupPracticePartner (id {}).", secondChildId, firstChildId);

		// The group is created through this institution's office model, with the parent mapped
		// from groupPracticeData; the returned id is only logged.
		final String groupPracticeId = secondChildOfficeModel.createPracticeGroup(readPractices(children), PracticeMapper.mapInstitution2Practice(this.groupPracticeData));
		log.debug("GroupPractice (id {}) for institution (id {}) and GroupPracticePartner (id {}) has been created.", groupPracticeId, secondChildId, firstChildId);
	}
	

	/**
	 * Fetches each institution by uid and maps it to a practice, giving one practice per uid in
	 * iteration order, duplicates included.
	 */
	private List<Practice> readPractices(Collection<UUID> uids) {
		List<Practice> practices = new ArrayList<>();
    	for(UUID uid:uids) {
    		final Institution institutionData = ClientAPI.getInstitution(uid);
			practices.add(PracticeMapper.mapInstitution2Practice(institutionData));
    	}
    	
    	return practices;
	}
	
	public InstitutionRegistrationPracticeSharing.WebsiteSharingMode getWebsiteSharingMode() {
		return this.websiteSharingMode;
	}

	public boolean isChooseGroupPractice() {
		return this.getGroupPracticeStatus() == GroupPracticeStatus.CHOOSE_GROUP_PRACTICE;
	}

	public boolean isAddToGroupPractice() {
		return this.getGroupPracticeStatus() == GroupPracticeStatus.ADD_TO_GROUP_PRACTICE;
	}

	public GroupPracticeStatus getGroupPracticeStatus() {
		return this.groupPracticeStatus;
	}

	public UUID getGroupPracticePartner() {
		return this.groupPracticePartner;
	}

	@Override
	public String getDescription() {
		// The text is CommonWebsite.Text and a space, followed in the choose-shared case by
		// Create.Text or in the add case by Expand.Text, then the institution uid; in any other
		// case it ends after that first space.
		ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(this.getClass());
		String description = resourceMap.getString("CommonWebsite.Text") + " ";

		if (isChooseGroupPractice() && this.getWebsiteSharingMode() == InstitutionRegistrationPracticeSharing.WebsiteSharingMode.SHARED) {
			description += resourceMap.getString("Create.Text") + " ";
			description += getInstitutionUid().toString();
		} else if (isAddToGroupPractice()) {
			description += resourceMap.getString("Expand.Text") + " ";
			description += getInstitutionUid().toString();
		}
		return description;
	}

	public String getExistingGroupPractice() {
		return existingGroupPractice;
	}

}
