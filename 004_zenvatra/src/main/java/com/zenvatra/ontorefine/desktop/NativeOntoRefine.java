/*
 * Starts the embedded application from a background JavaFX Task and turns failures into dialogs on
 * the FX thread. The task creates the OntoRefine instance if it has none yet, then checks that the
 * configured port is free. If it is, settings are applied and the application starts. If it is
 * not, a port dialog is queued and the task fails. Any other failure queues an error alert with
 * the deepest cause. The handler passed in runs when the user confirms a new port, so the caller
 * can launch a fresh start task.
 */
package com.zenvatra.ontorefine.desktop;

import com.zenvatra.Config;
import com.zenvatra.ontorefine.OntoRefine;

import java.util.Optional;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;

/**
 * Controls refine starting, and associated dialogs
 */
public class NativeOntoRefine {

	private static final String QUIT = "Quit";

	private final OntoRefineDesktop app;
	/**
	 * Package-visible so the desktop class can call stop on it.
	 */
	OntoRefine ontoRefine;

	public NativeOntoRefine(OntoRefineDesktop app) {
		this.app = app;
	}

	public Task<Void> createStartTask(Runnable softRestartHandler) {
		return new Task<>() {

			@Override
			protected synchronized Void call() {
				try {
					updateMessage("Refine is starting...");

					if (ontoRefine == null) {
						ontoRefine = new OntoRefine();
					}
					
					handlePortSettings(softRestartHandler);
				} catch (PortBusyException exc) {
					// The port dialog is already queued; only the task fails.
					throw exc;
				} catch (Exception exc) {
					Platform.runLater(() -> notifyForErrorDuringInitialization(exc));
					throw exc;
				}
				return null;
			}

		};
	}

	private void handlePortSettings(Runnable softRestartHandler) {
		if (NativeUtil.portIsAvailable(Config.getPort())) {
			app.settings.applyProperties();
			ontoRefine.start(new String[0]);
		} else {
			// Dialogs must run on the FX thread, so this one is queued while the worker thread
			// throws to mark the task failed.
			Platform.runLater(() -> notifyForPortUnavailablity(softRestartHandler));
			throw new PortBusyException();
		}
	}

	private static class PortBusyException extends RuntimeException {
		PortBusyException() {
			super("Port busy.");
		}
	}

	private void notifyForPortUnavailablity(Runnable softRestartHandler) {
		PortBusyDialog portBusyDialog = new PortBusyDialog(app.settings);

		Optional<ButtonType> result = portBusyDialog.showAndWait();
		if (!result.isPresent()) {
			return; // Close
		}

		ButtonType buttonResult = result.get();
		if (buttonResult == ButtonType.OK) {
			app.settings.setPort(portBusyDialog.getPort());
			softRestartHandler.run(); // e.g. Start
		} else if (buttonResult.getText().equals(QUIT)) {
			System.exit(1);
		} else { // Assume settings
			app.settings.showSettingsDialog();
		}
	}

	private void notifyForErrorDuringInitialization(Exception exc) {
		// Take original cause
		while ((exc.getCause() != null) && (exc.getCause() instanceof Exception)) {
			exc = (Exception) exc.getCause();
		}

		Alert alert = new Alert(Alert.AlertType.ERROR, exc.getMessage(),
				new ButtonType(QUIT, ButtonBar.ButtonData.CANCEL_CLOSE), new ButtonType("Open Settings"));
		alert.setHeaderText("Could not start Refine");

		Optional<ButtonType> result = alert.showAndWait();
		if (result.isPresent()) {
			if (result.get().getText().equals(QUIT)) {
				System.exit(1);
			}
		}

		// Any answer other than Quit, including closing the alert, opens the settings dialog.
		app.settings.showSettingsDialog();
	}
}
