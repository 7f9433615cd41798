/*
 * Stand-in for the online music SDK's singer song list, sent to the stand-in catalog server
 * through sdk.request.RequestBuilder.
 */
package online.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import sdk.request.RequestBuilder;

public final class MusicListApi {

    /** Page {page} (1-based) of a singer's songs, {pageSize} songs a page. */
    public String queryMusics(String actorId, String page, String pageSize) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("actorId", actorId));
        params.add(new BasicNameValuePair("page", page));
        params.add(new BasicNameValuePair("pageSize", pageSize));
        return RequestBuilder.query(params, "/music/list/", "queryActorMusics", ".json");
    }
}
