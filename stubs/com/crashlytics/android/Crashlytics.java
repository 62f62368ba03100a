// Stand-in for Crashlytics, the outside crash-reporting kit, which no registry here serves.
// It holds nothing and reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
