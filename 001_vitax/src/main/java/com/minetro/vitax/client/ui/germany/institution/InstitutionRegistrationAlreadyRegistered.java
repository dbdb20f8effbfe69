/*
 * Login form for an institution that is already registered. The user enters a VX number and a
 * super PIN, both bound to the given LoginData, and validateData checks exactly those two
 * properties on it. A null binding group or null login data raises a ClientException before any
 * component is built. The intro text, the optional lock on a pre-filled number and the optional
 * help key are all set up in the constructor.
 */
package com.minetro.vitax.client.ui.germany.institution;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.LoginData;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHelp;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.germany.SuperPinPanel;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.jxlayer.JXLayer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstitutionRegistrationAlreadyRegistered extends VxForm {

    private static final long serialVersionUID = -7856708792515095097L;
    private static final Logger log = LoggerFactory.getLogger(InstitutionRegistrationAlreadyRegistered.class);
    private final LoginData loginData;
    private JXLayer<JTextField> txtVxNumber;
    private JXLayer<SuperPinPanel> superPinPanel;

    /**
     * The check has to live in a static method because it runs inside the super(...) argument,
     * where no instance code may execute yet.
     */
    private static BindingGroup getBindingGroup(BindingGroup bg) throws ClientException {
        if (bg == null) throw new ClientException(ClientErrorType.NULL_VALUE_FOR_BINDING_GROUP);
        return bg;
    }

    /**
     * constructor of class
     *
     * @param primaryHcpSystem
     * @param loginData
     */
    public InstitutionRegistrationAlreadyRegistered(String primaryHcpSystem, LoginData loginData, BindingGroup bg,
            DssProject netId, String institutionKeyMissingText)
                    throws com.minetro.vitax.client.ws.api.data.ClientException {
        super(getBindingGroup(bg));

        if (loginData == null) throw new ClientException(ClientErrorType.NULL_VALUE_FOR_LOGIN_DATA);

        this.loginData = loginData;

        this.addGap(20, 20);
        VxHtmlTools tools = new VxHtmlTools(primaryHcpSystem, netId);
        StringBuilder introSection = new StringBuilder();
        String bodyText;
        // The caller's text is used as a resource key and passed to getResources().getString. A
        // null or empty value falls back to the "remarks.text" key.
        if (StringUtils.isNotEmpty(institutionKeyMissingText)) {
            bodyText = institutionKeyMissingText;
        } else {
            bodyText = "remarks.text";
        }

        introSection.append(tools.createHtmlUnorderedList(getResources().getString(bodyText, new Object[]{}), false));
        String introString = introSection.toString();
        this.addComponent(new JLabel(introString));

        this.addGap(20, 20);
       txtVxNumber = this.addTextField("lblInstitutionVxNumber", "vxNumber", loginData, "vxNumber", 0);
       superPinPanel = addSuperPinPanel("lblInstitutionSuperPin", "superPin", loginData, "superPin");
       // Gives the number field and the PIN panel a common width so they line up.
       linkHorizontalSize(txtVxNumber, superPinPanel);
        injectResources(netId);

        // When login data already carries a VX number, the number field's inner components are
        // disabled so it cannot be edited. Focus then goes to the SuperPinPanel found among the
        // layer's children, leaving only the PIN to type.
        if (StringUtils.isNotEmpty(loginData.getVxNumber())) {
            for (Component component : txtVxNumber.getComponents()) {
               component.setEnabled(false);
            }
           for (Component component : superPinPanel.getComponents()) {
              if (component instanceof SuperPinPanel) component.requestFocus();
           }
        }
        String helpId = getResources().getString(
                "Window.helpId", new Object[]{});
        // Help is enabled only when the resources define Window.helpId; the value is also written
        // to the debug log.
        if (helpId != null) {
            log.debug("Super: NOT NULL!!{}", helpId);
            VxHelp.getInstance().enableHelpKey(this, helpId);
        }        

    }

    @Override
    public List<String> validateData() {
        // Only superPin and vxNumber are validated; the returned list holds the resulting
        // messages.
        return loginData.validateProperty("superPin", "vxNumber");
    }
}
