/*
 * Serializers made from others. listOf writes a list as its size and then each element through
 * the element's serializer, and reads it back into an ArrayList in the same order.
 */
package com.unity3d.player.ext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Serializers {
    public static <T> TypeSerializer<List<T>> listOf(final TypeSerializer<T> elementType) {
        return new TypeSerializer<List<T>>() {
            @Override
            public void write(SerialContext context, SerialOutput output, List<T> list) throws IOException {
                output.writeInt(list.size());
                for (T element : list) {
                    elementType.write(context, output, element);
                }
            }

            @Override
            public List<T> read(SerialContext context, SerialInput input) throws IOException, ClassNotFoundException {
                int size = input.readInt();
                List<T> list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    list.add(elementType.read(context, input));
                }
                return list;
            }
        };
    }
}
