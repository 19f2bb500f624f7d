/*
 * Wraps the protobuf encoder builder's static fallback routine as an ObjectEncoder behind one
 * shared instance, casting the untyped context to ObjectEncoderContext before handing both values
 * over.
 */
package com.unity3d.player.ext;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.ProtobufEncoder;

public final class ProtobufEncoderHolder implements ObjectEncoder {
  public static final ProtobufEncoderHolder instance = new ProtobufEncoderHolder();

  @Override
  public final void encode(Object o, Object context) {
    // delegates to the builder's fallback encoder, which never returns normally
    ProtobufEncoder.Builder._lambda$static$0(o, (ObjectEncoderContext) context);
    throw null;
  }
}
