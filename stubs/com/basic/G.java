// Stand-in for the device SDK's byte/struct helper class com.basic.G (the native SDK is not available).
// Structs are packed by reflection: public instance fields in st_N_ order, fixed size, little-endian.
package com.basic;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class G {

    /** The public instance fields of a struct class in packing order (number after st_, then name). */
    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : c.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) list.add(f);
        }
        Collections.sort(list, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                int d = order(a.getName()) - order(b.getName());
                return d != 0 ? d : a.getName().compareTo(b.getName());
            }
        });
        return list;
    }

    private static int order(String name) {
        if (!name.startsWith("st_")) return Integer.MAX_VALUE;
        int i = 3, n = 0;
        while (i < name.length() && Character.isDigit(name.charAt(i))) n = n * 10 + (name.charAt(i++) - '0');
        return i == 3 ? Integer.MAX_VALUE : n;
    }

    public static byte[] ObjToBytes(Object obj) {
        ByteBuffer b = ByteBuffer.allocate(size(obj)).order(ByteOrder.LITTLE_ENDIAN);
        write(b, obj);
        return b.array();
    }

    /** Fills a struct, or an array already filled with struct instances, from packed bytes. */
    public static int BytesToObj(Object obj, byte[] data) {
        if (obj == null || data == null) return -1;
        ByteBuffer b = ByteBuffer.allocate(Math.max(data.length, size(obj))).order(ByteOrder.LITTLE_ENDIAN);
        b.put(data);
        b.rewind();
        read(b, obj);
        return 0;
    }

    private static int size(Object v) {
        if (v == null) return 0;
        if (v instanceof Integer) return 4;
        if (v instanceof Short) return 2;
        if (v instanceof Byte || v instanceof Boolean) return 1;
        if (v instanceof Long) return 8;
        if (v instanceof byte[]) return ((byte[]) v).length;
        if (v.getClass().isArray()) {
            int n = 0;
            for (int i = 0; i < Array.getLength(v); i++) n += size(Array.get(v, i));
            return n;
        }
        int n = 0;
        try {
            for (Field f : fields(v.getClass())) n += size(f.get(v));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return n;
    }

    private static void write(ByteBuffer b, Object v) {
        if (v == null) return;
        if (v instanceof Integer) b.putInt((Integer) v);
        else if (v instanceof Short) b.putShort((Short) v);
        else if (v instanceof Byte) b.put((Byte) v);
        else if (v instanceof Boolean) b.put((byte) ((Boolean) v ? 1 : 0));
        else if (v instanceof Long) b.putLong((Long) v);
        else if (v instanceof byte[]) b.put((byte[]) v);
        else if (v.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(v); i++) write(b, Array.get(v, i));
        } else {
            try {
                for (Field f : fields(v.getClass())) write(b, f.get(v));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void read(ByteBuffer b, Object obj) {
        if (obj instanceof byte[]) {
            b.get((byte[]) obj);
            return;
        }
        if (obj.getClass().isArray()) {
            Class<?> t = obj.getClass().getComponentType();
            for (int i = 0; i < Array.getLength(obj); i++) {
                if (t == int.class) Array.setInt(obj, i, b.getInt());
                else if (t == short.class) Array.setShort(obj, i, b.getShort());
                else if (t == byte.class) Array.setByte(obj, i, b.get());
                else if (t == boolean.class) Array.setBoolean(obj, i, b.get() != 0);
                else if (t == long.class) Array.setLong(obj, i, b.getLong());
                else if (Array.get(obj, i) != null) read(b, Array.get(obj, i));
            }
            return;
        }
        try {
            for (Field f : fields(obj.getClass())) {
                Class<?> t = f.getType();
                if (t == int.class) f.setInt(obj, b.getInt());
                else if (t == short.class) f.setShort(obj, b.getShort());
                else if (t == byte.class) f.setByte(obj, b.get());
                else if (t == boolean.class) f.setBoolean(obj, b.get() != 0);
                else if (t == long.class) f.setLong(obj, b.getLong());
                else if (f.get(obj) != null) read(b, f.get(obj));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static String ToString(byte[] data) {
        return ToString(data, "UTF-8");
    }

    public static String ToString(byte[] data, String charset) {
        if (data == null) return "";
        int n = 0;
        while (n < data.length && data[n] != 0) n++;
        return new String(data, 0, n, Charset.forName(charset));
    }

    public static String ToStringByHtml(byte[] data) {
        return ToString(data).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Reads the 0-terminated string at start; next[0] is set to the index after its terminator. */
    public static String ArrayToString(byte[] data, int start, int[] next) {
        int end = start;
        while (end < data.length && data[end] != 0) end++;
        if (next != null && next.length > 0) next[0] = Math.min(end + 1, data.length);
        return new String(data, start, end - start, Charset.forName("UTF-8"));
    }

    /** Copies src into dst and 0-terminates it when there is room; returns the length copied, 0 if none. */
    public static int SetValue(byte[] dst, String src) {
        return src == null ? 0 : SetValue(dst, src.getBytes(Charset.forName("UTF-8")));
    }

    public static int SetValue(byte[] dst, byte[] src) {
        if (dst == null || src == null) return 0;
        int n = Math.min(src.length, dst.length);
        System.arraycopy(src, 0, dst, 0, n);
        Arrays.fill(dst, n, dst.length, (byte) 0);
        return n;
    }

    /** "0x00000A8C" -> 2700; 0 for no number. */
    public static int getIntFromHex(String hex) {
        if (hex == null) return 0;
        String s = hex.trim();
        if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);
        try {
            return (int) Long.parseLong(s, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getHexFromInt(int value) {
        return String.format("0x%08X", value);
    }
}
