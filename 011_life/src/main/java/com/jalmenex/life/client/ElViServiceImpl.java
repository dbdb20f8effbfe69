package com.jalmenex.life.client;

import com.jalmenex.life.core.validation.LifePreconditions;
import com.jalmenex.life.practice.PracticeGroupShellUtil;
import com.jalmenex.life.teleconsultation.dto.ElViUserInformationState;

import javax.annotation.Nonnull;

public class ElViServiceImpl implements ElViService {
	private final Shell shell;

	public ElViServiceImpl(Shell shell) {
		this.shell = shell;
	}

	/**
	 * A practice-group child whose parent shares its calendar asks through the parent's backend
	 * proxy. Every other login uses its own.
	 */
	@Nonnull
	public ElViUserInformationState determineUserConnectionStatusByPhysicianExId(@Nonnull String physicianExId) {
		LifePreconditions.checkNotNullOrEmpty(physicianExId, "Physician exId cannot be null or empty.");
		if (PracticeGroupShellUtil.isPracticeGroupChildAndParentWithSharedCalendar(shell)) {
			Shell parentShell = shell.getPracticeGroupParentShell();
			return parentShell.getBackendProxyFactory().createProxy("Teleconsultation", com.jalmenex.life.teleconsultation.api.ElViService.class).checkUserConnectionStatusForPhysicianExId(physicianExId);
		} else {
			return shell.getBackendProxyFactory().createProxy("Teleconsultation", com.jalmenex.life.teleconsultation.api.ElViService.class).checkUserConnectionStatusForPhysicianExId(physicianExId);
		}
	}

	public String getServiceName() {
		return "ElViService";
	}
}
