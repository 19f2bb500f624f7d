/*
 * Stand-in for firebase-encoders-proto's ProtobufEncoder, whose served build lacks the member
 * called here: only its builder's fallback for a type with no encoder, which fails with an
 * EncodingException naming the type.
 */
package com.google.firebase.encoders.proto;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoderContext;

public class ProtobufEncoder {
    public static final class Builder {
        public static void _lambda$static$0(Object value, ObjectEncoderContext context) {
            throw new EncodingException("No encoder is registered for type " + value.getClass().getCanonicalName());
        }
    }
}
