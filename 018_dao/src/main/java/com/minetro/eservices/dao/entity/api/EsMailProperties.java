/*
 * Nine constants with no fields, covering sender, text, template and link settings; a value is
 * known only by its name or ordinal.
 */
package com.minetro.eservices.dao.entity.api;

public enum EsMailProperties {
    SENDER_ADDRESS, SENDER_NAME, SALUTATION, SIGNATURE, SUBJECT_TEMPLATE, MAILTEXT_TEMPLATE, NOPHYSICIAN_TEMPLATE, WITHPHYSICIAN_TEMPLATE, LINK;
}
