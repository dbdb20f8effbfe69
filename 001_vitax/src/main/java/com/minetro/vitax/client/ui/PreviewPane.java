/*
 * Builds a read-only preview for one medical data object and picks the viewer from the object's
 * runtime type. Documents are routed by MIME type to one of three viewers: an image with a zoom
 * slider, an audio player, or a wrapped text area. Free text goes straight to the text area.
 * Diagnoses and medications get a small property panel built from chosen properties of the object
 * and of its code bean, and any other bean is shown in a Form with some bookkeeping properties
 * removed. Unsupported content makes the constructor throw IllegalArgumentException.
 */
package com.minetro.vitax.client.ui;

import com.jalmenex.life.mdm.core.Diagnosis;
import com.jalmenex.life.mdm.core.Document;
import com.jalmenex.life.mdm.core.FreeText;
import com.jalmenex.life.mdm.core.Medical;
import com.jalmenex.life.mdm.core.Medication;
import com.minetro.vitax.audio.Album;
import com.minetro.vitax.audio.Track;
import com.minetro.vitax.audio.ui.PlaybackController;
import com.minetro.vitax.properties.DefaultFloatProperty;
import com.minetro.vitax.properties.FloatProperty;
import com.minetro.vitax.properties.Property;
import com.minetro.vitax.properties.PropertySet;
import com.minetro.vitax.properties.ui.PFloatSlider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.application.Application;

public class PreviewPane extends JPanel {

	private static final long serialVersionUID = -6486377297328184620L;
	
	public PreviewPane(Object mdo) throws Exception {
		// The one-by-one grid makes the single viewer added below fill the whole pane.
		super(new GridLayout(1, 1));
		
		setBackground(Color.LIGHT_GRAY);
		setOpaque(true);
		
		if (mdo instanceof Document) {
			add( createDocumentViewer((Document)mdo) );
		} 
		else if (mdo instanceof FreeText) {
			add(createFreeViewer(((FreeText)mdo).getText()));
		}
		else if (mdo instanceof Diagnosis) {
			Diagnosis d = (Diagnosis)mdo;
			
			// Code and description come from the diagnosis code bean, while the infectious flag is
			// read from the diagnosis itself, so two property sets are built and picked from by
			// name.
			PropertySet<Property<?>> codeSet = PropertySet.createFromBean(d.getDiagnosisCode(), getResources(), null);
			PropertySet<Property<?>> diagnosisSet = PropertySet.createFromBean(d, getResources(), null);
			
			PropertySet<Property<?>> p = new PropertySet<Property<?>>();
			p.add(codeSet.getProperties().get("code"));
			
			Property<?>description = codeSet.getProperties().get("description");
			description.setEditType(32768);
			p.add(description);
			p.add(diagnosisSet.getProperties().get("infectious"));
			
			add(p.createPropertyPanel(true));
		}
		else if (mdo instanceof Medication) {
			Medication d = (Medication)mdo;
			
			PropertySet<Property<?>> codeSet = PropertySet.createFromBean(d.getDrug().getCode(), getResources(), null);
			PropertySet<Property<?>> medicationSet = PropertySet.createFromBean(d, getResources(), null);
			
			PropertySet<Property<?>> p = new PropertySet<Property<?>>();
			p.add(codeSet.getProperties().get("code"));
			Property<?>description = codeSet.getProperties().get("description");
			description.setEditType(32768);
			p.add(description);
			p.add(medicationSet.getProperties().get("dosage"));
			
			add(p.createPropertyPanel(true));
		}
		else {
			// Any other type shows all its bean properties except the keys removed below.
			Map<String, Property<?>> p = PropertySet.createFromBean(mdo).getProperties();
			
			p.remove("uid");
			p.remove("className");
			p.remove("destroyed");
			p.remove("type");
			p.remove("shortDescription");

			Form<Medical> form = new Form<Medical>(null, null, getResources(), null, 1, true, true);
			form.init(p);

			add(form);
		}
	}
	
	/**
	 * Always returns null, so every property set and the Form built here receive no resource
	 * bundle.
	 */
	private ResourceBundle getResources() {
		return null;
	}
	
	private static JComponent createFreeViewer(String text) {
		JTextArea textComponent = new JTextArea();
		
		textComponent.setLineWrap(true);
		textComponent.setWrapStyleWord(true);
		textComponent.setEditable(false);
		textComponent.setText(text);
		
		return textComponent;
	}
	
