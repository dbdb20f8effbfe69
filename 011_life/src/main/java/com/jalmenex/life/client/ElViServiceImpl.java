/*
 * Checks and creates teleconsultation users through the "Teleconsultation" backend proxy. When
 * PracticeGroupShellUtil reports a practice group child whose calendar is shared with its parent,
 * the parent shell's proxy factory is used; otherwise this shell's own factory is used.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.core.validation.LifePreconditions;
import com.jalmenex.life.practice.PracticeGroupShellUtil;
import com.jalmenex.life.teleconsultation.dto.ElViCreateUserRequest;
import com.jalmenex.life.teleconsultation.dto.ElViCreateUserResponse;
import com.jalmenex.life.teleconsultation.dto.ElViUserInformationState;

import javax.annotation.Nonnull;

public class ElViServiceImpl implements ElViService {
	private final Shell shell;

	public ElViServiceImpl(Shell shell) {
		this.shell = shell;
	}

	/**
	 * The exId is validated before any proxy is created, and the status is returned as reported by
	 * the chosen backend.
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

	/** Like the status, the user is created through the parent's backend proxy when the calendar is shared with it. */
	@Nonnull
	public ElViCreateUserResponse createElViUser(@Nonnull ElViCreateUserRequest request) {
		LifePreconditions.checkNotNull(request, "The 'request' parameter has to be specified.");
		Shell target = PracticeGroupShellUtil.isPracticeGroupChildAndParentWithSharedCalendar(shell) ? shell.getPracticeGroupParentShell() : shell;
		return target.getBackendProxyFactory().createProxy("Teleconsultation", com.jalmenex.life.teleconsultation.api.ElViService.class).createUser(request);
	}

	/**
	 * Fixed name, independent of which shell serves the calls.
	 */
	public String getServiceName() {
		return "ElViService";
	}
}
