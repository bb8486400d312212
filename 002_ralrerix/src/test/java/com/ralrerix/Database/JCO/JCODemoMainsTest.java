package com.ralrerix.Database.JCO;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import com.sap.conn.jco.ext.Environment;

import com.ralrerix.Database.JCO.HelloSAP.HelloSAP;
import com.ralrerix.Database.JCO.HelloSAP3.HelloSAP3;

/** The demo mains log on with the connection files shipped in jco/. */
class JCODemoMainsTest {
	/**
	 * System.out is restored in finally, so a failing main does not leave output captured for
	 * later tests.
	 */
	private static String run(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush makes every line reach the buffer before it is read.
		System.setOut(new PrintStream(buffer, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	void helloSapConnectsOnBothVersions() {
		String jco2 = run(() -> HelloSAP.main(new String[] {"jco/HelloSAP.ini"}));
		assertTrue(jco2.contains("HelloSAP succeeded in connecting to SAP system"), jco2);
		String jco3 = run(() -> HelloSAP3.main(new String[] {"jco/HelloSAP3.ini"}));
		// the demo leaves its provider registered, as a process would at its end
		Environment.unregisterDestinationDataProvider(Environment.provider());
		assertTrue(jco3.contains("User: ASMITH, Client: 800") && jco3.contains("HelloSAP3 succeeded"), jco3);
	}
}
