/*
 * Reads back, in the order they were written, the values SerialOutput wrote. A read that meets the
 * end of a record throws MissingFieldException and leaves the end in place, so a record written
 * with fewer fields than its reader asks for still loads; a value of another kind throws
 * SerialFormatException, and bytes that stop early EOFException.
 */
package com.unity3d.player.ext;

import java.io.EOFException;
import java.nio.charset.StandardCharsets;

public class SerialInput {
    /** The format version the bytes were written in. */
    final int version;

    private final byte[] data;
    private int pos;

    SerialInput(byte[] data) throws SerialFormatException, EOFException {
        this.data = data;
        version = readByte();
        if (version != SerialOutput.VERSION) {
            throw new SerialFormatException("unknown format version " + version);
        }
    }

    public String readString() throws MissingFieldException, SerialFormatException, EOFException {
        int tag = readTag();
        if (tag == SerialOutput.NULL) {
            return null;
        }
        check(tag, SerialOutput.STRING);
        int length = readRawInt();
        if (pos + length > data.length) {
            throw new EOFException();
        }
        String value = new String(data, pos, length, StandardCharsets.UTF_8);
        pos += length;
        return value;
    }

    public boolean readBoolean() throws MissingFieldException, SerialFormatException, EOFException {
        check(readTag(), SerialOutput.BOOLEAN);
        return readByte() != 0;
    }

    int readInt() throws MissingFieldException, SerialFormatException, EOFException {
        check(readTag(), SerialOutput.INT);
        return readRawInt();
    }

    void beginObject() throws MissingFieldException, SerialFormatException, EOFException {
        check(readTag(), SerialOutput.START);
    }

    void endObject() throws SerialFormatException, EOFException {
        check(readByte(), SerialOutput.END);
    }

    /** The next value's tag; the end of a record is not taken, so every later read sees it too. */
    private int readTag() throws MissingFieldException, EOFException {
        if (pos < data.length && data[pos] == SerialOutput.END) {
            throw new MissingFieldException();
        }
        return readByte();
    }

    private static void check(int tag, int expected) throws SerialFormatException {
        if (tag != expected) {
            throw new SerialFormatException("expected tag " + expected + ", found " + tag);
        }
    }

    private int readByte() throws EOFException {
        if (pos >= data.length) {
            throw new EOFException();
        }
        return data[pos++] & 0xff;
    }

    private int readRawInt() throws EOFException {
        return readByte() << 24 | readByte() << 16 | readByte() << 8 | readByte();
    }
}
