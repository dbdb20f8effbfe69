package com.minetro.vitax.client.ui;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;

/**
 * Prints a PDF document, e.g. an agreement shipped with the client, on a printer of the system.
 */
public class PDFPrinter {

	private final File document;

	/**
	 * @throws FileNotFoundException if the document is not a readable file
	 */
	public PDFPrinter(File document) throws IOException {
		if (!document.isFile() || !document.canRead()) {
			throw new FileNotFoundException(document.getPath());
		}
		this.document = document;
	}

	/**
	 * Prints all pages of the document with their own page sizes.
	 *
	 * @param showDialog true to let the user choose printer and pages first; nothing is printed
	 *            when the user cancels that dialog
	 */
	public void doPrint(boolean showDialog) throws IOException, PrinterException {
		try (PDDocument pdf = Loader.loadPDF(document)) {
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setJobName(document.getName());
			job.setPageable(new PDFPageable(pdf));
			if (!showDialog || job.printDialog()) {
				job.print();
			}
		}
	}
}
