// Stand-in for io.fabric.sdk.android.Kit (Fabric is not served by any package registry here).
package io.fabric.sdk.android;

/** A library that Fabric.with starts. */
public abstract class Kit {
}
