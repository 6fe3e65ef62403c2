/*
 * Backs a managed AppCompatActivity type by forwarding onCreate and the runtime-permission result
 * to native methods registered with the mono runtime when the class loads. The constructors
 * activate the managed peer only for an exact instance of this class, and refList holds Java
 * references on the peer's behalf.
 */
package valrara;

public class BaseInitView
	extends androidx.appcompat.app.AppCompatActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onRequestPermissionsResult:(I[Ljava/lang/String;[I)V:GetOnRequestPermissionsResult_IarrayLjava_lang_String_arrayIHandler\n" +
			"";
		mono.android.Runtime.register ("Rileva.Droid.Views.BaseInitView, Rileva.Droid", BaseInitView.class, __md_methods);
	}


	public BaseInitView ()
	{
		super ();
		if (getClass () == BaseInitView.class) {
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.BaseInitView, Rileva.Droid", "", this, new java.lang.Object[] {  });
		}
	}

	public BaseInitView (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BaseInitView.class) {
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.BaseInitView, Rileva.Droid", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	@Override
	public void onCreate (android.os.Bundle savedInstanceState)
	{
		n_onCreate (savedInstanceState);
	}

	private native void n_onCreate (android.os.Bundle savedInstanceState);


	@Override
	public void onRequestPermissionsResult (int requestCode, java.lang.String[] permissions, int[] grantResults)
	{
		// Both arrays are passed on exactly as received, with no length or null check on this
		// side.
		n_onRequestPermissionsResult (requestCode, permissions, grantResults);
	}

	private native void n_onRequestPermissionsResult (int requestCode, java.lang.String[] permissions, int[] grantResults);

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
