/*
 * Runs a JavaFX settings window for editing custom Java properties and serves launcher settings
 * (port, extensions directory, distribution path) from one shared OntoRefineLauncherPreferences
 * store. The first showSettingsDialog call builds the window on the FX thread, and later calls
 * reuse it. The window's table shows a PropertyValues list loaded from that store. Set and Clear
 * change only that list: Save writes it back, and Cancel reloads it. applyProperties copies every
 * stored key into JVM system properties. The getters also write defaults into the store, so later
 * reads and applyProperties see them.
 */
package com.zenvatra.ontorefine.desktop;

import com.zenvatra.Config;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Objects;
import java.util.prefs.BackingStoreException;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.css.PseudoClass;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Callback;

import org.apache.commons.lang.SystemUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Settings {
    /**
     * Last fallback for getDist, used when neither a stored value nor the ontorefine.dist system
     * property exists.
     */
    public static final String DEFAULT_DIST = "application/target/ontorefine";

    /**
     * Kept as text because getPort stores it with put, and it is parsed whenever an int default is
     * needed.
     */
    private static final String DEFAULT_PORT = "7333";

    private static final Logger LOGGER = LoggerFactory.getLogger(Settings.class);
    /**
     * The only store this class reads and writes; the dialog, the getters and the setters all
     * share it.
     */
    private final OntoRefineLauncherPreferences preferences = new OntoRefineLauncherPreferences(null, "");
    /**
     * One {} placeholder takes the exception message; callers also pass the exception last, which
     * SLF4J logs as a stack trace.
     */
    public static final String SETTINGS_STORE_ERROR_MESSAGE = "Could not store settings to file due to {}";
    /**
     * Run only by the "Save and restart" button, after the settings have been saved.
     */
    private final Runnable restartCallback;
    /**
     * Created lazily and only inside the synchronized block in showSettingsDialog, so one window
     * is built and then reused.
     */
    private Stage stage;

    public Settings(Runnable restartCallback)
    {
        this.restartCallback = restartCallback;
    }

    /**
     * Same instance the dialog table shows; null until the dialog is first built, which is why
     * setExtensionsDir checks it before reloading.
     */
    private PropertyValues pVs;

    /**
     * Rejects an edit by putting the old text back. Empty text is allowed so the field can be
     * cleared. Any other value must be digits in 1..65535: typing "70000" parses to 70000, which
     * is over 65535, so the field reverts. Putting the old text back fires the listener again with
     * a value that passes.
     */
    static ChangeListener<String> portFieldListener(TextField portField) {
        return (observable, oldValue, newValue) -> {
            if ("".equals(newValue)) {
                return;
            }
            // For non-digit input such as "7a", the text is reverted here, then parseInt throws
            // and the catch below swallows it.
            if (!newValue.matches("\\d+")) {
                portField.setText(oldValue);
            }
            try {
                int port = Integer.parseInt(newValue);
                if (port < 1 || port > 65535) {
                    portField.setText(oldValue);
                }
            } catch (NumberFormatException ex) {
                // ignore
            }
        };
    }

    /**
     * The work is posted with runLater, so callers on other threads (such as the AWT tray menu)
     * can call this. A second call shows and raises the existing window instead of building a new
     * one.
     */
    public void showSettingsDialog() {
        Platform.runLater(() -> {
            synchronized (this) {
                if (stage == null) {
                    stage = createSettingsStage();
                }
                stage.show();
                stage.toFront();
            }
        });
    }

    private Stage createSettingsStage() {
        Stage preferencesPage = new Stage(StageStyle.DECORATED);
        try {
            // Uses the same icon resources as the tray. A missing resource makes requireNonNull
            // throw a NullPointerException, which is caught, so the window keeps the default icon.
            URL imageLoc = Objects.requireNonNull(Settings.class.getResource(
                    SystemUtils.IS_OS_MAC ? TrayHelper.IMAGE_RESOURCE_MAC : TrayHelper.IMAGE_RESOURCE_GENERIC))
                    .toURI().toURL();
            preferencesPage.getIcons().add(new Image(imageLoc.openStream()));
        } catch (URISyntaxException | IOException | NullPointerException imageException) {
            LOGGER.warn("Could not load program icon, proceeding with default.");
        }
        preferencesPage.setTitle("Refine Settings");
        // Escape hides the window rather than closing it, so showSettingsDialog can show the same
        // stage again.
        preferencesPage.addEventHandler(KeyEvent.KEY_RELEASED, (e) -> hidePreferencesAction(preferencesPage, e));

		GridPane grid = new GridPane();
		grid.setAlignment(Pos.CENTER);
		grid.setHgap(10);
		grid.setVgap(10);
		grid.setPadding(new Insets(20, 20, 20, 20));

		Label javaPropsLabel = new Label("Note that setting some Java system properties may have no effect. In general all ontorefine.xxx and server.xxx properties are settable.");
		grid.add(javaPropsLabel, 0, 1);

		Label configLocationLabel = new Label("For JVM-level properties, such as Xmx, you can edit the app/Zenvatra Refine.cfg file.");
		grid.add(configLocationLabel, 0, 2);

		String location = OntoRefinePreferencesFactory.getPreferencesFile().getAbsolutePath();
		Label propsFileLocation = new Label(String.format("Using properties from %s. This can be set via the system property %s.",
				location,
				"ontorefine.config.path"));
		grid.add(propsFileLocation, 0, 3);

		Label customPropertiesLabel = new Label("Custom Java properties");
		grid.add(customPropertiesLabel, 0, 4);

		// Set property window
		PseudoClass errorClass = PseudoClass.getPseudoClass("error");

		// Set
		Button setButton = new Button();
		setButton.setText("Set");

		TextField propertyField = new TextField();
		propertyField.setPromptText("property name");
		// Enter in either text field runs the Set button's handler, so keyboard entry behaves like
		// a click.
		propertyField.setOnKeyPressed(keyEvent -> keyEventAction(setButton, keyEvent));
		grid.add(propertyField, 0, 5);

		TextField valueField = new TextField();
		valueField.setPromptText("property value");
		valueField.setOnKeyPressed(keyEvent -> keyEventAction(setButton, keyEvent));
		grid.add(valueField, 1, 5);

		// The local and the field point to the same list; the button lambdas capture the local,
		// and setExtensionsDir reaches it through the field.
		PropertyValues propertyValues = pVs = new PropertyValues();
		try {
			// If loading fails, the error is logged and the dialog still opens with whatever the
			// list holds.
			propertyValues.setFromPreferences(preferences);
		} catch (BackingStoreException bse) {
			LOGGER.error(SETTINGS_STORE_ERROR_MESSAGE, bse.getMessage(), bse);
		}
        // Replaces any stored ontorefine.data entry with the running JVM's current system
        // property, so the table shows the value actually in effect.
        propertyValues.setPropertyValue("ontorefine.data", System.getProperty("ontorefine.data"));

		setButton.setOnAction(e -> setButtonAction(errorClass, propertyField, valueField, propertyValues));
		grid.add(setButton, 2, 5);

		// Any typing removes the error highlight left by a rejected Set.
		propertyField.textProperty().addListener((observable, oldValue, newValue) ->
				propertyField.pseudoClassStateChanged(errorClass, false));
		// Each time the window is reshown, it starts without a leftover error highlight.
		preferencesPage.setOnShowing(e -> propertyField.pseudoClassStateChanged(errorClass, false));

		// Table
		final TableView<PropertyValue> table = new TableView<>();
		table.setPrefHeight(300);
		table.setPlaceholder(new Label("No properties are set"));
		table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

		TableView.TableViewSelectionModel<PropertyValue> selectionModel = table.getSelectionModel();
		// Selecting a row copies its name and value into the input fields, so editing and pressing
		// Set overwrites that entry.
		selectionModel.selectedItemProperty().addListener(tableListener(propertyField, valueField));

		TableColumn<PropertyValue, String> propertyCol = new TableColumn<>("Property");
		propertyCol.setCellValueFactory(new PropertyValueFactory<>("property"));
		table.getColumns().add(propertyCol);

		TableColumn<PropertyValue, String> valueCol = new TableColumn<>("Value");
		// Bound to the item's observable value, so changing the value of an existing property
		// refreshes the cell without rebuilding the row.
		valueCol.setCellValueFactory(p -> p.getValue().getValueObservable());
		table.getColumns().add(valueCol);

		TableColumn<PropertyValue, String> actionCol = new TableColumn<>("");
		// The property name serves only as a non-empty item, so the cell factory knows the row is
		// filled and draws a Clear button.
		actionCol.setCellValueFactory(new PropertyValueFactory<>("property"));
		actionCol.setCellFactory(createCellFactory(propertyValues));
		table.getColumns().add(actionCol);
		actionCol.setMaxWidth(1400);

		// The table views the PropertyValues observable list directly, so adds and removes appear
		// at once.
		table.setItems(propertyValues.getObservableList());

		grid.add(table, 0, 6, 3, 1);

		// Cancel / Save panel.
		HBox hbBtn = new HBox(10);
		hbBtn.setAlignment(Pos.BOTTOM_RIGHT);
		grid.add(hbBtn, 2, 7);

        Text msg = new Text("Changes will be applied on restart.");
		grid.add(msg, 0, 12, 3, 1);

		Button btnCancel = new Button("Cancel");
		hbBtn.getChildren().add(btnCancel);
		btnCancel.setOnAction(e -> cancelAction(preferencesPage, propertyValues));

		// Save and "Save and restart" share this runnable. Because saveSettings logs store errors
		// instead of throwing, the restart still runs when saving failed.
		Runnable saveSettings = () -> saveSettings(preferencesPage, propertyValues);
		Button btnSave = new Button("Save");
		hbBtn.getChildren().add(btnSave);
		btnSave.setOnAction(e -> saveSettings.run());

        Button btnSaveRestart = new Button("Save and restart");
        hbBtn.getChildren().add(btnSaveRestart);
        btnSaveRestart.setOnAction(e -> {
            saveSettings.run();
            restartCallback.run();
        });

		// set the scene
		Scene scene = new Scene(grid);
		scene.getStylesheets().add("native.css");
		preferencesPage.setScene(scene);

		return preferencesPage;
	}


    private static void hidePreferencesAction(Stage preferencesPage, KeyEvent e) {
        if (KeyCode.ESCAPE == e.getCode()) {
            preferencesPage.hide();
        }
    }

    private static void keyEventAction(Button setButton, KeyEvent keyEvent) {
        // Passes a null event; setButtonAction never reads the event, so the handler still works.
        if (KeyCode.ENTER == keyEvent.getCode()) setButton.getOnAction().handle(null);
    }

    /**
     * Validates one name/value pair and puts it into the in-memory list. The dist and config-path
     * properties are refused with a modal alert, then an exception escapes the handler and both
     * fields keep their text. A leading "-D" is stripped. Names that still start with "-" or are
     * blank get the error pseudo-class instead of being added. An empty value is accepted.
     */
    private static void setButtonAction(PseudoClass errorClass, TextField propertyField, TextField valueField, PropertyValues propertyValues) {
        String property = propertyField.getText();
        String value = valueField.getText();
        if (property.equals("ontorefine.dist")
                || property.equals("ontorefine.config.path")) {
            String errorMessage = String.format("Property %s should never be set from the settings file! If you need to set this, pass -D%s=%s as a Java argument instead.",
                    property, property, value);
            Alert unsettablePropAlert = new Alert(Alert.AlertType.ERROR, errorMessage,
                    new ButtonType("OK", ButtonBar.ButtonData.CANCEL_CLOSE));
            unsettablePropAlert.setHeaderText("Cannot set property: " + property);
            unsettablePropAlert.showAndWait();
            throw new IllegalArgumentException(errorMessage);
        }

        // Lets users paste JVM syntax: "-Dserver.port" becomes "server.port". A bare "-D" is left
        // as is and is then refused by the next check.
        if (property.startsWith("-D") && (property.length() > 2)) property = property.substring(2);

        // isBlank covers empty and whitespace-only names, as well as leftover option forms such as
        // "-Xmx2g".
        if (property.startsWith("-") || StringUtils.isBlank(property)) {
            propertyField.pseudoClassStateChanged(errorClass, true);
        } else {
            propertyValues.setPropertyValue(property, value);
            propertyField.setText("");
            valueField.setText("");
        }
    }

    @NotNull
    private static ChangeListener<PropertyValue> tableListener(TextField propertyField, TextField valueField) {
        return (observableValue, previousItem, selectedItem) -> {
            if (selectedItem != null) {
                propertyField.setText(selectedItem.getProperty());
                valueField.setText(selectedItem.getValue());
            }
        };
    }

    /**
     * Discards unsaved table edits by reloading the list from the store before hiding. A load
     * failure is logged and the window hides anyway.
     */
    private void cancelAction(Stage preferencesPage, PropertyValues propertyValues) {
        try {
            propertyValues.setFromPreferences(preferences);
        } catch (BackingStoreException bse) {
            LOGGER.error("Cannot reset preferences from {} due to: {}", OntoRefinePreferencesFactory.getPreferencesFile(), bse.getMessage(), bse);
        }
        preferencesPage.hide();
    }

    /**
     * Writes the list to the store and hides the window even if storing failed. New values take
     * effect only after a restart, as the dialog's message says.
     */
    private void saveSettings(Stage preferencesPage, PropertyValues propertyValues) {
        try {
            propertyValues.setToPreferences(preferences);
        } catch (BackingStoreException bse) {
            LOGGER.error(SETTINGS_STORE_ERROR_MESSAGE, bse.getMessage(), bse);
        }
        preferencesPage.hide();
    }

    @NotNull
    private static Callback<TableColumn<PropertyValue, String>, TableCell<PropertyValue, String>> createCellFactory(PropertyValues propertyValues) {
        return factory -> new TableCell<PropertyValue, String>() {
            @Override
            public void updateItem(String item, boolean empty) {
                // A fresh button is made on every updateItem call; only non-empty cells attach it.
                Button btn = new Button("Clear");
                super.updateItem(item, empty);
                if (empty) {
                    setGraphic(null);
                    setText(null);
                } else {
                    btn.setOnAction(event -> {
                        // The row is looked up at click time from the cell's current index, so the
                        // right entry is removed even after rows have shifted.
                        PropertyValue pv = getTableView().getItems().get(getIndex());
                        propertyValues.removePropertyValue(pv);
                    });
                    setGraphic(btn);
                    setText(null);
                }
            }
        };
    }

    // start config getters
    public int getPort() {
        // Writes the default port into the store when server.port is absent, so applyProperties
        // later exports it too. If listing the keys fails, the error is logged and the read still
        // falls back to 7333.
        try {
            if (!Arrays.asList(preferences.keys()).contains("server.port")) {
                preferences.put("server.port", DEFAULT_PORT);
            }
        } catch (BackingStoreException e) {
            Settings.LOGGER.error(Settings.SETTINGS_STORE_ERROR_MESSAGE, e.getMessage(), e);
        }
        return preferences.getInt("server.port", Integer.parseInt(DEFAULT_PORT));
    }

    /**
     * Updates both the stored preference and the in-process Config, so the new port is both saved
     * and applied to the running process.
     */
    public void setPort(int port) {
        preferences.putInt("server.port", port);
        Config.setPort(port);
    }

    /**
     * Writes the path right away instead of waiting for Save. If the dialog has been built, its
     * list is reloaded from the store so the new entry appears there.
     */
    public void setExtensionsDir(String absolutePath) {
        preferences.put("butterfly.modules.path", absolutePath);
        try {
            if (pVs != null) {
                pVs.setFromPreferences(preferences);
            }
            LOGGER.info("Set extensions path to {}", absolutePath);
        } catch (BackingStoreException bse) {
            LOGGER.error("Cannot save extensions path to preferences due to {}", bse.getMessage(), bse);
        }
    }

    /**
     * Exports each stored key as a JVM system property, with "" as the fallback value. Keys seeded
     * by getPort or getDist are included only if those ran first.
     */
    public void applyProperties() {
        try {
            for (String key : preferences.keys()) {
                System.setProperty(key, preferences.get(key, ""));
            }
        } catch (BackingStoreException bse) {
            LOGGER.error(Settings.SETTINGS_STORE_ERROR_MESSAGE, bse.getMessage(), bse);
        }
    }

    /**
     * The stored value wins. If none is stored, the ontorefine.dist system property is used, and
     * then DEFAULT_DIST. Whichever is chosen is written to the store, so a -D value given on a
     * later launch is ignored once an entry exists.
     */
    public String getDist() {
        try {
            if (!Arrays.asList(preferences.keys()).contains("ontorefine.dist")) {
                String dist = System.getProperty("ontorefine.dist");
                if (dist == null) {
                    dist = DEFAULT_DIST;
                }
                preferences.put("ontorefine.dist", dist);
            }
        } catch (BackingStoreException e) {
            Settings.LOGGER.error(Settings.SETTINGS_STORE_ERROR_MESSAGE, e.getMessage(), e);
        }
        return preferences.get("ontorefine.dist", DEFAULT_DIST);
    }
}
