/*
 * Extends BaseInitView with forwarding for creation, the options menu, resume, pause, memory
 * trimming, back press and activity results. Each override passes its arguments to a native method
 * bound when the class loads. Because onCreate is overridden here without a super call,
 * BaseInitView's onCreate wrapper is not reached through this class's Java code. Construction
 * activates the managed peer only when the instance is exactly this class.
 */
package valrara;

public class BaseStandardView
	extends valrara.BaseInitView
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// There are seven entries, one per native method declared below. Each name and signature
		// must match its native declaration for the registration to bind it.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onCreateOptionsMenu:(Landroid/view/Menu;)Z:GetOnCreateOptionsMenu_Landroid_view_Menu_Handler\n" +
			"n_onResume:()V:GetOnResumeHandler\n" +
			"n_onPause:()V:GetOnPauseHandler\n" +
			"n_onTrimMemory:(I)V:GetOnTrimMemory_IHandler\n" +
			"n_onBackPressed:()V:GetOnBackPressedHandler\n" +
			"n_onActivityResult:(IILandroid/content/Intent;)V:GetOnActivityResult_IILandroid_content_Intent_Handler\n" +
			"";
		mono.android.Runtime.register ("Rileva.Droid.Views.BaseStandardView, Rileva.Droid", BaseStandardView.class, __md_methods);
	}


	public BaseStandardView ()
	{
		super ();
		if (getClass () == BaseStandardView.class) {
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.BaseStandardView, Rileva.Droid", "", this, new java.lang.Object[] {  });
		}
	}

	public BaseStandardView (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BaseStandardView.class) {
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.BaseStandardView, Rileva.Droid", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	@Override
	public void onCreate (android.os.Bundle savedInstanceState)
	{
		n_onCreate (savedInstanceState);
	}

	private native void n_onCreate (android.os.Bundle savedInstanceState);


	@Override
	public boolean onCreateOptionsMenu (android.view.Menu menu)
	{
		// The managed handler's boolean is returned to the activity, and the platform shows the
		// options menu only when it is true.
		return n_onCreateOptionsMenu (menu);
	}

	private native boolean n_onCreateOptionsMenu (android.view.Menu menu);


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
	public void onTrimMemory (int level)
	{
		n_onTrimMemory (level);
	}

	private native void n_onTrimMemory (int level);


	@Override
	public void onBackPressed ()
	{
		// super.onBackPressed() is not called here, so the default back handling runs only if the
		// managed handler invokes it.
		n_onBackPressed ();
	}

	private native void n_onBackPressed ();


	@Override
	public void onActivityResult (int requestCode, int resultCode, android.content.Intent data)
	{
		// data can be null when the finished activity returned no intent, and it is forwarded
		// without a check.
		n_onActivityResult (requestCode, resultCode, data);
	}

	private native void n_onActivityResult (int requestCode, int resultCode, android.content.Intent data);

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
