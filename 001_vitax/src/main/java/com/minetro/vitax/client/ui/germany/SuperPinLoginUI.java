/*
 * Login form with a vxNumber text field and a super-PIN panel, both bound to the same-named
 * properties of the given LoginData. A null binding group or null login data is rejected with a
 * localised NullPointerException. Help is enabled only when a Window.helpId resource exists.
 * validateData asks LoginData to check just those two properties.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.LoginData;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHelp;

import java.util.List;

import javax.swing.JComponent;

import org.jdesktop.application.Application;
import org.jdesktop.beansbinding.BindingGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuperPinLoginUI extends VxForm {
  
  private static final long serialVersionUID = -7856708792515095097L;
  
  private static final Logger log = LoggerFactory.getLogger(SuperPinLoginUI.class);

  private LoginData loginData;
  
  /**
   * The binding-group check has to live in a static helper because it must run inside the
   * super(...) argument, before any other statement is allowed.
   */
  private static BindingGroup getBindingGroup(BindingGroup bg) {
    if (bg == null) {
      throw new NullPointerException(Application.getInstance().getContext().getResourceMap(
          SuperPinLoginUI.class).getString("SuperPinLoginUI.IllegalBindingGroup.Text"));
    }
    return bg;
  }
  
  public SuperPinLoginUI(LoginData loginData, BindingGroup bg, DssProject project) {
    super(getBindingGroup(bg));
    
    // This check runs after super, so getResources can supply the localised message.
    if (loginData == null) {
      throw new NullPointerException(getResources().getString("SuperPinLoginUI.IllegalLogin.Text"));
    }
    this.loginData = loginData;
    
    JComponent txtVxNumber = addTextField("lblHcpVxNumber", "vxNumber", loginData, "vxNumber", 0);
    JComponent superPinPanel = addSuperPinPanel("lblHcpSuperPin", "superPin", loginData, "superPin");
    linkHorizontalSize(txtVxNumber, superPinPanel);
    
    injectResources(project);
    
    // injectResources runs first. The help key is bound only when this resource resolves to a
    // non-null id.
    String helpId = getResources().getString("Window.helpId");
    if (helpId != null) {
      log.debug("Super: NOT NULL!!{}", helpId);
      VxHelp.getInstance().enableHelpKey(this, helpId);
    }

  }
  
  public List<String> validateData() {
    return loginData.validateProperty("superPin", "vxNumber");
  }  
  
}
