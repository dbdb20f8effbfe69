/*
 * Abstract wizard launcher. start asks the subclass for the wizard controller, wraps it in a
 * MainWizardController, registers this object as the event handler on both, sets the window title
 * and hands mwc back to the wizard. buildWizard then builds the scene around mwc's view, and
 * postBuildWizard calls mwc.buildWizard. start must therefore run before the other two, or mwc is
 * still null.
 */
package com.minetro.vitax.client.fxAssistant;

import com.minetro.vitax.client.registration.IRegistration;
import com.minetro.vitax.client.ui.Replaceholders;

import javafx.scene.Parent;
import javafx.scene.Scene;

abstract public class WizardRegister extends FxWizard {

    private MainWizardController mwc = null;
    private IRegistration registration;

    public WizardRegister(IRegistration registration) {
        this.registration = registration;
    }

    public abstract WizardMainController initWizard();

    @Override
    public void initCSS() {
        super.initCSS();
        // Added after super.initCSS, so these rules come later in the stylesheet list than the
        // base styles.
        mainScene.getStylesheets()
                .add(FxWizard.class.getResource("/style/fxAssistant/amk.css")
                        .toExternalForm());
    }

	@Override
	public void start() {

		WizardMainController wizard = initWizard();
		wizard.addCtrEventHandler(this);
		mwc =  new MainWizardController(wizard);
		mwc.addCtrEventHandler(this);
        // The wizard's view must be a WizardView, or this cast fails.
        WizardView wizardView = (WizardView) wizard.getView();
        if (wizardView.getResources() != null && wizardView.getResources().containsKey("TITLE")) {
            String windowTitle = wizardView.getResources().getString("TITLE");
            // Placeholders in the title are replaced only when a registration was passed to the
            // constructor; otherwise the raw bundle text is used.
            if (registration != null) {
                windowTitle = Replaceholders.replace(
                        windowTitle,
                        null,
                        registration.getDssProject(),
                        registration.getPrimaryHcpSystem());
            }
            setWindowTitle(windowTitle);

        }
        wizard.setMwc(mwc);
	}

	@Override
	public void buildWizard() {
		mainScene = new Scene((Parent)mwc.getView(), getWidth(), getHeight());

        initCSS();
    }

    @Override
    public void postBuildWizard() {
        mwc.buildWizard();

    }

	@Override
	public IRegistration getRegistration() {
		return registration;
	}

	@Override
	public MainWizardController getMainWizardController() {
		return mwc;
	}

}
