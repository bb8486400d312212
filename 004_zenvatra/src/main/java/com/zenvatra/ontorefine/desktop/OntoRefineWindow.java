package com.zenvatra.ontorefine.desktop;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.PatternLayout;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

import com.zenvatra.ontorefine.OntoRefineAppListenerRegistry;
import com.sun.javafx.PlatformUtil;

import java.awt.SystemTray;
import java.io.IOException;
import java.net.URL;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationContextInitializedEvent;
import org.springframework.context.ApplicationListener;

/**
 * The main window to be displayed when the application is launched.
 */
public class OntoRefineWindow extends Stage {
    /** The maximum number of log entries to show in the window */
    private static final int MAX_LOG_ENTRIES = 1000;

    /** The zenvatra blue */
    private static final String ONTO_BLUE = "#003663";

    private static final String MONOSPACE_FONT_RESOURCE = "/JetBrainsMono-Regular.ttf";

    private static final Logger LOGGER = LoggerFactory.getLogger(OntoRefineWindow.class);

    public OntoRefineWindow(String title, Runnable openCallback, Runnable openCli, Runnable setExtensions,
            Runnable docCallback, Runnable settingsCallback, Runnable quitCallback) {
        super(StageStyle.DECORATED);

        try {
            // Set the window icon
            URL imageLoc = OntoRefineDesktop.class
                    .getResource(PlatformUtil.isMac() ? "/trayicon_mac.png" : "/trayicon.png");
            // If the icon resource is missing, imageLoc is null and this throws
            // NullPointerException, which the IOException catch does not handle.
            getIcons().add(new Image(imageLoc.openStream()));
        } catch (IOException imageException) {
            LOGGER.warn("Could not load program icon, proceeding with default.");
        }

        // Set the window title/caption
        setTitle(title);

        // Make the window width e.g. 10/14 (0.707) of the screen
        // Make the window height e.g. 10/16 of the window width, i.e. same as a
        // 16x10 display
        // Use the minimum of these as width/height
        final double[] screenSize = NativeUtil.getScreenSizeForScaling();
        // 0.707 is about 10/14 of the screen width; for example, a 1920x1080 screen gives a width
        // near 1357 and a height near 848.
        final double width = screenSize[0] * .707;
        // Capped at the screen height, so the window is never taller than the screen.
        final double height = Math.min(width * 10.0 / 16.0, screenSize[1]);

        // Set the min and actual window sizes
        setWidth(width);
        setHeight(height);
        setMinWidth(600);
        setMinHeight(300);

        // Create our grid
        GridPane grid = new GridPane();
        grid.setAlignment(Pos.CENTER);
        grid.setHgap(10);
        grid.setVgap(10);
        grid.setPadding(new Insets(15, 15, 15, 15));

        // -col 0- stretches horizontally.
        final ColumnConstraints column0 = new ColumnConstraints();
        column0.setHgrow(Priority.ALWAYS);
        grid.getColumnConstraints().add(column0);

        // -row 2- stretches vertically
        final RowConstraints row1 = new RowConstraints();
        row1.setVgrow(Priority.ALWAYS);
        // The first two rows, the buttons and the label, keep their natural height; only the third
        // row, the log, grows.
        grid.getRowConstraints().add(new RowConstraints());
        grid.getRowConstraints().add(new RowConstraints());
        grid.getRowConstraints().add(row1);

        // Setup the buttons panel
        HBox mainButtonsBox = new HBox(10);
        mainButtonsBox.setAlignment(Pos.BASELINE_LEFT);
        grid.add(mainButtonsBox, 0, 0);
        final ObservableList<Node> mainBtnBoxChildren = mainButtonsBox.getChildren();

        // Set-up application buttons
        Buttons.OPEN_WEB_APP.append(event -> openCallback.run(), mainBtnBoxChildren::add);
        Buttons.OPEN_CLI.append(event -> openCli.run(), mainBtnBoxChildren::add);
        Buttons.SET_EXTENSIONS.append(event -> setExtensions.run(), mainBtnBoxChildren::add);
        Buttons.OPEN_DOCUMENTATION.append(event -> docCallback.run(), mainBtnBoxChildren::add);
        Buttons.OPEN_SETTINGS.append(event -> settingsCallback.run(), mainBtnBoxChildren::add);
        final Button hideWindow = new Button("Hide window");
        hideWindow.setTooltip(new Tooltip("Hides the Refine application window"));
        // The hide button is never added to the button box, so this handler has no visible button.
        hideWindow.setOnAction(event -> hideCheckTray());

        // Append 'what is this' on a StackPane, that aligns its children
        // right-bottom
        Buttons.OPEN_WHAT_IS_THIS.append(btn -> {
            StackPane.setAlignment(btn, Pos.BASELINE_RIGHT);
            StackPane stack = new StackPane(btn);
            HBox.setHgrow(stack, Priority.ALWAYS);
            mainBtnBoxChildren.add(stack);
        });

        // Add a label prompt for the main log
        final Label log = new Label(
                String.format("Refine main log (showing last %,3d entries)", Integer.valueOf(MAX_LOG_ENTRIES)));
        grid.add(log, 0, 1);

        // Create a text area for the logs
        final TextArea logTextArea = new TextArea();
        logTextArea.setEditable(false);
        logTextArea.setWrapText(true);
        // Rendering depends on this bundled font resource, loaded at size 13.
        Font font = Font.loadFont(getClass().getResourceAsStream(MONOSPACE_FONT_RESOURCE), 13);
        logTextArea.setFont(font);
        logTextArea.setStyle("-fx-text-fill: " + ONTO_BLUE);
        grid.add(logTextArea, 0, 2);

        // Prepare the quit alert that appears when [x] is clicked
        final ButtonType hide = new ButtonType("Hide window instead");
        final String quitWarning = "This will quit Refine. Are you sure?";
        final Alert quitAlert = new Alert(Alert.AlertType.CONFIRMATION, quitWarning, ButtonType.OK, ButtonType.CANCEL,
                hide);
        setOnCloseRequest(event -> {
            final Optional<ButtonType> result = quitAlert.showAndWait();
            if (result.isPresent() && result.get() == ButtonType.OK) {
                quitCallback.run();
            } else if (result.isPresent() && result.get() == hide) {
                hideCheckTray();
            }

            // Always consumed, so the window never closes by itself; quitting goes only through
            // quitCallback.
            event.consume(); // cancel the actual close event
        });

        // Set log appender to the text area
        installLogAppenderAdapter(logTextArea);

        // Set the scene content to the created grid
        setScene(new Scene(grid));
        grid.requestFocus();
    }

