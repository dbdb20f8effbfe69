/*
 * Builds one medication plan record from the decoded pages of a plan. The pages are ordered by
 * page number, and the header data (id, version, patch number, language, author with print time,
 * patient, clinical parameters) is read from the lowest page only. The sections of every page are
 * appended in page order, and each section line becomes an entry holding either a medication
 * statement or free text. Subclasses choose the concrete plan type through createPlan; the shell
 * is used only for the optional PZN catalog lookup.
 */
package com.jalmenex.life.client.util.bmp;

import com.jalmenex.life.catalogs.dto.CatalogEntry;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.ukf.MP;
import com.jalmenex.life.mdm.core.Address;
import com.jalmenex.life.mdm.core.Author;
import com.jalmenex.life.mdm.core.CodedEntry;
import com.jalmenex.life.mdm.core.Dosage;
import com.jalmenex.life.mdm.core.Drug;
import com.jalmenex.life.mdm.core.Identifier;
import com.jalmenex.life.mdm.core.Ingredient;
import com.jalmenex.life.mdm.core.MedicationStatement;
import com.jalmenex.life.mdm.core.UnitValue;
import com.jalmenex.life.mdm.core.bmp.AbstractMedicationPlan;
import com.jalmenex.life.mdm.core.bmp.AbstractMedicationPlan.ClinicalParameters;
import com.jalmenex.life.mdm.core.bmp.AbstractMedicationPlan.CurrentMedications;
import com.jalmenex.life.mdm.core.personal.InsuranceData;
import com.jalmenex.life.mdm.core.personal.Profile;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * Turns the pages of a medication plan read by UKFReader into one plan record. Plan id, version,
 * print time, author, patient and clinical parameters come from the first page; the sections of
 * all pages follow each other in page order.
 */
public abstract class AbstractMedicationPlanTransformer<T extends AbstractMedicationPlan> {

    /** The catalog that names the drugs by their PZN. */
    static final String PZN_CATALOG_ID = "PZN_Id";

    private final Shell shell;
    /**
     * A catalog lookup happens only when this is true, a PZN is present and the printed name is
     * empty.
     */
    private final boolean resolvePzn;

    /**
     * @param resolvePzn when true, a medication given by its PZN alone gets its name from the
     *            platform's PZN catalog
     */
    protected AbstractMedicationPlanTransformer(Shell shell, boolean resolvePzn) {
        this.shell = shell;
        this.resolvePzn = resolvePzn;
    }

    protected abstract T createPlan();

    public T fromMPs(List<MP> mps) {
        // A null or empty page list is rejected first, so pages.get(0) below always has an
        // element.
        if (mps == null || mps.isEmpty()) {
            throw new IllegalArgumentException("A medication plan needs at least one page");
        }
        // The pages are copied before sorting, so the caller's list keeps its order. List.sort is
        // stable, so pages with equal numbers keep their input order.
        List<MP> pages = new ArrayList<>(mps);
        // A page without a number, or with a non-numeric one, counts as page 1. For example, pages
        // numbered null and "2" sort as 1 and then 2.
        pages.sort(Comparator.comparing(AbstractMedicationPlanTransformer::pageNumber));
        MP first = pages.get(0);

        T plan = createPlan();
        plan.setInstanceId(first.getInstanceId());
        plan.setVersion(first.getVersion());
        plan.setPatchNumber(toInteger(first.getPatchNumber()));
        plan.setLanguage(first.getLanguage());
        if (first.getAuthor() != null) {
            plan.setOriginator(toAuthor(first.getAuthor()));
            if (isNotEmpty(first.getAuthor().getTimestamp())) {
                // The timestamp must be in the ISO local date-time form that LocalDateTime.parse
                // accepts. It is split into print date and print time, and a text that does not
                // parse throws out of fromMPs.
                LocalDateTime printed = LocalDateTime.parse(first.getAuthor().getTimestamp());
                plan.setPrintedOn(printed.toLocalDate());
                plan.setPrintTime(printed.toLocalTime());
            }
        }
        if (first.getPatient() != null) {
            plan.setPatient(toProfile(first.getPatient()));
        }
        if (first.getObservation() != null) {
            plan.setClinicalParameters(toClinicalParameters(first.getObservation()));
        }
        List<CurrentMedications> sections = new ArrayList<>();
        // Sections keep both the page order and their order within a page; a page with null
        // sections adds nothing.
        for (MP page : pages) {
            if (page.getSections() != null) {
                for (MP.S s : page.getSections()) {
                    sections.add(toSection(s));
                }
            }
        }
        plan.setCurrentMedications(sections);
        return plan;
    }

    private static int pageNumber(MP mp) {
        Integer page = toInteger(mp.getPage());
        return page != null ? page : 1;
    }

