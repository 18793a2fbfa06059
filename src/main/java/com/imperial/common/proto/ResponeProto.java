/*
 * Holds the old API's Respone message as a hand-written proto3 type. A parser reads errorCode and
 * data off the wire, and writeTo and getSerializedSize write them back; ProtoMessage builds byte
 * arrays, byte strings and stream output on those two methods. A field at its proto3 default (zero
 * or empty) is neither written nor counted, so writeTo and getSerializedSize must stay in step, or
 * toByteArray's space check fails. Instances come only from the parser or the default instance,
 * and the class has no setters.
 */
package com.imperial.common.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * The old API's answer. errorCode 10000 means success; data is a JSON text with the operation's
 * result (for example {"accid":..,"netease_token":..} for a login). Wire schema (proto3):
 * <pre>
 * message Respone {
 *   int32  errorCode = 1;
 *   string data      = 2;
 * }
 * </pre>
 */
public final class ResponeProto {

    /**
     * The private constructor keeps this holder class from being instantiated; it only carries the
     * nested message type.
     */
    private ResponeProto() {
    }

    public static final class Respone extends ProtoMessage {

        private static final Respone DEFAULT_INSTANCE = new Respone();

        private static final Parser<Respone> PARSER = new AbstractParser<Respone>() {
            @Override
            public Respone parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry)
                    throws InvalidProtocolBufferException {
                Respone respone = new Respone();
                try {
                    while (true) {
                        // readTag returns 0 at end of input. Tag 8 is field 1 as a varint ((1 <<
                        // 3) | 0), and tag 18 is field 2 as length-delimited ((2 << 3) | 2).
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return respone;
                            case 8:
                                // If a field appears more than once, the last value read wins.
                                respone.errorCode = input.readInt32();
                                break;
                            case 18:
                                // Invalid UTF-8 makes this throw InvalidProtocolBufferException,
                                // which the first catch passes on unchanged.
                                respone.data = input.readStringRequireUtf8();
                                break;
                            default:
                                // Unknown fields are skipped. skipField returns false for an
                                // end-group tag, and that ends the message here.
                                if (!input.skipField(tag)) {
                                    return respone;
                                }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e;
                } catch (IOException e) {
                    // Other I/O errors are wrapped, so the parser only throws the exception type
                    // its interface declares.
                    throw new InvalidProtocolBufferException(e);
                }
            }
        };

        private int errorCode;
        private String data = "";

        private Respone() {
        }

        public static Parser<Respone> parser() {
            return PARSER;
        }

        public static Respone getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getData() {
            return data;
        }

        @Override
        public void writeTo(CodedOutputStream out) throws IOException {
            if (errorCode != 0) out.writeInt32(1, errorCode);
            if (!data.isEmpty()) out.writeString(2, data);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (errorCode != 0) size += CodedOutputStream.computeInt32Size(1, errorCode);
            // stringSize returns 0 for an empty string, matching the isEmpty check in writeTo.
            size += stringSize(2, data);
            return size;
        }

        @Override
        public Parser<Respone> getParserForType() {
            return PARSER;
        }

        @Override
        public Respone getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }
}
