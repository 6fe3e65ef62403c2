/*
 * A plain Java object whose only job is to stand in for a managed type: the Mono runtime registers
 * it with no native methods, the managed peer is activated on construction, and it keeps objects
 * alive on request.
 */
package alberio;

public class GeoListener
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Rileva.Droid.Services.GeoListener, Rileva.Droid", GeoListener.class, __md_methods);
	}


	public GeoListener ()
	{
		super ();
		if (getClass () == GeoListener.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Services.GeoListener, Rileva.Droid", "", this, new java.lang.Object[] {  });
	}

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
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
