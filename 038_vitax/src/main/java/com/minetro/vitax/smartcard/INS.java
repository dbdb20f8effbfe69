/*
 * Maps ISO 7816-4 command names to their instruction bytes; getCode returns the byte as an int, so
 * SmartCard and RecordEF pass it straight to CommandAPDU.
 */
package com.minetro.vitax.smartcard;

/** Instruction bytes from ISO 7816-4. */
public enum INS {
  Deactivate(0x04),

  DeactivateRecord(0x06),

  ActivateRecord(0x08),

  EraseRecord(0x0c), // 7816-9

  EraseBinary(0x0e),

  Verify(0x20),

  ManageSecurityEnvironment(0x22),

  SetPassword(0x24),

  DisableVerificationRequirement(0x26),

  EnableVerificationRequirement(0x28),

  Encipher(0x2A),

  ResetRetryCounter(0x2c),

  Activate(0x44),

  DeriveKey(0x52),

  SetDerivationCounter(0x55),

  GetDerivationCounter(0x57),

  GenerateKey(0x63),

  ManageChannel(0x70),

  ExternalAuthenticate(0x82),

  GetChallenge(0x84),

  InternalAuthenticate(0x88),

  SelectFile(0xa4),

  ReadBinary(0xb0),

  ReadRecord(0xb2),

  GetResponse(0xc0),

  Envelope(0xC2),

  GetData(0xca),

  WriteBinary(0xd0),

  WriteRecord(0xd2),

  UpdateBinary(0xd6),

  ImportKey(0xD8),

  PutData(0xda),

  UpdateRecord(0xdc),

  Create(0xe0),

  AppendRecord(0xe2),

  Delete(0xe4),

  ;

  /**
   * Every value is between 0x04 and 0xe4, so it fits the INS byte unchanged.
   */
  private int code;

  private INS(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