    private Author toAuthor(MP.A a) {
        Author author = new Author();
        author.setName(a.getName());
        Address address = new Address();
        address.setStreet(a.getStreet());
        address.setZip(a.getZip());
        address.setCity(a.getCity());
        author.setAddress(address);
        author.setPhoneBusiness(a.getPhone());
        author.setEmail(a.getEmail());
        // Only identifiers with a non-empty value are added, so an author with none still gets an
        // empty collection rather than null.
        Collection<Identifier> identifiers = new ArrayList<>();
        addIdentifier(identifiers, "LANR", a.getLanr());
        addIdentifier(identifiers, "IDF", a.getIdf());
        addIdentifier(identifiers, "IK", a.getKik());
        author.setIdentifier(identifiers);
        return author;
    }

    private static void addIdentifier(Collection<Identifier> identifiers, String systemName, String value) {
        if (isNotEmpty(value)) {
            Identifier identifier = new Identifier();
            identifier.setSystemName(systemName);
            identifier.setValue(value);
            identifiers.add(identifier);
        }
    }

    private Profile toProfile(MP.P p) {
        Profile profile = new Profile();
        profile.setGivenName(p.getGivenName());
        profile.setFamilyName(p.getFamilyName());
        profile.setTitle(p.getTitle());
        profile.setDateOfBirth(toBirthDate(p.getBirthDate()));
        // Gender and insurance data are set only when their text is non-empty. The gender text
        // goes in as the code, with no description.
        if (isNotEmpty(p.getGender())) {
            profile.setGender(codedEntry(p.getGender(), null));
        }
        if (isNotEmpty(p.getInsuranceNumber())) {
            InsuranceData insuranceData = new InsuranceData();
            insuranceData.setInsuredPersonNumber(p.getInsuranceNumber());
            profile.setInsuranceData(insuranceData);
        }
        return profile;
    }

    /**
     * The birth date is written as yyyyMMdd, with 00 for an unknown day or month; such a date is
     * left out.
     */
    private static LocalDate toBirthDate(String value) {
        // Characters 4-5 are the month and 6-7 the day, and anything other than exactly eight
        // digits gives null. A month or day of 00 gives null. A non-zero value out of range, such
        // as month 13, is not checked here and makes the LocalDate constructor throw.
        if (value == null || !value.matches("\\d{8}")) {
            return null;
        }
        int month = Integer.parseInt(value.substring(4, 6));
        int day = Integer.parseInt(value.substring(6, 8));
        if (month == 0 || day == 0) {
            return null;
        }
        return new LocalDate(Integer.parseInt(value.substring(0, 4)), month, day);
    }

    private ClinicalParameters toClinicalParameters(MP.O o) {
        ClinicalParameters parameters = new ClinicalParameters();
        parameters.setWeight(unitValue(o.getWeight(), "kg"));
        parameters.setHeight(unitValue(o.getHeight(), "cm"));
        parameters.setCreatinine(unitValue(o.getCreatinine(), "mg/dl"));
        parameters.setAllergies(o.getAllergies());
        // A flag of "1" is true, any other present text is false, and an absent flag stays null.
        parameters.setPregnant(o.getPregnant() != null ? "1".equals(o.getPregnant()) : null);
        parameters.setBreastFeeding(o.getBreastFeeding() != null ? "1".equals(o.getBreastFeeding()) : null);
        parameters.setFreeText(o.getFreeText());
        return parameters;
    }

    private CurrentMedications toSection(MP.S s) {
        CurrentMedications section = new CurrentMedications();
        section.setTitle(s.getTitle());
        section.setCode(s.getCode());
        List<CurrentMedications.Entries> entries = new ArrayList<>();
        if (s.getEntries() != null) {
            // Every line adds exactly one entry, in line order. A line of a type other than M, X
            // or R still adds an entry with nothing set.
            for (Object line : s.getEntries()) {
                CurrentMedications.Entries entry = new CurrentMedications.Entries();
                if (line instanceof MP.M) {
                    entry.setMedicationStatement(toMedicationStatement((MP.M) line));
                } else if (line instanceof MP.X) {
                    entry.setFreeText(((MP.X) line).getText());
                } else if (line instanceof MP.R) {
                    MP.R recipe = (MP.R) line;
                    // A recipe line's additional line is appended after one space; when it is null
                    // or empty, the text stands alone.
                    entry.setFreeText(isNotEmpty(recipe.getAdditionalLine())
                            ? recipe.getText() + " " + recipe.getAdditionalLine() : recipe.getText());
                }
                entries.add(entry);
            }
        }
        section.setEntries(entries);
        return section;
    }

