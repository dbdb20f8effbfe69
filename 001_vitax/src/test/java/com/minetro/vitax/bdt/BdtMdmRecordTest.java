/*
 * Tests BDT export and upload end to end on temporary directories. The export helper builds a
 * symptom, a diagnosis and a document for one patient and day, then writes them out with the
 * platform services mocked. The tests check the INI entries, the attachment bytes, the vtx lines
 * and their length prefixes, and the removal of exported paths. They read the packet back and
 * compare it to the input. They also cover refused attachment paths in both directions, the
 * splitting of an overlong unbroken word, and an export root where no directory can be made.
 */
package com.minetro.vitax.bdt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.Diagnosis;
import com.jalmenex.life.pki.dto.Participant;
import com.jalmenex.life.pki.dto.ParticipantType;
import com.minetro.vitax.bdt.platform.BdtMdmRecordApi;
import com.minetro.vitax.bdt.platform.BdtMdmRecordConverter;
import com.minetro.vitax.bdt.platform.BdtMdmRecordExport;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.medical.data.DiagnosisRecord;
import com.minetro.vitax.client.medical.data.DocumentRecord;
import com.minetro.vitax.client.medical.data.SymptomRecord;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.client.ws.api.data.Session;
import com.minetro.vitax.io.IniFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedConstruction;

/**
 * A health record written as BDT files for the practice system and read back as an upload. The
 * platform (author look-up, record service) is replaced by mocks.
 */
class BdtMdmRecordTest {

	/**
	 * Random per run, so assertions compare against these constants rather than fixed text.
	 */
	private static final UUID INSTITUTION = UUID.randomUUID();
	private static final UUID PATIENT = UUID.randomUUID();
	/**
	 * A single-byte charset, so the character count in line() equals the byte count on disk,
	 * umlauts included.
	 */
	private static final Charset ANSI = Charset.forName("windows-1252");
	/**
	 * The files use the platform line end; expected lines are built and split with it.
	 */
	private static final String SEP = System.lineSeparator();
	private static final byte[] CONTENT = "Befund vom 05.03.2024".getBytes(ANSI);

	@Test
	void exportWritesTheRecordAsWindows1252BdtFilesAndDeletePathsRemovesThem(@TempDir File root) throws Exception {
		BdtMdmRecordExport export = export(root, "befund.txt");

		assertEquals(3, export.getExportMdms().size());
		File dir = new File(export.getVxExportPaths().get(0));
		IniFile ini = IniFile.read(new File(dir, "Vitax.ini"));
		assertEquals("Weiß", ini.get("HAUPT", "PatientenNachname"));
		assertEquals("1", ini.get("HAUPT", "AnzahlBehandlungstage"));
		assertEquals("20240305", ini.get("BEHANDLUNGSTAG1", "Datum"));
		assertEquals("050324.vtx", ini.get("BEHANDLUNGSTAG1", "File"));
		assertEquals("befund.txt", ini.get("BEHANDLUNGSTAG1", "Anhang1"));
		assertArrayEquals(CONTENT, Files.readAllBytes(dir.toPath().resolve("20240305/befund.txt")));

		String vtx = new String(Files.readAllBytes(dir.toPath().resolve("20240305/050324.vtx")), ANSI);
		for (String expected : new String[] { line("9106", "3"), line("0203", "Praxis Dr. Müller"), line("0206", "12345 Köln"),
				line("3000", PATIENT.toString()), line("6240", "Übelkeit und Schwindel"), line("6324", "befund.txt"),
				line("6000", "Migräne"), line("6001", "G43.9") }) {
			assertTrue(vtx.contains(expected), expected);
		}
		// every line declares its own length in bytes, line end included
		for (String line : vtx.split(SEP)) {
			// The first three characters give the length. For a line carrying "Migräne" under
			// field 6000 with "\n" as line end, 7 + 7 + 1 = 15, so the line starts with "015".
			assertEquals(Integer.parseInt(line.substring(0, 3)), line.length() + SEP.length(), line);
		}

		// Passes back the paths the export itself reports.
		export.deletePaths(root.getPath(), export.isFillPaths(), export.getVxExportPath(), export.getVxExportPaths());
		// An empty root shows the packet directory itself was removed, not just its files.
		assertEquals(0, root.list().length);
	}

