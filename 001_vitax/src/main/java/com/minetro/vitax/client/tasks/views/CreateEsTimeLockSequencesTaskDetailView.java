/*
 * Lists the time lock sequences of a creation task in a scrollable vertical panel, stacking one
 * EsTimeLockSequenceDetailView form per sequence.
 */
package com.minetro.vitax.client.tasks.views;

import com.jalmenex.life.appointment.dto.TimeLockSequence;
import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.client.tasks.CreateEsTimeLockSequencesTask;

import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * The Class CreateEsTimeLockSequencesTaskDetailView.
 */
public class CreateEsTimeLockSequencesTaskDetailView extends AbstractTaskDetailView
{

	private static final long serialVersionUID = 845583927239173300L;

	/**
	 * Instantiates a new creates the es time lock sequences task detail view.
	 */
	public CreateEsTimeLockSequencesTaskDetailView()
	{
		super(new BindingGroup());
	}

	/**
	 * Instantiates a new creates the es time lock sequences task detail view.
	 *
	 * @param bindingGroup the binding group
	 */
	public CreateEsTimeLockSequencesTaskDetailView(final BindingGroup bindingGroup)
	{
		super(bindingGroup);
	}

	@Override
	public <T extends AbstractTask> JPanel showDetails(final T task)
	{

		((CreateEsTimeLockSequencesTask) task).getFrom();
		((CreateEsTimeLockSequencesTask) task).getUntil();

		// The loop below iterates this list directly, so it must not be null; an empty list gives
		// an empty scroll pane.
		List<TimeLockSequence> timeLockSequences = ((CreateEsTimeLockSequencesTask) task).getEsTimeLockSequences();

		JPanel mainPanel = new JPanel();
		BoxLayout mainLayout = new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS);
		mainPanel.setLayout(mainLayout);

		JPanel dataPanel = new JPanel();
		BoxLayout dataLayout = new BoxLayout(dataPanel, BoxLayout.PAGE_AXIS);
		dataPanel.setLayout(dataLayout);

		for (TimeLockSequence timeLockSequence : timeLockSequences)
		{
			// Each sequence gets a new detail form, and all of them share this view's binding
			// group.
			dataPanel.add(new EsTimeLockSequenceDetailView(getBindingGroup()).showEsTimeLockSequenceDetail(timeLockSequence));
		}

		// Scroll bars appear only when the stacked forms are larger than the visible area.
		JScrollPane scrollPane = new JScrollPane(dataPanel,
				  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		mainPanel.add(scrollPane);

		// mainPanel is returned; this form itself gets no children here.
		return mainPanel;
	}

}
