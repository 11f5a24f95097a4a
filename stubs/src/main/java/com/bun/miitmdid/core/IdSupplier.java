/* Stand-in for the MSA device-identifier supplier. */
package com.bun.miitmdid.core;

public interface IdSupplier {
    String getOAID();
}
