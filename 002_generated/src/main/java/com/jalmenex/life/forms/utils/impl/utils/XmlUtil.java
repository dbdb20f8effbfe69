/*
 * Parses and schema-checks eForm XML text. unmarshallXML binds a string through a JAXB context
 * built from the generated ObjectFactory, reading it through a StAX reader. validateXML checks a
 * string against an XSD bundled on the classpath. Neither method calls the other, so a caller who
 * needs a schema check before binding must call validateXML first.
 */
package com.jalmenex.life.forms.utils.impl.utils;

import generated.ObjectFactory;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

public class XmlUtil {

    /**
     * A classpath resource path, resolved again on every validateXML call.
     */
    private static String schemaFileName = "/eForm_incapacityToWorkCertificate_v0.8.xsd";


    /**
     * Binds through the generated ObjectFactory and returns the JAXBElement's value cast to the
     * requested type. Parse and binding errors are thrown as JAXBException.
     */
    public static <T> T unmarshallXML(String xml, Class<T> type) throws JAXBException {
        T result = null;
        try {
            // A new JAXB context and unmarshaller are created on each call.
            JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

            // DTDs and external entities are disabled to prevent XXE
            XMLInputFactory inputFactory = XMLInputFactory.newFactory();
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader xmlReader = inputFactory.createXMLStreamReader(new StringReader(xml));

            // The root must be bound as a JAXBElement. Its value is then cast unchecked to T, so a
            // wrong type argument fails only where the result is used.
            JAXBElement jaxbElement = (JAXBElement) unmarshaller.unmarshal(xmlReader);

            result = (T) jaxbElement.getValue();
        } catch (XMLStreamException e) {
            // StAX reader errors are wrapped, so callers handle only JAXBException.
            throw new JAXBException(e);
        }
        return result;
    }

    public static void validateXML(String xml) throws SAXException, IOException {
        StringReader reader = new StringReader(xml);
        SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

        final URL schemaFile = XmlUtil.class.getResource(schemaFileName);
        Schema schema = schemaFactory.newSchema(schemaFile);
        Validator validator = schema.newValidator();
        // the validated document may not pull in external DTDs or schemas
        validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
        // A document that breaks the schema surfaces as SAXException, and a valid one returns
        // normally.
        validator.validate(new StreamSource(reader));
    }
}
