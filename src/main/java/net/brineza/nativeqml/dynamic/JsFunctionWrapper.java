package net.brineza.nativeqml.dynamic;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * A JavaScript function that the native side hands over by its native pointer. Java calls it
 * through a proxy of the interface that a method expects.
 */
public class JsFunctionWrapper
{
  /**
   * Set once and read only by the proxies, which pass it to the native call.
   */
  private final long m_nativePtr;

  public JsFunctionWrapper(long nativePtr)
  {
    m_nativePtr = nativePtr;
  }


  // Native methods
  public static native Object callFunction(long nativePointer, Object[] arguments);


  /**
   * Every method of the interface calls the function.
   */
  public static Object getInterfaceProxy(JsFunctionWrapper function, Class<?> iface)
  {
    return createProxy(function, null, iface);
  }

  /**
   * Each method of the interface calls the function under its name, if there is one.
   */
  public static Object getInterfaceProxy(Map<String, JsFunctionWrapper> functions, Class<?> iface)
  {
    return createProxy(null, functions, iface);
  }


  private static Object createProxy(final JsFunctionWrapper function, final Map<String, JsFunctionWrapper> functions,
                                    Class<?> iface)
  {
    // The proxy is defined in the interface's own class loader, so it can implement app interfaces
    // and platform listener interfaces alike.
    return Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] { iface }, new InvocationHandler() {
      @Override
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
      {
        // equals, hashCode and toString are the proxy's own, not calls of the function
        if (method.getDeclaringClass() == Object.class) {
          return method.invoke(this, args);
        }

        // A single function takes every method. A map is looked up by method name only, so
        // overloads of one name share a function.
        JsFunctionWrapper target = (function != null ? function : functions.get(method.getName()));
        if (target == null) {
          // A method with no function returns null; if its return type is primitive, the proxy
          // then throws NullPointerException.
          return null;
        }
        // A method without arguments gets an empty array, never null.
        return callFunction(target.m_nativePtr, (args != null ? args : new Object[0]));
      }
    });
  }
}
