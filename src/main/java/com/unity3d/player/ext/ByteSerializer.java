/*
 * Turns a value into bytes and back through the TypeSerializer of its type, in the byte format of
 * SerialOutput and SerialInput. Each call has a SerialContext of its own.
 */
package com.unity3d.player.ext;

import java.io.IOException;

public class ByteSerializer {
    public <T> byte[] toBytes(T value, TypeSerializer<T> type) throws IOException {
        SerialOutput output = new SerialOutput();
        type.write(new SerialContext(), output, value);
        return output.toByteArray();
    }

    public <T> T fromBytes(byte[] bytes, TypeSerializer<T> type) throws IOException, ClassNotFoundException {
        return type.read(new SerialContext(), new SerialInput(bytes));
    }
}
