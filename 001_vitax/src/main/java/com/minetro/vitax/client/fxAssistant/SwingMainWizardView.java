/*
 * Hosts the JavaFX wizard scene in a fixed-size Swing frame through a JFXPanel; the frame opens
 * centered and becomes visible as soon as it is constructed. Its size comes from FxWizard and is
 * mirrored onto FxWizard.mainStage whenever the panel resizes or addToFXPanel sets a new scene.
 * The close button does not close the window but passes an ActionEvent to the handler from
 * addActionEvent, and closeOptionDialog asks a yes/no question with placeholder-replaced texts
 * from a shared resource bundle.
 */
package com.minetro.vitax.client.fxAssistant;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.registration.IRegistration;
import com.minetro.vitax.client.ui.Replaceholders;
import com.minetro.vitax.client.ui.VxFrame;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Scene;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwingMainWizardView extends VxFrame implements IView
{

   private static final long serialVersionUID = 6879598208711736800L;
   private static final Logger log = LoggerFactory.getLogger(SwingMainWizardView.class);


   private JFXPanel fxPanel;
   private IRegistration registration;
   private EventHandler<ActionEvent> actionEvent;


   public SwingMainWizardView(IRegistration registration)
   {
      this.registration = registration;
      init();
   }

   public void initControlls()
   {}

   public void init()
   {
      fxPanel = new JFXPanel();
      setMinimumSize(new Dimension(FxWizard.getWidth(), FxWizard.getHeight()));
      setMaximumSize(new Dimension(FxWizard.getWidth(), FxWizard.getHeight()));
      setSize(new Dimension(FxWizard.getWidth(), FxWizard.getHeight()));
      setResizable(false);
      this.add(fxPanel);
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      // Keeps the JavaFX stage the same size as the panel; does nothing until FxWizard.mainStage
      // is set, and errors are only logged.
      fxPanel.addComponentListener(new ComponentAdapter(){
         @Override
         public void componentResized(ComponentEvent e)
         {
            if(FxWizard.mainStage != null)
            {
               try
               {
                  FxWizard.mainStage.setHeight(getHeight());
                  FxWizard.mainStage.setWidth(getWidth());
               } catch (Exception e1)
               {
                  log.error(e1.getMessage(), e1);
               }
            }
         }
      });


      // Closing only sends an ActionEvent with the source "ABORT"; addActionEvent must have been
      // called before then, because the handler is used without a check.
      WindowListener exitListener = new WindowAdapter(){
         public void windowClosing(WindowEvent e)
         {
            actionEvent.handle(new ActionEvent("ABORT", null));
         }
      };

      addWindowListener(exitListener);

      Toolkit tk = Toolkit.getDefaultToolkit();
      Dimension screenSize = tk.getScreenSize();

      // Centers the frame on the screen less 10 pixels, shifted 15 pixels down: on a 1920 by 1080
      // screen a 1000 by 700 frame lands at ((1910-1000)/2, (1070-700+30)/2) = (455, 200).
      int screenHeight = screenSize.height - 10;
      int screenWidth = screenSize.width - 10;

      int x = screenWidth - getWidth();
      int y = screenHeight - getHeight() + 30;


      setLocation(x / 2, y / 2);

      setWindowIcon(registration.getDssProject());
      setVisible(true);
   }

   /**
    * Returns 1 when the user answers yes, since OK_OPTION has the same value as YES_OPTION, and -1
    * for no or a dismissed dialog.
    */
   public int closeOptionDialog()
   {

      String text = replacePlaceHolder(getCommonResources().getString("CLOSE.TEXT"));
      String title = replacePlaceHolder(getCommonResources().getString("CLOSE.TITLE"));

      int confirm = JOptionPane.showOptionDialog(fxPanel, text, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null,
         null);

      if(confirm == JOptionPane.OK_OPTION)
         return 1;
      else
         return -1;
   }

   /**
    * Sizes the stage and then the frame to the scene, truncated to whole pixels, before showing
    * it; a failure on the stage, such as a null mainStage, is logged and the frame is still
    * resized.
    */
   public void addToFXPanel(Scene scene)
   {
      try
      {
         FxWizard.mainStage.setWidth(scene.getWidth());
         FxWizard.mainStage.setHeight(scene.getHeight());
      } catch (Exception e)
      {
         log.error(e.getMessage(), e);
      }
      setSize(new Double(scene.getWidth()).intValue(), new Double(scene.getHeight()).intValue());
      fxPanel.setScene(scene);
   }

   public void addActionEvent(EventHandler<ActionEvent> actionEvent)
   {
      this.actionEvent = actionEvent;
   }

   public JFXPanel getFxPanel()
   {
      return fxPanel;
   }

   public void setFxPanel(JFXPanel fxPanel)
   {
      this.fxPanel = fxPanel;
   }

   public void doWait()
   {
      super.waitUntilClosed();
   }

   /**
    * Without a registration the text comes back unchanged.
    */
   public String replacePlaceHolder(String rawTxt)
   {
      if(this.registration != null)
      {
         return Replaceholders.replace(rawTxt, registration.getCustomization(), registration.getDssProject(), registration.getPrimaryHcpSystem());
      } else
         return rawTxt;
   }

   static ResourceBundle commonRessource = null;

   /**
    * Loads the bundle on first use and returns the same instance on later calls.
    */
   public static ResourceBundle getCommonResources()
   {
      String commonRes = "com/minetro/vitax/client/fxAssistant/resources/common";
      if(commonRessource == null)
         commonRessource = ResourceBundle.getBundle(commonRes);
      return commonRessource;
   }
}
