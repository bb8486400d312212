package com.zenvatra.ontorefine.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The launcher opens under the X display (Xvfb, :99 unless DISPLAY says otherwise) and starts
 * the refine server on the port of its settings.
 */
class OntoRefineMainTest {

    @Test
    void launcherStartsTheServerOnThePortOfItsSettings(@TempDir Path dir) throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Path settings = Files.writeString(dir.resolve("ontorefine.properties"),
                "server.port=" + port + "\nontorefine.dist=/usr/share/openrefine/webapp\n");
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"),
                "-Dontorefine.config.path=" + settings, "-Dontorefine.data=" + dir.resolve("data"),
                OntoRefineMain.class.getName())
                .redirectErrorStream(true).redirectOutput(dir.resolve("launcher.log").toFile());
        builder.environment().putIfAbsent("DISPLAY", ":99");
        Process launcher = builder.start();
        try {
            int status = 0;
            for (int i = 0; i < 120 && status != 200 && launcher.isAlive(); i++) {
                Thread.sleep(1000);
                try {
                    HttpURLConnection ui = (HttpURLConnection) new URL("http://localhost:" + port + "/orefine/").openConnection();
                    status = ui.getResponseCode();
                } catch (java.io.IOException notYet) {
                    // not listening yet
                }
            }
            assertEquals(200, status, Files.readString(dir.resolve("launcher.log")));
            assertTrue(new File(dir.toFile(), "data").isDirectory());
        } finally {
            launcher.destroyForcibly().waitFor();
        }
    }

    @Test
    void busyPortShowsOnlyThePortDialog() throws Exception {
        try (ServerSocket busy = new ServerSocket(0)) {
            System.setProperty("server.port", Integer.toString(busy.getLocalPort()));
            Platform.startup(() -> { });
            CompletableFuture<OntoRefineDesktop> app = new CompletableFuture<>();
            Platform.runLater(() -> app.complete(new OntoRefineDesktop()));
            Task<Void> start = new NativeOntoRefine(app.get(10, TimeUnit.SECONDS)).createStartTask(() -> { });
            start.run();
            Thread.sleep(2000);
            CompletableFuture<Long> showing = new CompletableFuture<>();
            Platform.runLater(() -> showing.complete(Window.getWindows().stream().filter(Window::isShowing).count()));
            assertEquals(1, showing.get(10, TimeUnit.SECONDS));
            Platform.runLater(() -> new ArrayList<>(Window.getWindows()).forEach(Window::hide));
        } finally {
            System.clearProperty("server.port");
        }
    }
}
