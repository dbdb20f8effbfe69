/*
 * Builds a Swing window for trying bridge calls by hand. The left side holds an editable JSON
 * config and a radio list of bridge methods; the right side holds a JSON input, a mode choice, the
 * output and a Send button. The bridge gets a plugin service whose secret lookup returns the
 * current config text as UTF-8 bytes. On Send, the listener stores the config text and clears the
 * bridge's cached config. It then parses the input into the chosen method's first parameter type,
 * invokes the method reflectively and shows the result's toString or the error message.
 */
package com.minetro.vitax.client.cdpplugin;

import com.minetro.vitax.client.cdpplugin.dto.life.CreateEsTimeLockSequencesRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.FindChangedRemotePatientsRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.FinishOnboardingRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.GetPhysiciansRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.JoinNetworkInstitutionRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.SynchronizeEsBookingConfigurationRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.SynchronizeEsCalendarRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.SynchronizeRemotePatientsRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.UpdatePhysiciansRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.UpdatePracticeRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.UpdateRemotePatientsRequest;
import com.minetro.vitax.client.cdpplugin.dto.time.GetAppointmentsForPatientsRequest;
import com.minetro.vitax.client.cdpplugin.dto.time.GetAppointmentsRequest;
import com.minetro.vitax.client.cdpplugin.dto.time.GetRoomsRequest;
import com.minetro.vitax.client.cdpplugin.dto.time.SetWaitstateForAppointmentRequest;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

public class CDPBridgeTestTool {

