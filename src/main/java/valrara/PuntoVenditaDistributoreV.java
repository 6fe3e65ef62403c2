/*
 * Java peer of a managed fragment on valrara.BaseFragment. Loading the class registers it with the
 * runtime. Each constructor creates the managed object, and refList holds references the managed
 * side asks to keep alive.
 */
package valrara;

public class PuntoVenditaDistributoreV
	extends valrara.BaseFragment
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// No overrides here, so lifecycle calls reach the valrara.BaseFragment implementation.
		__md_methods = 
			"";
		mono.android.Runtime.register ("Rileva.Droid.Views.PuntoVenditaDistributoreV, Rileva.Droid", PuntoVenditaDistributoreV.class, __md_methods);
	}


	public PuntoVenditaDistributoreV ()
	{
		super ();
		// Only the exact class activates here. Subclasses activate their own managed type, so the
		// peer is never created twice.
		if (getClass () == PuntoVenditaDistributoreV.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.PuntoVenditaDistributoreV, Rileva.Droid", "", this, new java.lang.Object[] {  });
	}


	public PuntoVenditaDistributoreV (int contentLayoutId)
	{
		super (contentLayoutId);
		// The layout id is passed on both to the Java superclass and to the managed constructor.
		if (getClass () == PuntoVenditaDistributoreV.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.PuntoVenditaDistributoreV, Rileva.Droid", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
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
