/*
 * Assembles the panels of a login sub-flow: a password login, a super-PIN login reached through a
 * "PASSWORD_LOST" link, and a new-password panel that follows the super-PIN step. The caller takes
 * the panels and the starting panel id, then attaches its own login and reset handling to the
 * first and last panels through the two add methods. The super-PIN panel's action writes the
 * resolved login name into the super-PIN data, which the new-password form is also bound to.
 */
package com.minetro.vitax.client.assistant;

import com.jalmenex.life.authentication.CredentialData;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.LoginData;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.ui.germany.NewPasswordUI;
import com.minetro.vitax.client.ui.germany.PasswordLoginUI;
import com.minetro.vitax.client.ui.germany.SuperPinLoginUI;
import com.minetro.vitax.event.ProgressEvent;
import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jdesktop.application.Application;

public class LoginSubAssistant {

  public static String LOGIN = "passwordLogin";
  public static final String SUPERPIN = "superpinLogin";
  public static final String NEW_PASSWORD = "selectNewPassword";

  private List<VxAssistantPanel> panels = new ArrayList<VxAssistantPanel>();
  private VxAssistantPanel panelLogin;
  private VxAssistantPanel panelPassword;
  /**
   * Starting panel id. It stays LOGIN unless isHcpLogin is set and the login name is empty.
   */
  private String firstPanel = LOGIN;

  public LoginSubAssistant(final DssProject network, final UUID vxInstitutionUid, final LoginData loginData,
      final LoginData superPinData, VxAssistantPanel.FooterType footerType) {
    // Plain login with no user selection and no HCP logins, so the first panel is always LOGIN.
    this(network, vxInstitutionUid, loginData, superPinData, footerType, false, null, false);
  }

  public LoginSubAssistant(final DssProject network, final UUID vxInstitutionUid, final LoginData loginData,
      final LoginData superPinData, VxAssistantPanel.FooterType footerType, boolean selectUserName,
      Map<UUID, CredentialData> hcplogins, boolean isHcpLogin) {
    // Stays empty unless both isHcpLogin and selectUserName are set; in that case every stored
    // user is offered for selection.
    Collection<User> users = new ArrayList<>();
    if (isHcpLogin) {
      if (selectUserName) {
        users = Database.getInstance().getUserDao().findAll();
      }

      if (StringTools.isEmpty(loginData.getLoginName())) {
        firstPanel = "passwordLoginWithoutUser";
      }
    }
    panelLogin = new VxAssistantPanel(network, firstPanel);
    panelLogin.setContent(
        new PasswordLoginUI(loginData, panelLogin.getBindingGroup(),
            loginData.getLoginName() == null || loginData.getLoginName().isEmpty(),
            network, selectUserName, users, hcplogins));
    // The link jumps from the login panel straight to the super-PIN panel.
    panelLogin.addLinkAction("PASSWORD_LOST", SUPERPIN);
    panels.add(panelLogin);

    // The super-PIN panel continues to NEW_PASSWORD, while the new-password panel below gets null
    // as its next id.
    VxAssistantPanel panelSuperPin = new VxAssistantPanel(network, SUPERPIN, NEW_PASSWORD, footerType);
    panelSuperPin.setContent(new SuperPinLoginUI(superPinData, panelSuperPin.getBindingGroup(), network));
    panelSuperPin.addAction(new VxAssistantPanelAction() {
      @Override
      public String execute(VxAssistantPanel source) throws Exception {
        ProgressEvent evt = new ProgressEvent(this,
            Application.getInstance().getContext().getResourceMap(getClass())
                .getString("LoginSubAssistant.CheckPin.Text"), 0, 0, 0);
        source.showProgress(true).progressChanged(evt);

        // The credential is built from the vx number and super-PIN entered in the form. The
        // username the office model returns for it is stored back into superPinData, so the
        // new-password panel works with that login name.
        CredentialData auth = CredentialData.superpin(superPinData.getVxNumber(), superPinData.getSuperPin());
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        String hcpUsername = office.getUsername(auth);
        superPinData.setLoginName(hcpUsername);

        return null;
      }
    });
    panels.add(panelSuperPin);

    panelPassword = new VxAssistantPanel(network, NEW_PASSWORD, null, footerType);
    panelPassword.setContent(new NewPasswordUI(superPinData, panelPassword.getBindingGroup(), network));
    panels.add(panelPassword);
  }

  public List<VxAssistantPanel> getPanels() {
    return panels;
  }

  public String getFirstPanel() {
    return firstPanel;
  }

  public void addLoginAction(VxAssistantPanelAction action) {
    panelLogin.addAction(action);
  }

  public void addResetPasswordAction(VxAssistantPanelAction action) {
    panelPassword.addAction(action);
  }

}
