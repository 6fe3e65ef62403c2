/*
 * Java peer of a managed screen on valrara.BaseStandardViewSync that overrides no callbacks. The
 * static block registers the class, and construction creates the managed peer.
 */
package valrara;

public class PuntoVenditaV
	extends valrara.BaseStandardViewSync
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Rileva.Droid.Views.PuntoVenditaV, Rileva.Droid", PuntoVenditaV.class, __md_methods);
	}


	public PuntoVenditaV ()
	{
		super ();
		// Only the exact class activates here, so a subclass's own activation does not produce a
		// second peer.
		if (getClass () == PuntoVenditaV.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.PuntoVenditaV, Rileva.Droid", "", this, new java.lang.Object[] {  });
	}


	public PuntoVenditaV (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == PuntoVenditaV.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.PuntoVenditaV, Rileva.Droid", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Each call keeps one more strong reference until monodroidClearReferences runs.
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
