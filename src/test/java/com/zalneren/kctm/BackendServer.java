package com.zalneren.kctm;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the backend stand-in (stubs/server) in its own JVM, as BUILD.md asks, and stops it again.
 */
public final class BackendServer {

    static final String MAIN = "stubserver.StubServer";

    private BackendServer() {
    }

    /** Starts the server unless one already answers on 127.0.0.1:443; returns the process it started, or null. */
    public static Process start() {
        if (listening()) {
            return null;
        }
        try {
            String classes = new File("target/test-classes").getAbsolutePath();
            String gsonClass = BackendServer.class.getClassLoader().getResource("com/google/gson/Gson.class").toString();
            String gson = new File(new java.net.URI(gsonClass.substring("jar:".length(), gsonClass.indexOf("!/")))).getPath();
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            Process process = new ProcessBuilder(java, "-cp", classes + File.pathSeparator + gson, MAIN,
                    "stubs/server/data.json", "target/stub-keystore.p12")
                    .redirectErrorStream(true)
                    .redirectOutput(new File("target/stub-server.log"))
                    .start();
            for (int i = 0; i < 100 && !listening(); i++) {
                if (!process.isAlive()) {
                    throw new IllegalStateException("the backend stand-in ended: see target/stub-server.log");
                }
                Thread.sleep(100);
            }
            return process;
        } catch (Exception e) {
            throw new IllegalStateException("can't start the backend stand-in", e);
        }
    }

    public static void stop(Process process) {
        if (process != null) {
            process.destroy();
            // The next test class starts its own server only once this one has let go of the ports.
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
