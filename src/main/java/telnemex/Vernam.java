/*
 * Transforms a file by combining each of its bytes with a key byte using exclusive or. Encryption
 * draws every key byte from a SecureRandom generator, writing the result to the input path plus
 * .crp and the key bytes to the key file. Decryption reads the key bytes back from a key file and
 * writes to the input path minus its last four characters. Callers set the GUI, direction and
 * files before starting run on a thread. Run dispatches the work, reports failures to the GUI on
 * the event thread and closes whichever streams were opened.
 */
package telnemex;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import javax.swing.SwingUtilities;

public class Vernam
        implements Runnable {

        private boolean encrypt;
        private File file,
                     keyFile;
        private BufferedInputStream iStream;
        private BufferedOutputStream oStream,
                                     keyOStream;
        private BufferedInputStream keyIStream;

        /**
         * Volatile so a write from the event thread is seen by the worker loop, which checks it
         * before every byte. It is static, so every instance shares it, and each constructor
         * clears it.
         */
        public static volatile boolean stop;

        private GUI gui;

        public Vernam() {
                stop = false;
        }

        public void setGuiReference(GUI gui) {
                this.gui = gui;
        }

        public void setEncrypt(boolean encrypt) {
                this.encrypt = encrypt;
        }

        public void setFiles(File file, File keyFile) {
                this.file = file;
                this.keyFile = keyFile;
        }

        public void Encrypt() throws Exception {
                int b, key;
                File foutput = new File(file + ".crp");
                // Each stream gets a 10 MB buffer, so disk reads and writes happen in large blocks
                // despite the byte-at-a-time loop.
                iStream = new BufferedInputStream(new FileInputStream(file), 10 * 1024 * 1024);
                oStream = new BufferedOutputStream(new FileOutputStream(foutput), 10 * 1024 * 1024);
                keyOStream = new BufferedOutputStream(new FileOutputStream(keyFile), 10 * 1024 * 1024);
                SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
                long size = file.length();
                // The bar holds ints, so past 2 GB each of its steps stands for several bytes.
                long scale = size / Integer.MAX_VALUE + 1;
                // A 5,000,000,000-byte file gives scale 3 and a maximum of 1,666,666,666. A
                // 1,000-byte file gives scale 1 and a maximum of 999, matching the last value that
                // i / scale reaches.
                gui.progressBar.setMaximum((int) ((size - 1) / scale));
                // The loop runs exactly file.length() times, so the key file ends up the same
                // length as the output.
                for (long i = 0; i < size; ) {
                        if (stop) throw new Exception("Process interrupted, the encrypted file may be corrupted.");
                        b = iStream.read();
                        key = random.nextInt(256);
                        // Both operands lie in 0..255, so the result is one full byte value.
                        oStream.write(b ^ key);
                        keyOStream.write(key);
                        gui.progressBar.setValue((int) (i++ / scale));
                }
                // Flushed before completion is shown, so a write error is reported instead.
                oStream.flush();
                keyOStream.flush();
                SwingUtilities.invokeLater(gui::completed);
        }

        public void Decrypt() throws Exception {
                int b, key;
                String inputPath = file.getCanonicalPath();
                // Output name is the input path without its ".crp" extension
                File foutput = new File(inputPath.substring(0, inputPath.length() - 4));
                iStream = new BufferedInputStream(new FileInputStream(file), 10 * 1024 * 1024);
                oStream = new BufferedOutputStream(new FileOutputStream(foutput), 10 * 1024 * 1024);
                keyIStream = new BufferedInputStream(new FileInputStream(keyFile), 10 * 1024 * 1024);
                long size = file.length();
                long scale = size / Integer.MAX_VALUE + 1;
                gui.progressBar.setMaximum((int) ((size - 1) / scale));
                for (long i = 0; i < size; ) {
                        if (stop) throw new Exception("Process interrupted, the decrypted file may be corrupted.");
                        b = iStream.read();
                        key = keyIStream.read();
                        // A negative read means the key stream ended before the encrypted data
                        // did.
                        if (key < 0) throw new Exception("The key file is shorter than the encrypted file.");
                        oStream.write(b ^ key);                   
                        gui.progressBar.setValue((int) (i++ / scale));
                }
                oStream.flush();
                SwingUtilities.invokeLater(gui::completed);
        }

        public void run() {
                try {
                        if (encrypt)
                                Encrypt();
                        else
                                Decrypt();
                } catch (Exception ex) {
                        // The exception is handed to the event thread, which shows it and unlocks
                        // the controls.
                        SwingUtilities.invokeLater(() -> gui.error(ex));
                } finally {
                        try {
                                if (iStream != null)
                                        iStream.close();
                                if (oStream != null)
                                        oStream.close();
                                if (keyOStream != null)
                                        keyOStream.close();
                                if (keyIStream != null)
                                        keyIStream.close();
                        } catch (IOException ex) {
                                SwingUtilities.invokeLater(() -> gui.error(ex));
                        }
                }
        }

}
