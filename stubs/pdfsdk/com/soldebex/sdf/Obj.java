package com.soldebex.sdf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): a PDF object held in
 * memory - a dictionary, an array, a name, a string, a number or a boolean.
 */
public class Obj {
    private static final int DICT = 0, ARRAY = 1, NAME = 2, STRING = 3, NUMBER = 4, BOOL = 5;
    private final int mKind;
    private final Map<String, Obj> mDict;
    private final List<Obj> mArray;
    private final Object mValue;

    private Obj(int kind, Object value) {
        mKind = kind;
        mDict = kind == DICT ? new LinkedHashMap<>() : null;
        mArray = kind == ARRAY ? new ArrayList<>() : null;
        mValue = value;
    }

    public static Obj createDict() {
        return new Obj(DICT, null);
    }

    public static Obj createArray() {
        return new Obj(ARRAY, null);
    }

    public static Obj createName(String name) {
        return new Obj(NAME, name);
    }

    public static Obj createString(String text) {
        return new Obj(STRING, text);
    }

    public static Obj createNumber(double number) {
        return new Obj(NUMBER, number);
    }

    public boolean isDict() {
        return mKind == DICT;
    }

    public boolean isArray() {
        return mKind == ARRAY;
    }

    public boolean isName() {
        return mKind == NAME;
    }

    public boolean isNumber() {
        return mKind == NUMBER;
    }

    /** The entry under key, or null when this is no dictionary or has no such entry. */
    public Obj findObj(String key) {
        return mDict == null ? null : mDict.get(key);
    }

    public Set<String> getKeys() {
        return mDict.keySet();
    }

    public String getAsPDFText() {
        if (mKind == NUMBER) {
            double d = (Double) mValue;
            return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
        return mValue == null ? "" : mValue.toString();
    }

    public String getName() {
        return (String) mValue;
    }

    public double getNumber() {
        // On an object that holds no number, this stub gives 0, while the SDK's getNumber throws.
        return mValue instanceof Double ? (Double) mValue : 0;
    }

    public boolean getBool() {
        return Boolean.TRUE.equals(mValue);
    }

    public Obj put(String key, Obj value) {
        mDict.put(key, value);
        return value;
    }

    public Obj putName(String key, String name) {
        return put(key, createName(name));
    }

    public Obj putBool(String key, boolean value) {
        return put(key, new Obj(BOOL, value));
    }

    public Obj putString(String key, String text) {
        return put(key, createString(text));
    }

    public Obj putText(String key, String text) {
        return putString(key, text);
    }

    public Obj putNumber(String key, double number) {
        return put(key, createNumber(number));
    }

    public Obj putArray(String key) {
        return put(key, createArray());
    }

    public Obj putDict(String key) {
        return put(key, createDict());
    }

    public Obj putRect(String key, double x1, double y1, double x2, double y2) {
        Obj array = putArray(key);
        array.pushBackNumber(x1);
        array.pushBackNumber(y1);
        array.pushBackNumber(x2);
        array.pushBackNumber(y2);
        return array;
    }

    public void erase(String key) {
        mDict.remove(key);
    }

    public int size() {
        return mArray != null ? mArray.size() : mDict != null ? mDict.size() : 0;
    }

    public Obj getAt(int index) {
        return mArray.get(index);
    }

    public void pushBack(Obj obj) {
        mArray.add(obj);
    }

    public void setAt(int index, Obj obj) {
        mArray.set(index, obj);
    }

    public void pushBackNumber(double number) {
        mArray.add(createNumber(number));
    }

    public void eraseAt(int index) {
        mArray.remove(index);
    }

    /** Removes this very object (not an equal one) from the array; false when it is not there. */
    public boolean eraseObj(Obj obj) {
        for (int i = 0; i < mArray.size(); i++) {
            if (mArray.get(i) == obj) {
                mArray.remove(i);
                return true;
            }
        }
        return false;
    }

    /** A copy that shares no container with this object. */
    public Obj copy() {
        Obj copy = new Obj(mKind, mValue);
        if (mDict != null) {
            for (Map.Entry<String, Obj> e : mDict.entrySet()) {
                copy.mDict.put(e.getKey(), e.getValue().copy());
            }
        }
        if (mArray != null) {
            for (Obj o : mArray) {
                copy.mArray.add(o.copy());
            }
        }
        return copy;
    }
}
