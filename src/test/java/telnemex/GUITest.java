/*
 * Drives the running window end to end: each test starts the program through Ui, picks files in
 * its choosers, presses its buttons and closes the dialogs that the jobs show. Files live in a
 * TemporaryFolder that JUnit deletes after each test. Encryption is checked by XORing each .crp
 * byte with the matching .key byte and comparing the result with the input. Decryption is checked
 * by feeding both files back and comparing the rebuilt file. The other tests check that Stop or an
 * unreadable input ends in the Error dialog with the file buttons enabled again, and that this
 * re-enabling happens on the event thread.
 */
package telnemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GUITest {

        @Rule
        public TemporaryFolder dir = new TemporaryFolder();

        /**
         * A fresh window per test, opened before it and disposed after it, so no state carries
         * between tests.
         */
        private GUI gui;

        @Before
        public void start() throws Exception {
                gui = Ui.start();
        }

        @After
        public void close() {
                gui.dispose();
        }

        @Test
        public void startShowsTheTitleAndTheMenus() {
                assertEquals("TelneMex v2.2.2.0", gui.getTitle());
                // Menus and items are checked by index, so reordering them breaks this test.
                JMenuBar bar = gui.getJMenuBar();
                assertEquals("File", bar.getMenu(0).getText());
                assertEquals("Exit", bar.getMenu(0).getItem(0).getText());
                assertEquals("Help", bar.getMenu(1).getText());
                assertEquals("Check for update", bar.getMenu(1).getItem(0).getText());
                assertEquals("About", bar.getMenu(1).getItem(1).getText());
        }

        /** Names the thread on which the end of the job enables "Select file" again. */
        private AtomicReference<String> watchTheEndOfTheJob() throws Exception {
                JButton select = Ui.field(gui, "buttonOpenFileCrypt");
                AtomicReference<String> thread = new AtomicReference<>();
                // Only a change to enabled is recorded, so the earlier change to disabled leaves
                // the reference null.
                select.addPropertyChangeListener("enabled", e -> {
                        if (Boolean.TRUE.equals(e.getNewValue()))
                                thread.set(SwingUtilities.isEventDispatchThread() ? "event thread" : Thread.currentThread().getName());
                });
                return thread;
        }

        private File encrypt(byte[] data) throws Exception {
                File plain = dir.newFile("a.txt");
                Files.write(plain.toPath(), data);
                Ui.choose(gui, "buttonOpenFileCrypt", "Open file to encrypt", plain);
                // Registered after the file is chosen but before Encrypt is clicked, so the end of
                // this job is the only re-enable it can see.
                AtomicReference<String> thread = watchTheEndOfTheJob();
                Ui.click(gui, "buttonEncrypt");
                assertEquals("The process has been completed.", Ui.closeMessage("Completed"));
                // waitFor polls until the listener has fired, so this also waits for the end of
                // the job.
                assertEquals("event thread", Ui.waitFor(thread::get));
                File crp = new File(plain + ".crp"),
                     key = new File(plain + ".key");
                byte[] c = Files.readAllBytes(crp.toPath()),
                       k = Files.readAllBytes(key.toPath());
                // For example, 'h' is 0x68; with key byte 0x0F the .crp byte is 0x67, and 0x67 ^
                // 0x0F gives 0x68 back. Only the first data.length bytes of each file are
                // compared.
                for (int i = 0; i < data.length; i++)
                        assertEquals(data[i], (byte) (c[i] ^ k[i]));
                return plain;
        }

        @Test
        public void encryptWritesCrpAndKeyBesideTheFile() throws Exception {
                encrypt("hello".getBytes());
        }

        @Test
        public void decryptWritesTheOriginalBack() throws Exception {
                byte[] data = "hello world".getBytes();
                File plain = encrypt(data);
                // With the original deleted, the comparison below can only pass if decryption
                // recreates the file at that path, named without ".crp".
                plain.delete();
                Ui.choose(gui, "buttonOpenFileDecrypt", "Open file to decrypt", new File(plain + ".crp"));
                Ui.choose(gui, "buttonOpenKeyFileDecrypt", "Open key file", new File(plain + ".key"));
                Ui.click(gui, "buttonDecrypt");
                assertEquals("The process has been completed.", Ui.closeMessage("Completed"));
                assertArrayEquals(data, Files.readAllBytes(plain.toPath()));
        }

        private void assertFileButtonsEnabled() throws Exception {
                JButton crypt = Ui.field(gui, "buttonOpenFileCrypt"),
                        decrypt = Ui.field(gui, "buttonOpenFileDecrypt"),
                        key = Ui.field(gui, "buttonOpenKeyFileDecrypt");
                Ui.waitFor(() -> crypt.isEnabled() && decrypt.isEnabled() && key.isEnabled());
        }

        @Test
        public void stopEndsTheJobInTheErrorDialog() throws Exception {
                File plain = dir.newFile("a.txt");
                // Five zero bytes give the job a non-empty input to work through.
                Files.write(plain.toPath(), new byte[5]);
                Ui.choose(gui, "buttonOpenFileCrypt", "Open file to encrypt", plain);
                JButton stop = Ui.field(gui, "buttonStop");
                // The job's first progress update presses Stop, before its loop checks the flag.
                gui.progressBar.addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                                // Removed first so that later progress updates do not press Stop
                                // again.
                                gui.progressBar.removeChangeListener(this);
                                try {
                                        // invokeAndWait holds the thread that fired the update
                                        // until Stop has been clicked, so the flag is set before
                                        // the job goes on; called on the event thread itself, it
                                        // would throw an Error that this catch does not handle.
                                        SwingUtilities.invokeAndWait(stop::doClick);
                                } catch (Exception ex) {
                                        throw new AssertionError(ex);
                                }
                        }
                });
                Ui.click(gui, "buttonEncrypt");
                // Only a prefix is checked, because the message may carry more text after it.
                assertTrue(Ui.closeMessage("Error").contains("Process interrupted, "));
                assertFileButtonsEnabled();
        }

        @Test
        public void unreadableInputEndsInTheErrorDialog() throws Exception {
                File plain = dir.newFile("a.txt");
                // The file is chosen while it still exists, then deleted, so the job fails when it
                // opens the file.
                Ui.choose(gui, "buttonOpenFileCrypt", "Open file to encrypt", plain);
                plain.delete();
                AtomicReference<String> thread = watchTheEndOfTheJob();
                Ui.click(gui, "buttonEncrypt");
                // The error message is expected to name the exception's class.
                assertTrue(Ui.closeMessage("Error").contains("FileNotFoundException"));
                assertFileButtonsEnabled();
                assertEquals("event thread", Ui.waitFor(thread::get));
        }

}
