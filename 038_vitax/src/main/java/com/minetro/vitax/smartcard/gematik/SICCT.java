/*
 * Looks for card terminals by sending a small TLV discovery request over UDP to port 4742 on every
 * address of every network interface, waiting after each send for a reply of up to 14 bytes; main
 * runs one discovery and logs any failure. The constants hold mode and function codes.
 */
package com.minetro.vitax.smartcard.gematik;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SICCT {
  private static final Logger log = LoggerFactory.getLogger(SICCT.class);
  
  private static final int SICCT_MODE = 0x20;

  private static final int CT_MODE = 0x80;

  //
  // SICCT functions
  //
    
  private static final int RESET = 0x10;

  private static final int RESET_CT = 0x11;

  private static final int REQUEST_ICC = 0x12;

  private static final int GET_STATUS = 0x13;

  private static final int DEACTIVATE = 0x14;

  private static final int EJECT_ICC = 0x15;

  private static final int INPUT = 0x16;

  private static final int OUTPUT = 0x17;

  private static final int PERFORM_VERIFICATION = 0x18;

  private static final int MODIFY_VERIFICATION_DATA = 0x19;

  //
  // Comfort Functions
  //
    
  private static final int SELECT_CT_MODE = 0x20;

  private static final int COMFORT_AUTHENTICATION = 0x21;
  
  private static final int COMFORT_ENROLL = 0x22;
  
  private static final int SET_STATUS = 0x23;
  
  private static final int DOWNLOAD_INIT = 0x24;
  
  private static final int DOWNLOAD_DATA = 0x25;
  
  private static final int DOWNLOAD_FINISH = 0x26;
  
  private static final int TERMINATE_COMMAND = 0x27;

  private static final int INIT_CT_SESSION = 0x28;
  
  private static final int CLOSE_CT_SESSION = 0x29;
  
  public void discoverTerminals() throws IOException {
    MulticastSocket sock;
    // Tries the fixed port 4742 first and falls back to any free port. locPort holds whichever
    // port was bound, and it is sent in the request; requests always go to port 4742.
    int locPort = 4742;
    try {
      sock = new MulticastSocket(4742);
    } catch (Exception exn) {
      sock = new MulticastSocket();
      locPort = sock.getLocalPort();
    }
    // conPort and conAddr stay 0, so their TLV values are all zero bytes; only locPort varies,
    // e.g. 4742 is sent as 0x12, 0x86.
    int conPort = 0;
    sock.getLocalAddress();
    int conAddr = 0;
    // TLV-encoded discovery request: protocol version, address and port
    byte[] payload = new byte[] {
      (byte)0xa0, 0x0e,
        (byte)0x80, 0x02, (byte)(conPort >>> 8), (byte)(conPort & 0xff),
        (byte)0x81, 0x04, (byte)((conAddr >>> 24) & 0xff), (byte)((conAddr >>> 16) & 0xff), (byte)((conAddr >>> 8) & 0xff), (byte)(conAddr & 0xff),
        (byte)0x81, 0x02, (byte)(locPort >>> 8), (byte)(locPort & 0xff),
    };
    try {
    for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
      for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
        // Makes nif the outgoing interface for multicast datagrams before sending to each of its
        // addresses.
        sock.setNetworkInterface(nif);
        log.debug("Sending on {}, {}", nif, addr);
        sock.send(new DatagramPacket(payload, payload.length, addr, 4742));
        byte[] buf = new byte[14];
        DatagramPacket pack = new DatagramPacket(buf, buf.length, addr, locPort);
        // Blocks, with no timeout set here, until a datagram arrives on the bound port; longer
        // datagrams are cut to 14 bytes, and the packet's address and port are replaced by the
        // sender's.
        sock.receive(pack);
        log.debug("Received response");
      }
    }
    } finally {
      // Runs even when send or receive throws, so an error on one interface ends discovery and
      // releases the port.
      sock.close();
    }
  }
  
  public static void main(String... args) {
    try {
      new SICCT().discoverTerminals();
    } catch (Exception exn) {
      // The exception is logged with its stack trace and not rethrown.
      log.error(exn.getMessage(), exn);
    }
  }
}
