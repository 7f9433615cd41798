/*
 * Stand-in for the online music SDK's search entry: searches go through
 * sdk.request.RequestBuilder to the stand-in catalog server, so this holds nothing.
 */
package remote.api;

public final class SearchApi {
}
