/*
 * Entry point that creates the main window and makes it visible.
 */
package telnemex;

public class Main {

        public static void main(String[] args) {
                (new GUI()).setVisible(true);
        }

}
