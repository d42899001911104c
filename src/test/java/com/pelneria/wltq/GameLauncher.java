package com.pelneria.wltq;

import com.jalveren.proxy.bridge.GameBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command: does the host's part under Robolectric (see Host), starts AppActivity, then
 * plays the engine calls of the file named by -Dcalls (one "action json" a line, # comments).
 * Not a test: surefire's default includes skip it; run it with -Dtest=GameLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    public void run() throws Exception {
        System.setSecurityManager(Host.EXIT_TRAP);
        try {
            System.out.println("== start " + AppActivity.class.getName());
            Host.startGame();
            String calls = System.getProperty("calls");
            if (calls == null) {
                return;
            }
            for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                int space = line.indexOf(' ');
                String action = space < 0 ? line : line.substring(0, space);
                String param = space < 0 ? "" : line.substring(space + 1).trim();
                System.out.println("== call " + action + " " + param);
                System.out.println("== reply " + GameBridge.gameCall(action, param));
                Host.settle();
                if (Host.exitStatus != null) {
                    System.out.println("== the app ended the process: System.exit(" + Host.exitStatus + ")");
                    return;
                }
            }
        } finally {
            System.setSecurityManager(null);
            Host.server.stop();
        }
    }
}
