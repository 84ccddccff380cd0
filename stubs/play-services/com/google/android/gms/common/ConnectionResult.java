// Stand-in for the Play services sign-in library (not served as a plain jar): only the constant
// that uHost compares against.
package com.google.android.gms.common;

public class ConnectionResult
{
    public static final int SUCCESS = 0;
}
