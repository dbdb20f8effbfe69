/*
 * Shows a read-only form for the user held by an UpdateHcpTask, with the name, specialities, lanr
 * string, address and four contact entries. When the user has no address, showDetails fills one in
 * from the task's institution through the institution cache before the address fields are built.
 * The contact details are sorted into four slots by type identifier, and any type that is missing
 * is shown through an empty ContactDetails.
 */
package com.minetro.vitax.client.tasks.views;

import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.data.Address;
import com.minetro.vitax.client.data.ContactDetails;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.data.converter.Dozer;
import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.client.tasks.UpdateHcpTask;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.awt.FlowLayout;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;

import org.jdesktop.beansbinding.BindingGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Update HCP and HCP info task detail view
 */
@Deprecated
public class UpdateHcpTaskDetailView extends AbstractTaskDetailView {
	private static final Logger log = LoggerFactory.getLogger(UpdateHcpTaskDetailView.class);
	private static final long serialVersionUID = -6077396131200588015L;

	/**
	 * Detail view constructor
	 */
	public UpdateHcpTaskDetailView() {
		super(new BindingGroup());
	}

	/**
	 * Detail view constructor
	 *
	 * @param bindingGroup binding group
	 */
	public UpdateHcpTaskDetailView(BindingGroup bindingGroup) {
		super(bindingGroup);
	}

	@Override
	public <T extends AbstractTask> JPanel showDetails(T task) {
		// There is HCP information
		User hcp = ((UpdateHcpTask) task).getHcp();
		JPanel box = new JPanel(new FlowLayout(FlowLayout.CENTER));

		VxForm data = new VxForm(getBindingGroup());
		addGap(20, 20);
		// Each static field reads the named property of hcp and is 65 wide.
		data.addStaticTextField("fullName.Label", "fullName", hcp, "fullName", 65);
		data.addStaticTextField("specialities.Label", "specialities", hcp, "specString", 65);
		data.addStaticTextField("lanr.Label", "lanr", hcp, "lanrString", 65);

		// This sets the address on the task's own user object. If the institution is not found,
		// the error is logged and the address stays null.
		if (hcp.getAddress() == null)
			try {
				Institution inst = CacheManager.getInstitutionCache().retrieve(task.getInstitutionUid());
				// The institution's address is passed through Dozer.bl2client into a new client
				// Address.
				hcp.setAddress(Dozer.bl2client(inst.getAddress(), new Address()));
			} catch (ElementNotFoundException e) {
				log.error(e.getMessage(), e);
			}

		data.addStaticTextField("streetName.Label", "street", hcp, "${address.streetName}", 65);
		// Zip and city get their own forms on the shared binding group, placed side by side with a
		// 10-pixel strut under the city label.
		Box addressBox = Box.createHorizontalBox();
		VxForm zipForm = new VxForm(getBindingGroup());
		zipForm.addStaticTextField(null, "zip", hcp, "${address.zip}", 10);
		addressBox.add(zipForm);
		addressBox.add(Box.createHorizontalStrut(10));
		VxForm cityForm = new VxForm(getBindingGroup());
		cityForm.addStaticTextField(null, "city", hcp, "${address.city}", 53);
		addressBox.add(cityForm);
		data.addComponent("city.Label", addressBox);

		// contact details - treat them specially
		List<ContactDetails> contactDetails = hcp.getContactDetails();
		// These empty defaults give each contact field a bean even when the user has no entry of
		// that type.
		ContactDetails contactPhoneOffice = new ContactDetails();
		ContactDetails contactPhonePrivate = new ContactDetails();
		ContactDetails contactEmail = new ContactDetails();
		ContactDetails contactPhoneMobile = new ContactDetails();

		if (contactDetails != null)
			for (ContactDetails cd : contactDetails)
				switch (cd.getContactType().getIdentifier()) {
					case "PHONEOFFICE":
						contactPhoneOffice = cd;
						break;
					case "PHONEPRIVATE":
						contactPhonePrivate = cd;
						break;
					case "PHONEMOBILE":
						contactPhoneMobile = cd;
						break;
					case "EMAIL":
						contactEmail = cd;
						break;
				}

		data.addStaticTextField("phoneOffice.Label", "phoneOffice", contactPhoneOffice, "contactData", 65);
		data.addStaticTextField("phonePrivate.Label", "phonePrivate", contactPhonePrivate, "contactData", 65);
		data.addStaticTextField("phoneMobile.Label", "phoneMobile", contactPhoneMobile, "contactData", 65);
		data.addStaticTextField("email.Label", "email", contactEmail, "contactData", 65);
		box.add(data);

		addFullWidthComponent(box);
		injectResources(null);

		return this;
	}
}
