package telnemex;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckUpdate {

        public static String getVersionByProgramName(String programName) {
                try {
                        URL address = new URL("http://updates.example/dbaseversions.txt");
                        URLConnection connection = address.openConnection();

                        // Asks for the whole file, from byte 0 to the end.
                        connection.setRequestProperty("Range", "bytes=0-");
                        connection.connect();

                        // Closed on every path, a read error included.
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                                String line = "";
                                String version = null;

                                while ((line = reader.readLine()) != null) {
                                        // This is a plain substring test, so any line that contains the
                                        // name qualifies.
                                        if (!line.contains(programName)) continue;

                                        Pattern p = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+");
                                        Matcher m = p.matcher(line);
                                        if (m.find()) {
                                                version = m.group();
                                                break;
                                        }
                                }

                                return version;
                        }
                } catch (Exception ex) {
                        // Any failure becomes null, and the caller then shows no dialog at all.
                        return null;
                }

        }

}
