/*
 * Declares no methods or constants, so implementing it adds no behavior.
 */
package lu.syvitro;

public interface Lifecycle {
}
