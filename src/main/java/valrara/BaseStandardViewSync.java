/*
 * Subclass of BaseStandardView that overrides only onCreate, sending it to this class's own native
 * n_onCreate while the other callbacks use the inherited forwarding. BaseRotanteV extends this
 * class without overriding onCreate, so its creation also arrives here. Loading registers the
 * managed type, and construction activates it only for exact instances.
 */
package valrara;

public class BaseStandardViewSync
	extends valrara.BaseStandardView
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Rileva.Droid.Views.BaseStandardViewSync, Rileva.Droid", BaseStandardViewSync.class, __md_methods);
	}


	public BaseStandardViewSync ()
	{
		super ();
		if (getClass () == BaseStandardViewSync.class) {
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.BaseStandardViewSync, Rileva.Droid", "", this, new java.lang.Object[] {  });
		}
	}

	public BaseStandardViewSync (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BaseStandardViewSync.class) {
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.BaseStandardViewSync, Rileva.Droid", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	@Override
	public void onCreate (android.os.Bundle savedInstanceState)
	{
		n_onCreate (savedInstanceState);
	}

	private native void n_onCreate (android.os.Bundle savedInstanceState);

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