    public static void main(String[] args) throws NoSuchMethodException, SecurityException {
        // A one-element array lets the anonymous service and the Send listener share and replace
        // the config string, which a plain local could not, since it would have to be effectively
        // final.
        final String[] currentConfig = new String[1];

        // The methods reflected below are taken from CDPBridgeImpl, so they can be invoked
        // directly on this instance.
        final CDPBridgeImpl bridge = new CDPBridgeImpl(new LifeClientPluginService() {

            @Override
            public byte[] loadPssSecretsForConnector(String pssType, String institutionId) {
                try {
                    return currentConfig[0].getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException("encoding error", e);
                }
            }

        });
        JFrame frame = new JFrame("CDP Bridge Testtool");
        JPanel mainPanel = new JPanel(new GridLayout(1, 2));

        // Each entry pairs the label shown on a radio button with the reflected method. The Send
        // handler matches the selected button text against these labels, so labels must be
        // distinct and equal to their button text. If a signature changes, getMethod throws
        // NoSuchMethodException at startup, which main declares.
        List<MethodEntry> methods = Arrays.asList(
                new MethodEntry("createEsTimeLockSequences", CDPBridgeImpl.class.getMethod("createEsTimeLockSequences",
                        CreateEsTimeLockSequencesRequest.class)),
                new MethodEntry("findChangedRemotePatients", CDPBridgeImpl.class.getMethod("findChangedRemotePatients",
                        FindChangedRemotePatientsRequest.class)),
                new MethodEntry("finishOnboarding",
                        CDPBridgeImpl.class.getMethod("finishOnboarding", FinishOnboardingRequest.class)),
                new MethodEntry("getAppointments",
                        CDPBridgeImpl.class.getMethod("getAppointments", GetAppointmentsRequest.class)),
                new MethodEntry("getAppointmentsForPatients", CDPBridgeImpl.class.getMethod("getAppointmentsForPatients",
                        GetAppointmentsForPatientsRequest.class)),
                new MethodEntry("getPhysicians",
                        CDPBridgeImpl.class.getMethod("getPhysicians", GetPhysiciansRequest.class)),
                new MethodEntry("joinNetworkInstitution", CDPBridgeImpl.class.getMethod("joinNetworkInstitution",
                        JoinNetworkInstitutionRequest.class)),
                new MethodEntry("setWaitstateForAppointment", CDPBridgeImpl.class.getMethod("setWaitstateForAppointment",
                        SetWaitstateForAppointmentRequest.class)),
                new MethodEntry("synchronizeEsBookingConfiguration",
                        CDPBridgeImpl.class.getMethod("synchronizeEsBookingConfiguration",
                                SynchronizeEsBookingConfigurationRequest.class)),
                new MethodEntry("synchronizeEsCalendar", CDPBridgeImpl.class.getMethod("synchronizeEsCalendar",
                        SynchronizeEsCalendarRequest.class)),
                new MethodEntry("synchronizeRemotePatients", CDPBridgeImpl.class.getMethod("synchronizeRemotePatients",
                        SynchronizeRemotePatientsRequest.class, CDPBridge.Mode.class)),
                new MethodEntry("updatePhysicians",
                        CDPBridgeImpl.class.getMethod("updatePhysicians", UpdatePhysiciansRequest.class)),
                new MethodEntry("updatePractice",
                        CDPBridgeImpl.class.getMethod("updatePractice", UpdatePracticeRequest.class)),
                new MethodEntry("updateRemotePatients",
                        CDPBridgeImpl.class.getMethod("updateRemotePatients", UpdateRemotePatientsRequest.class)),
                new MethodEntry("getRooms", CDPBridgeImpl.class.getMethod("getRooms", GetRoomsRequest.class)));

        // Fixed row count with columns computed, giving one row per entry: fifteen rows for this
        // list.
        JPanel radioButtonPanel = new JPanel(new GridLayout(methods.size(), 0));
        ButtonGroup buttonGroup = new ButtonGroup();
        final Method[] selectedMethod = new Method[1];
        selectedMethod[0] = methods.get(0)
                .getMethod();
        for (final MethodEntry method : methods) {
            JRadioButton button = new JRadioButton(method.getMethodName());
            buttonGroup.add(button);
            radioButtonPanel.add(button);
            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    selectedMethod[0] = method.getMethod();
                }
            });
        }
        // Selects the first button added, which belongs to the first entry,
        // createEsTimeLockSequences, so a Send before any click targets that method.
        buttonGroup.setSelected(buttonGroup.getElements()
                .nextElement()
                .getModel(),
                true);

        JPanel configPanel = new JPanel();
        LayoutManager configPanelLayout = new BoxLayout(configPanel, BoxLayout.Y_AXIS);
        configPanel.setLayout(configPanelLayout);
        JLabel configLabel = new JLabel("JSON Config");
        configLabel.setMaximumSize(new Dimension(200, 20));
        JTextArea configArea = new JTextArea();
        JScrollPane configScrollable = new JScrollPane(configArea);
        // Default config shown at startup; it is stored into currentConfig below so the secret
        // lookup has a value even before the first Send.
        configArea.setText(
                "{\n\"username\": \"admin\",\n\"password\": \"PASSWORD_PLACEHOLDER\",\n\"onboardingPath\": \"/home/devuser/dev/life-client/filetests\",\n\"connectorUrl\": \"http://cdp-connector.example:3000/cdpconnector/v1\"\n}");
        configPanel.add(configLabel);
        configPanel.add(configScrollable);
        currentConfig[0] = configArea.getText();

        JPanel argumentsPanel = new JPanel();
        LayoutManager argumentsPanelLayout = new BoxLayout(argumentsPanel, BoxLayout.Y_AXIS);
        argumentsPanel.setLayout(argumentsPanelLayout);
        JLabel inputLabel = new JLabel("JSON Input");
        JTextArea inputArea = new JTextArea();
        inputArea.setLineWrap(true);
        JScrollPane inputScrollable = new JScrollPane(inputArea);
        // The mode buttons matter only for a method with a second parameter; Sync starts selected,
        // so SYNC is used unless Onboarding is clicked.
        ButtonGroup modeButtonGroup = new ButtonGroup();
        JRadioButton syncModeButton = new JRadioButton("Sync");
        syncModeButton.setSelected(true);
        JRadioButton onboardingModeButton = new JRadioButton("Onboarding");
        modeButtonGroup.add(syncModeButton);
        modeButtonGroup.add(onboardingModeButton);
        JPanel modePanel = new JPanel(new GridLayout(1, 2));
        modePanel.add(syncModeButton);
        modePanel.add(onboardingModeButton);
        modePanel.setMaximumSize(new Dimension(300, 50));
        JLabel outputLabel = new JLabel("JSON Output");
        JTextArea outputArea = new JTextArea();
        outputArea.setLineWrap(true);
        outputArea.setEnabled(true);
        // Enabled but not editable, so results can be selected and copied but not altered.
        outputArea.setEditable(false);
        JScrollPane outputScrollable = new JScrollPane(outputArea);
        JButton sendButton = new JButton("Send");
        sendButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    outputArea.setText("");
                    // Walks every button to find the selected one, then scans every entry for a
                    // label equal to its text; since the labels are distinct, at most one entry
                    // matches and one call is made.
                    Enumeration<AbstractButton> buttons = buttonGroup.getElements();
                    while (buttons.hasMoreElements()) {
                        AbstractButton button = buttons.nextElement();
                        if (button.isSelected()) {
                            String methodText = button.getText();
                            for (MethodEntry methodEntry : methods) {
                                if (methodEntry.getMethodName()
                                        .equals(methodText)) {

                                    final Method method = methodEntry.getMethod();
                                    // The input text is turned into the type of the method's first
                                    // parameter, so it must describe that request class; any
                                    // exception from parsing or from the call is shown by the
                                    // catch block.
                                    Object parameter = bridge.fromJson(inputArea.getText(),
                                            method.getParameters()[0].getType());
                                    // Logs to standard output alongside the window: the method,
                                    // the parsed request and, for the two-parameter method, the
                                    // mode.
                                    System.out.print(
                                            "Executing " + methodEntry.getMethodName() + " with parameter " + parameter);
                                    CDPBridge.Mode mode = null;
                                    // Only synchronizeRemotePatients has two parameters in this
                                    // list, so only it receives the mode from the radio buttons.
                                    if (method.getParameterCount() > 1) {
                                        mode = syncModeButton.isSelected() ? CDPBridge.Mode.SYNC : CDPBridge.Mode.ONBOARDING;
                                        System.out.print(" and mode " + mode);
                                    }
                                    System.out.println();

                                    // The config text is read afresh on each Send and the bridge's
                                    // cached config is set to null, so the service hands out the
                                    // text now in the config area instead of the startup text.
                                    currentConfig[0] = configArea.getText();
                                    bridge.setCachedPssConfig(null);
                                    System.out.println("Using config " + currentConfig[0]);

                                    Object[] result = new Object[1];

                                    if (mode == null) {
                                        result[0] = method.invoke(bridge, parameter);
                                    } else {
                                        result[0] = method.invoke(bridge, parameter, mode);
                                    }

                                    System.out.println("Received result " + result[0]);
                                    // What appears depends on how each response class implements
                                    // toString.
                                    outputArea.setText(result[0].toString());
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Reflection wraps exceptions thrown by the bridge method in
                    // InvocationTargetException, whose own message is null, so the cause's message
                    // is shown instead.
                    outputArea.setText(ex.getMessage() == null ? ex.getCause()
                            .getMessage() : ex.getMessage());
                    ex.printStackTrace();
                }
            }
        });
        JSeparator inoutSeparator = new JSeparator();
        inoutSeparator.setMaximumSize(new Dimension(300, 10));
        argumentsPanel.add(inputLabel);
        argumentsPanel.add(inputScrollable);
        argumentsPanel.add(modePanel);
        argumentsPanel.add(inoutSeparator);
        argumentsPanel.add(outputLabel);
        argumentsPanel.add(outputScrollable);
        argumentsPanel.add(sendButton);
        JSeparator configSeparator = new JSeparator();
        configSeparator.setMaximumSize(new Dimension(300, 10));

        // The left column stacks the config editor above the method list; the right column holds
        // input, mode, output and Send in the order added above.
        JPanel leftPanel = new JPanel();
        LayoutManager leftPanelLayout = new BoxLayout(leftPanel, BoxLayout.Y_AXIS);
        leftPanel.setLayout(leftPanelLayout);
        leftPanel.add(configPanel);
        leftPanel.add(configSeparator);
        leftPanel.add(radioButtonPanel);

        mainPanel.add(leftPanel);
        mainPanel.add(argumentsPanel);
        frame.setContentPane(mainPanel);
        frame.setSize(800, 600);
        frame.setLocationRelativeTo(null);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }

    /**
     * Immutable pairing of a display label with its reflected Method; the label doubles as the
     * lookup key in the Send handler.
     */
    private static class MethodEntry {
        private final String methodName;

        private final Method method;

        private MethodEntry(String methodName, Method method) {
            this.methodName = methodName;
            this.method = method;
        }

        public String getMethodName() {
            return methodName;
        }

        public Method getMethod() {
            return method;
        }

    }

}
