/*
 * An Android Handler whose message handling is done by a managed peer. Messages sent to it are
 * dispatched on the thread of the Looper given at construction, and handleMessage passes each one
 * to the managed handler.
 */
package valvito;

public class MyHandler
	extends android.os.Handler
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_handleMessage:(Landroid/os/Message;)V:GetHandleMessage_Landroid_os_Message_Handler\n" +
			"";
		mono.android.Runtime.register ("Rileva.Droid.Dispositivi.MyHandler, Rileva.Droid", MyHandler.class, __md_methods);
	}


	public MyHandler (android.os.Looper looper)
	{
		super (looper);
		// The constructor signature string and the looper argument let the runtime choose the
		// managed constructor that takes a Looper.
		if (getClass () == MyHandler.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Dispositivi.MyHandler, Rileva.Droid", "Android.OS.Looper, Mono.Android", this, new java.lang.Object[] { looper });
	}


	@Override
	public void handleMessage (android.os.Message message)
	{
		n_handleMessage (message);
	}

	private native void n_handleMessage (android.os.Message message);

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
