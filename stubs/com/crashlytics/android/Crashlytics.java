// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics is not served by any package
// registry here): a kit that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** The crash reporting kit handed to Fabric.with. */
public class Crashlytics extends Kit {
}
