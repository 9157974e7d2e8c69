package rtc.http;

import java.security.KeyStore;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Creates the HttpClient for an https address.
 */
public class DefaultHttpsClient {

	private static final int TIMEOUT = 10 * 1000;

	/**
	 * @param port       the address's port, -1 for the https default
	 * @param trustStore the certificates to trust, null for the platform's default trust
	 */
	public static HttpClient create(int port, KeyStore trustStore) throws Exception {
		SSLSocketFactory socketFactory = trustStore == null ? SSLSocketFactory.getSocketFactory()
				: new SSLSocketFactory(trustStore);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("https", socketFactory, port < 0 ? 443 : port));

		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}

}