    private MedicationStatement toMedicationStatement(MP.M m) {
        Drug drug = new Drug();
        // The drug code is set only when a PZN or a name is present: the PZN becomes the code and
        // the printed name its description.
        if (isNotEmpty(m.getPzn()) || isNotEmpty(m.getName())) {
            CodedEntry code = codedEntry(m.getPzn(), m.getName());
            if (isNotEmpty(m.getPzn())) {
                code.setCatalogName("PZN");
                // The catalog is asked for the PZN with a null date; a null catalog hit leaves the
                // code text unset.
                if (resolvePzn && !isNotEmpty(m.getName())) {
                    CatalogEntry entry = shell.getCatalogService().findByCodeAndDate(PZN_CATALOG_ID, m.getPzn(), null);
                    if (entry != null) {
                        code.setCodeText(entry.getName());
                    }
                }
            }
            drug.setCode(code);
        }
        if (isNotEmpty(m.getDosageForm()) || isNotEmpty(m.getDosageFormText())) {
            drug.setDosageForm(codedEntry(m.getDosageForm(), m.getDosageFormText()));
        }
        if (m.getIngredients() != null && !m.getIngredients().isEmpty()) {
            List<Ingredient> ingredients = new ArrayList<>();
            for (MP.W w : m.getIngredients()) {
                Ingredient ingredient = new Ingredient();
                ingredient.setSubstance(codedEntry(null, w.getName()));
                if (isNotEmpty(w.getStrength())) {
                    UnitValue strength = new UnitValue();
                    strength.setValueText(w.getStrength());
                    ingredient.setSubstanceStrength(strength);
                }
                // Every listed ingredient is marked active, and its strength is kept only as text,
                // without a parsed number.
                ingredient.setActive(true);
                ingredients.add(ingredient);
            }
            drug.setIngredients(ingredients);
        }

        Dosage dosage = new Dosage();
        dosage.setMorning(toDose(m.getMorning()));
        dosage.setNoon(toDose(m.getNoon()));
        dosage.setEvening(toDose(m.getEvening()));
        dosage.setNight(toDose(m.getNight()));
        dosage.setDescription(m.getDosageText());
        if (isNotEmpty(m.getUnit()) || isNotEmpty(m.getUnitText())) {
            UnitValue amount = new UnitValue();
            // The unit text is preferred over the unit code for the display unit, while the coding
            // keeps both.
            amount.setUnit(isNotEmpty(m.getUnitText()) ? m.getUnitText() : m.getUnit());
            amount.setUnitCoding(codedEntry(m.getUnit(), m.getUnitText()));
            dosage.setAmount(amount);
        }

        MedicationStatement statement = new MedicationStatement();
        statement.setDrug(drug);
        statement.setDosage(dosage);
        statement.setDescription(m.getHint());
        statement.setReasonForUse(m.getReason());
        statement.setComment(m.getAdditionalLine());
        return statement;
    }

    /**
     * A dose as printed: "1", "0.5", "0,5" or a fraction such as "1/2". Anything else gives null.
     */
    static BigDecimal toDose(String value) {
        if (!isNotEmpty(value)) {
            return null;
        }
        String text = value.trim().replace(',', '.');
        try {
            int slash = text.indexOf('/');
            // After trimming and turning a decimal comma into a point, "1/2" divides 1 by 2 at
            // four decimal places to 0.5000 and strips to 0.5, and "1/3" gives 0.3333. Division by
            // zero, a leading slash such as "/2", or any other unreadable text gives null.
            if (slash > 0) {
                return new BigDecimal(text.substring(0, slash).trim())
                        .divide(new BigDecimal(text.substring(slash + 1).trim()), 4, RoundingMode.HALF_UP)
                        .stripTrailingZeros();
            }
            return new BigDecimal(text);
        } catch (NumberFormatException | ArithmeticException e) {
            return null;
        }
    }

    private static UnitValue unitValue(String value, String unit) {
        if (!isNotEmpty(value)) {
            return null;
        }
        UnitValue unitValue = new UnitValue();
        unitValue.setValueText(value);
        unitValue.setValue(toDose(value));
        unitValue.setUnit(unit);
        return unitValue;
    }

    private static CodedEntry codedEntry(String code, String description) {
        CodedEntry entry = new CodedEntry();
        entry.setCode(code);
        entry.setDescription(description);
        return entry;
    }

    private static Integer toInteger(String value) {
        // Leading and trailing spaces are ignored, so " 3 " gives 3 and "3a" gives null. A digit
        // string beyond the int range passes the pattern and makes Integer.valueOf throw.
        return value != null && value.trim().matches("\\d+") ? Integer.valueOf(value.trim()) : null;
    }

    private static boolean isNotEmpty(String value) {
        // Whitespace-only text counts as non-empty here.
        return value != null && !value.isEmpty();
    }
}
