// Stand-in for the Xamarin.Android runtime (not in this repo): binds a peer class to its managed
// type. The real runtime hands each listed native method to the managed assembly; this stand-in
// checks the list against the class and records the managed type.
package mono.android;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Runtime
{
	private static final Map<Class<?>, String> managedTypes = new ConcurrentHashMap<> ();

	private Runtime ()
	{
	}

	/** Each line of {@code methods} is "name:JNI signature:handler[:invoker]". */
	public static void register (String managedType, Class<?> cls, String methods)
	{
		for (String line : methods.split ("\n")) {
			if (line.isEmpty ())
				continue;
			String[] parts = line.split (":");
			if (parts.length < 3 || findNative (cls, parts [0], parts [1]) == null)
				throw new LinkageError ("Unable to register '" + line + "' for " + cls.getName () + " (" + managedType + ")");
		}
		managedTypes.put (cls, managedType);
	}

	public static String getManagedType (Class<?> cls)
	{
		return managedTypes.get (cls);
	}

	private static Method findNative (Class<?> cls, String name, String signature)
	{
		for (Method m : cls.getDeclaredMethods ()) {
			if (m.getName ().equals (name) && isNative (m) && signature.equals (signatureOf (m)))
				return m;
		}
		return null;
	}

	// Robolectric's instrumentation turns an instrumented class's native methods into plain
	// methods that answer with defaults, and keeps a native binding method beside each.
	private static boolean isNative (Method m)
	{
		if (Modifier.isNative (m.getModifiers ()))
			return true;
		try {
			m.getDeclaringClass ().getDeclaredMethod ("$$robo$$" + m.getName () + "$nativeBinding", m.getParameterTypes ());
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	static String signatureOf (Method m)
	{
		StringBuilder sb = new StringBuilder ("(");
		for (Class<?> p : m.getParameterTypes ())
			sb.append (descriptor (p));
		return sb.append (')').append (descriptor (m.getReturnType ())).toString ();
	}

	private static String descriptor (Class<?> c)
	{
		if (c.isArray ())
			return c.getName ().replace ('.', '/');
		if (c == void.class) return "V";
		if (c == boolean.class) return "Z";
		if (c == byte.class) return "B";
		if (c == char.class) return "C";
		if (c == short.class) return "S";
		if (c == int.class) return "I";
		if (c == long.class) return "J";
		if (c == float.class) return "F";
		if (c == double.class) return "D";
		return "L" + c.getName ().replace ('.', '/') + ";";
	}
}
