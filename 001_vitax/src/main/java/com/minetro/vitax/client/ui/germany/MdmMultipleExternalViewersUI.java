/*
 * Shows one clickable icon per external viewer app, in its own column, with a name button beneath
 * it, and reports which viewer the user picked. The constructor loops over the viewers. For each
 * one it loads the icon through getAppImage, scales it in prepareImage, wraps it in
 * createImageButton and places both buttons with makegbc. Every button carries the viewer's app id
 * as its action command and forwards it through fireActionPerformed, so a listener on this form
 * gets the chosen app id whichever of the two buttons is clicked. The entry and the viewer list
 * are only stored and handed back through the getters.
 */
package com.minetro.vitax.client.ui.germany;

import com.jalmenex.life.appstore.dto.AppDetails;
import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.util.StringUtils;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.ui.VxForm;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.apache.commons.collections.CollectionUtils;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;

public class MdmMultipleExternalViewersUI extends VxForm {
    private static final long serialVersionUID = -1719101999721907579L;
    private static ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(MdmMultipleExternalViewersUI.class);

    private final String vxInstitutionUid;
    private final MDO entry;
    private final List<AppDetails> externalViewers;

    /**
     * Constructs <code>this</code> from the given binding group.
     *
     * @param bindingGroup the non-null binding group
     */
    public MdmMultipleExternalViewersUI(BindingGroup bindingGroup, String vxInstitutionUid, MDO entry, List<AppDetails> externalViewers) {
        super(bindingGroup);

        this.vxInstitutionUid = vxInstitutionUid;
        this.entry = entry;
        this.externalViewers = externalViewers;

        // Requires at least two viewers: a null, empty or one-element list throws
        // BadArgumentException before any component is built.
        if (CollectionUtils.isEmpty(this.externalViewers) || (CollectionUtils.size(this.externalViewers) < 2)) {
            throw new BadArgumentException("Invalid use of the class! This should never happen!");
        }

        GridBagLayout gbl = new GridBagLayout();
        this.setLayout(gbl);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        JButton button;
        ImageIcon imageIcon;
        BufferedImage image;
        int i = 0;
        // Column i holds viewer i, with its image button in row 0 and its name button in row 1, so
        // three viewers give a grid three columns wide and two rows high.
        for (AppDetails externalViewer : externalViewers) {
             image = getAppImage(externalViewer);
             imageIcon = prepareImage(image);
             button = createImageButton(externalViewer, imageIcon);
             gbc = makegbc(i, 0, 1, 1);
             this.add(button, gbc);
             button = new JButton();
             button.setText("<html><font color=\"#0173BA\"><b>" + externalViewer.getName() + "</b></font></html>");
             button.setActionCommand(externalViewer.getAppId());
             button.addActionListener(new ActionListener() {

                 @Override
                 public void actionPerformed(ActionEvent e) {
                     fireActionPerformed(e.getActionCommand());
                 }
             });
             gbc = makegbc(i, 1, 1, 1);
             this.add(button, gbc);
             i++;
        }
        injectResources();
    }
    
    /**
     * Builds the clickable icon: the tooltip shows the viewer's description, and a click sends the
     * same app id as the name button below it.
     */
    private JButton createImageButton(AppDetails externalViewer, ImageIcon imageIcon) {
        JButton button = new JButton(imageIcon);
        button.setToolTipText(externalViewer.getDescription());
        button.setActionCommand(externalViewer.getAppId());
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                fireActionPerformed(e.getActionCommand());
            }
        });
        prepareImageButton(button);
        return button;
    }
    
    private void prepareImageButton(JButton button) {
        // Constant values. Keep it the same for all buttons!!!
        button.setBounds(10, 438, 39, 31);
        button.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 10));
        // With the content area fill off and focus disabled, the button draws just the icon inside
        // its empty border.
        button.setContentAreaFilled(false);
        button.setFocusable(false);
    }

    /**
     * Scales the image to 60 pixels tall and changes the width by the same factor. For a 100 by 80
     * image the factor is 60/80 = 0.75, giving 75 by 60. The int casts truncate any fraction.
     */
    private ImageIcon prepareImage(BufferedImage image) {
        int imageHeight = image.getHeight();
        // Scale it to the given height, keeping the aspect ratio.
        int frameHeight = 60;
        double scaleFactor = (double)frameHeight/(double)imageHeight;
        double scaledWidth = image.getWidth()*scaleFactor;
        double scaledHeight = image.getHeight()*scaleFactor;
        return new ImageIcon(image.getScaledInstance((int)scaledWidth, (int)scaledHeight, BufferedImage.SCALE_FAST));
    }

    /**
     * Prefers the app's icon id and uses the banner icon id only when the icon is null. A
     * non-empty id is fetched from the app service of the OfficeModel for this form's institution
     * and then decoded. A decoding exception, or ImageIO returning null for an unreadable format,
     * falls through to the bundled default figure, and so does an empty id. Only an I/O error
     * while reading the bundled figure escapes, wrapped in a RuntimeException.
     */
    private BufferedImage getAppImage(AppDetails externalViewer) {
        String imageId = (externalViewer.getIcon() != null) ? externalViewer.getIcon() : externalViewer.getBannerIcon();
        BufferedImage image = null;
        if (StringUtils.isNotEmpty(imageId)) {
            // UUID.fromString throws IllegalArgumentException if vxInstitutionUid is not a valid
            // UUID string.
            byte[] imageBytes = OfficeModel.getInstance(UUID.fromString(this.vxInstitutionUid)).getAppService().getImage(imageId, 100, 80, 100, 80);
            try {
                image = ImageIO.read(new ByteArrayInputStream(imageBytes));
            } catch (Exception exn) {
                // Fall back to the default figure below
                image = null;
            }
        }

        if (image == null) {
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("images/vitax_figure.png")) {
                image = ImageIO.read(in);
            } catch (IOException exn) {
                throw new RuntimeException(exn.getMessage(), exn);
            }
        }
        return image;
    }


    @Action
    public void button() {
    	// do nothing
    }
    
    /**
     * Returns fresh constraints for one grid cell with a 5-pixel inset on every side, so
     * neighbouring buttons end up 10 pixels apart.
     */
    private GridBagConstraints makegbc( int x, int y, int width,int height )
    {

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth=width;//how many columns this widget will occupy
    gbc.gridheight = height;
    gbc.insets = new Insets(5,5, 5, 5 );

    return gbc;
    }

    public MDO getEntry() {
        return entry;
    }

    public List<AppDetails> getExternalViewers() {
        return externalViewers;
    }
}
