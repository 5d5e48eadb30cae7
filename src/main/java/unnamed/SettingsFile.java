package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A text file on the classpath with one entry a line: a section name, then key=value pairs, such
 * as "difficultyLevel selected=0". Both Setting.txt and the page layouts are written so.
 */
public class SettingsFile {
	/** The section names in file order. */
	public Vector sections = new Vector();
	private Hashtable entries = new Hashtable();

	public void load(String aBase, String aName) {
		InputStream tStream = SettingsFile.class.getResourceAsStream(aBase + aName);
		if (tStream == null) {
			return;
		}
		try {
			BufferedReader tReader = new BufferedReader(new InputStreamReader(tStream, "UTF-8"));
			String tLine;
			while ((tLine = tReader.readLine()) != null) {
				StringTokenizer tTokens = new StringTokenizer(tLine);
				if (tTokens.hasMoreTokens()) {
					String tSection = tTokens.nextToken();
					Hashtable tKeys = new Hashtable();
					while (tTokens.hasMoreTokens()) {
						String tPair = tTokens.nextToken();
						int nEquals = tPair.indexOf('=');
						tKeys.put(tPair.substring(0, nEquals), tPair.substring(nEquals + 1));
					}
					sections.addElement(tSection);
					entries.put(tSection, tKeys);
				}
			}
			tReader.close();
		} catch (IOException e) {
			// What was read stays; the rest gives the defaults.
		}
		return;
	}

	public String getString(String aSection, String aKey, String aDefault) {
		Hashtable tKeys = (Hashtable)entries.get(aSection);
		String tValue = tKeys == null ? null : (String)tKeys.get(aKey);
		return tValue == null ? aDefault : tValue;
	}

	/** Decimal, or hexadecimal after 0x. */
	public int getInt(String aSection, String aKey, int aDefault) {
		String tValue = getString(aSection, aKey, null);
		return tValue == null ? aDefault : Integer.decode(tValue).intValue();
	}

	/** "on" and "true" are true, any other value false. */
	public boolean getBoolean(String aSection, String aKey, boolean aDefault) {
		String tValue = getString(aSection, aKey, null);
		return tValue == null ? aDefault : tValue.equals("on") || tValue.equals("true");
	}
}
