/*
 * Turns a UTF-8 text stream into a list of comma-split rows in line order, title row included.
 */
package com.obrorix.usulsalasah.utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Csv {

    /**
     * Reads every line of the stream as UTF-8 and splits it on commas. The title row is kept as
     * row 0; callers skip it or read it as they need. The stream is closed.
     */
    public static List<String[]> readTitledCsv(InputStream inputStream) throws IOException {
        List<String[]> rows = new ArrayList<>();
        // Try-with-resources closes the reader, and with it the stream, even when readLine throws;
        // the IOException still reaches the caller.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // -1 keeps trailing empty columns, so a row keeps its column count.
                rows.add(line.split(",", -1));
            }
        }
        return rows;
    }
}
