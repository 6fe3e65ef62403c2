/*
 * Java peer of a managed screen on valrara.BaseStandardViewSync that overrides nothing itself.
 * Class loading binds it to its managed type, and construction creates the matching managed
 * object.
 */
package valrara;

public class PuntiVenditaV
	extends valrara.BaseStandardViewSync
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Rileva.Droid.Views.PuntiVenditaV, Rileva.Droid", PuntiVenditaV.class, __md_methods);
	}


	public PuntiVenditaV ()
	{
		super ();
		// A Java subclass skips this and activates its own managed type instead, so one peer is
		// created per instance.
		if (getClass () == PuntiVenditaV.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.PuntiVenditaV, Rileva.Droid", "", this, new java.lang.Object[] {  });
	}


	public PuntiVenditaV (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == PuntiVenditaV.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.PuntiVenditaV, Rileva.Droid", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// The list grows with each call until monodroidClearReferences empties it.
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
