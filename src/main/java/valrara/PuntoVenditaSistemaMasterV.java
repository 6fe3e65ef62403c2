/*
 * Java peer of a managed fragment on valrara.BaseFragment that overrides nothing. Class loading
 * ties it to its managed type, and each constructor builds the managed counterpart.
 */
package valrara;

public class PuntoVenditaSistemaMasterV
	extends valrara.BaseFragment
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Rileva.Droid.Views.PuntoVenditaSistemaMasterV, Rileva.Droid", PuntoVenditaSistemaMasterV.class, __md_methods);
	}


	public PuntoVenditaSistemaMasterV ()
	{
		super ();
		if (getClass () == PuntoVenditaSistemaMasterV.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.PuntoVenditaSistemaMasterV, Rileva.Droid", "", this, new java.lang.Object[] {  });
	}


	public PuntoVenditaSistemaMasterV (int contentLayoutId)
	{
		super (contentLayoutId);
		// The type list names one Int32, matching contentLayoutId, so the managed constructor that
		// takes the layout id runs.
		if (getClass () == PuntoVenditaSistemaMasterV.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.PuntoVenditaSistemaMasterV, Rileva.Droid", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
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
		// Clearing empties the list but keeps it for later adds; a peer that never added anything
		// is skipped.
		if (refList != null)
			refList.clear ();
	}
}
