package com.minetro.vitax.client.ui;

import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.report.InstitutionReportData;
import com.minetro.vitax.client.data.report.ReportData;
import com.minetro.vitax.event.ProgressEvent;
import com.minetro.vitax.event.ProgressListener;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.gui.ProgressDialog;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.AbstractLongCallable;
import com.minetro.vitax.util.StringTools;

import java.awt.Component;
import java.awt.print.PrinterAbortException;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRAbstractBeanDataSourceProvider;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.apache.commons.lang.text.StrBuilder;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VxJasperReports {
	private static final Logger log = LoggerFactory.getLogger(VxJasperReports.class);

	private final ResourceMap resMap;

	/** Constructor */
	public VxJasperReports() {
		resMap = Application.getInstance().getContext().getResourceMap(VxJasperReports.class);
	}

	/**
	 * Drucke das Dokument in einem <code>JasperReports</code>.
	 *
	 * @param parent            Übergeordnete Komponente.
	 * @param documentTemplate  Bezeichnung des Dokuments.
	 * @param reportData        Daten für das Dokument.
	 * @throws Exception        Bei allen Fehlern.
	 */
	public void printReport(final Component parent, final String documentTemplate, final ReportData reportData) throws Exception {
		try {
			ProgressDialog pd = new ProgressDialog(parent);
			JasperPrint jasperPrint = pd.run(new AbstractLongCallable<JasperPrint>() {
				@Override
				protected JasperPrint call(ProgressListener listener) throws Exception {
					String progressMessage = resMap.getString("PrintProgress.Text");
					if (!StringTools.isEmpty(progressMessage)) {
						ProgressEvent evt = new ProgressEvent(this);
						evt.setMessage(progressMessage);
						if (listener != null) {
							listener.progressChanged(evt);
						}
					}
					String netId = null;
					if (reportData != null && reportData.getDssProject() != null) {
						netId = reportData.getDssProject().getNetId();
					}
					assert reportData != null;
					ReportProvider dataSourceProvider = new ReportProvider(reportData.getClass(), reportData);
					return prepareReport(parent, documentTemplate, dataSourceProvider, reportData.getInstitution(), netId);
				}

				public String getDescription() {
					return resMap.getString("PrintStart.Text");
				}
			});
			printStart(jasperPrint);
		} catch (Exception exn) {
			log.error(resMap.getString("PrintError.Text"), exn);
			OptionPane.error(parent, resMap.getString("PrintError.Text"), exn);
		}
	}

	/**
	 * Drucke das Dokument in einem <code>JasperReports</code>.
	 *
	 * @param jasperPrint   Das Objekt als Ergebnis der Berichtserstellung.
	 *
	 * @throws JRException Bei allen Fehlern.
	 */
	protected void printStart(JasperPrint jasperPrint) throws JRException {
		if (jasperPrint != null) {
			try {
				ResourceBundle serviceUiBundle = ResourceBundle.getBundle("sun.print.resources.serviceui");
				Locale locale = serviceUiBundle.getLocale();
				// Only the language of the JDK print dialog bundle is compared with the default
				// locale. A mismatch, or a failed lookup, leads into the fallback below.
				if (!Locale.getDefault().getLanguage().equalsIgnoreCase(locale.getLanguage())) {
					// This exception carries no information. It only routes a language mismatch
					// into the same catch block as a missing bundle.
					throw new MissingResourceException("", "", "");
				}
			} catch (Exception exn) {
				try {
					Class<?> serviceDialogClass = Class.forName("sun.print.ServiceDialog");
					if (serviceDialogClass != null) {
						Field messageField = serviceDialogClass.getDeclaredField("messageRB");
						if (messageField != null) {
							messageField.setAccessible(true);
							ResourceBundle bundle = ResourceBundle.getBundle("com.minetro.vitax.client.PrintDialogUI");
							// messageRB is a static field, so the class object passed here is
							// ignored as the target. After this, every later print dialog uses the
							// application's PrintDialogUI texts.
							messageField.set(serviceDialogClass, bundle);
						}
					}
				} catch (Exception ex) {
					// If the reflective replacement fails, printing still goes ahead with whatever
					// texts the JDK dialog has.
					log.warn("Missing resource bundle for print dialog ({})", Locale.getDefault());
				}
			}

			PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
			printRequestAttributeSet.add(new JobName(jasperPrint.getName(), null));
			JRExporter exporter = new JRPrintServiceExporter();
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
			// The page dialog is suppressed and only the print dialog is shown. The dialog is
			// preselected with the default service, which may be null when no default printer
			// exists.
			exporter.setParameter(JRPrintServiceExporterParameter.DISPLAY_PAGE_DIALOG, Boolean.FALSE);
			exporter.setParameter(JRPrintServiceExporterParameter.DISPLAY_PRINT_DIALOG, Boolean.TRUE);
			exporter.setParameter(JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET, printRequestAttributeSet);

			PrintService defaultPrintService = PrintServiceLookup.lookupDefaultPrintService();
			exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, defaultPrintService);

			try {
				exporter.exportReport();
			} catch (JRException ex) {
				// A PrinterAbortException cause means the job was cancelled while printing. It is
				// only logged; every other JRException propagates.
				if (ex.getCause() != null && ex.getCause() instanceof PrinterAbortException) {
					log.warn("User or application has terminated the print job while it was in the process of printing...");
				} else {
					throw ex;
				}
			}
		}
	}

	/**
	 * Bereite das Dokument in einem <code>JasperReports</code>.
	 *
	 * @param parent                Parameter für Wartecursor.
	 * @param documentTemplate      Bezeichnung des Dokuments als Vorlage.
	 * @param dataSourceProvider    Provider der Daten für das Dokument.
	 *
	 * @return Das Objekt als Ergebnis der Berichtserstellung.
	 *
	 * @throws JRException Bei allen Fehlern.
	 */
	protected JasperPrint prepareReport(Component parent, String documentTemplate,
			JRAbstractBeanDataSourceProvider dataSourceProvider) throws JRException {
		return prepareReport(parent, documentTemplate, dataSourceProvider, null, null);
	}

	/**
	 * Bereite das Dokument in einem <code>JasperReports</code>.
	 *
	 * @param parent                Parameter für Wartecursor.
	 * @param documentTemplate      Bezeichnung des Dokuments als Vorlage.
	 * @param dataSourceProvider    Provider der Daten für das Dokument.
	 * @param institution       	Daten der Institution.
	 * @param netId					DSS-Id des DSS-Verbundes.
	 *
	 * @return Das Objekt als Ergebnis der Berichtserstellung.
	 *
	 * @throws JRException Bei allen Fehlern.
	 */
	private JasperPrint prepareReport(Component parent, String documentTemplate,
			JRAbstractBeanDataSourceProvider dataSourceProvider,
			InstitutionReportData institution, String netId) throws JRException {

		// The wait cursor set here is always reset in the finally block, including when template
		// lookup or compilation fails.
		if (parent != null) {
			GUI.setWaitCursor(parent);
		}

		InputStream resourceAsStream = null;
		FileInputStream fileInputStream = null;
		try {
			String countryOfInstitution = getCountryOfInstitution(institution);
			String templateName = getPrintTemplateName(documentTemplate, countryOfInstitution);

			fileInputStream = new FileInputStream(templateName);
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, StandardCharsets.UTF_8));
			StrBuilder buf = new StrBuilder();
			String inputLine;
			// readLine strips line terminators, so appendln adds one back after each line. The
			// template is read as UTF-8 and re-encoded as UTF-8 at the next step.
			while ((inputLine = bufferedReader.readLine()) != null) {
				// Rewrites the older attribute isStretchWithOverflow="true" into its
				// textAdjust="StretchHeight" form before loading. Only that exact spelling is
				// replaced; "false" or different spacing is copied unchanged.
				if (inputLine.contains("isStretchWithOverflow")) {
					buf.appendln(inputLine.replaceAll("isStretchWithOverflow=\"true\"", "textAdjust=\"StretchHeight\""));
				} else {
					buf.appendln(inputLine);
				}
			}

			resourceAsStream = new ByteArrayInputStream(buf.toString().getBytes(StandardCharsets.UTF_8));
			JasperDesign jasperDesign = JRXmlLoader.load(resourceAsStream);
			JasperReport jasperReport = JasperCompileManager.compileReport(jasperDesign);

			JRDataSource dataSource = dataSourceProvider.create(null);

			Map<String, Object> parameters = fillParameters(netId);
			return JasperFillManager.fillReport(jasperReport, parameters, dataSource);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new JRException(e.getMessage(), e);
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException ex) {
					// ignore
				}
			}
			if (resourceAsStream != null) {
				try {
					resourceAsStream.close();
				} catch (IOException ex) {
					// ignore
				}
			}
			if (parent != null) {
				GUI.setDefaultCursor(parent);
			}
		}
	}

	/**
	 * Liefert den Namen der JRXML-Druckvorlage.
	 *
	 * @param documentTemplate Dokumentenname ohne Landes- und Sprachzusatz.
	 * @param countryOfInstitution ISO-Code des Landes.
	 *
	 * @return Name der Druckvorlage (incl. Pfad).
	 *
	 * @throws FileNotFoundException	Wenn die Druckvorlage nicht gefunden werden kann
	 */
	private String getPrintTemplateName(String documentTemplate, String countryOfInstitution) throws FileNotFoundException {
		Locale locale = Locale.getDefault();
		File countryDocDir = getPrintTemplateRootDirectory(countryOfInstitution);
		// A missing country directory fails at once, before any file name is tried.
		if (!countryDocDir.exists()) {
			throw new FileNotFoundException(StringTools.formatMessage(resMap.getString("TemplateDirectoryNotFound.Text"), countryDocDir.getPath()));
		}
		// Lookup order is the country-plus-language file first, then the country-only file. For
		// example, template "Invoice", country "DE" and default language "de" try
		// DE/Invoice_DE_de.jrxml, then DE/Invoice_DE.jrxml.
		String templateName = prepareAndCheckPrintTemplateName(countryDocDir, documentTemplate, countryOfInstitution + "_" + locale.getLanguage());
		if (templateName == null) {
			templateName = prepareAndCheckPrintTemplateName(countryDocDir, documentTemplate, countryOfInstitution);
		}
		if (templateName == null) {
			throw new FileNotFoundException(StringTools.formatMessage(resMap.getString("TemplateFileNotFound.Text"), documentTemplate, countryOfInstitution));
		}
		return templateName;
	}

	/**
	 * Ermittle den ISO-Code des Landes, wo die Praxis liegt.
	 *
	 * @param institution	Die Praxis (null wenn nicht definiert)
	 *
	 * @return Der ISO-Code des Landes
	 */
	private String getCountryOfInstitution(InstitutionReportData institution) {
		Locale locale = Locale.getDefault();
		String countryOfInstitution;
		// Falls back to the default locale's country when the institution, its address or its
		// country is null.
		if (institution != null && institution.getAddress() != null && institution.getAddress().getCountry() != null) {
			countryOfInstitution = institution.getAddress().getCountry().getIdentifier();
		} else {
			countryOfInstitution = locale.getCountry();
		}
		// An identifier of "UNKNOWN" (any case) is treated like a missing country and replaced by
		// the default locale's country.
		if ("UNKNOWN".equalsIgnoreCase(countryOfInstitution)) {
			countryOfInstitution = locale.getCountry();
		}
		return countryOfInstitution;
	}

	/**
	 * Liefert das Wurzelverzeichnis der JRXML-Druckvorlagen für ein Land
	 *
	 * @param countryOfInstitution ISO-Code des Landes.
	 *
	 * @return Das Root-Verzeichnis
	 */
	private File getPrintTemplateRootDirectory(String countryOfInstitution) {
		// Runs before every template lookup, so each print calls it again.
		VxClient.updateDocuments();
		File docDir = VxClient.getApplicationDocumentsDirectory();
		return new File(docDir, countryOfInstitution);
	}

	/**
	 * Prüfe, ob die Druckvorlage existiert.
	 *
	 * @param countryDocDir Das Root-Verzeichnis.
	 * @param documentTemplate Dokumentenname ohne Landes- und Sprachzusatz.
	 * @param language_Country Sprach- (+ Ländercode)
	 *
	 * @return Der Name der Druckvorlage mit Pfad oder null
	 */
	private String prepareAndCheckPrintTemplateName(File countryDocDir,
			String documentTemplate, String language_Country) {
		String printTemplateName = null;
		File printTemplateFile = new File(countryDocDir, documentTemplate + "_" + language_Country + ".jrxml");
		if (printTemplateFile.exists()) {
			printTemplateName = printTemplateFile.getPath();
		}
		return printTemplateName;
	}

	/**
	 * Setze die Parameter des Dokuments.
	 *
	 * @param netId DSS-Id des DSS-Verbundes.
	 *
	 * @return Die Parameter des Dokuments.
	 */
	private Map<String, Object> fillParameters(String netId) {
		File imagesPath = getImagesPath();
		Map<String, Object> parameters = new HashMap<>();

		// Keys must match the parameter names used in the templates. The values are only path
		// strings; whether the files exist is not checked here.
		parameters.put("confindustriaImage_it", prepareImageFilename(imagesPath, "confindustria_it.png"));
		parameters.put("kiwaImage_it", prepareImageFilename(imagesPath, "kiwa_it.png"));
		parameters.put("cgmLifeKeyImage", prepareImageFilename(imagesPath, "cgm_life_key.png"));
		parameters.put("cgmTuevLogo1Image", prepareImageFilename(imagesPath, "PZ_Datenschutz_165.png"));
		parameters.put("cgmTuevLogo2Image", prepareImageFilename(imagesPath, "tuev_logo_HQ_2.png"));
		parameters.put("cgmHoldingOhneAgImage", prepareImageFilename(imagesPath, "cgm_Holding_OHNE_AG.png"));
		parameters.put("cgmVitaX", prepareImageFilename(imagesPath, "vita-X_letter_logo_HQ.png"));
		parameters.put("cgmLifeProtectedImage", prepareImageFilename(imagesPath, "cgm_life_protected.png"));
		parameters.put("cgmLifeKeyProtectedImage", prepareImageFilename(imagesPath, "cgm_life_key_protected.png"));
		parameters.put("cgmScissorsLeftImage", prepareImageFilename(imagesPath, "scissors_left.png"));
		parameters.put("cgmScissorsDownImage", prepareImageFilename(imagesPath, "scissors_down.png"));
		parameters.put("cgmLifeEServices", prepareImageFilename(imagesPath, "cgm_life_eSERVICES_1059.png"));
		parameters.put("bta_logo", prepareImageFilename(imagesPath, "bta_logo.png"));
		parameters.put("stmas_bayern_logo", prepareImageFilename(imagesPath, "stmas_bayern_logo.png"));

		// Default
		if (NetworkType.LIFE.getNetId().equalsIgnoreCase(netId)) {
			parameters.put("cgmNetworkLogo", prepareImageFilename(imagesPath, "vita-X_letter_logo_HQ.png"));
		} else {
			parameters.put("cgmNetworkLogo", prepareImageFilename(imagesPath, "cgm_Holding_OHNE_AG.png"));
		}

		return parameters;
	}

	/**
	 * Der Pfad zu den Bildern.
	 *
	 * @return der Pfad zu den Bildern.
	 */
	private File getImagesPath() {
		// Images come from documents/images under the binary directory, not from the documents
		// directory that holds the templates.
		File docDir = new File(VxClient.getApplicationBinaryDirectory(), "documents");
		return new File(docDir, "images");
	}

	/**
	 * Bereite den Name der Bilddatei vor. 
	 *
	 * @param imageDir	Der Bildverzeichnis.
	 * @param fileName	Name der Bilddatei.
	 *
	 * @return Pfad und Name der Bilddatei.
	 */
	private String prepareImageFilename(File imageDir, String fileName) {
		File file = new File(imageDir, fileName);
		return file.getPath(); 
	}

	/**
	 * Liefert die Ressourcen der Anwendung
	 *
	 * @return Die Ressourcen der Anwendung
	 */
	public ResourceMap getResMap() {
		return resMap;
	}
}
