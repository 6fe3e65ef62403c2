/*
 * Lets a TabLayoutMediator label its tabs. The mediator calls onConfigureTab for each tab, and the
 * call is forwarded with the tab and its position to the managed peer bound in the static block.
 */
package valrara;

public class PuntoVenditaV_TabConfigurationStrategy
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
{
	public static final String __md_methods;
	static {
		// The entry ends with the managed invoker type for the TabConfigurationStrategy interface,
		// which links the Java interface method to its managed handler.
		__md_methods = 
			"n_onConfigureTab:(Lcom/google/android/material/tabs/TabLayout$Tab;I)V:GetOnConfigureTab_Lcom_google_android_material_tabs_TabLayout_Tab_IHandler:Google.Android.Material.Tabs.TabLayoutMediator/ITabConfigurationStrategyInvoker, Xamarin.Google.Android.Material\n";
		mono.android.Runtime.register ("Rileva.Droid.Views.PuntoVenditaV+TabConfigurationStrategy, Rileva.Droid", PuntoVenditaV_TabConfigurationStrategy.class, __md_methods);
	}


	public PuntoVenditaV_TabConfigurationStrategy ()
	{
		super ();
		// Only the exact class activates here; subclasses activate their own managed type.
		if (getClass () == PuntoVenditaV_TabConfigurationStrategy.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.PuntoVenditaV+TabConfigurationStrategy, Rileva.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onConfigureTab (com.google.android.material.tabs.TabLayout.Tab tab, int position)
	{
		// The tab and its position pass through unchanged, so the managed handler can configure
		// the tab at, for example, position 1.
		n_onConfigureTab (tab, position);
	}

	private native void n_onConfigureTab (com.google.android.material.tabs.TabLayout.Tab tab, int position);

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
