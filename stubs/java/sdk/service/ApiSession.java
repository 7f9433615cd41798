/*
 * Stand-in for the online music SDK's session: the stand-in catalog server needs no sign-in,
 * so a session holds nothing.
 */
package sdk.service;

public final class ApiSession {
}
