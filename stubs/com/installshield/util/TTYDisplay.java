package com.installshield.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Stand-in for the installer framework's console display: lines in from a stream, lines out to
 * another. The size is the terminal's (COLUMNS, LINES), 80 by 24 when it is not known.
 */
public class TTYDisplay {

    private final BufferedReader in;
    private final PrintStream out;

    public TTYDisplay(InputStream in, PrintStream out) {
        this.in = new BufferedReader(new InputStreamReader(in));
        this.out = out;
    }

    public void printLine() {
        out.println();
    }

    public void printLine(String line) {
        out.println(line);
    }

    public void printPage(String text) {
        out.println(text);
    }

    /** Prints the prompt and reads one line; the end of input ends the console session. */
    public String prompt(String prompt) {
        out.print(prompt);
        out.flush();
        try {
            String line = in.readLine();
            if (line == null) {
                throw new IllegalStateException("End of console input");
            }
            return line;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getWidth() {
        return size("COLUMNS", 80);
    }

    public int getPageLineCount() {
        return size("LINES", 24);
    }

    private static int size(String variable, int otherwise) {
        try {
            return Integer.parseInt(System.getenv(variable));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
