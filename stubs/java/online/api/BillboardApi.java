/*
 * Stand-in for the online music SDK's billboard query, sent to the stand-in catalog server
 * through sdk.request.RequestBuilder.
 */
package online.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import sdk.request.RequestBuilder;

public final class BillboardApi {

    /** One page of a billboard's songs from startNum (1-based; 0 counts as 1). */
    public static String queryBillboard(String billboardId, int startNum) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("billboardId", billboardId));
        params.add(new BasicNameValuePair("startNum", String.valueOf(startNum)));
        return RequestBuilder.query(params, "/content/billboard/", "querycontentbillboard", ".json");
    }
}
