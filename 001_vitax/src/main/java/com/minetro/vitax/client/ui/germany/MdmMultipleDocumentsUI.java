/*
 * Form that lays out one button per document in a single row, each button opening its document in
 * a temporary file through the record service. It needs at least two documents and throws
 * BadArgumentException otherwise. The caller's list is sorted in place by type, so the document0
 * to document2 actions index into that sorted order.
 */
package com.minetro.vitax.client.ui.germany;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.ui.VxComponentFactory;
import com.minetro.vitax.client.ui.VxForm;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;

import org.apache.commons.collections.CollectionUtils;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;

public class MdmMultipleDocumentsUI extends VxForm {
  private static final long serialVersionUID = -7541958130185258751L;
  private static ResourceMap resourceMap = Application.getInstance().getContext()
      .getResourceMap(MdmMultipleDocumentsUI.class);

  private final MdmRecordService phr;
  private final List<MDO> documents;

  public MdmMultipleDocumentsUI(BindingGroup bindingGroup,
      MdmRecordService phr, List<MDO> documents) {
    super(bindingGroup);
    this.phr = phr;
    this.documents = documents;
    // Precondition: a null, empty or one-element list throws instead of building the form.
    if (!CollectionUtils.isEmpty(this.documents)
        && CollectionUtils.size(this.documents) >= 2) {
      // Sorts the caller's own list in place, so the caller sees the new order; every type must be
      // non-null or compareTo throws.
      Collections.sort(this.documents, new Comparator<MDO>() {
        @Override
        public int compare(MDO o1, MDO o2) {
          return o1.getType().compareTo(o2.getType());
        }
      });
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.fill = GridBagConstraints.HORIZONTAL;
      VxComponentFactory factory = new VxComponentFactory(getBindingGroup());
      int i = 0;
      for (MDO document : documents) {
        // Button i is bound to the action "document" + i. Actions exist only for indices 0 to 2,
        // so later documents get a direct listener instead.
        JButton button = factory.createButton(document.getType(), this,
            "document" + i);
        if (i > 2) {
          // The loop variable is copied into a final local so the anonymous listener can capture
          // it.
          final MDO doc = document;
          button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
              getPhr().createAndOpenTempFile(MdmMultipleDocumentsUI.this, doc);
            }
          });
        }
        // The label key is the type with "text" appended and no dot, e.g. type "Lab" reads
        // "Labtext".
        button.setText(resourceMap.getString(document.getType() + "text"));
        c.ipady = 30;
        c.gridwidth = 1; // button takes one column, default
        c.weightx = .5; // columns to resize when the dialog is enlarged
        c.gridx = i; // one column per document
        c.gridy = 1; // all buttons in the same row
        // 15 pixels of padding above and below each button and 30 at each side.
        c.insets = new Insets(15, 30, 15, 30);
        add(button, c);
        ++i;
      }
      injectResources();
    } else {
      throw new BadArgumentException("Invalid use of the class! This should never happen!");
    }
  }

  @Action
  public void document0() {
    getPhr().createAndOpenTempFile(this, documents.get(0));
  }

  @Action
  public void document1() {
    getPhr().createAndOpenTempFile(this, documents.get(1));
  }

  @Action
  public void document2() {
    getPhr().createAndOpenTempFile(this, documents.get(2));
  }

  /**
   * Gets the record service.
   * 
   * @return the record service
   */
  public MdmRecordService getPhr() {
    return phr;
  }

  /**
   * Gets the documents.
   * 
   * @return the documents
   */
  public List<MDO> getDocuments() {
    return documents;
  }

}
