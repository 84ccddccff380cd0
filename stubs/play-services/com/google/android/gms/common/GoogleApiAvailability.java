// Stand-in for the Play services sign-in library (not served as a plain jar): the services are
// always reported available, so the sign-in path can run.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability
{
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance()
    {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context)
    {
        // The context is ignored, unlike in Play services.
        return ConnectionResult.SUCCESS;
    }
}
