/*
 * Listener for an OS-service SDK's create callbacks. onCreate receives the created instance as a
 * plain Object and onError receives a message string. Both are forwarded unchanged to the managed
 * handlers registered in the static block when the class loads.
 */
package valvito;

public class MiscManagerListener
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.honeywell.osservice.sdk.CreateListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Ljava/lang/Object;)V:GetOnCreate_Ljava_lang_Object_Handler:Com.Honeywell.Osservice.Sdk.ICreateListenerInvoker, Droid.OS\n" +
			"n_onError:(Ljava/lang/String;)V:GetOnError_Ljava_lang_String_Handler:Com.Honeywell.Osservice.Sdk.ICreateListenerInvoker, Droid.OS\n" +
			"";
		mono.android.Runtime.register ("Rileva.Droid.Dispositivi.MiscManagerListener, Rileva.Droid", MiscManagerListener.class, __md_methods);
	}


	public MiscManagerListener ()
	{
		super ();
		if (getClass () == MiscManagerListener.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Dispositivi.MiscManagerListener, Rileva.Droid", "", this, new java.lang.Object[] {  });
	}


	/**
	 * No cast is done here; the instance reaches the managed side typed only as Object.
	 */
	@Override
	public void onCreate (java.lang.Object instance)
	{
		n_onCreate (instance);
	}

	private native void n_onCreate (java.lang.Object instance);


	@Override
	public void onError (java.lang.String message)
	{
		n_onError (message);
	}

	private native void n_onError (java.lang.String message);

	/**
	 * Keeps the objects added by the runtime reachable until they are cleared. The list is
	 * allocated on the first add.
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
