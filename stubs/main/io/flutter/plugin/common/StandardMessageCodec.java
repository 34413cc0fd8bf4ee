// Stand-in for Flutter's io.flutter.plugin.common.StandardMessageCodec: the binary encoding of
// null, booleans, numbers, strings, byte/int/long/double arrays, lists and maps that platform
// channels use. Subclasses (pigeon codecs) add their own types through writeValue/readValueOfType.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    private static final byte NULL = 0;
    private static final byte TRUE = 1;
    private static final byte FALSE = 2;
    private static final byte INT = 3;
    private static final byte LONG = 4;
    private static final byte DOUBLE = 6;
    private static final byte STRING = 7;
    private static final byte BYTE_ARRAY = 8;
    private static final byte INT_ARRAY = 9;
    private static final byte LONG_ARRAY = 10;
    private static final byte DOUBLE_ARRAY = 11;
    private static final byte LIST = 12;
    private static final byte MAP = 13;

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeValue(stream, message);
        ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.toByteArray());
        buffer.flip();
        return buffer;
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) return null;
        message.order(ByteOrder.nativeOrder());
        Object value = readValue(message);
        if (message.hasRemaining()) throw new IllegalArgumentException("Message corrupted");
        return value;
    }

    protected static void writeSize(ByteArrayOutputStream stream, int value) {
        if (value < 254) {
            stream.write(value);
        } else if (value <= 0xffff) {
            stream.write(254);
            writeChar(stream, value);
        } else {
            stream.write(255);
            writeInt(stream, value);
        }
    }

    protected static void writeChar(ByteArrayOutputStream stream, int value) {
        stream.write(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putChar((char) value).array(), 0, 2);
    }

    protected static void writeInt(ByteArrayOutputStream stream, int value) {
        stream.write(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(value).array(), 0, 4);
    }

    protected static void writeLong(ByteArrayOutputStream stream, long value) {
        stream.write(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(value).array(), 0, 8);
    }

    protected static void writeDouble(ByteArrayOutputStream stream, double value) {
        writeLong(stream, Double.doubleToLongBits(value));
    }

    protected static void writeBytes(ByteArrayOutputStream stream, byte[] bytes) {
        writeSize(stream, bytes.length);
        stream.write(bytes, 0, bytes.length);
    }

    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value == null) {
            stream.write(NULL);
        } else if (value instanceof Boolean) {
            stream.write((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            stream.write(INT);
            writeInt(stream, ((Number) value).intValue());
        } else if (value instanceof Long) {
            stream.write(LONG);
            writeLong(stream, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            // Flutter writes zero bytes up to an 8-byte boundary before a double, and before the
            // elements of int, long and double arrays; this stub writes no such padding, so its
            // bytes differ from Flutter's.
            stream.write(DOUBLE);
            writeDouble(stream, ((Number) value).doubleValue());
        } else if (value instanceof CharSequence) {
            stream.write(STRING);
            writeBytes(stream, value.toString().getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            stream.write(BYTE_ARRAY);
            writeBytes(stream, (byte[]) value);
        } else if (value instanceof int[]) {
            int[] a = (int[]) value;
            stream.write(INT_ARRAY);
            writeSize(stream, a.length);
            for (int n : a) writeInt(stream, n);
        } else if (value instanceof long[]) {
            long[] a = (long[]) value;
            stream.write(LONG_ARRAY);
            writeSize(stream, a.length);
            for (long n : a) writeLong(stream, n);
        } else if (value instanceof double[]) {
            double[] a = (double[]) value;
            stream.write(DOUBLE_ARRAY);
            writeSize(stream, a.length);
            for (double n : a) writeDouble(stream, n);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            stream.write(LIST);
            writeSize(stream, list.size());
            for (Object o : list) writeValue(stream, o);
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            stream.write(MAP);
            writeSize(stream, map.size());
            for (Map.Entry<?, ?> e : map.entrySet()) {
                writeValue(stream, e.getKey());
                writeValue(stream, e.getValue());
            }
        } else {
            // A BigInteger, which Flutter encodes as a hex string under a type of its own, falls
            // through to this exception here.
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    protected static int readSize(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) throw new IllegalArgumentException("Message corrupted");
        int value = buffer.get() & 0xff;
        if (value < 254) return value;
        if (value == 254) return buffer.getChar();
        return buffer.getInt();
    }

    protected static byte[] readBytes(ByteBuffer buffer) {
        byte[] bytes = new byte[readSize(buffer)];
        buffer.get(bytes);
        return bytes;
    }

    protected final Object readValue(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) throw new IllegalArgumentException("Message corrupted");
        return readValueOfType(buffer.get(), buffer);
    }

    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        switch (type) {
            case NULL: return null;
            case TRUE: return true;
            case FALSE: return false;
            case INT: return buffer.getInt();
            case LONG: return buffer.getLong();
            // Reads skip no alignment padding either, unlike Flutter, so this decodes only bytes
            // written without it.
            case DOUBLE: return buffer.getDouble();
            case STRING: return new String(readBytes(buffer), StandardCharsets.UTF_8);
            case BYTE_ARRAY: return readBytes(buffer);
            case INT_ARRAY: {
                int[] a = new int[readSize(buffer)];
                for (int i = 0; i < a.length; i++) a[i] = buffer.getInt();
                return a;
            }
            case LONG_ARRAY: {
                long[] a = new long[readSize(buffer)];
                for (int i = 0; i < a.length; i++) a[i] = buffer.getLong();
                return a;
            }
            case DOUBLE_ARRAY: {
                double[] a = new double[readSize(buffer)];
                for (int i = 0; i < a.length; i++) a[i] = buffer.getDouble();
                return a;
            }
            case LIST: {
                int size = readSize(buffer);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) list.add(readValue(buffer));
                return list;
            }
            case MAP: {
                int size = readSize(buffer);
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) map.put(readValue(buffer), readValue(buffer));
                return map;
            }
            // Flutter's BigInteger type byte is not handled here and lands in this default.
            default: throw new IllegalArgumentException("Message corrupted, type " + type);
        }
    }
}
