/*
 * Java side of a managed view holder: no callbacks are forwarded, since no native methods are
 * registered, and the object only activates its peer and keeps the references it is given.
 */
package rentebex;

public class ViewHolderStoricoRilevazioni
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Rileva.Droid.Adapters.ViewHolderStoricoRilevazioni, Rileva.Droid", ViewHolderStoricoRilevazioni.class, __md_methods);
	}


	public ViewHolderStoricoRilevazioni ()
	{
		super ();
		if (getClass () == ViewHolderStoricoRilevazioni.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Adapters.ViewHolderStoricoRilevazioni, Rileva.Droid", "", this, new java.lang.Object[] {  });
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
		// Clearing leaves the list in place for later adds; before any add it does nothing.
		if (refList != null)
			refList.clear ();
	}
}
