/*
 * Stand-in for the Lua binding of the Solar2D (Corona) engine. It hands on to LuaJ, so real Lua
 * runs: each Java call gets a stack holding its arguments at 1..n, and the values a Java function
 * leaves on top of it are what Lua receives.
 */
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LuaState {
    public static final int REGISTRYINDEX = -10000;

    private final Globals globals = JsePlatform.standardGlobals();
    private final Map<Integer, LuaValue> registry = new HashMap<>();
    private int nextRef = 1;
    /** One stack a Java call; the bottom one serves calls made from Java outside Lua. */
    private final Deque<List<LuaValue>> frames = new ArrayDeque<>();

    public LuaState() {
        frames.push(new ArrayList<>());
    }

    private List<LuaValue> stack() {
        return frames.peek();
    }

    private int absIndex(int index) {
        return index < 0 ? stack().size() + index + 1 : index;
    }

    private LuaValue get(int index) {
        int i = absIndex(index);
        return i >= 1 && i <= stack().size() ? stack().get(i - 1) : LuaValue.NIL;
    }

    private void push(LuaValue value) {
        stack().add(value);
    }

    private LuaValue popValue() {
        return stack().remove(stack().size() - 1);
    }

    public int getTop() {
        return stack().size();
    }

    public void pop(int count) {
        for (int i = 0; i < count; i++) {
            popValue();
        }
    }

    private LuaType type(int index) {
        return LuaType.values()[get(index).type()];
    }

    private LuaError badArgument(int index, String expected) {
        return new LuaError("bad argument #" + index + " (" + expected + " expected, got " + get(index).typename() + ")");
    }

    public void checkType(int index, LuaType type) {
        if (type(index) != type) {
            throw badArgument(index, type.name().toLowerCase());
        }
    }

    public String checkString(int index) {
        if (!get(index).isstring()) {
            throw badArgument(index, "string");
        }
        return get(index).tojstring();
    }

    public double checkNumber(int index) {
        if (!get(index).isnumber()) {
            throw badArgument(index, "number");
        }
        return get(index).todouble();
    }

    public boolean checkBoolean(int index) {
        checkType(index, LuaType.BOOLEAN);
        return get(index).toboolean();
    }

    public void pushString(String value) {
        push(value == null ? LuaValue.NIL : LuaValue.valueOf(value));
    }

    public void pushNil() {
        push(LuaValue.NIL);
    }

    public void pushNumber(double value) {
        push(LuaValue.valueOf(value));
    }

    public void pushInteger(int value) {
        push(LuaValue.valueOf(value));
    }

    public void pushBoolean(boolean value) {
        push(LuaValue.valueOf(value));
    }

    public void pushValue(int index) {
        push(get(index));
    }

    public void newTable(int arrayCount, int recordCount) {
        push(new LuaTable(arrayCount, recordCount));
    }

    /** t[key] = v, where t is the table at index and v the value on top, which is popped. */
    public void setField(int index, String key) {
        LuaValue table = get(index);
        table.set(key, popValue());
    }

    /** Pops the value on top into the registry and returns its reference. */
    public int ref(int index) {
        int ref = nextRef++;
        registry.put(ref, popValue());
        return ref;
    }

    public void unref(int index, int ref) {
        registry.remove(ref);
    }

    /** Pushes the registry value of the given reference (nil once unref'd). */
    public void rawGet(int index, int ref) {
        LuaValue value = registry.get(ref);
        push(value == null ? LuaValue.NIL : value);
    }

    /** Compiles a chunk of Lua and pushes it as a function; a syntax error is a LuaError. */
    public void load(String chunk, String chunkName) {
        push(globals.load(chunk, chunkName));
    }

    /** Calls the function below the nargs arguments on top, leaving nresults results. */
    public void call(int nargs, int nresults) {
        LuaValue[] args = new LuaValue[nargs];
        for (int i = nargs - 1; i >= 0; i--) {
            args[i] = popValue();
        }
        Varargs results = popValue().invoke(LuaValue.varargsOf(args));
        for (int i = 1; i <= nresults; i++) {
            push(results.arg(i));
        }
    }

    /**
     * Puts each function into the global table moduleName, made once, so a later register adds to
     * it; the table is left on the stack.
     */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        LuaValue module = globals.get(moduleName);
        if (!module.istable()) {
            module = new LuaTable();
            globals.set(moduleName, module);
        }
        for (NamedJavaFunction function : functions) {
            module.set(function.getName(), new JavaFunctionAdapter(function));
        }
        push(module);
    }

    private class JavaFunctionAdapter extends VarArgFunction {
        private final NamedJavaFunction function;

        JavaFunctionAdapter(NamedJavaFunction function) {
            this.function = function;
            this.name = function.getName();
        }

        @Override
        public Varargs invoke(Varargs args) {
            List<LuaValue> frame = new ArrayList<>();
            for (int i = 1; i <= args.narg(); i++) {
                frame.add(args.arg(i));
            }
            frames.push(frame);
            try {
                int count = function.invoke(LuaState.this);
                List<LuaValue> results = frame.subList(Math.max(0, frame.size() - count), frame.size());
                return LuaValue.varargsOf(results.toArray(new LuaValue[0]));
            } catch (LuaError e) {
                throw e;
            } catch (RuntimeException e) {
                throw new LuaError(e);
            } finally {
                frames.pop();
            }
        }
    }
}
