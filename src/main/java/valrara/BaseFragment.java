/*
 * Lets a managed fragment type, named in the static block, act as an androidx Fragment that is
 * also a MenuProvider. Loading the class registers the listed native methods with the mono
 * runtime. Each constructor activates the managed peer. Each overridden lifecycle or menu callback
 * hands its arguments straight to a native method whose body comes from that registration, and
 * refList keeps Java objects reachable on the peer's behalf.
 */
package valrara;

public class BaseFragment
	extends androidx.fragment.app.Fragment
	implements
		mono.android.IGCUserPeer
		, androidx.core.view.MenuProvider
{
	/**
	 * Each newline-ended entry gives a native method name, its JNI signature and a handler getter.
	 * The four menu entries add a fourth field naming the managed interface type and assembly that
	 * supply the handler. The trailing empty string only closes the concatenation.
	 */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"n_onCreateMenu:(Landroid/view/Menu;Landroid/view/MenuInflater;)V:GetOnCreateMenu_Landroid_view_Menu_Landroid_view_MenuInflater_Handler:AndroidX.Core.View.IMenuProviderInvoker, Xamarin.AndroidX.Core\n" +
			"n_onMenuItemSelected:(Landroid/view/MenuItem;)Z:GetOnMenuItemSelected_Landroid_view_MenuItem_Handler:AndroidX.Core.View.IMenuProviderInvoker, Xamarin.AndroidX.Core\n" +
			"n_onMenuClosed:(Landroid/view/Menu;)V:GetOnMenuClosed_Landroid_view_Menu_Handler:AndroidX.Core.View.IMenuProvider, Xamarin.AndroidX.Core\n" +
			"n_onPrepareMenu:(Landroid/view/Menu;)V:GetOnPrepareMenu_Landroid_view_Menu_Handler:AndroidX.Core.View.IMenuProvider, Xamarin.AndroidX.Core\n" +
			"";
		// Runs once when the class loads, before any constructor, so the native methods below are
		// bound before the first lifecycle or menu callback can reach them.
		mono.android.Runtime.register ("Rileva.Droid.Views.BaseFragment, Rileva.Droid", BaseFragment.class, __md_methods);
	}

	public BaseFragment ()
	{
		super ();
		// getClass() returns the runtime class, so when a subclass is constructed this check fails
		// and activation is left to that subclass's own constructor rather than done here.
		if (getClass () == BaseFragment.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.BaseFragment, Rileva.Droid", "", this, new java.lang.Object[] {  });
	}

	public BaseFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		// The second argument names the managed parameter type for the single int in the argument
		// array. The parameterless constructor passes an empty signature and an empty array
		// instead.
		if (getClass () == BaseFragment.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.BaseFragment, Rileva.Droid", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}

	@Override
	public void onCreate (android.os.Bundle savedInstanceState)
	{
		n_onCreate (savedInstanceState);
	}

	private native void n_onCreate (android.os.Bundle savedInstanceState);


	@Override
	public android.view.View onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
	{
		return n_onCreateView (inflater, container, savedInstanceState);
	}

	private native android.view.View n_onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState);


	@Override
	public void onViewCreated (android.view.View view, android.os.Bundle savedInstanceState)
	{
		n_onViewCreated (view, savedInstanceState);
	}

	private native void n_onViewCreated (android.view.View view, android.os.Bundle savedInstanceState);


	@Override
	public void onCreateMenu (android.view.Menu menu, android.view.MenuInflater menuInflater)
	{
		n_onCreateMenu (menu, menuInflater);
	}

	private native void n_onCreateMenu (android.view.Menu menu, android.view.MenuInflater menuInflater);


	@Override
	public boolean onMenuItemSelected (android.view.MenuItem menuItem)
	{
		// The managed handler's boolean goes back to the menu host unchanged, and true tells the
		// host the item was handled.
		return n_onMenuItemSelected (menuItem);
	}

	private native boolean n_onMenuItemSelected (android.view.MenuItem menuItem);


	@Override
	public void onMenuClosed (android.view.Menu menu)
	{
		n_onMenuClosed (menu);
	}

	private native void n_onMenuClosed (android.view.Menu menu);


	@Override
	public void onPrepareMenu (android.view.Menu menu)
	{
		n_onPrepareMenu (menu);
	}

	private native void n_onPrepareMenu (android.view.Menu menu);

	/**
	 * Holds Java objects added for the managed peer so they stay reachable from this instance
	 * until monodroidClearReferences empties the list.
	 */
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Created lazily, so an instance that never receives a reference never allocates a list.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		// Empties the list but keeps it allocated. The null check makes a call before any add a
		// no-op.
		if (refList != null)
			refList.clear ();
	}
}
