package com.minetro.vitax.client.card;

import com.minetro.vitax.gui.Images;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.ImageIcon;

import org.jdesktop.application.Application;

/**
 * A supported card reader
 */
public class CardReader {

   /**
    * Known card readers
    */
   private static Collection<CardReader> knownReaders = null;

   /**
    * Card reader identifier
    */
   private final String id;

   /**
    * Card reader name
    */
   private final String name;

   /**
    * Card reader type
    */
   private final String type;

   /**
    * Card reader manufacturer
    */
   private final String manufacturer;

   /**
    * Card reader interface type
    */
   private final String interfaceType;

   /**
    * Card reader driver library file name
    */
   private final String library;

   /**
    * Indicates if the ports of the card reader have to be scanned
    */
   private final boolean scanForPorts;

   /**
    * Predefined card reader for Barcode scanner devices
    */
   static final String SCANNER_ID = "SCANNER";

   /**
    * Creates a new card reader
    *
    * @param id             Card reader ID
    * @param name           Card reader name
    * @param type           Card reader type
    * @param manufacturer   Card reader manufacturer
    * @param interfaceType  Card reader interface type
    * @param library        Card reader driver library
    */
   private CardReader(String id, String name, String type, String manufacturer, String interfaceType, String library) {
      // Readers built this way never have their ports scanned.
      this(id, name, type, manufacturer, interfaceType, library, false);
   }

   /**
    * Creates a new card reader
    *
    * @param id             Driver ID
    * @param name           Driver name
    * @param type           Driver type
    * @param manufacturer   Driver manufacturer
    * @param interfaceType  Driver interface type
    * @param library        Driver library
    * @param scanForPorts   Ports of the card reader have to be scanned
    */
   private CardReader(String id, String name, String type, String manufacturer, String interfaceType, String library, boolean scanForPorts) {
      // All fields are final, so a reader never changes after the supported list is built.
      this.id = id;
      this.name = name;
      this.type = type;
      this.manufacturer = manufacturer;
      this.interfaceType = interfaceType;
      this.library = library;
      this.scanForPorts = scanForPorts;
   }

   /**
    * Returns the identifier
    */
   public String getId() {
      return this.id;
   }

   /**
    * Returns the name
    */
   public String getName() {
      return this.name;
   }

   /**
    * Returns the type
    */
   public String getType() {
      return this.type;
   }

   /**
    * Returns the manufacturer
    */
   public String getManufacturer() {
      return manufacturer;
   }

   /**
    * Returns the interface type
    */
   public String getInterfaceType() {
      return this.interfaceType;
   }

   /**
    * Returns the library
    */
   public String getLibrary() {
      return this.library;
   }

   /**
    * Returns <code>true</code> if the ports of the card reader have to be scanned.
    * @return <code>true</code> if ports have to be scanned otherwise <code>false</code>
    */
   public boolean isScanForPorts() {
      return this.scanForPorts;
   }

   /**
    * Returns the image or <code>null</code> if it could not be loaded
    */
   public ImageIcon getImage() {
      try {
         // The file name comes from the identifier, so "CHERRY" loads "cardreaders/CHERRY.png" and
         // the no-reader entry asks for "cardreaders/.png".
         return Images.load("cardreaders/" + this.getId() + ".png");
      } catch (Exception exn) {
         // Any loading failure, such as a missing file, gives null instead of an exception.
         return null;
      }
   }

