/*
 * Java peer of a managed fragment on valrara.BaseFragment with no overrides of its own. The static
 * block registers the class, and the constructors create the managed peer for each new instance.
 */
package valrara;

public class PuntoVenditaPuntoVenditaV
	extends valrara.BaseFragment
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Rileva.Droid.Views.PuntoVenditaPuntoVenditaV, Rileva.Droid", PuntoVenditaPuntoVenditaV.class, __md_methods);
	}


	public PuntoVenditaPuntoVenditaV ()
	{
		super ();
		// A Java subclass fails this check and does its own activation, so each instance gets one
		// managed peer.
		if (getClass () == PuntoVenditaPuntoVenditaV.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.PuntoVenditaPuntoVenditaV, Rileva.Droid", "", this, new java.lang.Object[] {  });
	}


	public PuntoVenditaPuntoVenditaV (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == PuntoVenditaPuntoVenditaV.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.PuntoVenditaPuntoVenditaV, Rileva.Droid", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Keeps obj strongly reachable from Java until references are cleared; repeated adds store
		// it again.
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
