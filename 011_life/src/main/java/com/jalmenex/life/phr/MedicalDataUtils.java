/*
 * Static helpers for medical data: normalizing type names to lower case with a default prefix,
 * getting the current participant's classification key from the shell, and testing whether a list
 * of MDOs holds any type from a category supplied by MdoTypeMapping.
 */
package com.jalmenex.life.phr;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.util.MdoTypeMapping;
import com.jalmenex.life.common.exceptions.BadStateException;

import java.security.GeneralSecurityException;
import java.util.List;

import javax.annotation.Nonnull;

public class MedicalDataUtils {

  public static String[] normalizeTypes(final String... types) {
    // A null array yields null rather than an empty array.
    if (types == null) {
      return null;
    }
    String[] result = new String[types.length];
    for (int i = 0; i < types.length; i++) {
      result[i] = types[i].toLowerCase();
      // Names without a dot get the "core." prefix, so "Finding" becomes "core.finding" while
      // "ext.Note" becomes "ext.note".
      if (result[i].indexOf('.') < 0) {
        result[i] = "core." + result[i];
      }
    }
    return result;
  }

  public static byte[] getParticipantClassificationKey(final Shell shell) {
    try {
      return shell.getClassificationKey(shell.getLoginState().getParticipantId());
    } catch (GeneralSecurityException e) {
      // The checked security failure is rethrown as an unchecked BadStateException.
      throw new BadStateException("Could not calculate ClassificationKey for current user.");
    }
  }

  /**
   * Returns on the first matching MDO, and an empty list gives false.
   */
  public static boolean containsFindings(@Nonnull final List<MDO> mdos) {
    for (final MDO mdo : mdos) {
      if (MdoTypeMapping.getFindingsTypes().contains(mdo.getType())) {
        return true;
      }
    }
    return false;
  }

  public static boolean containsIncapacityForWork(@Nonnull final List<MDO> mdos) {
    for (final MDO mdo : mdos) {
      if (MdoTypeMapping.getIncapacityForWorkTypes().contains(mdo.getType())) {
        return true;
      }
    }
    return false;
  }

  public static boolean containsERezept(@Nonnull final List<MDO> mdos) {
    for (final MDO mdo : mdos) {
      if (MdoTypeMapping.getERezeptTypes().contains(mdo.getType())) {
        return true;
      }
    }
    return false;
  }

}
