/*
 * A TypeSerializer for a model read back through its builder. Each model is one record:
 * writeFields writes its fields and readFields reads them, in the same order, into a fresh builder
 * from createBuilder, which then builds the model. The id handed to readFields is the format
 * version the record was written in.
 */
package com.unity3d.player.ext;

import java.io.IOException;

public abstract class BuilderSerializer<M, B extends ModelBuilder<M>> implements TypeSerializer<M> {
    public abstract B createBuilder();

    public abstract void readFields(SerialContext context, SerialInput input, B builder, int id) throws IOException, ClassNotFoundException;

    public abstract void writeFields(SerialContext context, SerialOutput output, M model) throws IOException;

    @Override
    public void write(SerialContext context, SerialOutput output, M model) throws IOException {
        output.beginObject();
        writeFields(context, output, model);
        output.endObject();
    }

    @Override
    public M read(SerialContext context, SerialInput input) throws IOException, ClassNotFoundException {
        input.beginObject();
        B builder = createBuilder();
        readFields(context, input, builder, input.version);
        input.endObject();
        return builder.build();
    }
}
