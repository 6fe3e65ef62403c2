/*
 * Gives a managed view holder type a Java object: registration lists no native methods,
 * construction of this exact class activates the managed peer, and added objects stay reachable
 * until the list is cleared.
 */
package rentebex;

public class ViewHolderPuntiVenditaNonRilevati
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Rileva.Droid.Adapters.ViewHolderPuntiVenditaNonRilevati, Rileva.Droid", ViewHolderPuntiVenditaNonRilevati.class, __md_methods);
	}


	public ViewHolderPuntiVenditaNonRilevati ()
	{
		super ();
		// A subclass skips this activation and must create its own peer.
		if (getClass () == ViewHolderPuntiVenditaNonRilevati.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Adapters.ViewHolderPuntiVenditaNonRilevati, Rileva.Droid", "", this, new java.lang.Object[] {  });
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
