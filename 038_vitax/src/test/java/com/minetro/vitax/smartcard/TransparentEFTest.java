package com.minetro.vitax.smartcard;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Arrays;

import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

import org.junit.jupiter.api.Test;

class TransparentEFTest {

  /**
   * A card with one 400-byte file (byte i holds i / 2) that answers READ BINARY with 9000 and
   * no data at the end of the file. With the short identifier in P1, P2 is the offset.
   */
  private final byte[] file = new byte[400];
  private final SmartCard card = new SmartCardImpl(null) {
    @Override
    public ResponseAPDU transmit(CommandAPDU c) {
      if (c.getINS() != INS.ReadBinary.getCode())
        return new ResponseAPDU(new byte[] { (byte) 0x90, 0 });
      int offset = (c.getP1() & 0x80) != 0 ? c.getP2() : c.getP1() << 8 | c.getP2();
      byte[] data = Arrays.copyOfRange(file, offset, Math.min(file.length, offset + c.getNe()));
      byte[] response = Arrays.copyOf(data, data.length + 2);
      response[data.length] = (byte) 0x90;
      return new ResponseAPDU(response);
    }
  };

  TransparentEFTest() {
    for (int i = 0; i < file.length; i++)
      file[i] = (byte) (i / 2);
  }

  @Test
  void readAllEndsAtAnEmptyAnswer() throws Exception {
    assertArrayEquals(file, new TransparentEF(card, 0xD001).readAll());
  }

  @Test
  void readPastOffset256WithShortIdentifierReadsThere() throws Exception {
    assertArrayEquals(Arrays.copyOfRange(file, 300, 310), new TransparentEF(card, 0xD001, 5).read(300, 10));
  }
}