    private void hideCheckTray() {
        // Without a tray icon there would be no way to show the window again, so the user must
        // confirm first.
        if (SystemTray.isSupported()) {
            hide();
        } else {
            Alert hideAlert = new Alert(Alert.AlertType.CONFIRMATION,
                    "Your system does not support a menu bar/system tray.\n" +
                            "There will be no way to show the application window again without restarting it.\n\n"
                            +
                            "Are you sure?");

            final Optional<ButtonType> result = hideAlert.showAndWait();
            if (result.isPresent() && result.get() == ButtonType.OK) {
                hide();
            }
        }
    }

    /**
     * Install the {@link TextAreaAppender} to display the application logs.
     *
     * @param logArea The area to display logs in
     */
    private void installLogAppenderAdapter(TextArea logArea) {
        // Log to text area
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        PatternLayout encoder = new PatternLayout();
        encoder.setContext(context);
        encoder.setPattern("%d{HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n");
        encoder.start();
        final TextAreaAppender appender = new TextAreaAppender(encoder, logArea);
        appender.setContext(context);
        appender.start();
        // The appender is not attached to the root logger here; that happens when Spring's
        // context-initialized event reaches the listener.
        OntoRefineAppListenerRegistry.registerListener(appender);
    }

    /**
     * {@link AppenderBase} implementation linked to a layout pattern and a text
     * area.
     */
    private static class TextAreaAppender extends AppenderBase<ILoggingEvent>
            implements ApplicationListener<ApplicationContextInitializedEvent> {

        private final PatternLayout layout;
        private final TextArea area;
        /**
         * Counts lines in the text area, capped at MAX_LOG_ENTRIES. It is not synchronized, so it
         * holds only if append is not called at once from several threads.
         */
        private int count;
        private AtomicBoolean registered = new AtomicBoolean(false);

        private TextAreaAppender(PatternLayout layout, TextArea area) {
            this.layout = layout;
            this.area = area;
            this.count = 0;
        }

        /**
         * Called on logging threads; all TextArea changes are posted to the FX thread with
         * Platform.runLater.
         */
        @Override
        protected void append(ILoggingEvent eventObject) {
            // First, format the message
            final String formattedEntry = layout.doLayout(eventObject);

            // Check to see if we have >= 1000 log entries
            if (count >= MAX_LOG_ENTRIES) {
                // Remove the first line from the text
                count--;
                // Reads the area text from the logging thread, so entries still waiting in
                // runLater are not included yet.
                String log = area.getText();

                // Remove from log the first line
                // Then add the new formatted entry to the log
                // And then the final log to be applied to the TextArea is
                // created
                final int indexOfNewline = log.indexOf('\n');
                // When the text has no newline after its first character, the entry is dropped
                // while count stays unchanged.
                if (indexOfNewline > 0) {
                    log = log.substring(indexOfNewline + 1) + formattedEntry;
                    // A copy is needed because the lambda can only capture effectively final
                    // values.
                    final String finalLog = log;
                    Platform.runLater(() -> area.setText(finalLog));
                }
            } else {
                // Just append the log to the TextArea
                Platform.runLater(() -> area.appendText(formattedEntry));
            }
            // Increment our lines count
            count++;
        }

        @Override
        public void onApplicationEvent(ApplicationContextInitializedEvent event) {
            // Guards against adding the appender more than once if the event is received
            // repeatedly.
            if (!registered.get()) {
                final ch.qos.logback.classic.Logger rootLogger = (ch.qos.logback.classic.Logger) LoggerFactory
                        .getLogger(Logger.ROOT_LOGGER_NAME);
                rootLogger.addAppender(TextAreaAppender.this);
                registered.set(true);
            }
        }
    }

