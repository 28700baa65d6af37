/*
 * Runs a console calculator: each line from standard input is split at one binary operator,
 * computed through CalcCore and printed, until "quit" or end of input. calculate chooses the
 * operation by the first operator kind it finds and parses both sides as doubles. Bad input is
 * reported on the console and logged, not thrown. After the loop, main zips every file under the
 * logs folder, subfolders included, into a new archive named after the current time.
 */
package com.epam.rd.november2017;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Calculator {

    static final Logger log = LoggerFactory.getLogger(Calculator.class);
    // A minus that follows an operand is the operator; one at the start or after another
    // operator is the sign of a number.
    static final Pattern MINUS = Pattern.compile("(?<=[\\w.])\\s*-");


    public static void main(String[] args) throws IOException, NullPointerException {

        boolean exit = false;
        log.info("Program has started successfully");
        // One reader serves every pass, so lines typed ahead or piped in are kept; readLine
        // returns null at end of input, which ends the loop and the logs are still archived.
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        while (!exit) {
            String input = reader.readLine();
            if (input == null) {
                break;
            }
            if (input.isEmpty()){
                log.warn("User hasn't submitted anything");
            }
            if (!input.equals("quit")) {
                // calculate uses no instance state, so a fresh object per line carries nothing
                // between lines; an empty line is warned about yet still passed on and prints 0.0.
                Calculator calc = new Calculator();
                System.out.println(calc.calculate(input));
            } else {
                log.info("User has exited the program");

                exit = true;
            }
        }
        // create a ZipOutputStream to zip the data to
        long curTime = System.currentTimeMillis();
        String curStringDate = new SimpleDateFormat("dd.MM.yyyy_HH.mm.ss").format(curTime);
        // FileOutputStream does not create missing parent folders, so they are made first; an
        // existing folder is left as is.
        new File("calc-console/target/log_archives").mkdirs();
        ZipOutputStream out = new ZipOutputStream(
                new FileOutputStream("calc-console/target/log_archives/" +  curStringDate + ".zip"));
        // pass the folder to the method that creates the zip
        File file = new File("calc-console/target/logs");
        // Archiving runs once the loop has ended, on "quit" or at the end of input.
        // remember close it, even when zipping fails
        try {
            doZip(file, out);
        } finally {
            // Closing writes the zip's central directory, without which the archive cannot be
            // read.
            out.close();
        }
    }
    /**
     * Returns the result of the last operand pair that parsed, or 0.0 when no operator is found or
     * no pair parses. Operators are tried as +, operator minus, *, then /, so only the first kind
     * found is applied, e.g. "2 + -3" takes the + branch and gives -1.0.
     */
    public Double calculate(String string){
        CalcCore calcCore = new CalcCore();
        double a = 0;
        double b = 0;
        double sum = 0;
        if (string.contains("+")) {
            StringTokenizer st = new StringTokenizer(string, "+");
            // The try is this loop's whole body. Each pass takes two tokens and sum keeps only the
            // last pair, so "1+2+3+4" returns 7.0; parseDouble trims the spaces around each token.
            while (st.hasMoreTokens())
                try {
                    a = Double.parseDouble(st.nextToken());
                    // A missing second token or a bad number throws a RuntimeException, caught
                    // below so the loop carries on with sum unchanged.
                    b = Double.parseDouble(st.nextToken());
                    sum = calcCore.addition(a, b);
                    log.info("Adding " + a + " and " + b + " resulted " + calcCore.getResult());

                } catch (RuntimeException re) {
                    System.out.println("Wrong input format. Make sure it looks like: '1 + 5'");
                    log.error("User has put wrong format data which caused method throwing Runtime exception");
                }
        } else if (MINUS.matcher(string).find()) {
            // Only the operator splits, so "-3 - 2" gives -5 and "2 * -3" goes on to "*".
            Scanner st = new Scanner(string).useDelimiter(MINUS);
            while (st.hasNext()) {
                try {
                    a = Double.parseDouble(st.next());
                    // Scanner.next throws NoSuchElementException when no second operand follows,
                    // which the catch below reports.
                    b = Double.parseDouble(st.next());
                    sum = calcCore.substraction(a, b);
                    log.info("Subtracting " + a + " and " + b + " resulted " + calcCore.getResult());

                } catch (RuntimeException re) {
                    System.out.println("Wrong input format. Make sure it looks like: '10 - 5'");
                    log.error("User has put wrong format data which caused method throwing Runtime exception");
                }
            }
        }
        else if (string.contains("*")) {
            // Reached only with no + and no operator minus, so a sign on an operand stays part of
            // its number.
            StringTokenizer st = new StringTokenizer(string, "*");
            while(st.hasMoreTokens()) {
                try {
                    a = Double.parseDouble(st.nextToken());
                    b = Double.parseDouble(st.nextToken());
                    sum = calcCore.multiplication(a, b);
                    log.info("Multiplying " + a + " and " + b + " resulted " + calcCore.getResult());

                } catch (RuntimeException re) {
                    System.out.println("Wrong input format. Make sure it looks like: '2 * 2'");
                    log.error("User has put wrong format data which caused method throwing Runtime exception");
                }
            }
        }
        else if (string.contains("/")){
            // Double division does not throw: "1/0" gives Infinity and "0/0" gives NaN.
            StringTokenizer st = new StringTokenizer(string,"/");
            while (st.hasMoreTokens()) {
                try {
                    a = Double.parseDouble(st.nextToken());
                    b = Double.parseDouble(st.nextToken());
                    sum = calcCore.division(a, b);
                    log.info("Dividing " + a + " and " + b + " resulted " + calcCore.getResult());

                } catch (RuntimeException re) {
                    System.out.println("Wrong input format. Make sure it looks like: '1 / 5'");
                    log.error("User has put wrong format data which caused method throwing Runtime exception");
                }
            }
        }
        return sum;
    }

    /**
     * Walks dir depth first, adding one entry per regular file and none for the folders
     * themselves.
     */
    private static void doZip(File dir, ZipOutputStream out)
            throws IOException {

        // listFiles returns null when the folder is missing; nothing is added then.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f: files) {
            if (f.isDirectory()) {
                doZip(f, out);
            } else {
                // The entry name is the file's relative path, so it keeps the
                // calc-console/target/logs prefix; putNextEntry also closes any previous entry.
                out.putNextEntry(new ZipEntry(f.getPath()));
                write(new FileInputStream(f), out);
            }
        }
    }

    /**
     * Copies in to out in 1024-byte chunks until read returns -1 at end of stream, then closes in
     * but leaves out open for the next entry.
     */
    private static void write(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        while((len = in.read(buffer)) >= 0) {
            out.write(buffer, 0, len);
        }
        in.close();
    }
}
