/*
 * Checks NativeObjectBridge against the small Target class. It covers calls on each thread, the
 * choice between overloads, the conversion of JavaScript-style numbers and lists, static calls and
 * constructors through a Class target, field access, and JavaScript functions used as listeners.
 * Every answer is read from NativeSide.results under the callback id passed to the bridge.
 */
package net.brineza.nativeqml.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Collections;

import net.brineza.helper.VPlayActivity;
import net.brineza.host.NativeSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeObjectBridgeTest
{
  /**
   * Thread codes: 0 runs on the caller's thread, 1 on the UI thread and 2 on a background thread.
   */
  private static final int THREAD_CURRENT = 0;
  private static final int THREAD_UI = 1;
  private static final int THREAD_BACKGROUND = 2;

  /**
   * Its methods cover the cases the bridge must tell apart: a static method, mixed int and long
   * parameters, two one-argument overloads, an array parameter and a method that throws.
   */
  public static class Target
  {
    public static long s_total;
    public int value;

    public Target() {}
    public Target(int value) { this.value = value; }

    public static int twice(int x) { return 2 * x; }
    public long add(int a, long b) { return a + b; }
    public String describe(String text) { return "text " + text; }
    public String describe(boolean flag) { return "flag " + flag; }
    public int count(String[] items) { return items.length; }
    public void fail() { throw new IllegalStateException("fails"); }
  }

  private VPlayActivity m_activity;

  @Before
  public void setUp()
  {
    NativeSide.reset();
    m_activity = Robolectric.buildActivity(VPlayActivity.class).setup().get();
  }

  /**
   * Polls up to 100 times at 20 ms, two seconds in all, for a UI or background call to answer. It
   * returns null if none has answered by then.
   */
  private static Object result(long callbackId) throws InterruptedException
  {
    for (int i = 0; i < 100 && !NativeSide.results.containsKey(callbackId); ++i) {
      Thread.sleep(20);
    }
    return NativeSide.results.get(callbackId);
  }

  /**
   * Ids start at 100 and grow with each stored result, so the first call uses 100 and the next
   * 101. Null answers are stored too, so ids are never reused. This holds only for THREAD_CURRENT
   * calls, which answer before invokeMethod returns.
   */
  private static Object call(NativeObjectBridge bridge, String name, Object params, boolean isStatic)
  {
    long callbackId = NativeSide.results.size() + 100;
    bridge.invokeMethod(name, params, THREAD_CURRENT, callbackId, isStatic);
    return NativeSide.results.get(callbackId);
  }

  @Test
  public void instanceCallsOnEachThread() throws Exception
  {
    NativeObjectBridge bridge = new NativeObjectBridge(1, new Target());
    // 2.7 is narrowed to int 2 and 3 is widened to long, so add answers 5 as a Long on every
    // thread.
    bridge.invokeMethod("add", Arrays.asList(2.7, 3), THREAD_CURRENT, 1, false);
    bridge.invokeMethod("add", Arrays.asList(2.7, 3), THREAD_UI, 2, false);
    bridge.invokeMethod("add", Arrays.asList(2.7, 3), THREAD_BACKGROUND, 3, false);

    assertEquals(5L, result(1));
    assertEquals(5L, result(2));
    assertEquals(5L, result(3));
  }

  @Test
  public void overloadsConversionAndFailures()
  {
    NativeObjectBridge bridge = new NativeObjectBridge(1, new Target());
    assertEquals("text x", call(bridge, "describe", "x", false));
    assertEquals("flag true", call(bridge, "describe", true, false));
    // The inner list becomes the String[] argument, here of length 2.
    assertEquals(2, call(bridge, "count", Arrays.asList(Arrays.asList("a", "b")), false));

    // A number is neither text nor a flag, array elements are not converted, arguments must be
    // as many as the parameters; a missing or throwing method gives null too
    assertNull(call(bridge, "describe", 3, false));
    assertNull(call(bridge, "count", Arrays.asList(Arrays.asList(1, 2)), false));
    assertNull(call(bridge, "add", 1, false));
    assertNull(call(bridge, "missing", 1, false));
    assertNull(call(bridge, "fail", Collections.emptyList(), false));
    // Eight calls, each under its own id: results counts all of them because the null answers were
    // stored as well.
    assertEquals(8, NativeSide.results.size());
  }

  @Test
  public void classTargetStaticMethodsAndConstructors()
  {
    NativeObjectBridge bridge = new NativeObjectBridge(2, Target.class);
    // 4.0 becomes int 4, and isStatic true calls twice on the class.
    assertEquals(8, call(bridge, "twice", 4.0, true));
    // With isStatic false the Class object itself is the receiver, so Class.getSimpleName answers.
    assertEquals("Target", call(bridge, "getSimpleName", Collections.emptyList(), false));

    bridge.newInstance(7.0, THREAD_CURRENT, 1);
    assertEquals(7, ((Target)NativeSide.results.get(1L)).value);
    // A string fits neither constructor, so the answer is null, but it is still stored under id 2.
    bridge.newInstance("seven", THREAD_CURRENT, 2);
    assertNull(NativeSide.results.get(2L));
    assertEquals(true, NativeSide.results.containsKey(2L));

    // Only a Class has constructors to call
    new NativeObjectBridge(3, new Target()).newInstance(7.0, THREAD_CURRENT, 3);
    assertNull(NativeSide.results.get(3L));
    assertEquals(true, NativeSide.results.containsKey(3L));
  }

  @Test
  public void fieldsAreConvertedAndWrongValuesIgnored()
  {
    Target target = new Target();
    NativeObjectBridge bridge = new NativeObjectBridge(1, target);
    // 3.9 narrows to 3. The wrong type, the missing field and null each leave the field at 3.
    bridge.setField("value", 3.9);
    bridge.setField("value", "four");
    bridge.setField("missing", 4);
    bridge.setField("value", null);
    assertEquals(3, bridge.getField("value"));
    assertNull(bridge.getField("missing"));
    // A bridge over an instance answers no static field, even one the class declares.
    assertNull(bridge.getStaticField("s_total"));

    NativeObjectBridge classBridge = new NativeObjectBridge(2, Target.class);
    classBridge.setStaticField("s_total", 12);
    // 12 is widened to the long field, so it reads back as 12L.
    assertEquals(12L, classBridge.getStaticField("s_total"));
    assertEquals(12L, Target.s_total);
    // An instance field has no value on the class
    classBridge.setStaticField("value", 1);
    assertNull(classBridge.getStaticField("value"));
  }

  @Test
  public void jsFunctionsBecomeListeners()
  {
    View view = new View(m_activity);
    new NativeObjectBridge(1, view).invokeMethod("setOnClickListener", new JsFunctionWrapper(5), THREAD_CURRENT, 1, false);
    view.performClick();
    // Index 0 holds the methodInvoked line for callback 1. The proxy then passes the clicked view
    // as its only argument.
    assertEquals("callFunction 5 [" + view + "]", NativeSide.calls.get(1));

    // With a map, each method calls the function under its own name, and only that
    EditText text = new EditText(m_activity);
    new NativeObjectBridge(2, text).invokeMethod("addTextChangedListener",
      Collections.singletonMap("afterTextChanged", new JsFunctionWrapper(6)), THREAD_CURRENT, 2, false);
    text.setText("hi");
    // Index 3 comes after the first view's two lines and the second methodInvoked line. The text
    // change also calls beforeTextChanged and onTextChanged, but neither has a function in the
    // map, so neither is recorded.
    assertEquals(Arrays.asList("callFunction 6 [hi]"), NativeSide.calls.subList(3, NativeSide.calls.size()));
  }
}
