/*
 * Builds elliptic-curve parameter specs from service-information basepoints through the software
 * CryptoEngine. An instance only keeps the Common it is given, while both spec builders are static
 * and need no instance. getDssProjectParams first builds the plain EC spec from the basepoint's
 * domain parameters, then decodes the basepoint's encoded point and hands both to
 * deriveECParameters.
 */
package com.minetro.vitax.business;

import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.serviceinformation.dto.Basepoint;
import com.jalmenex.life.serviceinformation.dto.ServiceInformation;
import com.minetro.vitax.business.api.CatalogManager;
import com.minetro.vitax.crypto.CryptoEngine;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CatalogManagerImpl implements CatalogManager {

  private static final Logger log = LoggerFactory.getLogger(CatalogManagerImpl.class);

  private final Common common;

  public CatalogManagerImpl(Common common) {
    if (log.isTraceEnabled()) {
      log.trace("new CommonCatalog()");
    }
    // Stored as given; null is not rejected here.
    this.common = common;
  }

  /**
   * Erzeugt aus einem Project Basepoint das spezifische Basepoint für ein DSS Projekt
   */
  public static ECParameterSpec getDssProjectParams(ServiceInformation serviceInfo)
      throws ElementNotFoundException, GeneralSecurityException {
    CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
    ECParameterSpec ecParams = (ECParameterSpec) getParameterSpec(serviceInfo.getBasepoint(), "EC");
    ECPoint basepoint = crypt.decodeECPoint(serviceInfo.getBasepoint().getBasepoint());
    return crypt.deriveECParameters(ecParams, basepoint);
  }

  public static AlgorithmParameterSpec getParameterSpec(
      Basepoint basepoint, String algorithm) throws GeneralSecurityException {
    // Only "EC" is supported, compared case-insensitively, so "ec" also works; any other name
    // throws InvalidAlgorithmParameterException carrying that name as its message.
    if (algorithm.equalsIgnoreCase("EC")) {
      CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
      return crypt.createECParameters(basepoint.getDomainParameters());
    }
    throw new InvalidAlgorithmParameterException(algorithm);
  }
}
