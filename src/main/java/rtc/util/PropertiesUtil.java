/*
 * Reads string settings from a classpath properties file through one lazily created shared
 * instance.
 */
package rtc.util;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * properties工具类
 */
public class PropertiesUtil {

	private static final String LOGTAG = "PropertiesUtil";
	private static PropertiesUtil instance = null;

	public static PropertiesUtil getInstance() {
		if (null == instance) {
			instance = new PropertiesUtil();
		}
		return instance;
	}

	/**
	 * 获取properties。
	 *
	 */
	public Properties getProperties(String file) {
		Properties prop = new Properties();
		// A relative name resolves against this class's package. A missing resource is logged and
		// an empty Properties is returned, so loading problems never reach the caller.
		try (InputStream is = getClass().getResourceAsStream(file)) {
			if (is == null) {
				throw new FileNotFoundException(file);
			}
			prop.load(is);
		} catch (FileNotFoundException e) {
			Log.e(LOGTAG,
					"getProperties 文件未找到:" + e.getMessage());
		} catch (IOException e) {
			Log.e(LOGTAG,
					"getProperties IOException:" + e.getMessage());
		}
		return prop;
	}

	/**
	 * 读取properties属性值
	 */
	public String getValue(String key, String defaultvalue) {
		String value = "";
		try {
			// The file is reloaded on every call. A missing key yields defaultvalue, while an
			// unexpected exception yields the empty string instead.
			Properties prop = getProperties("client.properties");
			value = prop.getProperty(key, defaultvalue);
		} catch (Exception e) {
			Log.e(LOGTAG,
					"getValue Exception:" + e.getMessage());
		}
		return value;
	}

}
