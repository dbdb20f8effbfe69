package com.minetro.vitax.smartcard.gematik;

/**
 * An object of this type returns the version for the different components
 * stored on the eGK
 *
 */
public class CardVersion {

  private Version versionPart1;
  private Version versionPart2;
  private Version versionStructures;
  
  /**
   * Package-private, so only this package creates instances. The argument order part 1, part 2,
   * structures fixes which getter returns which version.
   */
  CardVersion(byte[] versionPart1, byte[] versionPart2, byte[] versionStructures) {
    this.versionPart1 = new Version(versionPart1);
    this.versionPart2 = new Version(versionPart2);
    this.versionStructures = new Version(versionStructures);
  }

  /**
   * @return the version for the part 1 specification
   */
  public Version getVersionPart1() {
    return versionPart1;
  }

  /**
   * @return the version for the part 2 specification
   */
  public Version getVersionPart2() {
    return versionPart2;
  }

  /**
   * @return the version for the eGK specific structures
   */
  public Version getVersionStructures() {
    return versionStructures;
  }
  
  public String toString() {
    return "eGK (spec1=" + getVersionPart1() + ", spec2=" + getVersionPart2() +
      ", structures=" + getVersionStructures() + ")";
  }
}
