/*
 * Gives the request envelope a proto3 wire form. DataPack has no setters, DataPackBuilder collects
 * field values, and PARSER reads bytes back into a new pack. Writing skips any field at its
 * default value, and getSerializedSize must count exactly the bytes writeTo emits. Parsing keeps
 * the last value seen for each field and drops fields it does not know.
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
 * The old API's request envelope. Every request posts one DataPack; service names the operation
 * and content carries its (encrypted) JSON arguments. Wire schema (proto3):
 * <pre>
 * message DataPack {
 *   string appKey      = 1;
 *   float  version     = 2;
 *   string accessToken = 3;
 *   int64  timestamps  = 4;
 *   string service     = 5;
 *   string content     = 6;
 * }
 * </pre>
 */
public final class DataPackProto {

    private DataPackProto() {
    }

    public static final class DataPack extends ProtoMessage {

        /**
         * All fields are at their defaults: empty strings and zeros.
         */
        private static final DataPack DEFAULT_INSTANCE = new DataPack();

        private static final Parser<DataPack> PARSER = new AbstractParser<DataPack>() {
            @Override
            public DataPack parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry)
                    throws InvalidProtocolBufferException {
                DataPack pack = new DataPack();
                try {
                    while (true) {
                        // Each tag is field number × 8 plus wire type. 10 is field 1
                        // length-delimited, 21 is field 2 as 32-bit fixed (the float), 32 is field
                        // 4 as varint, and 26, 42 and 50 are fields 3, 5 and 6 as strings.
                        int tag = input.readTag();
                        switch (tag) {
                            // readTag returns 0 at the end of input, which ends the message.
                            case 0:
                                return pack;
                            case 10:
                                // readStringRequireUtf8 rejects invalid UTF-8 with
                                // InvalidProtocolBufferException, as proto3 strings require.
                                pack.appKey = input.readStringRequireUtf8();
                                break;
                            case 21:
                                pack.version = input.readFloat();
                                break;
                            case 26:
                                pack.accessToken = input.readStringRequireUtf8();
                                break;
                            case 32:
                                pack.timestamps = input.readInt64();
                                break;
                            case 42:
                                pack.service = input.readStringRequireUtf8();
                                break;
                            case 50:
                                pack.content = input.readStringRequireUtf8();
                                break;
                            default:
                                // Unknown fields are skipped and lost. skipField returns false
                                // only on an end-group tag, which also ends the message.
                                if (!input.skipField(tag)) {
                                    return pack;
                                }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Rethrown unchanged because InvalidProtocolBufferException is an IOException,
                    // and the catch below would otherwise wrap it a second time.
                    throw e;
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e);
                }
            }
        };

        /**
         * Fields start at proto3 defaults, so a field absent from the wire reads back as empty or
         * zero, never null.
         */
        private String appKey = "";
        private float version;
        private String accessToken = "";
        private long timestamps;
        private String service = "";
        private String content = "";

        /**
         * Instances come only from the builder, the parser and DEFAULT_INSTANCE.
         */
        private DataPack() {
        }

        public static DataPackBuilder newBuilder() {
            return new DataPackBuilder();
        }

        public static Parser<DataPack> parser() {
            return PARSER;
        }

        public static DataPack getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public String getAppKey() {
            return appKey;
        }

        public float getVersion() {
            return version;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public long getTimestamps() {
            return timestamps;
        }

        public String getService() {
            return service;
        }

        public String getContent() {
            return content;
        }

        @Override
        public void writeTo(CodedOutputStream out) throws IOException {
            // Proto3 omits default values, so an empty string or zero number writes nothing and
            // reads back as the same default.
            if (!appKey.isEmpty()) out.writeString(1, appKey);
            if (version != 0f) out.writeFloat(2, version);
            if (!accessToken.isEmpty()) out.writeString(3, accessToken);
            if (timestamps != 0L) out.writeInt64(4, timestamps);
            if (!service.isEmpty()) out.writeString(5, service);
            if (!content.isEmpty()) out.writeString(6, content);
        }

        @Override
        public int getSerializedSize() {
            // Each term must match what writeTo emits: the float and int64 are counted under the
            // same non-default tests. A float costs 5 bytes, one tag byte plus four.
            int size = stringSize(1, appKey);
            if (version != 0f) size += CodedOutputStream.computeFloatSize(2, version);
            size += stringSize(3, accessToken);
            // A negative timestamp is encoded as a 10-byte varint plus its tag byte.
            if (timestamps != 0L) size += CodedOutputStream.computeInt64Size(4, timestamps);
            size += stringSize(5, service);
            size += stringSize(6, content);
            return size;
        }

        @Override
        public Parser<DataPack> getParserForType() {
            return PARSER;
        }

        @Override
        public DataPack getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Setters return the builder for chaining; build() copies the current values, so one
         * builder can build many packs.
         */
        public static final class DataPackBuilder {
            /**
             * Builder fields start at the same defaults as DataPack, so an unset field is left off
             * the wire.
             */
            private String appKey = "";
            private float version;
            private String accessToken = "";
            private long timestamps;
            private String service = "";
            private String content = "";

            private DataPackBuilder() {
            }

            public DataPackBuilder setAppKey(String value) {
                appKey = checkNotNull(value);
                return this;
            }

            public DataPackBuilder setVersion(float value) {
                version = value;
                return this;
            }

            public DataPackBuilder setAccessToken(String value) {
                accessToken = checkNotNull(value);
                return this;
            }

            public DataPackBuilder setTimestamps(long value) {
                timestamps = value;
                return this;
            }

            public DataPackBuilder setService(String value) {
                service = checkNotNull(value);
                return this;
            }

            public DataPackBuilder setContent(String value) {
                content = checkNotNull(value);
                return this;
            }

            /**
             * Strings are immutable, so sharing them with the new pack is enough to keep later
             * setter calls from changing packs already built.
             */
            public DataPack build() {
                DataPack pack = new DataPack();
                pack.appKey = appKey;
                pack.version = version;
                pack.accessToken = accessToken;
                pack.timestamps = timestamps;
                pack.service = service;
                pack.content = content;
                return pack;
            }

            private static String checkNotNull(String value) {
                // Like generated builders, a null string is refused rather than sent as empty.
                if (value == null) {
                    throw new NullPointerException();
                }
                return value;
            }
        }
    }
}
