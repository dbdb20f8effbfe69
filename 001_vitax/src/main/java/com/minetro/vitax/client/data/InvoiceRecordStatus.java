package com.minetro.vitax.client.data;

import java.awt.Color;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Status of an invoice record.
 */
public enum InvoiceRecordStatus {
    /**
     * Unknown state because the internal system does not know current state.
     */
    UNKNOWN(new Color(0, 0, 255), Color.BLACK),
    /**
     * Indicates a problem with the internal client system or the client itself.
     */
    ERROR(Color.RED, Color.WHITE),
    /**
     * No encryption document was created or stored locally with local user key.
     */
    DISPATCH(Color.YELLOW, Color.BLACK),
    /**
     * Encrypted with local user key and delivered to recipient mailbox with or without registration key from
     * recipient.
     */
    SENT(new Color(150, 255, 0), Color.BLACK),
    /**
     * Clear receipt acknowledged from recipient.
     */
    READ(Color.GREEN, Color.BLACK),
    /**
     * The delivery has been cancelled.
     */
    CANCELLED(Color.LIGHT_GRAY, Color.BLACK);

    private final Color backgroundColor;
    private final Color foregroundColor;

    /**
     * Every constant resolves its resource map when the enum class is first initialized.
     * Application.getInstance() must work before any status is touched.
     */
    final ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(InvoiceRecordStatus.class);

    /**
     * Init this enum with a color.
     */
    InvoiceRecordStatus(Color backgroundColor, Color foregroundColor) {
        this.backgroundColor = backgroundColor;
        this.foregroundColor = foregroundColor;
    }

    /**
     * Get the localized name of this enum.
     */
    public String getLocalizedName() {
        // The resource key is the constant name, e.g. "READ". Renaming a constant needs a matching
        // resource entry.
        return resourceMap.getString(name());
    }

    /**
     * Get the localized name of this enum.
     */
    @Override
    public String toString() {
        // toString returns localized text, so code needing the constant itself must use name();
        // valueOf(toString()) would not round-trip.
        return getLocalizedName();
    }

    /**
     * @return the background color
     */
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * @return the foreground color
     */
    public Color getForegroundColor() {
        return foregroundColor;
    }
}
