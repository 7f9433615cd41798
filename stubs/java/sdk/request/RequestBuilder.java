/*
 * Stand-in for the online music SDK's request builder: the real catalog service cannot be had
 * here. Each call goes, as an HTTP GET, to the stand-in catalog server whose address the system
 * property "catalog.url" gives (stubs/host/lu/syvitro/host/CatalogServer.java).
 */
package sdk.request;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public final class RequestBuilder {

    /** Sends GET {catalog.url}{path}{method}{suffix}?params and returns the reply body, or null. */
    public static String query(List params, String path, String method, String suffix) {
        try {
            StringBuilder url = new StringBuilder(System.getProperty("catalog.url", ""))
                    .append(path).append(method).append(suffix);
            char separator = '?';
            for (Object o : params) {
                NameValuePair pair = (NameValuePair) o;
                url.append(separator).append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
                separator = '&';
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
