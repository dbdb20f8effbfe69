/*
 * Reads and updates an institution's configuration through the backend "Participant"
 * InstitutionAdminService, reached via a proxy from a shell's backend proxy factory. Each method
 * first checks its arguments with LifePreconditions, then decides which shell to use. When
 * PracticeGroupShellUtil reports that this shell is a practice group child, the call goes through
 * the parent shell and uses the parent's logged-in participant id. Otherwise it uses this shell
 * and the given institution id.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.core.validation.LifePreconditions;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.practice.PracticeGroupShellUtil;

import javax.annotation.Nonnull;

/** Legacy implementation of the participant InstitutionAdminService API client side. */
public class InstitutionAdminServiceImpl implements InstitutionAdminService {

	/** The shell the service operates on */
	private final Shell shell;

	public InstitutionAdminServiceImpl(Shell shell) {
		this.shell = shell;
	}

	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}

	// region Manage Institutions

	@Nonnull
	@Override
	public InstitutionConfig getInstitutionConfig(@Nonnull String institutionId) {
		// The null check runs before the routing test, so a practice group child must still pass a
		// non-null institutionId even though that id is then ignored.
		LifePreconditions.checkNotNull(institutionId, "The 'institutionId' parameter has to be specified.");

		// For a child, the given institutionId is replaced by the parent login's participant id,
		// so every child reads the parent's configuration.
		if (PracticeGroupShellUtil.isPracticeGroupChild(shell)) {
			final Shell practiceGroupParentShell = shell.getPracticeGroupParentShell();

			return practiceGroupParentShell.getBackendProxyFactory()
				.createProxy("Participant", com.jalmenex.life.participant.api.InstitutionAdminService.class)
				.getInstitutionConfig(practiceGroupParentShell.getLoginState().getParticipantId());
		}

		return shell.getBackendProxyFactory()
			.createProxy("Participant", com.jalmenex.life.participant.api.InstitutionAdminService.class)
			.getInstitutionConfig(institutionId);
	}

	@Nonnull
	@Override
	public InstitutionConfig getInstitutionConfigWithSharedCalendar(@Nonnull String institutionId) {
		LifePreconditions.checkNotNull(institutionId, "The 'institutionId' parameter has to be specified.");

		// Unlike getInstitutionConfig, this redirects only when the child's parent also shares its
		// calendar. A child without a shared calendar reads the configuration for its own
		// institutionId.
		if (PracticeGroupShellUtil.isPracticeGroupChildAndParentWithSharedCalendar(shell)) {
			final Shell practiceGroupParentShell = shell.getPracticeGroupParentShell();

			return practiceGroupParentShell.getBackendProxyFactory()
				.createProxy("Participant", com.jalmenex.life.participant.api.InstitutionAdminService.class)
				.getInstitutionConfig(practiceGroupParentShell.getLoginState().getParticipantId());
		}

		return shell.getBackendProxyFactory()
			.createProxy("Participant", com.jalmenex.life.participant.api.InstitutionAdminService.class)
			.getInstitutionConfig(institutionId);
	}

	@Nonnull
	@Override
	public InstitutionConfig updateInstitutionConfig(@Nonnull String institutionId, @Nonnull InstitutionConfig institutionConfig) {
		LifePreconditions.checkNotNull(institutionId, "The 'institutionId' parameter has to be specified.");
		LifePreconditions.checkNotNull(institutionConfig, "The 'institutionConfig' parameter has to be specified.");

		// Updates use the same routing as getInstitutionConfig, so for a practice group child the
		// given config is written to the parent's institution, not to institutionId.
		if (PracticeGroupShellUtil.isPracticeGroupChild(shell)) {
			final Shell practiceGroupParentShell = shell.getPracticeGroupParentShell();

			return practiceGroupParentShell.getBackendProxyFactory()
				.createProxy("Participant", com.jalmenex.life.participant.api.InstitutionAdminService.class)
				.updateInstitutionConfig(practiceGroupParentShell.getLoginState().getParticipantId(), institutionConfig);
		}

		return shell.getBackendProxyFactory()
			.createProxy("Participant", com.jalmenex.life.participant.api.InstitutionAdminService.class)
			.updateInstitutionConfig(institutionId, institutionConfig);
	}

	// endregion

}
