/*
 * Sends record-oriented ISO 7816-4 commands to one elementary file on a SmartCard. Each public
 * method builds one APDU, addresses the file by its short identifier in P2, or selects it first
 * when that identifier is 0, and turns an unaccepted status word into a SmartcardException.
 * Activate, deactivate and erase share modifyRecord, which sends no data.
 */
package com.minetro.vitax.smartcard;

import javax.smartcardio.CardException;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

public class RecordEF extends EF {

  public RecordEF(SmartCard card, int fileIdentifier) {
    this(card, fileIdentifier, 0);
  }

  public RecordEF(SmartCard card, int fileIdenfitier, int shortFileIdentifier) {
    super(card, fileIdenfitier, shortFileIdentifier);
  }

  public byte[] readRecord(int index) throws CardException {
    // With no short identifier, P2 carries SFI 0, which addresses the currently selected EF, so
    // select must run first.
    if (getShortFileIdentifier() == 0)
      select();

    int expectedLength = 0x40;

    // P2 puts the short identifier in its top five bits and sets 0x04 so P1 is read as a record
    // number, e.g. SFI 3 gives 0x1C; up to 0x40 bytes are requested.
    CommandAPDU request = new CommandAPDU(CLA.DEFAULT.getCode(), INS.ReadRecord.getCode(), index,
        (getShortFileIdentifier() << 3) | 0x04, expectedLength);
    ResponseAPDU response = getCard().transmit(request);

    int error = response.getSW();
    if (error != 0x9000 && error != 0x6282 /* end of file */)
      throw new SmartcardException(error);

    return response.getData();
  }

  public void appendRecord(byte[] data) throws CardException {
    if (getShortFileIdentifier() == 0)
      select();

    // Append takes no record number, so P1 is 0 and bit 0x04 stays clear.
    CommandAPDU request = new CommandAPDU(CLA.DEFAULT.getCode(), INS.AppendRecord.getCode(), 0,
        (getShortFileIdentifier() << 3), data);
    ResponseAPDU response = getCard().transmit(request);

    int error = response.getSW();
    if (error != 0x9000 && error != 0x6282 /* end of file */)
      throw new SmartcardException(error);
  }

  public void updateRecord(int index, byte[] data) throws CardException {
    if (getShortFileIdentifier() == 0)
      select();

    CommandAPDU request = new CommandAPDU(CLA.DEFAULT.getCode(), INS.UpdateRecord.getCode(), index,
        (getShortFileIdentifier() << 3) | 0x04, data);
    ResponseAPDU response = getCard().transmit(request);

    int error = response.getSW();
    if (error != 0x9000 && error != 0x6282 /* end of file */)
      throw new SmartcardException(error);
  }

  private void modifyRecord(INS operation, int index) throws CardException {
    if (getShortFileIdentifier() == 0)
      select();

    CommandAPDU request = new CommandAPDU(CLA.DEFAULT.getCode(), operation.getCode(), index,
        (getShortFileIdentifier() << 3) | 0x04);
    ResponseAPDU response = getCard().transmit(request);

    int error = response.getSW();
    // Unlike read, append and update, status 0x6282 is not accepted here.
    if (error != 0x9000)
      throw new SmartcardException(error);
  }

  public void activateRecord(int index) throws CardException {
    modifyRecord(INS.ActivateRecord, index);
  }

  public void deactivateRecord(int index) throws CardException {
    modifyRecord(INS.DeactivateRecord, index);
  }

  public void eraseRecord(int index) throws CardException {
    modifyRecord(INS.EraseRecord, index);
  }
}
