/*
 * Asks whether to abort a registration, choosing the super PIN wording or the plain message text.
 * It returns true only when the first option, the abort button, is selected.
 */
package com.minetro.vitax.client.assistant;

import com.minetro.vitax.gui.OptionPane;

import javax.swing.JOptionPane;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistrationAbortDialog {


    private static final Logger log = LoggerFactory.getLogger(RegistrationAbortDialog.class);


    public static boolean showDialog(VxAssistant parent, boolean showSuperPinMessage) {
        final ResourceMap resMap = Application.getInstance().getContext().getResourceMap(RegistrationAbortDialog.class);
        final String[] options = new String[2];
        options[0] = resMap.getString("abortButton");
        options[1] = resMap.getString("continueButton");
        final String txt;
        if (showSuperPinMessage) {
            txt = resMap.getString("messageSuperPin.txt");
        } else {
            txt = resMap.getString("message.txt");
        }
        final int abort = OptionPane.showOptionDialog(null,
                txt, resMap.getString("message.title"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        // Option index 0 is the abort button, so any other result, including a closed dialog,
        // means continue.
        return abort == 0;
    }

}
