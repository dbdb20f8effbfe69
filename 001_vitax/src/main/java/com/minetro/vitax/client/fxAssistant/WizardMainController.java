/*
 * Base for a wizard's main controller that turns page controllers into menu entries and keeps both
 * in its WizardMainModel. Subclasses supply messages, text replacement, the wizard build and the
 * list of controls. clearElements empties both lists and then the pages of the
 * MainWizardController, which must be set through setMwc beforehand.
 */
package com.minetro.vitax.client.fxAssistant;

import com.jalmenex.cirrus.osgi.fx.IMenuEntry;
import com.jalmenex.cirrus.osgi.fx.MenuEntry;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.Controller;

import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.layout.Pane;

public abstract class WizardMainController extends Controller
{
   public abstract ResourceBundle getMessages();

   public abstract String replaceText(String key);

   public abstract void buildWizard();

   public abstract List<Controller> getControls();

   /**
    * Returns null and changes nothing unless the model is a WizardMainModel. The page's view must
    * be a Pane carrying a COMMAND property and its model a WizardModel. The entry starts enabled
    * and red, turns green whenever the page's completed flag becomes true and red again when it
    * becomes false, which recolours the strip the slider draws. The page controller is then
    * stored, built from its object and given this controller as event handler.
    */
   public IMenuEntry createMenuEntry(WizardPageController ctr, int pos, String key)
   {
      if(!(getModel() instanceof WizardMainModel))
         return null;

      String text = replaceText(key);

      IMenuEntry menuEntry = new MenuEntry();
      menuEntry.setCommand((String)((Pane)ctr.getView()).getProperties().get(com.minetro.vitax.client.fxAssistant.Slider.COMMAND));
      menuEntry.setPosition(pos);
      menuEntry.setText(text);
      menuEntry.setObject(ctr.getView());
      menuEntry.getIsDisabled().set(false);
      menuEntry.getStyleId().set("slider_red");
      ((WizardMainModel)getModel()).getMenuEntries().add(menuEntry);

      WizardModel wizardModel = (WizardModel)ctr.getModel();
      wizardModel.getIsCompleted().addListener(new ChangeListener<Boolean>(){

         @Override
         public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue)
         {
            if(newValue)
            {
               menuEntry.getStyleId().set("slider_green");
            } else
            {
               menuEntry.getStyleId().set("slider_red");
            }
         }
      });

      ((WizardMainModel)getModel()).getControls().add(ctr);

      ctr.buildFromObject();

      ctr.addCtrEventHandler(this);

      return menuEntry;
   }

   public void clearElements()
   {
      ((WizardMainModel)getModel()).getControls().clear();
      ((WizardMainModel)getModel()).getMenuEntries().clear();
      mwc.clearWizardPages();
   }


   private MainWizardController mwc;


   /**
    * @return the mwc
    */
   public MainWizardController getMwc()
   {
      return mwc;
   }


   /**
    * @param mwc
    *           the mwc to set
    */
   public void setMwc(MainWizardController mwc)
   {
      this.mwc = mwc;
   }
}
