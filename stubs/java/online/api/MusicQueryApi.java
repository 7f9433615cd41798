/*
 * Stand-in for the online music SDK's category and singer queries, sent to the stand-in catalog
 * server through sdk.request.RequestBuilder.
 */
package online.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import sdk.request.RequestBuilder;

public final class MusicQueryApi {

    /** One page of a category's songs from startNum (1-based; 0 counts as 1). */
    public static String queryMusics(String cateId, int startNum, String order) {
        return query("queryMusics", cateId, startNum, order);
    }

    /** One page of a singer category's singers from startNum (1-based; 0 counts as 1). */
    public String queryActors(String cateId, int startNum, String order) {
        return query("queryActors", cateId, startNum, order);
    }

    private static String query(String method, String cateId, int startNum, String order) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("cateId", cateId));
        params.add(new BasicNameValuePair("startNum", String.valueOf(startNum)));
        params.add(new BasicNameValuePair("order", order));
        return RequestBuilder.query(params, "/music/query/", method, ".json");
    }
}
