/*
 * Writes a BDT package as text lines, each made of a three-digit line length, a four-digit line
 * type, the content and the platform line separator. bdtWrite buffers lines for the current
 * record, and writeRecord2BdtFile writes that record: first an 8000 line with the record type,
 * then an 8100 line with the record length, then the buffered lines. recordLength is reset after
 * each record, while packageLength only grows, so one writer serves one package. Calls go in this
 * order: writePackageHeader, then bdtWrite calls each followed by writeRecord2BdtFile, then
 * writePackageEnding, then close.
 */
package com.minetro.vitax.bdt;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdesktop.application.Application;

public class BdtWriter {
    private static final String VITAX_SPECIFICATION = "VCSVITAX1.0";

    private final static String VITAX_ARCHIV_ART = "4"; // VitaX

    private final static String VITAX_ANSI = "3"; // Windows-1252

    /**
     * The separator counts toward every length field: it adds 2 per line with "\r\n" and 1 with
     * "\n".
     */
    private final static String separator = System.getProperty("line.separator");

    private final OutputStreamWriter outWriter;
    private final int maxLineLength;
    /**
     * recordList holds finished lines of the current record until writeRecord2BdtFile writes them;
     * recordLength is their summed length.
     */
    private List<String> recordList = new ArrayList<String>();
    private int recordLength = 0;
    /**
     * packageLength sums every line made by writeImpl, record lines included, and is never reset
     * after construction.
     */
    private int packageLength = 0;

    private final Pattern wrapRE;


    public BdtWriter(OutputStreamWriter outWriter) {
        this(outWriter, 66);
    }

    public BdtWriter(OutputStreamWriter outWriter, int maxLineLength) {
        packageLength = 0;
        this.outWriter = outWriter;
        // Lengths below 50, or too long for the three-digit length field, are rejected before any
        // state depends on them.
        if (maxLineLength < 50 || maxLineLength > 999 - 7 - 2 - separator.length())
            throw new IllegalArgumentException(Application.getInstance().getContext().getResourceMap(this.getClass()).getString("BdtWriter.IllegalArgumentException.Text0")); //$NON-NLS-1$
        this.maxLineLength = maxLineLength;

        // The pattern takes up to maxLineLength characters, plus one non-space character and a
        // following hyphen or space where one exists, so a wrap breaks after a word. Without such
        // a break it cuts hard at maxLineLength characters. A chunk can therefore be up to two
        // characters longer than maxLineLength.
        StringBuilder sb = new StringBuilder();
        sb.append(".{0,"); //$NON-NLS-1$
        sb.append(maxLineLength);
        sb.append("}(?:\\S(?:-| |$)|$)|.{1,"); //$NON-NLS-1$
        sb.append(maxLineLength);
        sb.append("}"); //$NON-NLS-1$
        wrapRE = Pattern.compile(sb.toString());
    }


    /**
     * Only flushes unless closeStream is true, so a caller can keep the stream open for more
     * output.
     */
    public void close(boolean closeStream) throws IOException {
        outWriter.flush();
        if (closeStream)
            outWriter.close();
    }


    /**
     * Fügt eine BDT Zeile in die Ausgabe ein.
     */
    public void bdtWrite(int type, String content) {
        if (content == null || content.isEmpty())
            return;

        if (content.contains("\r\n")) {
            content = content.replace("\r\n", "\n");
        }

        System.out.println("" + type + " - " + content);

        write(type, content);
    }


    private void write(int type, String content) {
        if (type < 0 || type > 9999)
            throw new IllegalArgumentException("Illegal line type: " + Integer.toString(type)); //$NON-NLS-1$

        if (content == null)
            content = new String();

        // String.split drops trailing empty pieces, but an empty line between two others still
        // becomes a record line with empty content.
        String[] split_lines = content.split("\n");

        for (String split_line : split_lines) {
            if (split_line.length() < maxLineLength) {
                recordList.add(writeImpl(type, split_line));
            } else {
                String[] lines = wordWrap(split_line);
                for (String line : lines) {
                    // The wrap pattern can match an empty string at the end of the input; skipping
                    // empty chunks keeps such matches out of the record.
                    if (!line.isEmpty())
                        recordList.add(writeImpl(type, line));
                }
            }
        }
    }


