/*
 * Asks whether to abort restoring an institution key. It returns true only when the first option,
 * the abort button, is selected.
 */
package com.minetro.vitax.client.assistant;

import com.minetro.vitax.gui.OptionPane;

import javax.swing.JOptionPane;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class RestoreInstitutionKeyAbortDialog {

    public static boolean showDialog(VxAssistant parent) {
        final ResourceMap resMap = Application.getInstance().getContext()
                .getResourceMap(RestoreInstitutionKeyAbortDialog.class);
        final String[] options = new String[2];
        options[0] = resMap.getString("abortButton");
        options[1] = resMap.getString("continueButton");
        final String txt = resMap.getString("message.txt");
        final int abort = OptionPane.showOptionDialog(null,
                txt, resMap.getString("message.title"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        return abort == 0;
    }
}