	@Test
	void readDataReadsTheExportedRecordBack(@TempDir File root) throws Exception {
		File dir = new File(export(root, "befund.txt").getVxExportPaths().get(0));

		// Reads the packet written by the export helper above.
		BdtMdmRecordConverter read = new BdtMdmRecordApi().readData(institution(), PATIENT, dir, false);

		Patient patient = read.getPatient();
		assertEquals(PATIENT, patient.getVxPatientUid());
		assertEquals("Jürgen Weiß 05.03.1970 A123456789", patient.getFirstName() + " " + patient.getLastName() + " "
				+ new SimpleDateFormat("dd.MM.yyyy").format(patient.getBirthday()) + " " + patient.getInsurantNumber());
		Collection<MDO> mdos = read.getMedicalContent().getMdos();
		assertEquals(3, mdos.size());
		for (MDO mdo : mdos) {
			assertEquals(new LocalDate(2024, 3, 5), mdo.getDate().toLocalDate());
		}
		assertEquals("Übelkeit und Schwindel", value(mdos, SymptomRecord.class).getDescription());
		Diagnosis diagnosis = value(mdos, DiagnosisRecord.class);
		assertEquals("G43.9 Migräne", diagnosis.getDiagnosisCode().getCode() + " " + diagnosis.getDiagnosisCode().getDescription());
		DocumentRecord document = value(mdos, DocumentRecord.class);
		assertEquals("befund.txt Befund", document.getName() + " " + document.getDescription());
		assertArrayEquals(CONTENT, document.getContent());

		// the day's attachments come back by name, resolved in the day's directory
		Map<String, File> attachments = new BdtMdmRecordApi() {
			Map<String, File> attachments() throws IOException {
				return readAttachmentSection(readIniFile(dir), "BEHANDLUNGSTAG1", new File(dir, "20240305"));
			}
		}.attachments();
		// The expected file sits under the canonical day directory, so the reader must resolve
		// names to canonical paths.
		assertEquals(Map.of("befund.txt", new File(new File(dir, "20240305").getCanonicalFile(), "befund.txt")), attachments);
	}

	@Test
	void attachmentNamesLeavingTheDayDirectoryAreRefused(@TempDir File root) throws Exception {
		// export: the day is not written and what was created is removed again
		assertThrows(IOException.class, () -> export(root, "../befund.txt"));
		// Nothing may be left behind after the refused export.
		assertEquals(0, root.list().length);

		// upload: a vtx naming a file outside its packet directory is refused
		File dir = new File(export(root, "befund.txt").getVxExportPaths().get(0));
		Path vtx = dir.toPath().resolve("20240305/050324.vtx");
		String text = new String(Files.readAllBytes(vtx), ANSI);
		// line() recomputes the length prefix for the longer name, so the edited line stays well
		// formed and only the path is wrong.
		Files.write(vtx, text.replace(line("6324", "befund.txt"), line("6324", "../Vitax.ini")).getBytes(ANSI));
		ClientRuntimeException refused = assertThrows(ClientRuntimeException.class,
				() -> new BdtMdmRecordApi().readData(institution(), PATIENT, dir, false));
		// The error type is checked, not only the exception class.
		assertEquals(ClientErrorType.INVALID_UPLOAD_DATA, refused.getErrorType());
	}

	@Test
	void aWordLongerThanALineIsWrittenWhole() throws Exception {
		// a link has no space or hyphen to break at
		String link = "https://praxis.example/befund?id=" + "0123456789".repeat(8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Writes straight into memory to inspect the raw lines without a packet.
		BdtWriter writer = new BdtWriter(new OutputStreamWriter(out, ANSI));
		writer.bdtWrite(6220, link);
		writer.writeRecord2BdtFile("6200");
		// Bytes are read only after the writer is closed.
		writer.close(false);
		StringBuilder written = new StringBuilder();
		for (String line : new String(out.toByteArray(), ANSI).split(SEP)) {
			// Lines belonging to the field; offset 3 skips the length prefix, and substring(7)
			// drops prefix and field number.
			if (line.startsWith("6220", 3)) {
				written.append(line.substring(7));
			}
		}
		// The pieces joined must give back the whole word, with nothing dropped at the breaks.
		assertEquals(link, written.toString());
	}

	@Test
	void anExportRootWhereNoDirectoryCanBeMadeIsRefused(@TempDir File root) throws Exception {
		File file = new File(root, "vitaxaus");
		// A plain file stands where the export directory would go, so no directory can be made
		// under it.
		assertTrue(file.createNewFile());
		// The preemptive timeout turns an endless retry into a failure instead of a hung build;
		// the export must throw IOException.
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> assertThrows(IOException.class, () -> export(file, "befund.txt")));
	}

