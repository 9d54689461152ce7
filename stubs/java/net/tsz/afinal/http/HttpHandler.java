// Replacement for the afinal library's HttpHandler (not served by a registry): the app only declares a field of it.
package net.tsz.afinal.http;

public class HttpHandler<T> {
}
