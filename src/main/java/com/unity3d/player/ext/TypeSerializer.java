/*
 * Writes values of one type to a SerialOutput and reads them back from a SerialInput. ByteSerializer
 * runs one over a whole value; serializers of bigger types call the ones of their parts.
 */
package com.unity3d.player.ext;

import java.io.IOException;

public interface TypeSerializer<T> {
    void write(SerialContext context, SerialOutput output, T value) throws IOException;

    T read(SerialContext context, SerialInput input) throws IOException, ClassNotFoundException;
}
