/*
 * Stand-in for the online music SDK's image search: asks the stand-in catalog server
 * (see sdk.request.RequestBuilder) for the cover matching a keyword.
 */
package sdk.service;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import sdk.request.RequestBuilder;

public final class CoverFetcher {

    /** Returns the reply, holding "url":"...jpg" of the matching cover, or null. */
    public static String search(String start, String keyword, int width, int height, String format) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("startNum", start));
        params.add(new BasicNameValuePair("keyWord", keyword));
        params.add(new BasicNameValuePair("width", String.valueOf(width)));
        params.add(new BasicNameValuePair("height", String.valueOf(height)));
        params.add(new BasicNameValuePair("format", format));
        return RequestBuilder.query(params, "/image/search/", "searchimage", ".json");
    }
}
