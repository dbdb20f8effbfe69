package com.minetro.vitax.smartcard;

/**
 * Kinds of file FileInfo can report. The FileInfo parser sets only DF and the three EF kinds,
 * never MF.
 */
public enum FileType {
  /** An Elementary File (EF) that has an arbitrary number of bytes that may be read or overwritten. */
  TRANSPARENT_EF,

  /** An Elementary File (EF) which contains a number of records, each up to a given maximum size. */
  LINEAR_EF,

  /**
   * An Elementary File (EF) which contains a number of records, each up to a given maximum size. When a
   * record is appended (written) to the file that is already full, the oldest record is dropped.
   */
  CYCLIC_EF,

  /** A Dedicated File (DF), comparable with a directory in a file system. */
  DF,

  /** The MasterFile (MF), the root directory. There is only one. */
  MF
}
