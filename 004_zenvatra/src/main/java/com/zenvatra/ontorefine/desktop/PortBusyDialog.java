/*
 * An error alert shown when the configured port is in use. It offers Quit, Settings... and OK
 * buttons above a text field prefilled with the current port, where the user can type another one.
 * The caller can read which button was pressed from the alert and get the typed value through
 * getPort.
 */
package com.zenvatra.ontorefine.desktop;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

/**
 * An Alert dialog that pops up when the initially configured port is busy
 * letting the user choose a different port.
 */
public class PortBusyDialog extends Alert {
    private final TextField portField;

    public PortBusyDialog(Settings settings) {
        super(AlertType.ERROR,
                ("Refine is configured to use port " + settings.getPort()
                        + " but that port seems to be in use."),
                new ButtonType("Quit"),
                new ButtonType("Settings..."),
                ButtonType.OK);

        final GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setMaxWidth(Double.MAX_VALUE);
        grid.setAlignment(Pos.CENTER_LEFT);

        // Label message
        final Label msgLabel = new Label(getDialogPane().getContentText());
        msgLabel.setMaxWidth(Double.MAX_VALUE);
        msgLabel.setMaxHeight(Double.MAX_VALUE);
        msgLabel.getStyleClass().add("content");
        msgLabel.setWrapText(true);
        msgLabel.setPrefWidth(-1);
        // setContent below replaces the pane's own content text display with the grid, so this
        // label takes over showing the message. The binding keeps the label in step if the content
        // text changes later.
        msgLabel.textProperty().bind(getDialogPane().contentTextProperty());

        // Label for the port field
        final Label portLabel = new Label("Enter a new port:");
        portLabel.setMaxWidth(Double.MAX_VALUE);
        portLabel.setMaxHeight(Double.MAX_VALUE);
        portLabel.getStyleClass().add("content");
        portLabel.setWrapText(true);
        portLabel.setPrefWidth(-1);

        portField = new TextField(Integer.toString(settings.getPort()));
        portField.textProperty().addListener(Settings.portFieldListener(portField));

        portField.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(portField, Priority.ALWAYS);
        GridPane.setFillWidth(portField, true);

        // The message spans both columns, so it sits above the label and field pair in row 1.
        grid.add(msgLabel, 0, 0, 2, 1);
        grid.add(portLabel, 0, 1);
        grid.add(portField, 1, 1);
        getDialogPane().setContent(grid);

        // Focus on the port field
        Platform.runLater(portField::requestFocus);
    }

    /**
     * @return The new port value as manually set by the user
     */
    public int getPort() {
        // Parses the field text as it is, so an empty or non-numeric text makes Integer.parseInt
        // throw NumberFormatException.
        return Integer.parseInt(portField.getText());
    }
}
