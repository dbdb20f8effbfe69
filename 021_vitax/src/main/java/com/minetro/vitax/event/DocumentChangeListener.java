package com.minetro.vitax.event;

import java.util.EventListener;

import javax.swing.event.DocumentEvent;

/**
 * Gets one call for every change of a text document: insert, remove or attribute change alike.
 */
public interface DocumentChangeListener extends EventListener {
	void documentChanged(DocumentEvent evt);
}