    /**
     * Builds one finished line and adds its length to both counters. With a "\r\n" separator,
     * content "VCSVITAX1.0" (11 chars) gives 2+7+11=20 and the line "0209214VCSVITAX1.0\r\n".
     */
    private String writeImpl(int type, String content) {
        int length = separator.length() + 7 + content.length();

        String sLength = Integer.toString(length);
        for (int i = sLength.length(); i < 3; ++i)
            sLength = "0" + sLength; //$NON-NLS-1$

        String sType = Integer.toString(type);
        for (int i = sType.length(); i < 4; ++i)
            sType = "0" + sType; //$NON-NLS-1$

        recordLength += length;
        packageLength += length;

        return sLength + sType + content + separator;
    }


    /**
     * recordLength at this point covers the 8000 line just built plus the buffered lines. The 8100
     * line must include its own length, which depends on how many digits it prints.
     */
    public void writeRecord2BdtFile(String RECORDTYPE) throws IOException {
        outWriter.write(writeImpl(8000, RECORDTYPE));

        // Calculating the length of Record
        // [3- Satzartlaenge] + [4- Satzart] + <content> +
        // separator.length();
        int actualRecordLength = Integer.toString(recordLength).length() + 7 + separator.length() + recordLength;
        // Corrects for the digit count growing when the 8100 line is added. With recordLength 95
        // and "\r\n": 2+2+7+95=106, and 3-2 digits adds 1, giving 107. That is 95 plus the
        // 12-character line "1078100107\r\n".
        actualRecordLength += Integer.toString(actualRecordLength).length() - Integer.toString(recordLength).length();
        outWriter.write(writeImpl(8100, Integer.toString(actualRecordLength)));

        for (String line : recordList) {
            outWriter.write(line);
        }

        this.recordLength = 0;
        this.recordList.clear();
    }


    private String[] wordWrap(String str) {
        List<String> list = new ArrayList<String>();
        Matcher m = wrapRE.matcher(str);
        while (m.find()) {
            list.add(m.group());
        }
        return list.toArray(new String[list.size()]);
    }


    /**
     * Fills one record with identification, archive type and character set, then writes it as
     * record type 0022.
     */
    public void writePackageHeader() throws IOException {
        // 9214 - Identifikation
        bdtWrite(9214, VITAX_SPECIFICATION);
        // 9600 - Archivart
        bdtWrite(9600, VITAX_ARCHIV_ART);

        // 9106 - ASCII, IBM CP 437 or ANSI, Windows 1252
        bdtWrite(9106, VITAX_ANSI);

        // Write List to File
        writeRecord2BdtFile("0022"); //$NON-NLS-1$
    }


    /**
     * The 9202 value is packageLength plus amounts for lines still to be written: one separator,
     * plus 7, plus the digit count of packageLength for the 9202 line itself, plus 24 and two
     * separators from 14+4+6. With "\r\n" and packageLength 500 this gives 2+7+500+3+28=540.
     */
    public void writePackageEnding() throws IOException {
        // [4-Satzart]+[4- Satzversion]
        int contentLength = 4 + 2;
        // [9-Endekennung vom Satz]+[4- Satzart]+[2-Satzversion]
        contentLength = 14 + 2 * separator.length() + 4 + contentLength;
        // size of package
        contentLength = separator.length() + 7 + packageLength + Integer.toString(packageLength).length() + contentLength;

        bdtWrite(9202, Integer.toString(contentLength));

        writeRecord2BdtFile("0023"); //$NON-NLS-1$
    }
}
