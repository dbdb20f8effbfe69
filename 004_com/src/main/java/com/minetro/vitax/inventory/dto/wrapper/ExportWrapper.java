/*
 * Records the result of exporting one event type for one Cgm number: the event class, a status,
 * optional XML text and a comment. The three static factories choose the status. Only the ERROR
 * factory goes through the four-argument constructor, which fills xml with the stack trace of the
 * given Throwable. Instances are serializable and stay mutable through their setters after
 * creation.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

public class ExportWrapper<T extends Event> implements Serializable {

    private static final long serialVersionUID = 1L;

    private Class<T> eventClass;

    private String cgmNumber;

    private ExportStatus exportStatus;

    private String xml;

    private String comment;

    /**
     * Chains to the three-argument constructor first so the common fields are set, then renders
     * the throwable into xml. A null throwable makes toString throw a NullPointerException.
     */
    private ExportWrapper(final Class<T> eventClass, final String cgmNumber, final ExportStatus exportStatus,
            final Throwable throwable2Xml) {
        this(eventClass, cgmNumber, exportStatus);
        this.xml = toString(throwable2Xml);
    }

    private ExportWrapper(final Class<T> eventClass, final String cgmNumber, final ExportStatus exportStatus) {
        this.eventClass = eventClass;
        this.cgmNumber = cgmNumber;
        this.exportStatus = exportStatus;
    }

    /**
     * Leaves xml and comment null; only the status distinguishes this from the SUCCESS factory.
     */
    public static <T extends Event> ExportWrapper<T> createWrapperSKIP(final Class<T> eventClass,
            final String cgmNumber) {
        return new ExportWrapper<>(eventClass, cgmNumber, ExportStatus.SKIP);
    }

    public static <T extends Event> ExportWrapper<T> createWrapperSUCCESS(final Class<T> eventClass,
            final String cgmNumber) {
        return new ExportWrapper<>(eventClass, cgmNumber, ExportStatus.SUCCESS);
    }

    /**
     * The argument order differs from the other two factories: the throwable comes before the Cgm
     * number.
     */
    public static <T extends Event> ExportWrapper<T> createWrapperERROR(final Class<T> eventClass,
            final Throwable throwable2Xml, final String cgmNumber) {
        return new ExportWrapper<>(eventClass, cgmNumber, ExportStatus.ERROR, throwable2Xml);
    }

    public ExportStatus getExportStatus() {
        return exportStatus;
    }

    public void setExportStatus(final ExportStatus exportStatus) {
        this.exportStatus = exportStatus;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(final String comments) {
        this.comment = comments;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(final String xml) {
        this.xml = xml;
    }

    public Class<T> getEventClass() {
        return eventClass;
    }

    public void setEventClass(final Class<T> eventClass) {
        this.eventClass = eventClass;
    }

    /**
     * Prints the full stack trace, including any cause chain, into an in-memory StringWriter and
     * returns the collected text.
     */
    private String toString(final Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        throwable.printStackTrace(pw);
        return sw.getBuffer().toString();
    }

    public String getCgmNumber() {
        return cgmNumber;
    }

    public void setCgmNumber(String cgmNumber) {
        this.cgmNumber = cgmNumber;
    }
}
