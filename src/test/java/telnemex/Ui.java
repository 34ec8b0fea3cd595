package telnemex;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the real window from the test thread: its buttons, its file choosers and the modal
 * dialogs that the jobs show.
 */
final class Ui {

        /** Polls until the probe gives something other than null or false. */
        static <T> T waitFor(Supplier<T> probe) throws InterruptedException {
                for (int i = 0; i < 200; i++) {
                        T value = probe.get();
                        if (value != null && !Boolean.FALSE.equals(value))
                                return value;
                        Thread.sleep(50);
                }
                throw new AssertionError("Timed out");
        }

        /** Starts the program as its command does, and returns its window. */
        static GUI start() throws Exception {
                Main.main(new String[0]);
                return waitFor(() -> {
                        for (Frame f : Frame.getFrames())
                                if (f instanceof GUI && f.isShowing())
                                        return (GUI) f;
                        return null;
                });
        }

        @SuppressWarnings("unchecked")
        static <T> T field(GUI gui, String name) throws Exception {
                Field f = GUI.class.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(gui);
        }

        /** Clicks a button or menu item of the window once it is enabled. */
        static void click(GUI gui, String name) throws Exception {
                AbstractButton button = field(gui, name);
                waitFor(button::isEnabled);
                SwingUtilities.invokeLater(button::doClick);
        }

        static JDialog dialog(String title) throws InterruptedException {
                return waitFor(() -> {
                        for (Window w : Window.getWindows())
                                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                                        return (JDialog) w;
                        return null;
                });
        }

        /** Clicks a "Select file" button and picks the file in the chooser that it opens. */
        static void choose(GUI gui, String button, String title, File file) throws Exception {
                click(gui, button);
                JFileChooser chooser = (JFileChooser) dialog(title).getContentPane().getComponent(0);
                SwingUtilities.invokeAndWait(() -> {
                        chooser.setSelectedFile(file);
                        chooser.approveSelection();
                });
        }

        /** Closes the message dialog of that title, and returns its message. */
        static String closeMessage(String title) throws Exception {
                JOptionPane pane = (JOptionPane) dialog(title).getContentPane().getComponent(0);
                SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
                return String.valueOf(pane.getMessage());
        }

}
