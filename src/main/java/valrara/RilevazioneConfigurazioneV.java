/*
 * Java peer of a managed fragment on valrara.BaseFragment that also receives activity results.
 * Both onCreate and the ActivityResultCallback method forward to native methods bound at class
 * load, so the managed peer handles creation and any result delivered to this callback.
 */
package valrara;

public class RilevazioneConfigurazioneV
	extends valrara.BaseFragment
	implements
		mono.android.IGCUserPeer,
		androidx.activity.result.ActivityResultCallback
{
	public static final String __md_methods;
	static {
		// One entry for the fragment's onCreate, and one for the callback method, which carries
		// the managed invoker type of the callback interface.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onActivityResult:(Ljava/lang/Object;)V:GetOnActivityResult_Ljava_lang_Object_Handler:AndroidX.Activity.Result.IActivityResultCallbackInvoker, Xamarin.AndroidX.Activity\n";
		mono.android.Runtime.register ("Rileva.Droid.Views.RilevazioneConfigurazioneV, Rileva.Droid", RilevazioneConfigurazioneV.class, __md_methods);
	}


	public RilevazioneConfigurazioneV ()
	{
		super ();
		// Only the exact class activates here, so a Java subclass's own activation does not create
		// a second peer.
		if (getClass () == RilevazioneConfigurazioneV.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.RilevazioneConfigurazioneV, Rileva.Droid", "", this, new java.lang.Object[] {  });
	}


	public RilevazioneConfigurazioneV (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == RilevazioneConfigurazioneV.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.RilevazioneConfigurazioneV, Rileva.Droid", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}


	@Override
	public void onCreate (android.os.Bundle savedInstanceState)
	{
		// savedInstanceState goes to the managed handler unchanged, including when it is null on a
		// first creation.
		n_onCreate (savedInstanceState);
	}

	private native void n_onCreate (android.os.Bundle savedInstanceState);


	@Override
	public void onActivityResult (java.lang.Object result)
	{
		// The class implements ActivityResultCallback without a type argument, so the result
		// arrives as a plain Object and is passed on as is.
		n_onActivityResult (result);
	}

	private native void n_onActivityResult (java.lang.Object result);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Keeps obj strongly reachable from Java until references are cleared.
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
