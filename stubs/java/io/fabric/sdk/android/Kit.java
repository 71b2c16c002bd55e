/* Stand-in for Fabric's Kit base class (not served in this build's registry). */
package io.fabric.sdk.android;

public abstract class Kit {
}
