/*
 * Loads key=value settings from a file into one static table through init, and reads them back by
 * key as trimmed strings, ints, doubles or comma-separated doubles. Every getter goes through
 * getSetting, so a missing key throws IllegalArgumentException.
 */
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The run's settings: key=value lines loaded once by init and read by every Settings built after
 * it.
 */
public class Settings {

	static Properties loaded = new Properties();

	public static void init(String file) throws IOException {
		Properties properties = new Properties();
		InputStream in = new FileInputStream(file);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		// The table is swapped in only after a complete load, so a failing read or parse leaves
		// the previous settings in place.
		loaded = properties;
	}

	public String getSetting(String key) {
		String value = loaded.getProperty(key);
		if (value == null) {
			throw new IllegalArgumentException("Missing setting: " + key);
		}
		return value.trim();
	}

	public int getInt(String key) {
		return Integer.parseInt(getSetting(key));
	}

	public double getDouble(String key) {
		return Double.parseDouble(getSetting(key));
	}

	/* "0.6,1.2" gives {0.6, 1.2} */
	public double[] getCsvDoubles(String key) {
		String[] parts = getSetting(key).split(",");
		double[] values = new double[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Double.parseDouble(parts[i].trim());
		}
		return values;
	}
}
