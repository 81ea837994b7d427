/*
 * Supplies the signature string AdManager attaches to schedule and log payloads.
 */
package com.torbedor.ad;

public interface Signer {
    String sign(String msg);
}
