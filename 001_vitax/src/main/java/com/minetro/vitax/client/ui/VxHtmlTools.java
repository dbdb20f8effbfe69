/*
 * Builds HTML strings for Swing components by wrapping text in html, optional bold and list tags,
 * then expanding placeholders and dollar-delimited markup tokens. Each public builder ends in
 * formatInputText. That method first runs Replaceholders with the stored customization, network,
 * primary system and feature, then substitutes $AIS$, then turns tokens such as $<LI>$ into real
 * tags. The class also assembles a header section with a logo and an info link, using text from
 * the resource map.
 */
package com.minetro.vitax.client.ui;

import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.DssProjectService;
import com.minetro.vitax.gui.Images;
import com.minetro.vitax.information.api.NetworkType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tool routines to simplify developing HTML output for the GUI.
 */
public class VxHtmlTools {
	private static final Logger log = LoggerFactory.getLogger(VxHtmlTools.class);

	private String primaryHcpSystem = "";

	private DssProject network;

	private Customization customization = null;

	/**
	 * Resolved per instance at construction from the running application's context, keyed by this
	 * class.
	 */
	private ResourceMap resMap = Application.getInstance().getContext().getResourceMap(getClass());

	private String feature;

	public VxHtmlTools(String primaryHcpSystem, DssProject network) {
		this(primaryHcpSystem, network, null);
	}

	public VxHtmlTools(String primaryHcpSystem, DssProject network, Customization customization) {
		this(primaryHcpSystem, network, customization, null);
	}

	/**
	 * All other constructors end here; the shorter ones pass null for the missing customization,
	 * feature, network or primary system.
	 */
	public VxHtmlTools(String primaryHcpSystem, DssProject network, Customization customization, String feature) {
		super();
		this.primaryHcpSystem = primaryHcpSystem;
		this.customization = customization;
		this.feature = feature;

		this.network = network;
		// Without a network, the project for the LIFE network ID is looked up. A failing lookup is
		// logged at trace and leaves the network null, which is then passed to Replaceholders.
		if (this.network == null) {
			try {
				this.network = DssProjectService.findDssProjectByNetId(NetworkType.LIFE.getNetId());
			} catch (Exception exn) {
				log.trace("No network information passed to VxHtmlTools");
			}
		}
	}

	public VxHtmlTools(String primaryHcpSystem) {
		this(primaryHcpSystem, (DssProject) null);
	}

	public VxHtmlTools() {
		this((String) null);
	}

	/**
	 * @param text String with placeholders
	 * @return text with replaced placeholders
	 */
	public String replacePlaceholders(String text) {
		return Replaceholders.replace(text, customization, network, primaryHcpSystem, feature);
	}

	public String createHtmlUnorderedList(String text, boolean applyBold) {
		StringBuilder html = new StringBuilder();
		html.append("<html>");
		if (applyBold) {
			html.append("<b>");
		}
		// Only the list container is added, so items must come from the text itself, either as li
		// tags or as $<LI>$ tokens expanded later.
		html.append("<ul " + "style = \"margin: 0px; " + "padding-left:15px; " + "list-style-type:disc; " + "list-style-image:url(C:/vitax_list_icon.png);\">");
		html.append(text);
		html.append("</ul>");
		if (applyBold) {
			html.append("</b>");
		}
		html.append("</html>");
		return formatInputText(html.toString());
	}

	public String createHtmlOrderedList(String text, boolean applyBold) {
		StringBuilder html = new StringBuilder();
		html.append("<html>");
		if (applyBold) {
			html.append("<b>");
		}
		// This list's style carries font-weight:bold on its own, independent of applyBold.
		html.append("<ol " + "style = \"margin: 0px; " + "padding-left:15px; font-weight:bold;\">");
		html.append(text);
		html.append("</ol>");
		if (applyBold) {
			html.append("</b>");
		}
		html.append("</html>");
		return formatInputText(html.toString());
	}

