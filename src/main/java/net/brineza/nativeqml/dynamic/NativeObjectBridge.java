package net.brineza.nativeqml.dynamic;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.qtproject.qt5.android.QtNative;

/**
 * Reflection bridge that lets native code call methods, constructors and public fields of one Java
 * target object; when the target is itself a Class, its static members are reachable too.
 */
public class NativeObjectBridge
{
  /**
   * Thread selectors passed as onThread; any value other than these three makes
   * callRunnableOnThread do nothing, so no callback reaches native code.
   */
  private static final int THREAD_CURRENT = 0;
  private static final int THREAD_UI = 1;
  private static final int THREAD_BACKGROUND = 2;

  private final long m_nativePtr;
  private Object m_target;
  private final Class<?> m_targetClass;

  /**
   * Overloads grouped by name; m_allMethodsByName holds instance methods of the target's runtime
   * class, m_allClassMethodsByName static methods of the target when it is a Class.
   */
  private Map<String, List<Method>> m_allMethodsByName = new HashMap<String, List<Method>>();
  private Map<String, List<Method>> m_allClassMethodsByName = new HashMap<String, List<Method>>();

  private Executor m_backgroundExecutor;

  public NativeObjectBridge(long nativePtr, Object target)
  {
    // Each bridge owns its own cached pool for THREAD_BACKGROUND calls.
    m_backgroundExecutor = Executors.newCachedThreadPool();

    m_nativePtr = nativePtr;
    m_target = target;
    // target must not be null. For a Class target this is Class itself, so instance lookups reach
    // Class's own methods, not those of the wrapped type.
    m_targetClass = target.getClass();

    // List all non-static methods
    getMethods(m_targetClass, m_allMethodsByName, false);

    // If the target is a Class, also list all static methods
    if (m_target instanceof Class) {
      getMethods((Class)m_target, m_allClassMethodsByName, true);
    }
  }


  // Native methods
  public static native void methodInvoked(long nativePointer, long callbackId, Object result);


  /**
   * Only public methods, inherited ones included, since Class.getMethods is used; isStatic selects
   * which kind is collected, so each map holds one kind only.
   */
  private static void getMethods(Class<?> cls, Map<String, List<Method>> map, boolean isStatic)
  {
    for (Method method : cls.getMethods()) {
      boolean methodIsStatic = (method.getModifiers() & Modifier.STATIC) != 0;
      if (methodIsStatic == isStatic) {
        List<Method> methodList = null;
        String methodName = method.getName();

        if (!map.containsKey(methodName)) {
          methodList = new ArrayList<Method>();
          map.put(methodName, methodList);
        } else {
          methodList = map.get(methodName);
        }

        methodList.add(method);
      }
    }
  }


  public Object getTarget()
  {
    return m_target;
  }

  /**
   * Runs the call on the chosen thread and always reports back through methodInvoked with
   * callbackId, passing null when nothing matched or the call threw.
   */
  public void invokeMethod(final String methodName, final Object parameters, int onThread, final long callbackId,
                           final boolean isStatic)
  {
    callRunnableOnThread(onThread, new Runnable() {
      @Override
      public void run()
      {
        Object returnValue = (isStatic ?
          invokeMethodFrom(methodName, parameters, m_allClassMethodsByName) :
          invokeMethodFrom(methodName, parameters, m_allMethodsByName));

        methodInvoked(m_nativePtr, callbackId, returnValue);
      }
    });
  }


  /**
   * Overloads are tried in the order getMethods returned them and the first whose parameters all
   * convert wins, so with ambiguous arguments the chosen overload depends on that order.
   */
  private Object invokeMethodFrom(String methodName, Object parameters, Map<String, List<Method>> classMethods)
  {
    // Allow some type coercion: to pass just a single non-list value, as opposed to a list
    // with one item only
    Object[] paramArray;
    if (parameters instanceof List<?>) {
      paramArray = ((List<?>)parameters).toArray();
    } else {
      // A null parameters value becomes one null argument, not zero arguments, so it only matches
      // one-parameter methods.
      paramArray = new Object[] { parameters };
    }

    // Find a method that matches the name and parameters
    List<Method> methods = classMethods.get(methodName);
    if (methods != null) {
      for (Method method : methods) {
        Object[] castParams = convertParams(method.getParameterTypes(), paramArray);
        if (castParams != null) {
          // Found a match, return the result unchanged
          try {
            // Invoke on the static class if it's a static method, otherwise on m_target
            boolean isStatic = (method.getModifiers() & Modifier.STATIC) != 0;
            // A method that throws is not retried with the next overload; null is returned at
            // once.
            return (isStatic ? method.invoke(null, castParams) : method.invoke(m_target, castParams));

          } catch (Exception e) {
            Log.w("NativeObject", "Method " + method + " threw Exception.", e);
            return null;
          }
        }
      }
    }

    // No overload for the given parameters found
    if (methods != null) {
      Log.w("NativeObject", "No overload for method \"" + methodName + "\" found in class \"" +
            m_targetClass.getName() + "\" for given parameters.");
    } else {
      Log.w("NativeObject", "Method \"" + methodName + "\" not found in class \"" +
            m_targetClass.getName() + "\".");
    }

    return null;
  }


