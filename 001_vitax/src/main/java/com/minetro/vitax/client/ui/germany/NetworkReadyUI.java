/*
 * Collects network test messages in a read-only, scrollable text area and copies each one to the
 * log. showTopic sets a heading apart with a blank line and a >> prefix. showNote adds a plain
 * line logged at debug level, and showError adds a plain line logged at error level.
 */
package com.minetro.vitax.client.ui.germany;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows detail log messages when the network is being tested
 */
public class NetworkReadyUI extends JPanel
{
	private static final long serialVersionUID = 2471449601106824419L;
	private static final Logger log = LoggerFactory.getLogger(NetworkReadyUI.class);
	private final JTextArea body;


	public NetworkReadyUI()
	{
		removeAll();
		setLayout(new BorderLayout());
		body = new JTextArea();
		body.setLineWrap(false);
		body.setWrapStyleWord(true);
		body.setEditable(false);
		JScrollPane textPanel = new JScrollPane(body);
		add(textPanel, BorderLayout.CENTER);
	}

	public void showTopic(String txt)
	{
		body.append("\n>>" + txt + "\n");
		log.debug(txt);
		// Moving the caret to the end scrolls the view to the newest line.
		body.setCaretPosition(body.getText().length());
	}

	public void showNote(String txt)
	{
		body.append(txt + "\n");
		log.debug(txt);
		body.setCaretPosition(body.getText().length());
	}

	public void showError(String txt)
	{
		body.append(txt + "\n");
		log.error(txt);
		body.setCaretPosition(body.getText().length());
	}
}
