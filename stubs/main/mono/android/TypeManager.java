// Stand-in for the Xamarin.Android runtime (not in this repo): the real TypeManager creates the
// managed peer of a Java object made from Java; this stand-in records which managed type it is.
package mono.android;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class TypeManager
{
	private static final Map<Object, String> activated = Collections.synchronizedMap (new WeakHashMap<> ());

	private TypeManager ()
	{
	}

	public static void Activate (String managedType, String ctorSignature, Object self, Object[] args)
	{
		activated.put (self, managedType);
	}

	public static String getActivatedType (Object self)
	{
		return activated.get (self);
	}
}