  public void newInstance(Object parameters, int onThread, long callbackId)
  {
    // Only logged: the task is still scheduled, and doCreateInstance then reports null.
    if (!(m_target instanceof Class)) {
      Log.w("NativeObject", "newInstance() can only be called on Class objects.");
    }

    callRunnableOnThread(onThread, new Runnable() {
      @Override
      public void run()
      {
        Object returnValue = doCreateInstance(parameters);
        methodInvoked(m_nativePtr, callbackId, returnValue);
      }
    });
  }


  /**
   * Like invokeMethodFrom, but only the first constructor whose parameters convert is tried; if it
   * throws, no other is attempted and null is returned.
   */
  private Object doCreateInstance(Object parameters)
  {
    if (!(m_target instanceof Class)) {
      return null;
    }

    // Allow some type coercion: to pass just a single non-list value, as opposed to a list
    // with one item only
    Object[] paramArray;
    if (parameters instanceof List<?>) {
      paramArray = ((List<?>)parameters).toArray();
    } else {
      paramArray = new Object[] { parameters };
    }

    // Find a constructor that matches the given parameters
    Class<?> cls = (Class)m_target;
    for (Constructor<?> ctor : cls.getConstructors()) {
      Object[] castParams = convertParams(ctor.getParameterTypes(), paramArray);
      if (castParams != null) {
        // Found a match, create the instance and return it
        try {
          return ctor.newInstance(castParams);
        } catch (Exception e) {
          Log.w("NativeObject", "Constructor " + ctor + " threw Exception.", e);
        }

        // Stop at the first matching constructor
        break;
      }
    }

    Log.w("NativeObject", "No overload for constructor found in class \"" +
          cls.getSimpleName() + "\" for given parameters.");
    return null;
  }


  public Object getField(String fieldName)
  {
    return getFieldFrom(m_targetClass, fieldName);
  }


  /**
   * Returns null when the target is not a Class.
   */
  public Object getStaticField(String fieldName)
  {
    if (m_target instanceof Class) {
      return getFieldFrom((Class<?>)m_target, fieldName);
    }

    return null;
  }


  private Object getFieldFrom(Class<?> cls, String fieldName)
  {
    try {
      // Get the field
      Field fld = cls.getField(fieldName);

      // Get the value from either the static class or the m_target
      boolean isStatic = (fld.getModifiers() & Modifier.STATIC) != 0;
      // Instance fields are read from m_target, so for a Class target non-static fields are those
      // of Class, not the wrapped type.
      return (isStatic ? fld.get(null) : fld.get(m_target));

    } catch (NoSuchFieldException e) {
      Log.w("NativeObject", "No field \"" + fieldName + "\" found in class \"" +
            cls.getName() + "\".");

    } catch (IllegalAccessException e) {
      Log.w("NativeObject", "Field \"" + fieldName + "\" in class \"" +
            cls.getName() + "\" is not accessible.");

    } catch (IllegalArgumentException e) {
      Log.w("NativeObject", "Field \"" + fieldName + "\" in class \"" +
            cls.getName() + "\" cannot be read: " + e.getMessage());
    }

    return null;
  }


  public void setField(String fieldName, Object value)
  {
    setFieldFrom(m_targetClass, fieldName, value);
  }


  /**
   * Does nothing when the target is not a Class.
   */
  public void setStaticField(String fieldName, Object value)
  {
    if (m_target instanceof Class) {
      setFieldFrom((Class<?>)m_target, fieldName, value);
    }
  }


  private void setFieldFrom(Class<?> cls, String fieldName, Object value)
  {
    try {
      // Get the field
      Field fld = cls.getField(fieldName);

      // Convert the value to the type the field has
      Object castValue = convert(value, fld.getType());

      // Is a value passed?
      if ((castValue == null) && (value != null)) {
        // Couldn't convert the value
        Log.w("NativeObject", "Value of type " + value.getClass().getSimpleName() +
              " cannot be set to field of type " + fld.getType().getSimpleName() + ".");
        return;
      }

      // Set the value to either the static class or the m_target
      boolean isStatic = (fld.getModifiers() & Modifier.STATIC) != 0;
      if (isStatic) {
        fld.set(null, castValue);
      } else {
        fld.set(m_target, castValue);
      }

    } catch (NoSuchFieldException e) {
      Log.w("NativeObject", "No field \"" + fieldName + "\" found in class \"" +
            cls.getName() + "\".");

    } catch (IllegalAccessException e) {
      Log.w("NativeObject", "Field \"" + fieldName + "\" in class \"" +
            cls.getName() + "\" is not accessible.");

    } catch (IllegalArgumentException e) {
      Log.w("NativeObject", "Field \"" + fieldName + "\" in class \"" +
            cls.getName() + "\" cannot be set: " + e.getMessage());
    }
  }



