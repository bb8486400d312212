package com.ralrerix.tools.jdbceditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.google.gson.Gson;

/**
 * The DSN editor on a display (Xvfb in CI): reads jdbc.json, adds a data source for the served
 * PostgreSQL driver, tests its connection through FrmJdbcTestConn in a child JVM against the local
 * PostgreSQL, and writes jdbc.json.
 */
class FrmWelcomeWizardTest {

    /**
     * Runs the call on the event thread and waits; an exception thrown there is rethrown on this
     * thread instead of lost.
     */
    private static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /**
     * Polls every 50 ms up to 600 times, about 30 seconds; each probe runs on the event thread, so
     * it reads the UI from the thread that updates it.
     */
    private static <T> T await(Callable<T> probe) throws Exception {
        for (int i = 0; i < 600; i++) {
            T found = onEdt(probe);
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Depth-first with the root first, in component order, so indexes into the result follow the
     * layout order.
     */
    private static <T extends Component> List<T> all(Component root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(all(child, type));
            }
        }
        return found;
    }

    /**
     * The first button whose text matches exactly; fails the test instead of returning null.
     */
    private static AbstractButton button(Component root, String text) {
        for (AbstractButton b : all(root, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Waits for a message box, returns its message and closes it. */
    private static Object message() throws Exception {
        return await(() -> {
            for (Window w : Window.getWindows()) {
                // Only showing windows are searched, since hidden or disposed dialogs stay in
                // Window.getWindows().
                List<JOptionPane> panes = w.isShowing() ? all(w, JOptionPane.class) : new ArrayList<JOptionPane>();
                if (!panes.isEmpty()) {
                    // The pane keeps its message after OK closes it, so reading it afterwards
                    // still works.
                    button(w, "OK").doClick();
                    return panes.get(0).getMessage();
                }
            }
            return null;
        });
    }

    @Test
    void addsTestsAndSavesADataSource() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // jdbc.json sits in the directory of the editor's classes, so the test writes it there
        // before the editor starts.
        File jdbcJson = new File(JdbcEditor.class.getProtectionDomain().getCodeSource().getLocation().getPath(), "jdbc.json");
        // One seeded entry: after one add the table must hold two rows, and the saved file must
        // keep this entry.
        Files.write(jdbcJson.toPath(), "{\"seeded\": {\"dbtype\": \"postgresql\", \"driver\": \"some.Driver\"}}".getBytes(StandardCharsets.UTF_8));

        onEdt(() -> { FrmWelcomeWizard.main(new String[0]); return null; });
        FrmWelcomeWizard welcome = await(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof FrmWelcomeWizard && w.isShowing()) {
                    return (FrmWelcomeWizard) w;
                }
            }
            return null;
        });
        JdbcGUIEditor editor = all(welcome, JdbcGUIEditor.class).get(0);
        assertEquals("seeded", editor.table.getValueAt(0, 0));
        onEdt(() -> { button(welcome, "Next").doClick(); return null; });
        // invokeLater, not onEdt: the click may block until the dialog it opens closes, and onEdt
        // would wait with it.
        SwingUtilities.invokeLater(() -> button(welcome, "Add...").doClick());

        FrmWizard wizard = await(() -> welcome.frmWizard.isShowing() ? welcome.frmWizard : null);
        // Directory of the PostgreSQL driver jar on the test classpath, given to the wizard as the
        // driver path.
        String driverJars = new File(org.postgresql.Driver.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getParent();
        onEdt(() -> {
            button(wizard, "Other Ralational Databases").setSelected(true);
            button(wizard, "Next").doClick();
            List<JTextField> fields = all(wizard.dbWrapper.get(9).getTabbedPanel(), JTextField.class);
            String[] values = {"pgtest", "org.postgresql.Driver", "jdbc:postgresql://127.0.0.1:5432/ralrerix", driverJars};
            for (int i = 0; i < values.length; i++) {
                fields.get(i).setText(values[i]);
            }
            // setText fires no key events, so one key release is dispatched for listeners that
            // react only to typing.
            fields.get(0).dispatchEvent(new KeyEvent(fields.get(0), KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
            return null;
        });
        SwingUtilities.invokeLater(() -> button(wizard, "Test").doClick());

        FrmJdbcTestConn test = await(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof FrmJdbcTestConn && w.isShowing()) {
                    return (FrmJdbcTestConn) w;
                }
            }
            return null;
        });
        onEdt(() -> {
            // JPasswordField extends JTextField, so user and password both get this value.
            for (JTextField field : all(test, JTextField.class)) {
                field.setText("ralrerix");
            }
            return null;
        });
        SwingUtilities.invokeLater(() -> button(test, "Connect").doClick());
        // Blocks until the connection test finishes and its message box appears.
        assertEquals("Success", message());
        onEdt(() -> { button(test, "Close").doClick(); return null; });

        SwingUtilities.invokeLater(() -> button(wizard, "Finish").doClick());
        assertEquals("JDBC Data Source Name created successfully", message());
        // Waits for the wizard to close before counting rows; the probe returns non-null only once
        // it is hidden.
        await(() -> wizard.isShowing() ? null : wizard);
        // The seeded entry plus pgtest.
        assertEquals(2, onEdt(() -> editor.table.getRowCount()));
        onEdt(() -> { welcome.dispose(); return null; });

        Map<?, ?> saved = new Gson().fromJson(new String(Files.readAllBytes(jdbcJson.toPath()), StandardCharsets.UTF_8), Map.class);
        assertTrue(saved.containsKey("seeded"), saved.toString());
        Map<?, ?> added = (Map<?, ?>) saved.get("pgtest");
        // The "Other" choice is saved with dbtype "other".
        assertEquals("other", added.get("dbtype"));
        assertEquals("org.postgresql.Driver", added.get("driver"));
        assertEquals("jdbc:postgresql://127.0.0.1:5432/ralrerix", added.get("connstr"));
    }
}
