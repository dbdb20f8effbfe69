/*
 * Input for a code split into fixed-length segments, with one text field per segment and a hyphen
 * label between neighbouring fields; the whole code is read and written as one hyphen-joined
 * string. A document filter on each field upper-cases input and rejects text that would exceed the
 * segment length. It also moves focus to the next field once the caret reaches the end. Every edit
 * fires a text property change that carries the joined value from getText.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.ui.BaselinePanel;
import com.minetro.vitax.event.DocumentChangeListener;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.util.StringTools;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Component for entering VITAX hcp PINs
 */
public class PinPanel extends BaselinePanel {

    private static final long serialVersionUID = 3748864009780268714L;

    private List<JTextField> fields = new ArrayList<>();
    private final int fieldLength;

    /**
     * numFields must be at least one, since the first field becomes the baseline component.
     */
    public PinPanel(int numFields, int fieldLength) {
	this.fieldLength = fieldLength;
	GroupLayout layout = new GroupLayout(this);
	setLayout(layout);
	layout.setAutoCreateContainerGaps(false);
	layout.setAutoCreateGaps(true);

	for (int i = 0; i < numFields; i++) {
	    fields.add(createTextField(i, fieldLength));
	}
	setBaselineComponent(fields.get(0));

	GroupLayout.Group horizontal = layout.createSequentialGroup();
	GroupLayout.Group vertical = layout.createBaselineGroup(false, true);

	for (int i = 0; i < fields.size(); i++) {
	    if (i > 0) {
		JLabel hyphen = new JLabel("-");
		horizontal.addComponent(hyphen);
		vertical.addComponent(hyphen);
	    }
	    horizontal.addComponent(fields.get(i));
	    vertical.addComponent(fields.get(i));
	}

	layout.setHorizontalGroup(horizontal);
	layout.setVerticalGroup(vertical);
    }

    private JTextField createTextField(final int index, final int fieldLength) {
	final JTextField field = new JTextField(fieldLength);

	((AbstractDocument) field.getDocument()).setDocumentFilter(new DocumentFilter() {
	    @Override
	    public void insertString(FilterBypass fb, int offs, String str, AttributeSet a) throws BadLocationException {
		// Accepts input only if the result fits the column count, which equals fieldLength for
		// these fields. With a length of 4, typing a fourth character jumps to the next field
		// unless this is the last one.
		if (fb.getDocument().getLength() + str.length() <= field.getColumns()) {
		    super.insertString(fb, offs, str.toUpperCase(), a);
		    if (field.getCaretPosition() == field.getColumns() && index < fields.size() - 1) {
			fields.get(index + 1).requestFocus();
		    }
		} else {
		    field.getToolkit().beep();
		}
	    }

	    @Override
	    public void replace(FilterBypass fb, int offs, int length, String str, AttributeSet a)
		    throws BadLocationException {
		// The replaced length is subtracted first, so replacing all of ABCD with x gives 4 + 1 - 4
		// = 1, which fits. A null str counts as a pure deletion.
		if (fb.getDocument().getLength() + (str == null ? 0 : str.length()) - length <= fieldLength) {
		    super.replace(fb, offs, length, str == null ? null : str.toUpperCase(), a);
		    if (field.getCaretPosition() == field.getColumns() && index < fields.size() - 1) {
			fields.get(index + 1).requestFocus();
		    }
		} else {
		    field.getToolkit().beep();
		}
	    }

	});

	field.addFocusListener(new FocusAdapter() {
	    public void focusGained(FocusEvent e) {
		// Selecting everything on focus lets new typing overwrite the segment instead of being
		// rejected as too long.
		field.selectAll();
	    }
	});

	GUI.addDocumentChangeListener(field, new DocumentChangeListener() {
	    public void documentChanged(DocumentEvent evt) {
		// The null old value makes the change event fire on every edit.
		firePropertyChange("text", null, getText());
	    }
	});

	return field;
    }

    /**
     * @return the complete string
     */
    public String getText() {
	StringBuilder b = new StringBuilder();
	for (JTextField field : fields) {
	    // A hyphen is added only after something has been appended. Fields AB, empty, CD give
	    // AB--CD, while empty, AB, CD give AB-CD.
	    if (b.length() > 0)
		b.append("-");
	    String s = field.getText();
	    b.append(s == null ? "" : s);
	}
	return b.toString();
    }

    public void setText(String text) {
	// Extra elements are ignored, each element is cut to fieldLength, and fields without an
	// element are cleared; null text clears every field. Text ABCDE-FG in two fields of length 4
	// gives ABCD and FG.
	String[] elements = text == null ? new String[0] : StringTools.split(text, '-');
	for (int i = 0; i < fields.size(); i++) {
	    if (i < elements.length && elements[i] != null) {
		fields.get(i)
			.setText(elements[i].substring(0, Math.min(elements[i].length(), fieldLength)));
	    } else {
		fields.get(i).setText(null);
	    }
	}
    }

    public void setEditable(boolean editable) {
	for (JTextField field : fields) {
	    field.setEditable(editable);
	}
    }

    public boolean isEditable() {
	// setEditable keeps all fields in step, so the first field stands for the whole panel.
	return fields.get(0).isEditable();
    }
}
