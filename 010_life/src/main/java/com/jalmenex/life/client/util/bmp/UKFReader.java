/*
 * Parses medication plan barcodes, each an XML page, into MP objects. parseUKF checks the root and
 * hands it to readMP, which reads the page attributes and the patient, author and observation
 * elements. readMP passes each section to readSection, which reads medications through
 * readMedication along with free-text and recipe entries. Names are compared through localName,
 * which drops any prefix, and attributes are looked up the same way by attr. Absent attributes
 * become null and unknown elements are skipped, so a partial page still yields an MP.
 */
package com.jalmenex.life.client.util.bmp;

import com.jalmenex.life.client.ukf.MP;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the barcode content of a medication plan (UKF), one XML document per page. Element and
 * attribute names are matched without their namespace prefix, so the pages of an electronic plan
 * ("AMTS:MP") are read like those of a printed one ("MP").
 */
public class UKFReader {

    /**
     * Returns one MP per barcode, in the given order.
     *
     * @throws IllegalArgumentException when a barcode is not a medication plan page
     */
    public List<MP> parseUKF(String[] barcodes) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // With this feature set, any page carrying a DOCTYPE declaration fails to parse, so entity
        // definitions cannot be brought in; a parser that does not know the feature makes
        // setFeature throw ParserConfigurationException. The factory is not namespace aware, so
        // getNodeName returns prefixed names such as "AMTS:MP".
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // One builder parses all the pages, one after another.
        DocumentBuilder builder = factory.newDocumentBuilder();
        List<MP> result = new ArrayList<>(barcodes.length);
        for (String barcode : barcodes) {
            // The trim drops whitespace before an XML declaration, which would otherwise make the
            // parse fail; a page that does not parse throws SAXException, and then no list is
            // returned for any page.
            Element root = builder.parse(new InputSource(new StringReader(barcode.trim()))).getDocumentElement();
            // "AMTS:MP" reduces to "MP" and passes; any other root stops the whole call.
            if (!"MP".equals(localName(root))) {
                throw new IllegalArgumentException("Not a medication plan page: <" + root.getNodeName() + ">");
            }
            result.add(readMP(root));
        }
        return result;
    }

    private MP readMP(Element e) {
        MP mp = new MP();
        mp.setVersion(attr(e, "v"));
        mp.setInstanceId(attr(e, "U"));
        mp.setLanguage(attr(e, "l"));
        mp.setPatchNumber(attr(e, "p"));
        mp.setPage(attr(e, "a"));
        mp.setPageCount(attr(e, "z"));
        List<MP.S> sections = new ArrayList<>();
        // A second P, A or O element replaces the first; S elements are all kept, in document
        // order.
        for (Element child : children(e)) {
            switch (localName(child)) {
            case "P":
                MP.P patient = new MP.P();
                patient.setGivenName(attr(child, "g"));
                patient.setFamilyName(attr(child, "f"));
                patient.setTitle(attr(child, "t"));
                patient.setBirthDate(attr(child, "b"));
                patient.setGender(attr(child, "s"));
                patient.setInsuranceNumber(attr(child, "egk"));
                mp.setPatient(patient);
                break;
            case "A":
                MP.A author = new MP.A();
                author.setName(attr(child, "n"));
                author.setStreet(attr(child, "s"));
                author.setZip(attr(child, "z"));
                author.setCity(attr(child, "c"));
                author.setPhone(attr(child, "p"));
                author.setEmail(attr(child, "e"));
                author.setTimestamp(attr(child, "t"));
                author.setLanr(attr(child, "lanr"));
                author.setIdf(attr(child, "idf"));
                author.setKik(attr(child, "kik"));
                mp.setAuthor(author);
                break;
            case "O":
                MP.O observation = new MP.O();
                observation.setWeight(attr(child, "w"));
                observation.setHeight(attr(child, "h"));
                observation.setCreatinine(attr(child, "c"));
                observation.setAllergies(attr(child, "ai"));
                observation.setPregnant(attr(child, "p"));
                observation.setBreastFeeding(attr(child, "b"));
                observation.setFreeText(attr(child, "x"));
                mp.setObservation(observation);
                break;
            case "S":
                sections.add(readSection(child));
                break;
            default:
                // Other element names are passed over without error.
                break;
            }
        }
        mp.setSections(sections);
        return mp;
    }

    private MP.S readSection(Element e) {
        MP.S section = new MP.S();
        section.setTitle(attr(e, "t"));
        section.setCode(attr(e, "c"));
        // Medications, free-text and recipe entries share one list in document order, so readers
        // tell them apart by their class.
        List<Object> entries = new ArrayList<>();
        for (Element child : children(e)) {
            switch (localName(child)) {
            case "M":
                entries.add(readMedication(child));
                break;
            case "X":
                MP.X text = new MP.X();
                text.setText(attr(child, "t"));
                entries.add(text);
                break;
            case "R":
                MP.R recipe = new MP.R();
                recipe.setText(attr(child, "t"));
                recipe.setAdditionalLine(attr(child, "x"));
                entries.add(recipe);
                break;
            default:
                break;
            }
        }
        section.setEntries(entries);
        return section;
    }

    private MP.M readMedication(Element e) {
        MP.M m = new MP.M();
        m.setPzn(attr(e, "p"));
        m.setName(attr(e, "a"));
        m.setDosageForm(attr(e, "f"));
        m.setDosageFormText(attr(e, "fd"));
        m.setMorning(attr(e, "m"));
        m.setNoon(attr(e, "d"));
        m.setEvening(attr(e, "v"));
        m.setNight(attr(e, "h"));
        m.setDosageText(attr(e, "t"));
        m.setUnit(attr(e, "du"));
        m.setUnitText(attr(e, "dud"));
        m.setHint(attr(e, "i"));
        m.setReason(attr(e, "r"));
        m.setAdditionalLine(attr(e, "x"));
        List<MP.W> ingredients = new ArrayList<>();
        for (Element child : children(e)) {
            // Only W children are read as ingredients; other child elements of a medication are
            // ignored.
            if ("W".equals(localName(child))) {
                MP.W w = new MP.W();
                w.setName(attr(child, "w"));
                w.setStrength(attr(child, "s"));
                ingredients.add(w);
            }
        }
        m.setIngredients(ingredients);
        return m;
    }

    private static List<Element> children(Element e) {
        List<Element> result = new ArrayList<>();
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                result.add((Element) nodes.item(i));
            }
        }
        return result;
    }

    private static String localName(Node node) {
        String name = node.getNodeName();
        // indexOf gives -1 when there is no colon, so the whole name is kept; "AMTS:MP" has its
        // colon at index 4 and yields "MP". Only the first colon is cut.
        return name.substring(name.indexOf(':') + 1);
    }

    /**
     * The value of the attribute with this name, with or without a namespace prefix; null when
     * absent.
     */
    private static String attr(Element e, String name) {
        // The first attribute whose local name matches wins; if a page carries both "p" and a
        // prefixed "p", which one is found depends on the order of the DOM attribute map.
        for (int i = 0; i < e.getAttributes().getLength(); i++) {
            Node a = e.getAttributes().item(i);
            if (name.equals(localName(a))) {
                return a.getNodeValue();
            }
        }
        return null;
    }
}
