/*
 * Tests DiffPDF.main by running an external program on generated PDFs with stdout captured,
 * checking the printed command line, termination message and report file, and also tests
 * DiffPDF.getString.
 */
package com.ixravan.diffpdf3;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class DiffPDFTest {
	@Rule public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Writes a minimal one-page PDF that shows the given text, names it after that text, and
	 * returns its path.
	 */
	private String pdf(String text) throws IOException {
		File f = dir.newFile(text + ".pdf");
		Files.write(f.toPath(), ("%PDF-1.1\n1 0 obj<</Pages 2 0 R>>endobj 2 0 obj<</Kids[3 0 R]/Count 1>>endobj 3 0 obj<</Type/Page/Contents 4 0 R/Resources<</Font<</F<<>>>>>>>>endobj 4 0 obj<<>>stream\nBT/F 9 Tf("
			+ text + ")Tj ET\nendstream endobj trailer<</Root 1 0 R>>").getBytes());
		return f.getPath();
	}

	private String run(String program, String in2) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Captures what main prints, and the finally block restores the console even if main
		// throws.
		System.setOut(new PrintStream(out));
		try {
			// Arguments are program, report path (which contains a space), then two PDFs, the
			// first always showing Hello.
			DiffPDF.main(new String[] {program, dir.getRoot() + "/my report.txt", pdf("Hello"), in2});
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	@Test public void comparesTwoPdfsIntoReport() throws IOException {
		String out = run("stubs/diffpdf", pdf("World"));
		assertTrue(out, out.contains("CommandLine:stubs/diffpdf -r ") && out.contains("Normal program termination"));
		String report = new String(Files.readAllBytes(new File(dir.getRoot(), "my report.txt").toPath()));
		assertTrue(report, report.contains("< Hello") && report.contains("> World"));
	}

	@Test public void reportsFailedComparison() throws IOException {
		String out = run("stubs/diffpdf", dir.getRoot() + "/missing.pdf");
		assertTrue(out, out.contains("Abnormal program termination:2") && out.contains("I/O Error: Couldn't open file"));
	}

	/**
	 * The timeout fails the test instead of hanging if the run blocks on the 99999-byte input.
	 */
	@Test(timeout = 9999) public void exitOneWithoutReportIsNotNormal() throws IOException {
		File big = dir.newFile("big");
		Files.write(big.toPath(), new byte[99999]);
		String out = run("tac", big.getPath());
		assertTrue(out, out.startsWith("CommandLine:tac -r ") && !out.contains("termination"));
	}

	@Test public void getStringJoinsLines() {
		// Both \n and \r\n endings are dropped, not replaced.
		assertEquals("abc", DiffPDF.getString(new ByteArrayInputStream("a\nb\r\nc\n".getBytes())));
	}
}
