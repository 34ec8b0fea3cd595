/*
 * Tests the update check against a local HTTP server whose answer is whatever the `versions` field
 * holds when a request arrives. Each test assigns that field before it triggers a check. The first
 * test calls the lookup directly; the second goes through the window's menu item and its message
 * dialog. Teardown stops the server and clears both proxy properties so later tests are not routed
 * to a dead port.
 */
package telnemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Serves the versions file from 127.0.0.1, and points the program's fixed URL at it through the
 * JVM's proxy settings.
 */
public class CheckUpdateTest {

        private HttpServer server;
        /**
         * Volatile because the server's handler thread reads what the test thread last assigned.
         */
        private volatile String versions;

        @Before
        public void serve() throws Exception {
                // Port 0 lets the system pick a free port, and a backlog of 0 asks for the system
                // default.
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/dbaseversions.txt", exchange -> {
                        byte[] body = versions.getBytes();
                        exchange.sendResponseHeaders(200, body.length);
                        exchange.getResponseBody().write(body);
                        exchange.close();
                });
                server.start();
                System.setProperty("http.proxyHost", "127.0.0.1");
                // The port is read back from the server because port 0 was requested.
                System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }

        @After
        public void stop() {
                server.stop(0);
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
        }

        @Test
        public void versionComesFromTheLineThatNamesTheProgram() {
                versions = "OtherProgram 9.9.9.9\nTelneMex 2.3.0.1\n";
                assertEquals("2.3.0.1", CheckUpdate.getVersionByProgramName("TelneMex"));
                versions = "OtherProgram 9.9.9.9\n";
                assertNull(CheckUpdate.getVersionByProgramName("TelneMex"));
                // With the server gone the request fails, and the lookup is expected to return
                // null then too.
                server.stop(0);
                assertNull(CheckUpdate.getVersionByProgramName("TelneMex"));
        }

        @Test
        public void menuItemSaysWhetherAnUpdateIsAvailable() throws Exception {
                GUI gui = Ui.start();
                try {
                        versions = "TelneMex 2.3.0.0\n";
                        Ui.click(gui, "checkUpdate");
                        assertTrue(Ui.closeMessage("Information").startsWith("An update is available for this program."));
                        versions = "TelneMex 2.2.2.0\n";
                        Ui.click(gui, "checkUpdate");
                        assertEquals("No updates available for this program.", Ui.closeMessage("Information"));
                } finally {
                        gui.dispose();
                }
        }

}
