/*
 * Shows questionnaire entries as rows of a Swing table with five columns: date, appointment,
 * patient, description and file. Rows come from a list that the caller supplies, and only the
 * entries that are Questionnaire objects fill their cells. Patient names and appointment times are
 * looked up by key in two maps, which the caller must set before those columns are drawn. Column
 * headers are read from the application resource map for this class.
 */
package com.minetro.vitax.client.ui.germany.questionnaire;

import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.questionnaire.Questionnaire;
import com.minetro.vitax.client.data.docportal.handler.DpQuestionnaireHandler;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.joda.time.DateTime;

public class QuestionnaireTableModel extends AbstractTableModel {
	
	private static final long serialVersionUID = -4657317645430977566L;

	enum QuestionnaireTableColumn {
		date(0),
		appointment(1),
		patient(2),
		description(3),
		file(4),
		/**
		 * The counter constant marks the end of the columns and is not a column itself, so its
		 * ordinal (5) is the column count.
		 */
		counter(5);
		
		final static int ColumnCount = counter.ordinal();

		private final int index;

		QuestionnaireTableColumn(int columnIndex) {
			this.index = columnIndex;
		}

		int getIndex() {
			return index;
		}

		/**
		 * Turns a column index into its constant by position, so index 2 gives patient; any index
		 * outside 0 to 5 gives null.
		 */
		static QuestionnaireTableColumn getColumnName(int column) {
			if (column >= 0 && column < values().length) {
				return values()[column];
			}
			return null;
		}
	}

	private final ResourceMap resources;

	private boolean installed = false;

	private Map<String, String> participants;
	
	private Map<String, Appointment> questionnaireAppointments;
	
	private List<Object> data;

      public QuestionnaireTableModel(List<Object> data) {
        this.data = data;
        this.resources = Application.getInstance().getContext().getResourceMap(getClass());
      }

	@Override
	public int getColumnCount() {
		return QuestionnaireTableColumn.ColumnCount;
	}

	@Override
	public String getColumnName(int column) {
		// The resource key is the constant's name plus ".text", so column 2 is looked up as
		// "patient.text".
		return resources.getString(QuestionnaireTableColumn.getColumnName(column) + ".text");
	}
	
	@Override
	public int getRowCount() {
		return getData().size();
	}

	
	public Object getRow(int index) {
		// An index at or past the end gives null rather than an exception, so an empty list gives
		// null for index 0.
		if (index >= getData().size()) {
			return null;
		}
		return getData().get(index);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if ( columnIndex == QuestionnaireTableColumn.date.ordinal()) {
			return Calendar.class;
		}

		if ( columnIndex == QuestionnaireTableColumn.appointment.getIndex()) {
			return Calendar.class;
		}

		return String.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// A row that is not a Questionnaire, or an index past the end, gives null for every
		// column, as does the file column.
		if ((rowIndex < getData().size()) && (getData().get(rowIndex) instanceof Questionnaire)) {
			Questionnaire questionnaire = (Questionnaire) this.getData().get(rowIndex);

			if (columnIndex == QuestionnaireTableColumn.date.getIndex()) {
			    // Uses the modified time when one exists and falls back to the creation time,
			    // formatted as a medium date with a short time.
			    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(questionnaire.getModifiedOn() != null ? questionnaire.getModifiedOn().toDate() : questionnaire.getCreatedOn().toDate());
			}

			if (columnIndex == QuestionnaireTableColumn.appointment.getIndex()) {
          DateTime appointmentDateTime = findAppointment(questionnaire.getId());
          if (appointmentDateTime != null) {
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(appointmentDateTime.toDate());
          }
			}

			if (columnIndex == QuestionnaireTableColumn.patient.getIndex()) {
				return getParticipantName(questionnaire.getPatientUid());
			}

			if (columnIndex == QuestionnaireTableColumn.description.getIndex()) {
				return DpQuestionnaireHandler.getQuestionnaireName(questionnaire);
			}
		}

		return null;
	}

	/**
	 * Joins the appointment's date and time into one value; it returns null when the id is empty,
	 * when no map is set or when the id has no entry.
	 */
	private DateTime findAppointment(String questionnaireId) {
    if (StringUtils.isNotEmpty(questionnaireId) && getQuestionnaireAppointments() != null) {
      Appointment appointment = getQuestionnaireAppointments().get(questionnaireId);
      if (appointment != null) {
        return appointment.getDate().toDateTime(appointment.getTime());
      }
    }
	  return null;
  }


	
	/**
	 * The participants map must be set first, because it is read here with no null check; an
	 * unknown uid gives a null cell.
	 */
	private Object getParticipantName(String patientUid) {
		return getParticipants().get(patientUid);
	}

	public void install() {
		if (!this.installed) {
			this.installed = true;
		}
	}

	public void uninstall() {
		if (this.installed) {
			this.installed = false;
		}
	}

	public List<Object> getData() {
		return data;
	}

	public void setData(List<Object> data) {
		this.data = data;
	}

	public void setParticipants(Map<String, String> participants) {
		this.participants = participants;
		
	}
	
	private Map<String, String> getParticipants() {
		return participants;
	}

  public void setQuestionnaireAppointments(Map<String, Appointment> questionnaireAppointments) {
    this.questionnaireAppointments = questionnaireAppointments;
  }

  public Map<String, Appointment> getQuestionnaireAppointments() {
    return questionnaireAppointments;
  }
}
