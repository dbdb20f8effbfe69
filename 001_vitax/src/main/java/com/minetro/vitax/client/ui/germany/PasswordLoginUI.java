/*
 * Login form that binds a user name and password to a LoginData and signals a forgotten password
 * through an action event. The constructor picks one of three ways to enter the user name and then
 * adds the password field. When users are chosen from a combo box, each selection fills the
 * password from that user's credentials. A chosen user reaches loginData through setSelectedUser,
 * the property the combo box is bound to.
 */
package com.minetro.vitax.client.ui.germany;

import com.jalmenex.life.authentication.CredentialData;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.LoginData;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHyperlinkButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.JComboBox;
import javax.swing.JPasswordField;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.jxlayer.JXLayer;

public class PasswordLoginUI extends VxForm

{
    public final static String PASSWORD_LOST = "PASSWORD_LOST";
    public final static String REGISTER_NEW = "REGISTER_NEW";
    private static final long serialVersionUID = -1722272431302156099L;
    private final LoginData loginData;
    private User selectedUser = null;

    /**
     * Constructs <code>this</code> from the given binding group.
     *
     * @param bg the non-null binding group
     */
    public PasswordLoginUI(LoginData loginData, BindingGroup bg, boolean editableUserName, DssProject netId) {
	// Defaults to no list of users to pick from, so the name is either a text field or read-only.
	this(loginData, bg, editableUserName, netId, false, null, null);
    }

    public PasswordLoginUI(LoginData loginData, BindingGroup bindingGroup, boolean editableUserName, DssProject netId,
	    boolean selectUserName, final Collection<User> hcps, final Map<UUID, CredentialData> hcplogins) {
	super(bindingGroup);
	this.loginData = loginData;

	final ResourceMap resMap = Application.getInstance().getContext().getResourceMap(getClass());

	JComboBox addComboBox = null;
	// A combo box is used only when the name is editable, a selection was requested and hcps is
	// non-empty. Otherwise an editable name gets a text field and a fixed name gets a read-only
	// field.
	if (editableUserName) {
	    if (selectUserName && (hcps != null) && (hcps.size() > 0)) {
		addComboBox = addComboBox("lblHcpName", "loginName", this, "selectedUser", hcps,
			"fullNameWithUserName", false);
	    } else {
		addTextField("lblHcpName", "loginName", loginData, "loginName", 0);
	    }
	} else {
	    addStaticTextField("lblHcpName", "loginName", loginData, "loginName", 0);
	}

	final JXLayer<JPasswordField> addPasswordField = addPasswordField("lblHcpPassword", "password", loginData,
		"password", 0);
	// The fill-in listener is added only when there is both a combo box and a credentials map to
	// look users up in.
	if ((addComboBox != null) && (hcplogins != null)) {
	    ActionListener actionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent actionEvent) {
		    JComboBox source = (JComboBox) actionEvent.getSource();

		    User selectedUser2 = (User) source.getSelectedItem();
		    if (selectedUser2 != null) {
			CredentialData hcpLogin2 = hcplogins.get(selectedUser2.getVxHcpUid());
			// If hcp selected is using hashed password, clear the password field.
			if ("UN/PW".equals(hcpLogin2.getClaimType())) {
			    addPasswordField.getView().setText(hcpLogin2.getPassword());
			} else {
			    addPasswordField.getView().setText("");
			}
		    } else {
			addPasswordField.getView().setText("");
		    }
		}
	    };
	    addComboBox.addActionListener(actionListener);
	}

	VxHyperlinkButton hyper = new VxHyperlinkButton(resMap.getString("hyperForgottenPassword.text"));
	hyper.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		fireActionPerformed(PASSWORD_LOST);// NON-NLS
	    }
	});

	addComponent(null, hyper);

	if (addComboBox != null) {
	    addPasswordField.getView().setColumns(40);
	    linkHorizontalSize(addComboBox, addPasswordField);
	    addComboBox.requestFocus();
	    // Selecting the first user fires the combo box's action event, so that user's password is
	    // filled in at once.
	    if (addComboBox.getItemCount() > 0) {
		addComboBox.setSelectedIndex(0);
	    }
	}
	injectResources(netId);
	addGap(50, 50);
    }

    @Override
    public List<String> validateData() {
	// Both loginName and password are checked, so a combo box choice must first reach loginData
	// through setSelectedUser.
	return loginData.validateProperty("loginName", "password");
    }

    public User getSelectedUser() {
	return selectedUser;
    }

    public void setSelectedUser(User selectedUser) {
	this.selectedUser = selectedUser;
	// A null selection clears the login name instead of keeping the previous one.
	if (selectedUser != null) {
	    loginData.setLoginName(selectedUser.getUserName());
	} else {
	    loginData.setLoginName(null);
	}

    }
}
