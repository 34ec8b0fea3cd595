/*
 * Builds the program's only window, with fixed-position controls to pick a file to encrypt, or an
 * encrypted file plus its key file to decrypt, along with a progress bar, a Stop button and File
 * and Help menus. Every button and menu item reports to actionPerformed, which branches on the
 * event source. Encrypt and Decrypt configure a Vernam worker with the selected files, start it on
 * a new thread and lock the related controls. The worker drives the public progress bar and later
 * queues completed or error, which unlock the controls. Stop reaches the worker only through the
 * static Vernam.stop flag.
 */
package telnemex;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

public class GUI extends JFrame
        implements ActionListener {

        /**
         * VERSION is compared to the remote version by exact string equality, and NAME is the text
         * searched for in the remote list.
         */
        private final String NAME = "TelneMex",
                             VERSION = "2.2.2.0";

        private JPanel mainPanel,
                       panelCrypt,
                       panelDecrypt;
        private JButton buttonClose,
                        buttonOpenFileCrypt,
                        buttonEncrypt,
                        buttonOpenFileDecrypt,
                        buttonDecrypt,
                        buttonStop,
                        buttonOpenKeyFileDecrypt;
        private JLabel labelFileNameCrypt,
                       labelFileNameDecrypt,
                       labelKeyFile;
        private JTextField textFieldFileNameCrypt,
                           textFieldFileNameDecrypt,
                           textFieldKeyFileDecrypt;
        private JFileChooser encryptFileChooser,
                             decryptFileChooser,
                             keyFileChooser;
        private FileFilter decryptFileChooserFilter,
                           keyFileChooserFilter;

        private JMenuBar menuBar;
        private JMenu file,
                      help;
        private JMenuItem exit,
                          about,
                          checkUpdate;

        /**
         * Public so the worker can set its maximum and value directly while processing.
         */
        public JProgressBar progressBar;

        /**
         * All panels use null layouts, so every control is placed by the absolute bounds given
         * here, and the window is non-resizable to keep them aligned. Encrypt and Decrypt start
         * disabled and are enabled only by actionPerformed once their files are chosen. Both
         * chooser filters also accept directories so the user can still navigate folders.
         */
        private void InitializeComponent() {

                setSize(490, 380);
                setLocationRelativeTo(null);
                setTitle(NAME + " v" + VERSION);
                setIconImage(new ImageIcon(getClass().getResource("56.png")).getImage());
                setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
                setResizable(false);

                panelCrypt = new JPanel();
                panelCrypt.setLayout(null);
                panelCrypt.setBorder(new TitledBorder("Crypt"));
                panelCrypt.setBounds(10, 15, 465, 100);

                labelFileNameCrypt = new JLabel("File to crypt:");
                labelFileNameCrypt.setBounds(10, 28, 150, 15);

                textFieldFileNameCrypt = new JTextField();
                textFieldFileNameCrypt.setEditable(false);
                textFieldFileNameCrypt.setBackground(Color.WHITE);
                textFieldFileNameCrypt.setBounds(120, 26, 180, 20);

                encryptFileChooser = new JFileChooser();
                encryptFileChooser.setDialogTitle("Open file to encrypt");

                buttonOpenFileCrypt = new JButton("Select file");
                buttonOpenFileCrypt.setBounds(335, 20, 120, 30);
                buttonOpenFileCrypt.setIcon(new ImageIcon(getClass().getResource("75.png")));
                buttonOpenFileCrypt.setToolTipText("Open file to encrypt");
                buttonOpenFileCrypt.addActionListener(this);

                buttonEncrypt = new JButton("Encrypt");
                buttonEncrypt.setBounds(177, 55, 110, 30);
                buttonEncrypt.setIcon(new ImageIcon(getClass().getResource("11.png")));
                buttonEncrypt.setToolTipText("Encrypt selected file");
                buttonEncrypt.setEnabled(false);
                buttonEncrypt.addActionListener(this);

                panelCrypt.add(labelFileNameCrypt);
                panelCrypt.add(textFieldFileNameCrypt);
                panelCrypt.add(buttonOpenFileCrypt);
                panelCrypt.add(buttonEncrypt);

                panelDecrypt = new JPanel();
                panelDecrypt.setLayout(null);
                panelDecrypt.setBorder(new TitledBorder("Decrypt"));
                panelDecrypt.setBounds(10, 130, 465, 135);

                labelFileNameDecrypt = new JLabel("File to decrypt:");
                labelFileNameDecrypt.setBounds(10, 28, 150, 15);

                textFieldFileNameDecrypt = new JTextField();
                textFieldFileNameDecrypt.setEditable(false);
                textFieldFileNameDecrypt.setBackground(Color.WHITE);
                textFieldFileNameDecrypt.setBounds(120, 26, 180, 20);

                decryptFileChooserFilter = new FileFilter() {
                        public boolean accept(File f) {
                                if (f.isDirectory())
                                        return true;
                                if (f.getName().toLowerCase().endsWith(".crp"))
                                        return true;
                                return false;
                        }

                        public String getDescription() {
                                return "Encrypted files (.crp)";
                        }
                };

                decryptFileChooser = new JFileChooser();
                decryptFileChooser.setDialogTitle("Open file to decrypt");
                decryptFileChooser.setFileFilter(decryptFileChooserFilter);

                buttonOpenFileDecrypt = new JButton("Select file");
                buttonOpenFileDecrypt.setBounds(335, 20, 120, 30);
                buttonOpenFileDecrypt.setIcon(new ImageIcon(getClass().getResource("75.png")));
                buttonOpenFileDecrypt.setToolTipText("Open file to decrypt");
                buttonOpenFileDecrypt.addActionListener(this);

                labelKeyFile = new JLabel("Key:");
                labelKeyFile.setBounds(10, 62, 150, 15);

                textFieldKeyFileDecrypt = new JTextField();
                textFieldKeyFileDecrypt.setEditable(false);
                textFieldKeyFileDecrypt.setBackground(Color.WHITE);
                textFieldKeyFileDecrypt.setBounds(120, 60, 180, 20);

                keyFileChooserFilter = new FileFilter() {
                        public boolean accept(File f) {
                                if (f.isDirectory())
                                        return true;
                                if (f.getName().toLowerCase().endsWith(".key"))
                                        return true;
                                return false;
                        }

                        public String getDescription() {
                                return "Key file (.key)";
                        }
                };

                keyFileChooser = new JFileChooser();
                keyFileChooser.setDialogTitle("Open key file");
                keyFileChooser.setFileFilter(keyFileChooserFilter);

                buttonOpenKeyFileDecrypt = new JButton("Select file");
                buttonOpenKeyFileDecrypt.setBounds(335, 55, 120, 30);
                buttonOpenKeyFileDecrypt.setIcon(new ImageIcon(getClass().getResource("75.png")));
                buttonOpenKeyFileDecrypt.setToolTipText("Open key file");
                buttonOpenKeyFileDecrypt.addActionListener(this);

                buttonDecrypt = new JButton("Decrypt");
                buttonDecrypt.setBounds(177, 90, 110, 30);
                buttonDecrypt.setIcon(new ImageIcon(getClass().getResource("12.png")));
                buttonDecrypt.setToolTipText("Decrypt selected file");
                buttonDecrypt.setEnabled(false);
                buttonDecrypt.addActionListener(this);

                panelDecrypt.add(labelFileNameDecrypt);
                panelDecrypt.add(textFieldFileNameDecrypt);
                panelDecrypt.add(buttonOpenFileDecrypt);
                panelDecrypt.add(buttonDecrypt);
                panelDecrypt.add(labelKeyFile);
                panelDecrypt.add(textFieldKeyFileDecrypt);
                panelDecrypt.add(buttonOpenKeyFileDecrypt);

                mainPanel = new JPanel();
                mainPanel.setLayout(null);
                getContentPane().add(mainPanel);

                buttonClose = new JButton("Close");
                buttonClose.setBounds(384, 275, 90, 40);
                buttonClose.setIcon(new ImageIcon(getClass().getResource("25.png")));
                buttonClose.setToolTipText("Close application");
                buttonClose.addActionListener(this);

                progressBar = new JProgressBar();
                progressBar.setBounds(11, 285, 250, 25);
                progressBar.setToolTipText("Progress of encrypt/decrypt process");
                progressBar.setStringPainted(true);

                buttonStop = new JButton("Stop!");
                buttonStop.setBounds(264, 285, 90, 25);
                buttonStop.setIcon(new ImageIcon(getClass().getResource("86.png")));
                buttonStop.setToolTipText("Stop encrypt/decrypt process");
                buttonStop.addActionListener(this);

                menuBar = new JMenuBar();
                file = new JMenu("File");
                help = new JMenu("Help");
                exit = new JMenuItem("Exit");

                exit.setIcon(new ImageIcon(getClass().getResource("25.png")));
                exit.addActionListener(this);
                about = new JMenuItem("About");
                about.setIcon(new ImageIcon(getClass().getResource("49.png")));
                about.addActionListener(this);
                checkUpdate = new JMenuItem("Check for update");
                checkUpdate.setIcon(new ImageIcon(getClass().getResource("8.png")));
                checkUpdate.addActionListener(this);

                file.add(exit);
                help.add(checkUpdate);
                help.add(about);
                menuBar.add(file);
                menuBar.add(help);
                setJMenuBar(menuBar);

                mainPanel.add(panelCrypt);
                mainPanel.add(panelDecrypt);
                mainPanel.add(buttonClose);
                mainPanel.add(progressBar);
                mainPanel.add(buttonStop);

        }

        public GUI() {
                InitializeComponent();
        }

        /**
         * Branches on which component fired. The chain is tested top to bottom, and at most one
         * branch runs per event.
         */
        public void actionPerformed(ActionEvent e) {
                Object action = e.getSource();
                // Exit
                if (action.equals(buttonClose) || action.equals(exit))
                        System.exit(0);
                // Stop encryption/decryption
                else if (action.equals(buttonStop))
                        Vernam.stop = true;
                // About
                else if (action.equals(about))
                        JOptionPane.showMessageDialog(mainPanel, "Application realized by Sample Author\nhttp://www.author-site.example" +
                                                                 "\n\nThis work is released under the terms of the Creative Commons license:\n" +
                                                                 "Attribution-Noncommercial-No Derivative Works 3.0 Unported.\n" +
                                                                 "Full text: http://creativecommons.org/licenses/by-nc-nd/3.0/legalcode",
                                                                 "About", JOptionPane.INFORMATION_MESSAGE);
                // Check for update
                else if (action.equals(checkUpdate)) {
                        // Runs the network lookup on the event thread, so the window waits for it.
                        // A null result shows no dialog at all.
                        String version = CheckUpdate.getVersionByProgramName(NAME);
                        if (version != null) {
                                if (!version.equals(VERSION))
                                        JOptionPane.showMessageDialog(mainPanel, "An update is available for this program.\n" +
                                                                                 "Go to http://www.author-site.example and download the new version.",
                                                                                 "Information", JOptionPane.INFORMATION_MESSAGE);
                                else
                                        JOptionPane.showMessageDialog(mainPanel, "No updates available for this program.",
                                                                      "Information", JOptionPane.INFORMATION_MESSAGE);
                        }
                }
                // Open file to encrypt
                else if (action.equals(buttonOpenFileCrypt)) {
                        if (encryptFileChooser.showOpenDialog(mainPanel) == JFileChooser.APPROVE_OPTION) {
                                // Only the bare file name is shown. The full File stays in the
                                // chooser and is read back from it when Encrypt is pressed.
                                textFieldFileNameCrypt.setText(encryptFileChooser.getSelectedFile().getName());
                                buttonEncrypt.setEnabled(true);
                        }
                }
                // Encrypt
                else if (action.equals(buttonEncrypt)) {
                        // Creating the worker clears the shared stop flag, so an earlier Stop
                        // press does not cancel this job.
                        Vernam v = new Vernam();
                        v.setGuiReference(this);
                        v.setEncrypt(true);
                        v.setFiles(encryptFileChooser.getSelectedFile(),
                                   new File(encryptFileChooser.getSelectedFile() + ".key"));
                        (new Thread(v)).start();
                        // Controls stay locked until completed or error runs, which keeps the
                        // chooser selection unchanged while the worker reads it.
                        buttonEncrypt.setEnabled(false);
                        buttonOpenFileCrypt.setEnabled(false);
                        textFieldFileNameCrypt.setEnabled(false);
                }
                // Open file to decrypt
                else if (action.equals(buttonOpenFileDecrypt)) {
                        if (decryptFileChooser.showOpenDialog(mainPanel) == JFileChooser.APPROVE_OPTION) {
                                textFieldFileNameDecrypt.setText(decryptFileChooser.getSelectedFile().getName());
                                // Decrypt is enabled only once both the encrypted-file and
                                // key-file fields are non-empty, whichever is chosen second.
                                if (textFieldKeyFileDecrypt.getText().length() > 0)
                                        buttonDecrypt.setEnabled(true);
                        }
                }
                // Open key file
                else if (action.equals(buttonOpenKeyFileDecrypt)) {
                        if (keyFileChooser.showOpenDialog(mainPanel) == JFileChooser.APPROVE_OPTION) {
                                textFieldKeyFileDecrypt.setText(keyFileChooser.getSelectedFile().getName());
                                if (textFieldFileNameDecrypt.getText().length() > 0)
                                        buttonDecrypt.setEnabled(true);
                        }
                }
                // Decrypt
                else if (action.equals(buttonDecrypt)) {
                        Vernam v = new Vernam();
                        v.setGuiReference(this);
                        v.setEncrypt(false);
                        // Both files come straight from the choosers' current selections, the same
                        // ones whose names are shown.
                        v.setFiles(decryptFileChooser.getSelectedFile(),
                                   keyFileChooser.getSelectedFile());
                        (new Thread(v)).start();
                        buttonDecrypt.setEnabled(false);
                        buttonOpenFileDecrypt.setEnabled(false);
                        buttonOpenKeyFileDecrypt.setEnabled(false);
                        textFieldFileNameDecrypt.setEnabled(false);
                        textFieldKeyFileDecrypt.setEnabled(false);
                }
        }

        /**
         * Run on the event thread, queued by the worker, when a job fails. Field texts are kept,
         * while the Encrypt and Decrypt buttons stay disabled until files are selected again.
         */
        public void error(Exception ex) {
                JOptionPane.showMessageDialog(mainPanel, ex, "Error", JOptionPane.ERROR_MESSAGE);
                buttonOpenFileCrypt.setEnabled(true);
                textFieldFileNameCrypt.setEnabled(true);
                buttonOpenFileDecrypt.setEnabled(true);
                buttonOpenKeyFileDecrypt.setEnabled(true);
                textFieldFileNameDecrypt.setEnabled(true);
                textFieldKeyFileDecrypt.setEnabled(true);
                progressBar.setValue(0);
        }

        /**
         * Clears all three file fields, so Decrypt needs both files picked again and Encrypt needs
         * a new selection before either button is enabled. The progress bar returns to zero.
         */
        public void completed() {
                JOptionPane.showMessageDialog(mainPanel, "The process has been completed.", "Completed", JOptionPane.INFORMATION_MESSAGE);
                textFieldFileNameCrypt.setText("");
                textFieldFileNameDecrypt.setText("");
                textFieldKeyFileDecrypt.setText("");
                buttonOpenFileCrypt.setEnabled(true);
                textFieldFileNameCrypt.setEnabled(true);
                buttonOpenFileDecrypt.setEnabled(true);
                buttonOpenKeyFileDecrypt.setEnabled(true);
                textFieldFileNameDecrypt.setEnabled(true);
                textFieldKeyFileDecrypt.setEnabled(true);
                progressBar.setValue(0);
        }

}
