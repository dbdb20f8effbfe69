package com.jalmenex.life.mdm.core.forms;

import com.jalmenex.life.mdm.core.Document;

/**
 * The printable certificate document of a light incapacity to work form.
 */
public class IncapacityToWorkCertificateLight extends Document {
    private static final long serialVersionUID = 1L;
}
