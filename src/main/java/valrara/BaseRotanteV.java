/*
 * Subclass of BaseStandardViewSync whose method list is empty, so it overrides no callback. Every
 * lifecycle event therefore follows the forwarding inherited from its ancestors. Its own work is
 * limited to registering its managed type name, activating that peer for exact instances and
 * keeping refList.
 */
package valrara;

public class BaseRotanteV
	extends valrara.BaseStandardViewSync
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Rileva.Droid.Views.BaseRotanteV, Rileva.Droid", BaseRotanteV.class, __md_methods);
	}


	public BaseRotanteV ()
	{
		super ();
		if (getClass () == BaseRotanteV.class) {
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.BaseRotanteV, Rileva.Droid", "", this, new java.lang.Object[] {  });
		}
	}

	public BaseRotanteV (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BaseRotanteV.class) {
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.BaseRotanteV, Rileva.Droid", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
		}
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
