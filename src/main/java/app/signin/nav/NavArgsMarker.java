/*
 * Empty type; the directions class takes one and ignores it.
 */
package app.signin.nav;

public class NavArgsMarker {
}
