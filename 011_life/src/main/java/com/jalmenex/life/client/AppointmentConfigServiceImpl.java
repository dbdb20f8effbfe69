/*
 * Routes time-lock sequence lookups and replacements either to this shell's platform appointment
 * configuration service or, when the shell is a practice-group child sharing its parent's
 * calendar, to the parent shell's service. The shared-calendar check runs on every call, so each
 * request follows the shell's current grouping.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.appointment.dto.TimeLockSequence;
import com.jalmenex.life.core.validation.LifePreconditions;
import com.jalmenex.life.practice.PracticeGroupShellUtil;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class AppointmentConfigServiceImpl implements AppointmentConfigService {

    private final Shell shell;

    private final com.jalmenex.life.appointment.api.AppointmentConfigService platformAppointmentConfigService;

    public AppointmentConfigServiceImpl(Shell shell) {
        this.shell = shell;
        // The shell's own service is fetched once here, while the parent-shell path below looks
        // its service up on each call.
        platformAppointmentConfigService = shell.getAppointmentConfigService();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Nonnull
    @Override
    public Collection<TimeLockSequence> findTimeLockSequencesByInstitutionAndDate(@Nonnull String institutionId, @Nullable LocalDate from, @Nullable LocalDate to) {
        LifePreconditions.checkNotNull(institutionId, "The 'institutionId' parameter has to be specified.");

        // With a shared calendar, the passed institutionId is ignored and the parent's participant
        // id from its login state is used instead.
        if (PracticeGroupShellUtil.isPracticeGroupChildAndParentWithSharedCalendar(shell)) {
            final Shell practiceGroupParentShell = shell.getPracticeGroupParentShell();
            return practiceGroupParentShell.getAppointmentConfigService()
                    .findTimeLockSequencesByInstIdLimitedByDate(practiceGroupParentShell.getLoginState()
                            .getParticipantId(), from, to);
        }

        return platformAppointmentConfigService.findTimeLockSequencesByInstIdLimitedByDate(institutionId, from, to);
    }

    @Nonnull
    @Override
    public Collection<TimeLockSequence> replaceTimeLockSequences(@Nonnull LocalDateTime from, @Nonnull LocalDateTime to, @Nullable Collection<TimeLockSequence> timeLockSequences, @Nullable Boolean continueOnError) {
        // Both bounds are required here, unlike the lookup's optional dates; the sequences and
        // continueOnError are passed on unchanged even when null.
        LifePreconditions.checkNotNull(from, "The 'from' parameter has to be specified.");
        LifePreconditions.checkNotNull(to, "The 'to' parameter has to be specified.");

        if (PracticeGroupShellUtil.isPracticeGroupChildAndParentWithSharedCalendar(shell)) {
            return shell.getPracticeGroupParentShell().getAppointmentConfigService()
                    .replaceTimeLockSequences(from, to, timeLockSequences, continueOnError);
        }

        return platformAppointmentConfigService.replaceTimeLockSequences(from, to, timeLockSequences, continueOnError);
    }

}
