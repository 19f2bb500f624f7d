/*
 * Thrown by SerialInput when a record has no more fields to read, that is when it was written
 * with fewer fields than its reader asks for. Readers catch it to give such fields a default.
 */
package com.unity3d.player.ext;

import java.io.IOException;

public class MissingFieldException extends IOException {
    public MissingFieldException() {
        super("no more fields in this record");
    }
}
