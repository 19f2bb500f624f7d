/*
 * Thrown by SerialInput when the bytes are not in the format SerialOutput writes: an unknown
 * format version, or a value of another kind than the one asked for.
 */
package com.unity3d.player.ext;

import java.io.IOException;

public class SerialFormatException extends IOException {
    public SerialFormatException(String message) {
        super(message);
    }
}
