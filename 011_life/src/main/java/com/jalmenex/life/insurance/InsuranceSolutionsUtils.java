/*
 * Triggers key generation in the invoice service for the logged-in user, but only when the shell's
 * login state reports the invoice management feature.
 */
package com.jalmenex.life.insurance;

import com.jalmenex.life.client.InvoiceService;
import com.jalmenex.life.client.Shell;

public class InsuranceSolutionsUtils {

  public static final String FEATURE = "INVOICE_MANAGEMENT";

  @Deprecated
  public static void generateSecretKeysForDALiMED(Shell shell, InvoiceService invoiceService) {
    if (shell.getLoginState().hasFeature(FEATURE)) {
      invoiceService.generateSecretKeysForDalimedClearingHouse();
    }
  }
}
