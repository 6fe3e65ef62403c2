/*
 * Receives fused location updates and location availability changes from Google Play services and
 * forwards each, unchanged, to a native method that the Mono runtime binds to a managed type at
 * class load. It also holds objects that must stay reachable from Java.
 */
package alberio;

import com.google.android.gms.location.LocationCallback;

public class GeoListener_FusedLocationProviderCallback
	extends LocationCallback
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// One entry per forwarded callback, each ending in a newline; the trailing empty string
		// just closes the concatenation.
		__md_methods = 
			"n_onLocationAvailability:(Lcom/google/android/gms/location/LocationAvailability;)V:GetOnLocationAvailability_Lcom_google_android_gms_location_LocationAvailability_Handler\n" +
			"n_onLocationResult:(Lcom/google/android/gms/location/LocationResult;)V:GetOnLocationResult_Lcom_google_android_gms_location_LocationResult_Handler\n" +
			"";
		mono.android.Runtime.register ("Rileva.Droid.Services.GeoListener+FusedLocationProviderCallback, Rileva.Droid", GeoListener_FusedLocationProviderCallback.class, __md_methods);
	}


	public GeoListener_FusedLocationProviderCallback ()
	{
		super ();
		// Only this exact class activates a peer, with an empty signature and no arguments to
		// match the no-argument constructor.
		if (getClass () == GeoListener_FusedLocationProviderCallback.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Services.GeoListener+FusedLocationProviderCallback, Rileva.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onLocationAvailability (com.google.android.gms.location.LocationAvailability availability)
	{
		n_onLocationAvailability (availability);
	}

	private native void n_onLocationAvailability (com.google.android.gms.location.LocationAvailability availability);


	@Override
	public void onLocationResult (com.google.android.gms.location.LocationResult result)
	{
		n_onLocationResult (result);
	}

	private native void n_onLocationResult (com.google.android.gms.location.LocationResult result);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is built lazily on the first reference.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