	private static JComponent createDocumentViewer(Document document) throws IOException {
		String fileType = document.getMimetype();
		
		if (fileType.startsWith("image/")) {
			return createImagePanel(document.getContent());
		} 
		else if (fileType.startsWith("audio/")) {
			return createAudioPanel(document.getName(), document.getContent());
		}
		else if (fileType.startsWith("text/") || document.getName().endsWith(".txt")|| document.getName().endsWith(".ini") ) {
			// The reader has no explicit charset, so the bytes are decoded with the platform
			// default encoding.
			Reader reader = new InputStreamReader(new ByteArrayInputStream(document.getContent()));
			
			StringBuilder builder = new StringBuilder();
			char[] buffer = new char[1024];
			
			int charsRead;
			
			// read returns -1 at the end of the byte array, which ends the loop after the content
			// has been copied in chunks of up to 1024 characters.
			while ((charsRead = reader.read(buffer)) > 0) {
				builder.append(buffer, 0, charsRead);
			}
			
			return createFreeViewer(builder.toString());
		}
		else {
			throw new IllegalArgumentException(Application.getInstance().getContext().getResourceMap(PreviewPane.class).getString("PreviewPane.Unsupported.text"));
		}
	}
	
	private static JComponent createImagePanel(final byte img[]) throws IOException {
		// ImageIO.read returns null when no reader accepts the bytes, which is reported as an
		// unsupported type.
		final BufferedImage image = ImageIO.read(new ByteArrayInputStream(img));
		if (image == null) {
			throw new IllegalArgumentException(Application.getInstance().getContext().getResourceMap(PreviewPane.class).getString("PreviewPane.Unsupported.text"));
		}
		
		// The value 32 / min(width, height) depends on the shorter side: for a 640x480 image it is
		// 32/480, about 0.067, which scales the 480-pixel side down to 32 pixels.
		final FloatProperty zoom = new DefaultFloatProperty("zoom", "Zoom", null, 1f / Math.min(image.getWidth(), image.getHeight()) * 32, 1f, 1f);
		
		// Starting at the minimum shows the image fully zoomed out, and the slider raises the
		// factor from there.
		zoom.setValue(zoom.getMinimum());
		
		// Width and height are recomputed from the current zoom on every call, so the label's
		// preferred size follows the slider without replacing the icon.
		Icon zoomableImage = new Icon() {
			private int lastHeight;
			private ImageIcon iconToDraw;
			
			@Override
			public int getIconHeight() {
				return (int)(image.getHeight() * zoom.getValue());
			}
			
			@Override
			public int getIconWidth() {
				return (int)(image.getWidth() * zoom.getValue());
			}
			
			@Override
			public void paintIcon(Component c, Graphics g, int x, int y) {
				// rescale only when the zoom level has changed
				if (iconToDraw == null || getIconHeight() != lastHeight) {
					this.lastHeight = getIconHeight();
					
					this.iconToDraw = new ImageIcon(image.getScaledInstance(getIconWidth(), getIconHeight(), java.awt.Image.SCALE_FAST));
				}
				
				iconToDraw.paintIcon(c, g, x, y);
			}
		};
		
		final JLabel imageLabel = new JLabel(zoomableImage);
		
		final JPanel panel = new JPanel(new BorderLayout(6, 6));
		
		panel.add(imageLabel, BorderLayout.CENTER);
		// BEFORE_LINE_BEGINS puts the vertical slider to the left of the image in left-to-right
		// orientation.
		panel.add(new PFloatSlider(zoom, JSlider.VERTICAL), BorderLayout.BEFORE_LINE_BEGINS);
		
		zoom.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Invalidating and revalidating make the layout ask the icon for its new size, and
				// repaint then calls paintIcon, which rescales.
				imageLabel.invalidate();
				panel.revalidate();
				panel.repaint();
			}
		});
		
		return panel;
	}
	
	/**
	 * Playback starts as soon as the panel is built. getData returns a new stream over the same
	 * byte array on each call, so the track can be read more than once.
	 */
	private static JComponent createAudioPanel(final String title, final byte content[]) {
		PlaybackController audio = new PlaybackController(PlaybackController.Style.VERTICAL);
		
		audio.play(new Track() {
			@Override
			public Album getAlbum() {
				return null;
			}
			
			@Override
			public InputStream getData() {
				return new ByteArrayInputStream(content);
			}
			
			@Override
			public String getTitle() {
				return title;
			}
		});
		
		return audio;
	}
}