    /**
     * Bean enum specifying all information necessary to create a button in the
     * window
     */
    private enum Buttons {
        OPEN_WEB_APP {
            @Override
            protected void append(EventHandler<ActionEvent> action, Consumer<Button> buttonConsumer) {
                // Create the button
                Button button = new Button("Open Refine web application");
                // Make it do its task when pressed
                button.setTooltip(new Tooltip("Opens the Refine web app in your default browser"));
                button.setOnAction(action);
                // Add it to the buttons box
                buttonConsumer.accept(button);
            }
        },
        OPEN_CLI {
            @Override
            protected void append(EventHandler<ActionEvent> action, Consumer<Button> buttonConsumer) {
                // Create the button
                final Button button = new Button("Open CLI directory");
                // Make it do its task when pressed
                button.setTooltip(
                        new Tooltip("Opens the directory where the CLI invocations scripts are placed"));
                button.setOnAction(action);
                // Add it to the buttons box
                buttonConsumer.accept(button);
            }
        },
        SET_EXTENSIONS {
            @Override
            protected void append(EventHandler<ActionEvent> action, Consumer<Button> buttonConsumer) {
                // Create the button
                final Button button = new Button("Set Extensions and Restart");
                // Make it do its task when pressed
                button.setTooltip(
                        new Tooltip(
                                "Opens the directory browser to set up the custom extensions directory and restarts the application when "
                                        +
                                        "set."));
                button.setOnAction(action);
                // Add it to the buttons box
                buttonConsumer.accept(button);
            }
        },
        OPEN_DOCUMENTATION {
            @Override
            protected void append(EventHandler<ActionEvent> action, Consumer<Button> buttonConsumer) {
                // Create the button
                Button button = new Button("Documentation");
                // Make it do its task when pressed
                button.setTooltip(new Tooltip("Opens the Refine documentation in your default browser"));
                button.setOnAction(action);
                // Add it to the buttons box
                buttonConsumer.accept(button);
            }
        },
        OPEN_SETTINGS {
            @Override
            protected void append(EventHandler<ActionEvent> action, Consumer<Button> buttonConsumer) {
                // Create the button
                Button button = new Button("Settings...");
                // Make it do its task when pressed
                button.setTooltip(new Tooltip("Shows the Refine application settings"));
                button.setOnAction(action);
                // Add it to the buttons box
                buttonConsumer.accept(button);
            }
        },
        OPEN_WHAT_IS_THIS {
            /** The zenvatra orange */
            private static final String ONTO_ORANGE = "#E84E0F";
            private static final String ICONS_FONT_RESOURCE = "/icons.ttf";

            @Override
            protected void append(EventHandler<ActionEvent> action, Consumer<Button> buttonConsumer) {
                final Font iconFont = Font.loadFont(getClass().getResourceAsStream(ICONS_FONT_RESOURCE), 24);
                // A glyph code from the icon font loaded above, so it shows as the icon only with
                // that font.
                final Button whatIsThis = new Button("\ue924");
                whatIsThis.setTooltip(new Tooltip("Shows information about the Refine application"));
                whatIsThis.setFont(iconFont);
                whatIsThis.setStyle("-fx-text-fill: " + ONTO_ORANGE + "; -fx-background-color: transparent;");
                whatIsThis.setOnAction(event -> {
                    final Alert alert = new Alert(Alert.AlertType.INFORMATION,
                            "It provides an easy way to access the Refine application, the documentation and the settings" +
                                    ". If you close the window, you will quit Refine.\n\n" +
                                    "You can also hide the application window. Use the icon in the menu bar/system tray to show the window again.\n\n"
                                    +
                                    "In addition, the last 1,000 entries of the main log are shown. If you are not familiar " +
                                    "with log files do not be alarmed by the text shown in the log box.");
                    // Sized to the screen before it is shown, so the long text fits.
                    NativeUtil.scaleAlertToScreenSize(alert);
                    alert.setHeaderText("This is the Zenvatra Refine application window.");
                    alert.show();
                });
                // Add it to the buttons box
                buttonConsumer.accept(whatIsThis);
            }
        };

        /**
         * The action may be null; OPEN_WHAT_IS_THIS ignores it and sets its own handler.
         */
        protected abstract void append(EventHandler<ActionEvent> action, Consumer<Button> buttonConsumer);

        protected void append(Consumer<Button> buttonConsumer) {
            append(null, buttonConsumer);
        }
    }
}
