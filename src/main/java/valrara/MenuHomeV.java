/*
 * Lets Android host a managed .NET fragment. Each lifecycle callback and the navigation listener
 * forwards to a native method that the managed peer implements. The static block binds those
 * methods when the class loads, and the constructors then create the peer.
 */
package valrara;

public class MenuHomeV
	extends androidx.fragment.app.Fragment
	implements
		mono.android.IGCUserPeer,
		com.google.android.material.navigation.NavigationView.OnNavigationItemSelectedListener
{
	public static final String __md_methods;
	static {
		// Each newline-ended entry gives a native method, its JNI signature and the managed
		// handler. The listener entry adds the interface's managed invoker type after a fourth
		// colon.
		__md_methods = 
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onResume:()V:GetOnResumeHandler\n" +
			"n_onPause:()V:GetOnPauseHandler\n" +
			"n_onNavigationItemSelected:(Landroid/view/MenuItem;)Z:GetOnNavigationItemSelected_Landroid_view_MenuItem_Handler:Google.Android.Material.Navigation.NavigationView/IOnNavigationItemSelectedListenerInvoker, Xamarin.Google.Android.Material\n";
		mono.android.Runtime.register ("Rileva.Droid.Views.MenuHomeV, Rileva.Droid", MenuHomeV.class, __md_methods);
	}


	public MenuHomeV ()
	{
		super ();
		// Only the exact class activates here. A Java subclass fails this check and activates its
		// own managed type, so no instance gets two peers.
		if (getClass () == MenuHomeV.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.MenuHomeV, Rileva.Droid", "", this, new java.lang.Object[] {  });
	}


	public MenuHomeV (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == MenuHomeV.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.MenuHomeV, Rileva.Droid", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}


	@Override
	public android.view.View onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
	{
		return n_onCreateView (inflater, container, savedInstanceState);
	}

	private native android.view.View n_onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState);


	@Override
	public void onResume ()
	{
		n_onResume ();
	}

	private native void n_onResume ();


	@Override
	public void onPause ()
	{
		n_onPause ();
	}

	private native void n_onPause ();


	@Override
	public boolean onNavigationItemSelected (android.view.MenuItem item)
	{
		// The managed handler's boolean goes back unchanged and tells the NavigationView whether
		// the item was handled.
		return n_onNavigationItemSelected (item);
	}

	private native boolean n_onNavigationItemSelected (android.view.MenuItem item);

	/**
	 * Holds objects the managed side wants kept reachable from Java. The list is created on the
	 * first add and emptied, not dropped, on clear.
	 */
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
