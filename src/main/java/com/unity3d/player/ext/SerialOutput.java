/*
 * Writes values in the byte format that SerialInput reads: a format version byte, then each value
 * as a one-byte tag followed by its data. A string is its UTF-8 length as four bytes and then the
 * bytes (null has a tag of its own), a boolean one byte, an int four bytes; a record is its fields
 * between a start and an end tag.
 */
package com.unity3d.player.ext;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class SerialOutput {
    static final int VERSION = 1;
    static final int NULL = 0;
    static final int STRING = 1;
    static final int BOOLEAN = 2;
    static final int INT = 3;
    static final int START = 4;
    static final int END = 5;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    SerialOutput() {
        out.write(VERSION);
    }

    public void writeString(String value) {
        if (value == null) {
            out.write(NULL);
            return;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.write(STRING);
        writeRawInt(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    public void writeBoolean(boolean value) {
        out.write(BOOLEAN);
        out.write(value ? 1 : 0);
    }

    void writeInt(int value) {
        out.write(INT);
        writeRawInt(value);
    }

    void beginObject() {
        out.write(START);
    }

    void endObject() {
        out.write(END);
    }

    byte[] toByteArray() {
        return out.toByteArray();
    }

    private void writeRawInt(int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