	/**
	 * Exports a symptom, a diagnosis and a document (named documentName) of one day into root.
	 */
	private static BdtMdmRecordExport export(File root, String documentName) throws Exception {
		Institution institution = institution();
		Participant author = new Participant();
		author.setId(INSTITUTION.toString());
		author.setType(ParticipantType.I);
		// The mock answers only for the creator "author" and this institution's UUID.
		OfficeModel office = mock(OfficeModel.class);
		when(office.getParticipant("author")).thenReturn(author);
		when(office.findInstitutionByUid(INSTITUTION)).thenReturn(institution);

		SymptomRecord symptom = new SymptomRecord();
		symptom.setDescription("Übelkeit und Schwindel");
		DiagnosisRecord diagnosis = new DiagnosisRecord();
		diagnosis.setDiagnosisCode(MdmUtils.createCodedEntry("G43.9", "Migräne", "ICD10"));
		DocumentRecord document = new DocumentRecord();
		document.setName(documentName);
		document.setDescription("Befund");
		document.setContent(CONTENT);
		MdmRecordData data = new MdmRecordData();
		// Every MDO belongs to this institution; the export tests expect three records from this
		// list.
		for (MDO mdo : List.of(mdo("core.symptom", symptom), mdo("core.document", document), mdo("core.diagnosis", diagnosis))) {
			data.addMedicalData(INSTITUTION, mdo);
		}

		// the record service would load the patient from the platform; it takes document content
		// from the MDO itself
		try (MockedConstruction<MdmRecordService> services = mockConstruction(MdmRecordService.class,
				withSettings().defaultAnswer(CALLS_REAL_METHODS))) {
			Patient patient = new Patient();
			patient.setVxPatientUid(PATIENT);
			patient.setFirstName("Jürgen");
			patient.setLastName("Weiß");
			patient.setBirthday(new LocalDate(1970, 3, 5).toDate());
			patient.setInsurantNumber("A123456789");
			BdtMdmRecordExport export = new BdtMdmRecordExport(institution, patient, new Session(null));
			export.exportToDirectory(office, data, root.getPath());
			return export;
		}
	}

	private static Institution institution() {
		Institution institution = new Institution();
		institution.setVxInstitutionUid(INSTITUTION);
		institution.setBsnr("123456789");
		institution.setLongName("Praxis Dr. Müller");
		institution.getAddress().setZip("12345");
		institution.getAddress().setCity("Köln");
		return institution;
	}

	/**
	 * Every MDO gets the same creator, owner and time, so all records land on one day.
	 */
	private static MDO mdo(String type, Object value) {
		MDO mdo = new MDO();
		mdo.setType(type);
		mdo.setCreator("author");
		mdo.setOwner(PATIENT.toString());
		mdo.setDate(new DateTime(2024, 3, 5, 10, 30));
		mdo.setValue(value);
		return mdo;
	}

	/** One BDT line: length (3 digits), field (4 digits), content, line end. */
	private static String line(String field, String content) {
		// For field "6000" with "Migräne" and "\n" as line end: 7 + 7 + 1 = 15, giving
		// "0156000Migräne" followed by the line end.
		return String.format("%03d%s%s%s", 7 + content.length() + SEP.length(), field, content, SEP);
	}

	private static <T> T value(Collection<MDO> mdos, Class<T> type) {
		// Picks the first MDO whose value has the given class; orElseThrow fails the test when
		// none does.
		return type.cast(mdos.stream().filter(m -> type.isInstance(m.getValue())).findFirst().orElseThrow().getValue());
	}
}
