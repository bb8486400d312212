/*
 * JavaFX desktop shell. It shows a splash screen, starts the embedded application on a worker
 * thread, then offers a window and a tray icon for opening it in a browser, settings, restart and
 * quit. main sets the preloader, and init copies the port, dist and config-file path from Settings
 * into system properties before start launches the worker, so the Spring application sees them.
 * Restart runs the packaged binary again and exits; quit stops the server and exits.
 */
package com.zenvatra.ontorefine.desktop;

import com.zenvatra.Config;
import com.zenvatra.ontorefine.desktop.utils.FileExplorer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Properties;

import javafx.animation.FadeTransition;
import javafx.application.Application;
import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.DirectoryChooser;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OntoRefineDesktop extends Application {

    private static final int SPLASH_WIDTH = 726;
    private static final int SPLASH_HEIGHT = 493;
    private static final String DEFAULT_DOCUMENTATION_LINK = "https://platform.zenvatra.com/ontorefine/";
    private static String documentationLink;
    private final Logger logger;

    private Pane splashLayout;
    private Label progressText;
    private Stage initStage;
    private NativeOntoRefine nativeOr;
    private OntoRefineWindow window;
    private TrayHelper helper;
    Settings settings;

    public OntoRefineDesktop() {
        // Routes the platform quit action through quitGracefully so the server is stopped rather
        // than the process ending abruptly.
        com.sun.glass.ui.Application.GetApplication().setEventHandler(new com.sun.glass.ui.Application.EventHandler() {

            @Override
            public void handleQuitAction(com.sun.glass.ui.Application app, long time) {
                quitGracefully();
            }
        });
        // Settings receives restartGracefully so changes that need a new process can trigger a
        // restart.
        this.settings = new Settings(this::restartGracefully);
        this.logger = LoggerFactory.getLogger(OntoRefineDesktop.class);
    }

    public static void main(String[] args) {
        final InputStream is = OntoRefineDesktop.class.getResourceAsStream("/constants.properties");
        final Properties prop = new Properties();
        try {
            prop.load(is);
        } catch (IOException e) {
            documentationLink = DEFAULT_DOCUMENTATION_LINK;
        }
        documentationLink = prop.getProperty("DOCUMENTATION_LINK", DEFAULT_DOCUMENTATION_LINK);
        // Set before launch so the launcher starts OntoRefineDesktopPreloader first.
        System.setProperty("javafx.preloader", OntoRefineDesktopPreloader.class.getCanonicalName());
        launch(args);
    }

    @Override
    public void init() {
        System.setProperty("apple.awt.enableTemplateImages", "true");
        // These must be set before the start task runs, because the Spring application reads
        // server.port, ontorefine.dist and ontorefine.config.path from the environment.
        System.setProperty("server.port", Integer.toString(this.settings.getPort()));
        System.setProperty("ontorefine.dist", this.settings.getDist());
        System.setProperty("ontorefine.config.path", OntoRefinePreferencesFactory.getPreferencesFile().getAbsolutePath());

        // With implicit exit off, hiding the splash or closing the window leaves the FX runtime
        // and tray running; the process ends through the System.exit calls.
        Platform.setImplicitExit(false);

        final ImageView splash = new ImageView(
                new Image(getClass().getResource("/loading-banner.png").toExternalForm())
        );

        splash.setFitWidth(SPLASH_WIDTH);
        splash.setPreserveRatio(true);

        progressText = new Label();
        progressText.setTextFill(Color.WHITE);
        progressText.setFont(Font.font(15));
        splashLayout = new StackPane();
        StackPane.setAlignment(progressText, Pos.BOTTOM_RIGHT);
        splashLayout.getChildren().addAll(splash, progressText);
        splashLayout.setEffect(new DropShadow());
    }

    @Override
    public void start(final Stage stage) {
        initStage = stage;
        final Scene splashScene = new Scene(splashLayout);
        stage.initStyle(StageStyle.UNDECORATED);

        //center the splash screen
        final Rectangle2D bounds = Screen.getPrimary().getBounds();
        stage.setScene(splashScene);
        // Centres the splash on the primary screen: at 1920x1080 from the origin, x = 960 − 363 =
        // 597 and y = 540 − 246.5 = 293.5.
        stage.setX(bounds.getMinX() + bounds.getWidth() / 2 - SPLASH_WIDTH / 2);
        stage.setY(bounds.getMinY() + bounds.getHeight() / 2 - SPLASH_HEIGHT / 2.0);
        stage.show();

        window = new OntoRefineWindow("Zenvatra Refine",
                this::openOntoRefineInBrowser,
                this::openCliDir,
                this::showExtensionsDialog,
                this::openDocumentationInBrowser,
                settings::showSettingsDialog,
                this::quitGracefully);

        helper = new TrayHelper(this::openOntoRefineInBrowser,
                this::openDocumentationInBrowser,
                settings::showSettingsDialog,
                this::quitGracefully,
                this::showWindow);
        helper.start();

        startWithSplash();
    }

    private void startWithSplash() {

        nativeOr = new NativeOntoRefine(this);

        // Passing startWithSplash itself as the soft-restart handler means a confirmed new port
        // builds a fresh NativeOntoRefine and task and shows the splash again.
        final Task<Void> startTask = nativeOr.createStartTask(this::startWithSplash);

        new Thread(startTask).start();
        showSplash(startTask, this::onOntoRefineStarted);
    }

    private void showSplash(final Task<?> task, Runnable initCompletionHandler) {
        progressText.textProperty().bind(task.messageProperty());
        // Only SUCCEEDED and FAILED are handled; other state changes leave the splash as is.
        task.stateProperty().addListener((observableValue, oldState, newState) -> {
            if (newState == Worker.State.SUCCEEDED) {
                initStage.toFront();
                final FadeTransition fadeSplash = new FadeTransition(Duration.seconds(1.2), splashLayout);
                fadeSplash.setFromValue(1.0);
                fadeSplash.setToValue(0.0);
                // The stage hides only when the 1.2 s fade ends, so the splash fades out instead
                // of vanishing.
                fadeSplash.setOnFinished(event -> initStage.hide());
                fadeSplash.play();

                helper.setWarning(false);
                helper.setTooltip("Refine is running.");

                initCompletionHandler.run();
            } else if (newState == Worker.State.FAILED){
                helper.setWarning(true);
                helper.setTooltip("Refine is not running due to an error.");

                // On failure the splash hides at once and the dialogs queued by NativeOntoRefine
                // take over.
                initStage.hide();
            }
        });

        initStage.show();
    }

    private void stopTomcat() {
        try {
            // Any exception here is printed rather than thrown, so quit and restart still reach
            // System.exit.
            if (nativeOr != null) {
                nativeOr.ontoRefine.stop();
            }
        } catch (Exception lex) {
            lex.printStackTrace();
        }

    }

    public void quitGracefully() {
        stopTomcat();

        System.exit(0);
    }

    public void restartGracefully() {
        final String binary;
        // The binary is looked up before the server stops, so an unsupported restart only shows an
        // alert and leaves the app running.
        try {
            binary = NativeUtil.getBinaryForRestart();
        } catch (Exception e) {
            new Alert(Alert.AlertType.ERROR, e.getMessage()).showAndWait();
            return;
        }
        stopTomcat();

        try {
            // If the new process fails to start, the error is printed and this process still
            // exits.
            new ProcessBuilder(binary).start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.exit(0);
    }

    void onOntoRefineStarted(){
        window.show();
        openOntoRefineInBrowser();
    }

    private void openOntoRefineInBrowser() {
        openInBrowser(Config.getOwnUrl());
    }

    private void openCliDir() {
        Platform.runLater(() -> FileExplorer.open(Path.of(settings.getDist(), "bin").toString()));
    }

    private void showExtensionsDialog() {
        final DirectoryChooser chooser = new DirectoryChooser();

        File extensionsDir = chooser.showDialog(window);
        // A cancelled chooser returns null and changes nothing.
        if (extensionsDir != null) {
            settings.setExtensionsDir(extensionsDir.getAbsolutePath());
            restartGracefully();
        }
    }

    private void openDocumentationInBrowser(){
        openInBrowser(documentationLink);
    }

    private void openInBrowser(String url) {
        Platform.runLater(() -> {
            try {
            getHostServices().showDocument(url);
            } catch (Exception e) {
                logger.error("Couldn't open URL automatically in the browser: " + url);
                new Alert(Alert.AlertType.WARNING, "Unable to open " + url + " in your default browser.\n" +
                        "Please copy and paste it.").showAndWait();
            }
        });
    }

    private void showWindow() {
        Platform.runLater(() -> window.show());
    }
}
