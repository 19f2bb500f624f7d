package com.unity3d.player.ext;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.firebase.encoders.EncodingException;

import org.junit.Test;

public class ProtobufEncoderHolderTest {
    @Test
    public void encodingATypeWithNoEncoderFailsNamingTheType() {
        EncodingException e = assertThrows(EncodingException.class,
                () -> ProtobufEncoderHolder.instance.encode(new StringBuilder(), null));
        assertTrue(e.getMessage(), e.getMessage().contains("java.lang.StringBuilder"));
    }
}
