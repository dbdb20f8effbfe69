/*
 * Abstract base for task views that show a patient. The generic showDetails returns null. The
 * Patient overload fills this form with a centred row holding a nested VxForm of bound patient
 * fields. When the patient has picture bytes, the row also shows either the picture scaled to a
 * fixed height or a bordered placeholder text. The overload adds to this form and returns nothing,
 * so the caller shows this form afterwards.
 */
package com.minetro.vitax.client.tasks.views;

import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.client.ui.VxForm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdesktop.application.Application;
import org.jdesktop.beansbinding.BindingGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class PatientTaskDetailView.
 */
public abstract class PatientTaskDetailView extends AbstractTaskDetailView
{

        private static final long serialVersionUID = -5717498083470246605L;

        /**
         * Used only to log failures while decoding or scaling the picture.
         */
        private static final Logger log = LoggerFactory
                        .getLogger( PatientTaskDetailView.class );

        /**
         * Instantiates a new patient task detail view.
         * 
         * @param bindingGroup
         *                the binding group
         */
        public PatientTaskDetailView ( final BindingGroup bindingGroup )
        {
                super( bindingGroup );
        }

        /**
         * Instantiates a new patient task detail view.
         */
        public PatientTaskDetailView ()
        {
                super( new BindingGroup() );
        }

        @Override
        public <T extends AbstractTask> JPanel showDetails ( final T task )
        {
                // Returns null for any task; patient content comes only from the Patient overload.
                return null;
        }

        public void showDetails ( final Patient patient )
        {
                // Centred flow row that holds the field form and, when present, the picture side
                // by side.
                final JPanel box = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
                // The field form shares this view's binding group, so its bindings join the same
                // group.
                final VxForm patientData = new VxForm( getBindingGroup() );
                // Added to this form before the row, so it sits above the patient block.
                addGap( 20, 20 );

                // Fields are bound by property path even when patient is null. Only the address
                // row is guarded, because it calls getAddress on the patient.
                patientData.addStaticTextField( "fullName.Label", "fullName",
                                patient, "fullName", 40 );
                patientData.addStaticTextField( "birthday.Label", "birthday",
                                patient, "birthday", 40 );
                // Nested paths such as gender.name read the name property of the patient's gender
                // object.
                patientData.addStaticTextField( "gender.Label", "gender", patient,
                                "gender.name", 40 );
                patientData.addStaticTextField( "nationality.Label", "nationality",
                                patient, "nationality.name", 40 );

                if ( patient != null )
                {
                        patientData.addStaticTextField( "address.Label", "city",
                                        patient.getAddress(), "fullAddress", 40 );
                }
                patientData.addStaticTextField( "phoneNumbers.Label", "phoneNumbers",
                                patient, "phoneNumbersString", 40 );
                patientData.addStaticTextField( "email.Label", "email", patient,
                                "email", 40 );
                patientData.addStaticTextField(
                                "additionalContactDetails.Label",
                                "additionalContactDetailsExcludesEmail", patient,
                                "additionalContactDataExcludesEmailString", 40 );

                box.add( patientData );

                // Without picture bytes, the row holds only the field form.
                if ( patient != null && patient.getPicture() != null )
                {
                        final int imageGap = 25;
                        box.add( Box.createHorizontalStrut( imageGap ) );

                        try
                        {
                                // ImageIO.read returns null for bytes that no reader recognises;
                                // the getHeight call below then throws, and the catch turns that
                                // into the placeholder.
                                final BufferedImage image = ImageIO
                                                .read( new ByteArrayInputStream(
                                                                patient.getPicture() ) );

                                final int imageHeight = image.getHeight();
                                final int frameHeight = 170;
                                // Scales to a height of 170 pixels and keeps the aspect ratio. For
                                // example, a 340x200 image gives factor 0.85 and becomes 289x170;
                                // the int casts drop any fraction.
                                final double scaleFactor = (double) frameHeight
                                                / imageHeight;

                                final double scaledWidth = image.getWidth()
                                                * scaleFactor;
                                final double scaledHeight = image.getHeight()
                                                * scaleFactor;
                                // SCALE_FAST favours speed over smoothness.
                                final JLabel imageLabel = new JLabel(
                                                new ImageIcon(
                                                                image.getScaledInstance(
                                                                                (int) scaledWidth,
                                                                                (int) scaledHeight,
                                                                                Image.SCALE_FAST ) ) );

                                box.add( imageLabel );
                        } catch ( final Exception e )
                        {
                                // Any exception while decoding or scaling ends up here.
                                log.error( e.getMessage(), e );

                                // This strut is added on top of the one before the try, so the
                                // placeholder sits 50 pixels from the field form.
                                box.add( Box.createHorizontalStrut( 25 ) );
                                // The text comes from the resource map of the runtime class, under
                                // the key NoPictureAvailable.text.
                                String labelText = Application
                                                .getInstance()
                                                .getContext()
                                                .getResourceMap( getClass() )
                                                .getString( "NoPictureAvailable.text" );
                                final JLabel imageLabel = new JLabel( labelText ,
                                                SwingConstants.CENTER );
                                imageLabel.setBorder( BorderFactory
                                                .createEmptyBorder( 10, 10, 10, 10 ) );
                                BorderLayout layout = new BorderLayout();
                                JPanel borderPanel = new JPanel( layout );
                                borderPanel.setBorder(
                                                BorderFactory.createLineBorder(
                                                                Color.black ) );

                                borderPanel.add( imageLabel, BorderLayout.CENTER );
                                box.add( borderPanel );
                        }
                }

                // The row spans the full width of the form, and a closing gap follows it.
                addFullWidthComponent( box );
                addGap( 20, 20 );
        }

}