	public String createHtmlString(String text, boolean applyBold) {
		StringBuilder html = new StringBuilder();
		html.append("<html>");
		if (applyBold) {
			html.append("<b>");
		}
		html.append(text);
		if (applyBold) {
			html.append("</b>");
		}
		html.append("</html>");
		return formatInputText(html.toString());
	}

	private String formatInputText(String text) {
		// Placeholders are expanded before the tag tokens, so a placeholder value containing a
		// token such as $<B>$ is still converted to a tag.
		text = replacePlaceholders(text);

		// The primary system name is null when the no-argument constructor chain was used; $AIS$
		// then becomes a single space.
		text = text.replace("$AIS$", getAisName() != null ? getAisName() : " ");

		//list tags
		text = text.replace("$<ULIST>$",
				"<ul " + "style = \"margin: 0px; " + "padding-left:15px; " + "list-style-type:disc; " + "list-style-image:url(C:/vitax_list_icon.png);\">");
		text = text.replace("$</ULIST>$", "</ul>");

		// Each token is a literal replacement, so unknown tokens and unmatched pairs pass through
		// unchanged.
		text = text.replace("$<LI>$", "<LI style=\"margin:3\">");
		text = text.replace("$</LI>$", "</LI>");

		//formatting tags
		text = text.replace("$<B>$", "<B>");
		text = text.replace("$</B>$", "</B>");

		text = text.replace("$<BR>$", "<BR>");
		text = text.replace("$</BR>$", "</BR>");

		text = text.replace("$<P>$", "<P>");
		text = text.replace("$</P>$", "</P>");

		text = text.replace("$<I>$", "<I>");
		text = text.replace("$</I>$", "</I>");

		text = text.replace("$<U>$", "<U>");
		text = text.replace("$</U>$", "</U>");

		//bold tags
		text = text.replace("$<B>$", "<B>");
		text = text.replace("$</B>$", "</B>");

		// The span token sets normal weight for its content, so text inside bold output can appear
		// unbolded.
		text = text.replace("$<SPAN>$", "<SPAN style = \"font-weight:normal;\">");
		text = text.replace("$</SPAN>$", "</SPAN>");

		return text;
	}

	private String getAisName() {
		return primaryHcpSystem;
	}

	public static String getNetworkName(DssProject network) {
		return Replaceholders.getNetworkName(network);
	}

	/**
	 * Lays out the title, a 40-pixel gap and glue in a row, then a column holding the logo, a
	 * 10-pixel gap and a link. Clicking the link shows the VxHtmlTools.MoreInfo.Text resource in a
	 * message dialog.
	 */
	public Box createCgmLogoSection(String title) {
		// Section title

		Box sectionHeader = Box.createHorizontalBox();
		JLabel sectionTitle = new JLabel(title);
		sectionHeader.add(sectionTitle);
		sectionHeader.add(Box.createHorizontalStrut(40));
		sectionHeader.add(Box.createHorizontalGlue());

		Box productInfo = Box.createVerticalBox();
		Icon cgmLogo = Images.load("MineTro.png");

		JLabel icon = new JLabel(cgmLogo);
		productInfo.add(icon);
		productInfo.add(Box.createVerticalStrut(10));

		String hlText = resMap.getString("VxHtmlTools.MoreCGMInfo.Text");

		VxHyperlinkButton hlbProductInfo = new VxHyperlinkButton(hlText);
		hlbProductInfo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				JOptionPane.showMessageDialog(null, resMap.getString("VxHtmlTools.MoreInfo.Text"));
			}
		});
		productInfo.add(hlbProductInfo);
		productInfo.add(Box.createVerticalGlue());

		sectionHeader.add(productInfo);

		return sectionHeader;
	}

	public void setCustomization(Customization customization) {
		this.customization = customization;
	}

	public Customization getCustomization() {
		return customization;
	}
}
