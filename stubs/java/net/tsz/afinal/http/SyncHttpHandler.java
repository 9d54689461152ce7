// Replacement for the afinal library's SyncHttpHandler (not served by a registry): the handle HttpHelper.downLoadSync
// returns for a finished download; the app stores it and calls nothing on it.
package net.tsz.afinal.http;

public class SyncHttpHandler<T> {
}
