package com.minetro.vitax.client.tasks.views;

import com.minetro.vitax.client.tasks.AbstractTask;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.application.Application;
import org.jdesktop.beansbinding.BindingGroup;

/**
 * The Class DefaultTaskDetailViews. Fallback view for task details that don't
 * specify their own view
 */
public class DefaultTaskDetailViews extends AbstractTaskDetailView
{

	private static final long serialVersionUID = 880701459584296205L;

	/**
	 * Instantiates a new default task detail views.
	 *
	 * @param bindingGroup the binding group
	 */
	public DefaultTaskDetailViews(final BindingGroup bindingGroup)
	{
		super(bindingGroup);
	}

	@Override
	public <T extends AbstractTask> JPanel showDetails(final T task)
	{
		// BorderLayout lets the single label fill the form and stay centred. The task is ignored,
		// so the same message shows for any task, including null.
		setLayout(new BorderLayout());
		// The resource map is looked up by the runtime class, so a subclass reads its own resource
		// bundle.
		final JLabel display = new JLabel(Application.getInstance().getContext().getResourceMap(getClass()).getString("DefaultTaskDetailViews.NoDetails.Text"));
		display.setFont(display.getFont().deriveFont(Font.BOLD, 16.0F));
		display.setHorizontalAlignment(JLabel.CENTER);

		this.add(display, BorderLayout.CENTER);
		return this;
	}

}
