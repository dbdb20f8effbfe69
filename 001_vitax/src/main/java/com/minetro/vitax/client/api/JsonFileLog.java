/*
 * Dumps a docportal result object as pretty-printed JSON into a per-context folder under the
 * patient-file document root. It does this only when the client configuration option "JsonFileLog"
 * for that context is "true". Every failure is logged instead of thrown, so callers can add the
 * dump after any docportal call without changing its outcome.
 */
package com.minetro.vitax.client.api;

import com.jalmenex.life.jsonmapping.JsonMapping;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDocument;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonFileLog {
    private static final Logger log = LoggerFactory.getLogger(JsonFileLog.class);
    
    
    /**
     * Write result object of docPortal call to json file
     * 
     * @param result a docportal data object
     * @param institutionUid to be part of file name
     * @param context to be part of file name
     */
    public static void log2JsonFile(Object result, String institutionUid, String context) {
        // Any value other than "true" in any letter case, including a missing option, turns the
        // dump off for this context, and then nothing is created on disk.
        if ("true".equalsIgnoreCase(VxClient.getClientConfigOption("JsonFileLog", context))) {
            try {
                JsonMapping mapper =  new JsonMapping();
                // pretty json format ('debug mode')
                mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
                // NON_EMPTY drops null and empty fields, so the dump shows only the populated
                // parts of the result.
                mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
                
                String documentRootPath = DpPatientFileDocument.getDocumentRootPath();
                // Each context gets its own subdirectory, so dumps of different calls never share
                // a folder.
                File filePath = new File(documentRootPath, context);
                // A failed mkdirs is only logged at debug level; the later write then fails and is
                // reported by the catch below.
                if (!filePath.exists() && !filePath.mkdirs()) {
                    log.debug("Could not create directory {} for json file!", filePath);
                }
                
                // Hyphens replace colons in the time part so the text is usable in a file name;
                // millisecond precision keeps successive dumps apart.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss.SSS");
                // Name pattern is context-institutionUid-timestamp.json. A null institutionUid
                // makes String.concat throw a NullPointerException, which the catch turns into an
                // error log. Two dumps for the same context and institution within one millisecond
                // get the same name, and the later one overwrites the earlier.
                String fileName = context
                        .concat("-").concat(institutionUid) 
                        .concat("-").concat(sdf.format(new Date())) 
                        .concat(".json");
                
                File output = new File(filePath, fileName);
                log.debug("Save json file {} to {}", fileName, filePath);
                
                mapper.writeValue(output, result);
            } catch (Exception exn) {
                log.error("Could not create config json file", exn);
            }
        }
    }

}
