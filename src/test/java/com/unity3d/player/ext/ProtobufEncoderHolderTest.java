/*
 * Checks that the shared encoder throws EncodingException for a StringBuilder, a type with no
 * encoder, given a null output.
 */
package com.unity3d.player.ext;

import static org.junit.Assert.assertThrows;

import com.google.firebase.encoders.EncodingException;

import org.junit.Test;

public class ProtobufEncoderHolderTest {
    @Test
    public void encodingATypeWithNoEncoderFails() {
        assertThrows(EncodingException.class,
                () -> ProtobufEncoderHolder.instance.encode(new StringBuilder(), null));
    }
}