  // -------------------------------------------------------------------------------------------
  // Utils


  private static Object[] convertParams(Class<?>[] parameterTypes, Object[] params)
  {
    Object[] objs = null;

    // Both arrays must be of the same size
    if (parameterTypes.length == params.length) {
      objs = new Object[params.length];
      for (int i = 0; i < params.length; ++i) {
        Class<?> paramType = parameterTypes[i];
        Object value = params[i];

        Object castValue = convert(value, paramType);
        if ((castValue != null) || (value == null)) {
          objs[i] = castValue;
        } else {
          // Failed to cast this parameter
          return null;
        }
      }
    }

    return objs;
  }


  private static Object convert(Object value, Class<?> toType)
  {
    // Null and already-assignable values pass unchanged; primitives never match here because
    // values arrive boxed, so they go through the Number branch.
    if ((value == null) || toType.isAssignableFrom(value.getClass())) {
      // Is already the correct type
      return value;
    }

    Object result = null;

    // Try some type conversions
    if (value instanceof Number) {
      // Number
      Number valueNum = (Number)value;

      if ((toType == int.class) || (toType == Integer.class)) {
        // Narrowing follows Number's rules: 3.9 becomes 3 for int, and 300 becomes 44 for byte.
        result = valueNum.intValue();
      } else if ((toType == long.class) || (toType == Long.class)) {
        result = valueNum.longValue();
      } else if ((toType == short.class) || (toType == Short.class)) {
        result = valueNum.shortValue();
      } else if ((toType == byte.class) || (toType == Byte.class)) {
        result = valueNum.byteValue();
      } else if ((toType == float.class) || (toType == Float.class)) {
        result = valueNum.floatValue();
      } else if ((toType == double.class) || (toType == Double.class)) {
        result = valueNum.doubleValue();
      }

    } else if ((value instanceof Boolean) && ((toType == boolean.class) || (toType == Boolean.class))) {
      // Boolean - doesn't need conversion
      result = value;

    } else if ((value instanceof List<?>) && toType.isArray()) {
      // Cast List to Object[] array
      try {
        // Element types are not converted; a List of Doubles to int[] fails, and so does any
        // primitive array since the cast to Object[] throws.
        return ((List<?>)value).toArray( (Object[])Array.newInstance(toType.getComponentType(), 0) );
      } catch (Exception e) {
        return null;
      }
    }

    // Did we find a matching type?
    if ((result == null) && toType.isInterface()) {
      // No. Check if it's a callback, which means that the value is a JsFunctionWrapper.

      if (value instanceof JsFunctionWrapper) {
        // A single JsFunctionWrapper for a single-method interface
        result = JsFunctionWrapper.getInterfaceProxy((JsFunctionWrapper)value, toType);

      } else if (value instanceof Map<?, ?>) {
        // Maybe it contains multiple JsFunctionWrapper values, which we can assign to a
        // multi-method interface.
        Map<String, JsFunctionWrapper> functionMap = new HashMap<String, JsFunctionWrapper>();
        for (Map.Entry<?, ?> mapEntry : ((Map<?, ?>)value).entrySet()) {
          Object entryValue = mapEntry.getValue();
          if (entryValue instanceof JsFunctionWrapper) {
            // Map keys are expected to be method names; entries whose values are not
            // JsFunctionWrapper are ignored.
            String entryKey = mapEntry.getKey().toString();
            functionMap.put(entryKey, ((JsFunctionWrapper)entryValue));
          }
        }

        // A map with no function values yields null, counted as a failed conversion.
        if (functionMap.size() > 0) {
          result = JsFunctionWrapper.getInterfaceProxy(functionMap, toType);
        }
      }
    }

    return result;
  }


  // -------------------------------------------------------------------------------------------
  // Run a Runnable on the requested thread


  private void callRunnableOnThread(int toThread, Runnable run)
  {
    switch (toThread) {
      case THREAD_CURRENT: {
        // Call handler on the current thread, which is easy - we're already on the correct thread
        // for once.
        run.run();
        break;
      }

      case THREAD_UI: {
        // Call handler on the UI thread
        QtNative.activity().runOnUiThread(run);
        break;
      }

      case THREAD_BACKGROUND: {
        // Call handler on some background thread
        m_backgroundExecutor.execute(run);
        break;
      }
    }
  }


}
