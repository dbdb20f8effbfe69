/*
 * A runtime exception that carries a DpError record. Each constructor builds a fresh DpError: an
 * empty one, one with only a message, or one copied from an ObjectstateObject's ids, names,
 * annotations and properties. getMessage and toString read everything back from that record, so
 * the exception's text always follows the current DpError state.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;

public class DpErrorException extends RuntimeException {

    private static final long serialVersionUID = -1472686803718433722L;

    private DpError dpError = null;

    public DpErrorException() {

        this.dpError = new DpError();
    }

    public DpErrorException(String errorMessage) {

        this.dpError = new DpError();
        this.dpError.setErrorMessage(errorMessage);
    }

    /**
     * Requires a non-null errorObject. Origin and originid come from object annotations, while the
     * error context, message and both codes come from object properties.
     */
    public DpErrorException(ObjectstateObject errorObject) {

        this.dpError = new DpError();
        this.dpError.setObjectId(errorObject.getObjectId());
        this.dpError.setObjectName(errorObject.getObjectName());
        this.dpError.setParentId(errorObject.getParentObjectId());
        this.dpError.setParentName(errorObject.getParentObjectName());
        this.dpError.setOrigin(errorObject.getObjectAnnotationValue("origin"));
        this.dpError.setOriginId(errorObject.getObjectAnnotationValue("originid"));
        this.dpError.setErrorContext(errorObject.getObjectPropertyValue("errorcontext"));
        this.dpError.setErrorMessage(errorObject.getObjectPropertyValue("errormessage"));
        this.dpError.setModuleErrorCode(errorObject.getObjectPropertyValue("moduleerrorcode"));
        this.dpError.setPublicErrorCode(errorObject.getObjectPropertyValue("publicerrorcode"));
    }

    public DpError getDpError() {
        return dpError;
    }

    @Override
    public String getMessage() {

        // Overrides Throwable's stored message, which stays null because no constructor passes
        // text to super.
        return dpError.getErrorMessage();
    }

    @Override
    public String toString() {

        // String concatenation renders any unset field as "null", so an exception built from a
        // plain message prints "Object: null (null)" and likewise for the parent and origin lines.
        return "DpError: " +       this.dpError.getErrorMessage() +
               "\nmoduleError: " + this.dpError.getModuleErrorCode() +
               "  publicError: " +  this.dpError.getPublicErrorCode() +
               "\nObject: " +       this.dpError.getObjectName() + " (" + this.dpError.getObjectId() + ")" +
               "\nParent: " +       this.dpError.getParentName() + " (" + this.dpError.getParentId() + ")" +
               "\nOrigin: " +       this.dpError.getOrigin() + " (" + this.dpError.getOriginId() + ")\n";
    }
}