   /**
    * Returns all supported card readers
    */
   public static Collection<CardReader> getSupportedReaders() {

      // The list is built only on the first call, and every later call returns the same entries in
      // the same order.
      if (knownReaders == null) {
         knownReaders = new ArrayList<>();
         // The first entry has an empty identifier and a localized name and stands for "no card
         // reader".
         knownReaders.add(new CardReader(
                 "",
                 Application.getInstance().getContext().getResourceMap(CardReader.class).getString("CardReader.NoCardReader.Text"),
                 "",
                 "",
                 "OEM",
                 ""
         ));
         knownReaders.add(new CardReader(
                 "CHIPDRIVE_SPRx3",
                 "Chipdrive pinpad pro",
                 "SPR532",
                 "SCM Microsystems",
                 "OEM",
                 "ctpcsc32.dll"
         ));
         knownReaders.add(new CardReader(
                 "EHEALTH_100",
                 "eHealth 100",
                 "eHealth 100",
                 "SCM Microsystems",
                 "OEM",
                 "CT_eHealth.dll"
         ));
         knownReaders.add(new CardReader(
                 "CHERRY",
                 "Cherry Tastatur",
                 "",
                 "ZF Electronics GmbH",
                 "OEM",
                 "ct_api.dll"
         ));
         knownReaders.add(new CardReader(
                 "CHERRY_ST2",
                 "Cherry ST2",
                 "",
                 "ZF Electronics GmbH",
                 "OEM",
                 "ctchyctapisp.dll"
         ));
         knownReaders.add(new CardReader(
                 "ORGA_5x",
                 "Orga HML 5010/5021/5040",
                 "5010/5021/5040",
                 "Sagem Monetel",
                 "OEM",
                 "ctorg32.dll"
         ));
         knownReaders.add(new CardReader(
                 "REINERSCT",
                 "REINERSCT cyberJack",
                 "cyberJack pinpad",
                 "REINER Kartenger\u00e4te GmbH und Co. KG",
                 "OEM",
                 "ctrsct32.dll"
         ));
         knownReaders.add(new CardReader(
                 "CELECTRONIC_SERIAL",
                 "CARD STAR/medic2 seriell",
                 "medic2 seriell",
                 "Celectronic",
                 "OEM",
                 "ct_api_com.dll"
         ));
         knownReaders.add(new CardReader(
                 "CELECTRONIC_USB",
                 "CARD STAR/medic2 USB",
                 "medic2 USB",
                 "Celectronic",
                 "OEM",
                 "ct_api_usb.dll"
         ));
         // This is the only entry with the "PCT" interface type; all the others use "OEM".
         knownReaders.add(new CardReader(
                 "GD_PCT",
                 "G&D PCT",
                 "",
                 "Giesecke & Devrient",
                 "PCT",
                 ""
         ));
         // This is the fallback used by findById and the only entry that scans for ports. Removing
         // it or changing its identifier would make findById call itself forever for an unknown
         // identifier.
         knownReaders.add(new CardReader(
                 "UNKNOWN",
                 Application.getInstance().getContext().getResourceMap(CardReader.class).getString("CardReader.OtherCardReader.Text"),
                 "",
                 "",
                 "OEM",
                 "",
                 true
         ));
         // Uses SCANNER_ID so that package code can recognise the barcode scanner entry by its
         // identifier.
         knownReaders.add(new CardReader(
                 SCANNER_ID,
                 "Barcode-Scanner",
                 "",
                 "",
                 "OEM",
                 ""
         ));
      }

      // Callers get a read-only view, so they cannot add or remove supported readers.
      return Collections.unmodifiableCollection(knownReaders);
   }

   /**
    * Returns the card reader with the given identifier from the list of supported card readers ( see
    * {@link #getSupportedReaders()} )
    * @param id Card reader identifier
    * @return Card reader or the "UNKNOWN" card reader if no card reader with the given identifier was found
    */
   public static CardReader findById(String id) {
      // Searches in list order and returns the first reader whose identifier matches exactly,
      // including case.
      for (CardReader r : CardReader.getSupportedReaders()) {
         // A null identifier never matches, so it resolves to the "UNKNOWN" reader.
         if (r.getId().equals(id)) {
            return r;
         }
      }
      // Ends after one more pass because "UNKNOWN" is always in the list.
      return CardReader.findById("UNKNOWN");
   }
}
