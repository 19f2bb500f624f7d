/*
 * Handed to every serializer during one toBytes or fromBytes call of ByteSerializer. The
 * serializers of this project keep nothing in it, so it carries no state.
 */
package com.unity3d.player.ext;

public class SerialContext {
}
