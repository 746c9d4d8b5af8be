/*
 * Runs an external diffpdf program with "-r", an output path and two input files taken from the
 * command-line arguments, then reports how it ended. Standard error is drained on a separate
 * thread while standard output is read on this one, so neither pipe can fill up and stall the
 * child before waitFor returns.
 */
package com.ixravan.diffpdf3;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.CompletableFuture;

/**
 * DiffPDF3
 */
public class DiffPDF {
	public static void main (String args[]) {
        try {

        	// Four arguments are required in this order; fewer throw an uncaught
        	// ArrayIndexOutOfBoundsException.
        	String systemDiffpdf = args[0];
        	String fileOut       = args[1];
        	String fileIn1       = args[2];
        	String fileIn2       = args[3];
        	// Used only for printing; the array form passed to exec keeps paths containing spaces
        	// as single arguments.
        	String cmd =  systemDiffpdf + " -r " + fileOut + " " + fileIn1 + " " +fileIn2; 

        	Process child = Runtime.getRuntime().exec(new String[] {systemDiffpdf, "-r", fileOut, fileIn1, fileIn2});
            CompletableFuture<String> stdErr = CompletableFuture.supplyAsync(() -> getString(child.getErrorStream()));
            String stdOut = getString(child.getInputStream());
            child.waitFor();
            int exitCode = child.exitValue();

            // Only exit code 1 counts as normal, and the success line also needs the output file
            // to exist; every other code, including 0, prints diagnostics.
            if(exitCode == 1){
            	System.out.println("CommandLine:"+ cmd);
            	File file = new File(fileOut);
            	if (file.exists()){
            		System.out.println("Normal program termination");
            	}
            } else {
            	System.out.println("Abnormal program termination:"+exitCode);
            	System.out.println("CommandLine:"+ cmd);
            	System.out.println("STDERR:"+ stdErr.join());
            	System.out.println("STDOUT:"+ stdOut);
            }

            child.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        } 
        catch (InterruptedException e) {
			e.printStackTrace();
		}
        
    }
	
    /**
     * Reads all lines of the stream and joins them without line separators.
     */
    public static String getString(InputStream stream) {
        InputStreamReader isReader = new InputStreamReader(stream);
        BufferedReader reader = new BufferedReader(isReader);
        StringBuffer sb = new StringBuffer();
        String str;
        try {
            // If a read fails, the lines read so far are still returned.
            while((str = reader.readLine())!= null){
                sb.append(str);
            }
        } catch (IOException e) {
                e.printStackTrace();
        }
        return sb.toString();
    }
	
}
