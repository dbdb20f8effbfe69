/*
 * Helpers for practice groups that decide from a shell's login state whether the participant is a
 * group parent or child, and that open a second shell logged in as the group parent.
 * createParentShell reads the parent id from the child's login state and fetches the parent's
 * stored key through the child's secret service. It then clones the child's context and performs
 * an institution login on the clone. The shared-calendar check combines the child test with a
 * backend lookup of the parent's institution configuration.
 */
package com.jalmenex.life.practice;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.common.exceptions.NotAuthorizedException;
import com.jalmenex.life.participant.api.InstitutionAdminService;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.jalmenex.life.security.exceptions.AuthenticationException;

public class PracticeGroupShellUtil {

  private PracticeGroupShellUtil() {
  }

  public static Shell createParentShell(final Shell childShell) {

    String parentCgmId = childShell.getLoginState().getPracticeGroupParentCgmId();
    if (parentCgmId == null) {
      throw new IllegalStateException("This participant is not part of a practice group.");
    }

    // A shell already logged in as the parent is rejected rather than cloned again.
    if (parentCgmId.equals(childShell.getLoginState().getParticipantId())) {
      throw new IllegalStateException("This shell is already logged in as practice group parent.");
    }

    // The key is looked up under the same "SoftwareKey" type that the login below uses, and a
    // missing key is treated as not authorized.
    byte[] parentPrivateKey = childShell.getParticipantSecretService().findParticipantSecret("SoftwareKey", parentCgmId);
    if (parentPrivateKey == null) {
      throw new NotAuthorizedException("This participant is not part of a practice group.");
    }

    Shell parentShell = childShell.cloneContext();
    try {
      parentShell.getLoginService().institutionLogin(parentCgmId, parentPrivateKey, "SoftwareKey");
      return parentShell;
    } catch (AuthenticationException e) {
      throw new NotAuthorizedException(e.getMessage());
    }
  }

  public static boolean isPracticeGroupChild(final Shell shell) {
    boolean isParentCgmIdSet = (shell.getLoginState().getPracticeGroupParentCgmId() != null);
    boolean isPracticeGroupChild = shell.getLoginState().getRoles().contains("practiceGroupChild");

    // Both the parent id and the child role must be present, so the role alone returns false.
    return isParentCgmIdSet && isPracticeGroupChild;
  }

  public static boolean isPracticeGroupParent(final Shell shell) {
    boolean isParentCgmIdSet = (shell.getLoginState().getPracticeGroupParentCgmId() != null);
    // The parent check also requires a non-null parent id in the login state, not just the parent
    // role.
    boolean isPracticeGroupParent = shell.getLoginState().getRoles().contains("practiceGroupParent");

    return isParentCgmIdSet && isPracticeGroupParent;
  }

  public static boolean isPracticeGroupMember(final Shell shell) {
    return isPracticeGroupParent(shell) || isPracticeGroupChild(shell);
  }

  public static boolean isPracticeGroupChildAndParentWithSharedCalendar(final Shell shell) {
    return isPracticeGroupChild(shell) && isParentConfiguredWithSharedCalendarConfig(shell);
  }

  private static boolean isParentConfiguredWithSharedCalendarConfig(final Shell shell) {
    String practiceGroupParentCgmId = shell.getLoginState().getPracticeGroupParentCgmId();

    // Each call creates a new proxy and queries the parent's configuration.
    InstitutionAdminService institutionService = shell.getBackendProxyFactory().createProxy("Participant", InstitutionAdminService.class);
    InstitutionConfig institutionConfig = institutionService.getInstitutionConfig(practiceGroupParentCgmId);

    // A missing property, or any value other than "true" ignoring case, gives false through
    // Boolean.parseBoolean.
    String isSharedCalendarConfig = institutionConfig.getProperties().get(InstitutionConfigOption.sharedCalendarConfig.name());
    return Boolean.parseBoolean(isSharedCalendarConfig);
  }

}
