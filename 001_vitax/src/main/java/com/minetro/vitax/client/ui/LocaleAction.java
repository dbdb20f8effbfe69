/*
 * Switches the default locale, reloads the application resource bundles and the look-and-feel
 * texts, and lays out an optional window again. Every instance is kept in a static list, so after
 * any switch each one fires a "SwingSelectedKey" change. getValue computes that selected state
 * from the current default locale instead of storing it.
 */
package com.minetro.vitax.client.ui;

import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.util.AbstractAction;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import javax.swing.JFrame;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceManager;

/**
 * Action class for changing locale / language.
 */
public class LocaleAction extends AbstractAction {
  
  /**
   * Shared by all instances; this class only ever appends to it.
   */
  private static Collection<LocaleAction> gActionList = new ArrayList<LocaleAction>();
  private Locale locale;
  private JFrame window;
  
  /**
   * 
   * @param window The window to be updated (Optional).
   * @param locale
   * 
   */
  public LocaleAction(JFrame window, Locale locale) {
    // The action name is the language shown in its own locale, so Locale.GERMAN appears as
    // "Deutsch".
    super(locale.getDisplayLanguage(locale));
    this.window = window;
    this.locale = locale;
    gActionList.add(this);
  }
  
  private void update() {
    Boolean selected = (Boolean) getValue("SwingSelectedKey");
    // The old value is the negation of the computed one, so listeners always receive a change and
    // read the selected state again.
    firePropertyChange("SwingSelectedKey", !selected, selected);
  }
  
  /**
   * Sets the application bundles again, which reloads the resource bundles.
   */
  private static void resetResourceMaps() {
    ResourceManager manager = Application.getInstance().getContext().getResourceManager();
    manager.setApplicationBundleNames(manager.getApplicationBundleNames());
  }
  
  public void run() {
    Locale.setDefault(locale);
    resetResourceMaps();
    GUI.localizeLookAndFeel();
    if(window != null) {
      revalidate(window);
      window.validate();
      window.repaint();
    }
    for(LocaleAction a : gActionList) {
      a.update();
    }
  }
  
  @Override
  public Object getValue(String key) {
    if("SwingSelectedKey".equals(key)) {
      // Only the language is compared, so de_DE and de_AT count as the same selection.
      return Locale.getDefault().getLanguage().equals(locale.getLanguage());
    }
    return super.getValue(key);
  }
  
  private void revalidate(Component c) {
    c.invalidate();
    if(c instanceof Container) {
      // Invalidates the whole component tree depth-first, so that window.validate afterwards lays
      // every component out again with the new texts.
      for(int i = ((Container)c).getComponentCount() - 1; i >= 0; i--) {
        revalidate(((Container)c).getComponent(i));
      }
    }
  }
  
}
