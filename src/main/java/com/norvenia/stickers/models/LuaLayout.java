/*
 * Turns a Lua layout script into cell rectangles. Each call to fillRects builds a fresh LuaJ
 * environment and registers a rect callback. The callback scales the script's fractions into the
 * given bounds and appends to the caller's list, and then the script runs once.
 */
package com.norvenia.stickers.models;

import android.graphics.RectF;
import android.util.Log;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.BaseLib;
import org.luaj.vm2.lib.MathLib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.VarArgFunction;

import java.util.ArrayList;

/**
 * A layout given as a Lua script (LuaJ). The script runs in a sandbox that has only the base,
 * table, string and math libraries (no files, no os, no loading of other code) and describes its
 * cells by calling {@code rect(left, top, right, bottom)} with fractions 0..1 of the collage, e.g.
 * {@code for i = 0, 1 do rect(i / 2, 0, (i + 1) / 2, 1) end} gives two columns. The globals
 * {@code width} and {@code height} hold the size of the bounds the cells are made for.
 */
public class LuaLayout {
    private final String script;

    public LuaLayout(String script) {
        this.script = script;
    }

    /**
     * Runs the script and adds one rect per rect() call, mapped into bounds. A script that fails
     * adds the rects made before the failure.
     */
    public void fillRects(final RectF bounds, final ArrayList<RectF> out) {
        // A new Globals per call, so nothing one script sets carries over to the next layout.
        Globals globals = new Globals();
        globals.load(new BaseLib());
        globals.load(new PackageLib());
        globals.load(new TableLib());
        globals.load(new StringLib());
        globals.load(new MathLib());
        LoadState.install(globals);
        LuaC.install(globals);
        // Removed after the libraries load, because BaseLib and PackageLib install these names.
        for (String unsafe : new String[]{"dofile", "loadfile", "load", "require", "package", "collectgarbage"}) {
            globals.set(unsafe, LuaValue.NIL);
        }
        globals.set("width", bounds.width());
        globals.set("height", bounds.height());
        globals.set("rect", new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                // Fractions are scaled without clamping. With bounds (100, 50, 500, 350), width
                // 400 and height 300, rect(0.5, 0, 1, 1) gives (300, 50, 500, 350). A non-number
                // argument makes checkdouble raise a LuaError.
                out.add(new RectF(bounds.left + (float) args.checkdouble(1) * bounds.width(),
                        bounds.top + (float) args.checkdouble(2) * bounds.height(),
                        bounds.left + (float) args.checkdouble(3) * bounds.width(),
                        bounds.top + (float) args.checkdouble(4) * bounds.height()));
                return NONE;
            }
        });
        try {
            // out is only appended to and never cleared, so the caller supplies an empty list for
            // a layout of its own.
            globals.load(script, "layout").call();
        } catch (LuaError e) {
            // Only LuaError is caught and logged; other exceptions reach the caller.
            Log.e("LuaLayout", "Layout script failed: " + e.getMessage());
        }
    }
}
