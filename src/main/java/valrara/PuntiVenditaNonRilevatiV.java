/*
 * Java peer of a managed screen on valrara.BaseStandardViewSync that overrides no callbacks, so
 * all behaviour comes from the base class and the managed peer. Loading the class registers it
 * with the runtime, and each constructor creates the managed peer.
 */
package valrara;

public class PuntiVenditaNonRilevatiV
	extends valrara.BaseStandardViewSync
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Rileva.Droid.Views.PuntiVenditaNonRilevatiV, Rileva.Droid", PuntiVenditaNonRilevatiV.class, __md_methods);
	}


	public PuntiVenditaNonRilevatiV ()
	{
		super ();
		if (getClass () == PuntiVenditaNonRilevatiV.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.PuntiVenditaNonRilevatiV, Rileva.Droid", "", this, new java.lang.Object[] {  });
	}


	public PuntiVenditaNonRilevatiV (int contentLayoutId)
	{
		super (contentLayoutId);
		// The single Int32 in the type list matches contentLayoutId and selects the managed
		// constructor that takes the layout id.
		if (getClass () == PuntiVenditaNonRilevatiV.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.PuntiVenditaNonRilevatiV, Rileva.Droid", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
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
		// The null check covers a peer that never received a reference.
		if (refList != null)
			refList.clear ();
	}
}
