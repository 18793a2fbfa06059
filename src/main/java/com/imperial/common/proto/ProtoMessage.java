package com.imperial.common.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Common part of the old API's hand-written protobuf messages (DataPack, Respone): everything
 * MessageLite asks for, built on each message's writeTo(CodedOutputStream) and
 * getSerializedSize(). The messages are built with their own builders, so the generic
 * MessageLite.Builder methods are not offered.
 */
abstract class ProtoMessage implements MessageLite {

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[getSerializedSize()];
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        try {
            writeTo(out);
        } catch (IOException e) {
            throw new IllegalStateException("Serializing to a byte array threw an IOException", e);
        }
        out.checkNoSpaceLeft();
        return bytes;
    }

    @Override
    public ByteString toByteString() {
        return ByteString.copyFrom(toByteArray());
    }

    @Override
    public void writeTo(OutputStream output) throws IOException {
        CodedOutputStream out = CodedOutputStream.newInstance(output);
        writeTo(out);
        out.flush();
    }

    @Override
    public void writeDelimitedTo(OutputStream output) throws IOException {
        CodedOutputStream out = CodedOutputStream.newInstance(output);
        out.writeUInt32NoTag(getSerializedSize());
        writeTo(out);
        out.flush();
    }

    @Override
    public boolean isInitialized() {
        // proto3: every field is optional.
        return true;
    }

    @Override
    public Builder newBuilderForType() {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " is built with its own builder");
    }

    @Override
    public Builder toBuilder() {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " is built with its own builder");
    }

    static int stringSize(int field, String value) {
        return value.isEmpty() ? 0 : CodedOutputStream.computeStringSize(field, value);
    }
}
