// Stand-in for the Drive API's constants (b): the scope of the app's own Drive folder, which
// saved games ask for.
package com.google.android.gms.drive;

public final class b {
    public static final String c = "drive.appfolder";
}
