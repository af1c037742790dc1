// Protocol buffer messages of the API server, in the shape protobuf-javanano generates.
// A string or bytes field set to null (an apk hash that could not be read, a missing operator
// name) is left out when writing, like an empty one.
package com.zenralix.bluelight.api;

/**
 * Keeps the compiler quiet about declarations that hide other names; the annotation is dropped
 * before run time and changes no behavior.
 */
@SuppressWarnings("hiding")
public final class ApiProtos {

    /**
     * Private, so ApiProtos only groups the nested message types and cannot be constructed from
     * outside.
     */
    private ApiProtos() {
    }

    /** Application identity sent with the API list request and with feedback. */
    public static final class AppInfo extends com.google.protobuf.nano.MessageNano {

        // string channel = 1;
        public String channel;

        // string packageName = 2;
        public String packageName;

        // string signature = 3;
        public String signature;

        // int32 platform = 4;
        public int platform;

        // string appVersion = 5;
        public String appVersion;

        // string apkHash = 6;
        public String apkHash;

        /**
         * Every field starts at its default via clear(), so a fresh AppInfo writes none of its own
         * fields until one is set.
         */
        public AppInfo() {
            clear();
        }

        /**
         * Resets every field to its default and returns this for chaining; since mergeFrom never
         * clears, call clear() before reusing an instance, or fields absent from the new input
         * keep their old values.
         */
        public AppInfo clear() {
            channel = "";
            packageName = "";
            signature = "";
            platform = 0;
            appVersion = "";
            apkHash = "";
            // -1 marks the cached size as unknown, so the next size query recomputes it rather
            // than returning a size measured before the reset.
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in ascending number order, each only when it differs from its default; the
         * tests must match computeSerializedSize exactly, because an enclosing message writes this
         * one's length prefix from that computed size before calling writeTo.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Null is treated as absent just like an empty string, so writeString never receives a
            // null.
            if (this.channel != null && !this.channel.equals("")) {
                output.writeString(1, this.channel);
            }
            if (this.packageName != null && !this.packageName.equals("")) {
                output.writeString(2, this.packageName);
            }
            if (this.signature != null && !this.signature.equals("")) {
                output.writeString(3, this.signature);
            }
            // Zero is the int32 default and is omitted; a negative platform would still be
            // written, and costs ten bytes as a sign-extended varint.
            if (this.platform != 0) {
                output.writeInt32(4, this.platform);
            }
            if (this.appVersion != null && !this.appVersion.equals("")) {
                output.writeString(5, this.appVersion);
            }
            if (this.apkHash != null && !this.apkHash.equals("")) {
                output.writeString(6, this.apkHash);
            }
            // The base call comes after the known fields; its counterpart in computeSerializedSize
            // is the starting value of size, and the two must stay paired.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Starts from the base class's size, then adds tag, length and UTF-8 bytes for each
            // present string; for example a channel of "abc" adds 1 tag byte, 1 length byte and 3
            // data bytes, 5 in all.
            int size = super.computeSerializedSize();
            if (this.channel != null && !this.channel.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(1, this.channel);
            }
            if (this.packageName != null && !this.packageName.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(2, this.packageName);
            }
            if (this.signature != null && !this.signature.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(3, this.signature);
            }
            // Uses the same zero test as writeTo; a platform of 3 adds 1 tag byte and 1 varint
            // byte.
            if (this.platform != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(4, this.platform);
            }
            if (this.appVersion != null && !this.appVersion.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(5, this.appVersion);
            }
            if (this.apkHash != null && !this.apkHash.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(6, this.apkHash);
            }
            return size;
        }

        /**
         * Reads tags until the input ends and assigns each known field; a field seen twice keeps
         * its last value, and fields missing from the input keep whatever they held before the
         * call.
         */
        @Override
        public AppInfo mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
            while (true) {
                // A tag packs field number and wire type as (number << 3) | type, so 10 is field 1
                // with length-delimited type 2 and 32 is field 4 with varint type 0.
                int tag = input.readTag();
                switch (tag) {
                    // readTag yields 0 once the buffer is exhausted, which ends the message
                    // normally.
                    case 0:
                        return this;
                    default: {
                        // Unknown tags are skipped, including a known number sent with an
                        // unexpected wire type, such as field 1 as a varint (tag 8); a false
                        // return means an end-group tag, which also ends this message.
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.channel = input.readString();
                        break;
                    }
                    case 18: {
                        this.packageName = input.readString();
                        break;
                    }
                    case 26: {
                        this.signature = input.readString();
                        break;
                    }
                    case 32: {
                        // The varint is narrowed to its low 32 bits, matching how writeInt32
                        // sign-extends negatives.
                        this.platform = input.readInt32();
                        break;
                    }
                    case 42: {
                        this.appVersion = input.readString();
                        break;
                    }
                    case 50: {
                        // Tag 50 is (6 << 3) | 2, the length-delimited apkHash.
                        this.apkHash = input.readString();
                        break;
                    }
                }
            }
        }
    }

    /** Device description sent with the API list request and with feedback. */
    public static final class DeviceInfo extends com.google.protobuf.nano.MessageNano {

        // string deviceId = 1;
        public String deviceId;

        // string country = 2;
        public String country;

        // string networkCountry = 3;
        public String networkCountry;

        // string locale = 4;
        public String locale;

        // string networkOperator = 5;
        public String networkOperator;

        // int32 networkType = 6;
        public int networkType;

        // string manufacturer = 7;
        public String manufacturer;

        // string model = 8;
        public String model;

        // string fingerprint = 9;
        public String fingerprint;

        // string product = 10;
        public String product;

        // string language = 11;
        public String language;

        // int32 sdkVersion = 12;
        public int sdkVersion;

        // string hashedDeviceId = 13;
        public String hashedDeviceId;

        // string extra = 14;
        public String extra;

        /**
         * Every field starts at its default via clear(), so a new DeviceInfo writes none of its
         * own fields until one is set.
         */
        public DeviceInfo() {
            clear();
        }

        /**
         * Same reset rule as AppInfo: strings become empty, the two int32 fields zero, and
         * mergeFrom relies on the caller to clear first when reusing an instance.
         */
        public DeviceInfo clear() {
            deviceId = "";
            country = "";
            networkCountry = "";
            locale = "";
            networkOperator = "";
            networkType = 0;
            manufacturer = "";
            model = "";
            fingerprint = "";
            product = "";
            language = "";
            sdkVersion = 0;
            hashedDeviceId = "";
            extra = "";
            // -1 forces the next size query to recompute instead of trusting a stale cached value.
            cachedSize = -1;
            return this;
        }

        /**
         * Fourteen fields in number order, each skipped at its default; any new field must be
         * added here and in computeSerializedSize with identical conditions, or enclosing messages
         * write a wrong length prefix.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (this.deviceId != null && !this.deviceId.equals("")) {
                output.writeString(1, this.deviceId);
            }
            if (this.country != null && !this.country.equals("")) {
                output.writeString(2, this.country);
            }
            if (this.networkCountry != null && !this.networkCountry.equals("")) {
                output.writeString(3, this.networkCountry);
            }
            if (this.locale != null && !this.locale.equals("")) {
                output.writeString(4, this.locale);
            }
            if (this.networkOperator != null && !this.networkOperator.equals("")) {
                output.writeString(5, this.networkOperator);
            }
            // A networkType of 0 is indistinguishable on the wire from an unset one, so a reader
            // sees 0 either way.
            if (this.networkType != 0) {
                output.writeInt32(6, this.networkType);
            }
            if (this.manufacturer != null && !this.manufacturer.equals("")) {
                output.writeString(7, this.manufacturer);
            }
            if (this.model != null && !this.model.equals("")) {
                output.writeString(8, this.model);
            }
            if (this.fingerprint != null && !this.fingerprint.equals("")) {
                output.writeString(9, this.fingerprint);
            }
            if (this.product != null && !this.product.equals("")) {
                output.writeString(10, this.product);
            }
            if (this.language != null && !this.language.equals("")) {
                output.writeString(11, this.language);
            }
            // sdkVersion 0 is omitted like any int32 default; a value such as 30 takes 1 tag byte
            // and 1 varint byte.
            if (this.sdkVersion != 0) {
                output.writeInt32(12, this.sdkVersion);
            }
            if (this.hashedDeviceId != null && !this.hashedDeviceId.equals("")) {
                output.writeString(13, this.hashedDeviceId);
            }
            if (this.extra != null && !this.extra.equals("")) {
                output.writeString(14, this.extra);
            }
            // Paired with the base size that computeSerializedSize starts from.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Sums the same present fields writeTo emits; field numbers here are all below 16, so
            // each tag costs a single byte.
            int size = super.computeSerializedSize();
            if (this.deviceId != null && !this.deviceId.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(1, this.deviceId);
            }
            if (this.country != null && !this.country.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(2, this.country);
            }
            if (this.networkCountry != null && !this.networkCountry.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(3, this.networkCountry);
            }
            if (this.locale != null && !this.locale.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(4, this.locale);
            }
            if (this.networkOperator != null && !this.networkOperator.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(5, this.networkOperator);
            }
            // Kept in step with the networkType test in writeTo.
            if (this.networkType != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(6, this.networkType);
            }
            if (this.manufacturer != null && !this.manufacturer.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(7, this.manufacturer);
            }
            if (this.model != null && !this.model.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(8, this.model);
            }
            if (this.fingerprint != null && !this.fingerprint.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(9, this.fingerprint);
            }
            if (this.product != null && !this.product.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(10, this.product);
            }
            if (this.language != null && !this.language.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(11, this.language);
            }
            if (this.sdkVersion != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(12, this.sdkVersion);
            }
            if (this.hashedDeviceId != null && !this.hashedDeviceId.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(13, this.hashedDeviceId);
            }
            if (this.extra != null && !this.extra.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(14, this.extra);
            }
            return size;
        }

        @Override
        public DeviceInfo mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
            // Reads until the input ends, last value winning per field; absent fields keep their
            // prior values.
            while (true) {
                // Field numbers from 1 to 14 all yield one-byte tags, since (14 << 3) | 2 is 114,
                // below 128.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.deviceId = input.readString();
                        break;
                    }
                    case 18: {
                        this.country = input.readString();
                        break;
                    }
                    case 26: {
                        this.networkCountry = input.readString();
                        break;
                    }
                    // Tag 34 is (4 << 3) | 2, the locale string.
                    case 34: {
                        this.locale = input.readString();
                        break;
                    }
                    case 42: {
                        this.networkOperator = input.readString();
                        break;
                    }
                    // Tag 48 is (6 << 3) | 0, networkType as a varint.
                    case 48: {
                        this.networkType = input.readInt32();
                        break;
                    }
                    case 58: {
                        this.manufacturer = input.readString();
                        break;
                    }
                    case 66: {
                        this.model = input.readString();
                        break;
                    }
                    case 74: {
                        this.fingerprint = input.readString();
                        break;
                    }
                    case 82: {
                        this.product = input.readString();
                        break;
                    }
                    case 90: {
                        this.language = input.readString();
                        break;
                    }
                    // Tag 96 is (12 << 3) | 0, sdkVersion as a varint.
                    case 96: {
                        this.sdkVersion = input.readInt32();
                        break;
                    }
                    // Tag 106 is (13 << 3) | 2, the hashedDeviceId string.
                    case 106: {
                        this.hashedDeviceId = input.readString();
                        break;
                    }
                    // Tag 114 is (14 << 3) | 2, the last known field, extra.
                    case 114: {
                        this.extra = input.readString();
                        break;
                    }
                }
            }
        }
    }

    /** Body of the API list request. */
    public static final class ApiRequestBody extends com.google.protobuf.nano.MessageNano {

        // AppInfo appInfo = 1;
        public AppInfo appInfo;

        // DeviceInfo deviceInfo = 2;
        public DeviceInfo deviceInfo;

        /**
         * Both nested messages start unset via clear().
         */
        public ApiRequestBody() {
            clear();
        }

        /**
         * Nested messages default to null rather than to empty instances, so a body with neither
         * set writes nothing of its own.
         */
        public ApiRequestBody clear() {
            appInfo = null;
            deviceInfo = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // writeMessage emits the tag, then the nested message's serialized size as a length,
            // then its bytes; that size comes from the nested object's own computeSerializedSize,
            // which is why its conditions must match its writeTo.
            if (this.appInfo != null) {
                output.writeMessage(1, this.appInfo);
            }
            if (this.deviceInfo != null) {
                output.writeMessage(2, this.deviceInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // An empty but non-null AppInfo still counts as present here: 1 tag byte plus a 1-byte
            // length of zero.
            if (this.appInfo != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeMessageSize(1, this.appInfo);
            }
            if (this.deviceInfo != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeMessageSize(2, this.deviceInfo);
            }
            return size;
        }

        /**
         * Nested messages are read in place; the same rules on repeats and absent fields apply as
         * for the flat messages.
         */
        @Override
        public ApiRequestBody mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // The nested object is created only on first sight; a second tag-10 record
                        // merges into the same AppInfo, overwriting the fields it carries and
                        // keeping the rest.
                        if (this.appInfo == null) {
                            this.appInfo = new AppInfo();
                        }
                        // readMessage confines parsing to the length prefix, so the nested
                        // message's end is found by running out of bytes rather than by a tag.
                        input.readMessage(this.appInfo);
                        break;
                    }
                    case 18: {
                        // Same create-once-then-merge rule as appInfo, for the DeviceInfo at tag
                        // 18.
                        if (this.deviceInfo == null) {
                            this.deviceInfo = new DeviceInfo();
                        }
                        input.readMessage(this.deviceInfo);
                        break;
                    }
                }
            }
        }
    }

    /** Answer to the API list request; payload is an ApiGroupList signed by signature when type is 1. */
    public static final class ApiResponse extends com.google.protobuf.nano.MessageNano {

        // int32 type = 1;
        public int type;

        // bytes payload = 2;
        public byte[] payload;

        // bytes signature = 3;
        public byte[] signature;

        /**
         * type 0 and empty byte arrays come from clear().
         */
        public ApiResponse() {
            clear();
        }

        /**
         * Byte fields default to the shared EMPTY_BYTES array, not null; callers must not write
         * into that shared array.
         */
        public ApiResponse clear() {
            type = 0;
            payload = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            signature = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // A type of 0 is not written, so a reader cannot tell it from an unset type.
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            // Arrays.equals compares contents, so any zero-length array is omitted, not only the
            // shared instance; null is omitted too.
            if (this.payload != null && !java.util.Arrays.equals(this.payload, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, this.payload);
            }
            if (this.signature != null && !java.util.Arrays.equals(this.signature, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.signature);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(1, this.type);
            }
            // A payload of n bytes adds 1 tag byte, the varint size of n, and n; for n = 200 that
            // is 1 + 2 + 200 = 203.
            if (this.payload != null && !java.util.Arrays.equals(this.payload, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(2, this.payload);
            }
            // Same presence test as the write of signature above.
            if (this.signature != null && !java.util.Arrays.equals(this.signature, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(3, this.signature);
            }
            return size;
        }

        /**
         * Reads type, payload and signature as raw values; nothing here parses the payload or
         * checks it against the signature.
         */
        @Override
        public ApiResponse mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is (1 << 3) | 0, type as a varint.
                    case 8: {
                        this.type = input.readInt32();
                        break;
                    }
                    case 18: {
                        // The whole length-delimited value becomes payload, replacing any earlier
                        // array rather than appending to it.
                        this.payload = input.readBytes();
                        break;
                    }
                    case 26: {
                        this.signature = input.readBytes();
                        break;
                    }
                }
            }
        }
    }

    /** The API list. */
    public static final class ApiGroupList extends com.google.protobuf.nano.MessageNano {

        // repeated ApiGroup groups = 1;
        public ApiGroup[] groups;

        /**
         * groups starts as the shared empty array via clear().
         */
        public ApiGroupList() {
            clear();
        }

        /**
         * groups is never null after clear(), so readers can iterate it without a null check.
         */
        public ApiGroupList clear() {
            groups = ApiGroup.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Null slots are skipped on writing, and computeSerializedSize skips the same slots,
            // keeping the length prefix correct.
            if (this.groups != null && this.groups.length > 0) {
                for (int i = 0; i < this.groups.length; i++) {
                    ApiGroup element = this.groups[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each non-null group adds its own tag, length and body; an empty group adds 2 bytes.
            int size = super.computeSerializedSize();
            if (this.groups != null && this.groups.length > 0) {
                for (int i = 0; i < this.groups.length; i++) {
                    ApiGroup element = this.groups[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano
                                .computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        /**
         * Repeated groups are appended to what the array already holds; they are never replaced
         * here.
         */
        @Override
        public ApiGroupList mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // getRepeatedFieldArrayLength counts how many tag-10 records follow back
                        // to back from the current one, then rewinds, so the array grows once per
                        // run instead of once per element.
                        int arrayLength = com.google.protobuf.nano.WireFormatNano
                                .getRepeatedFieldArrayLength(input, 10);
                        // Appends after any groups already present; for example 2 existing groups
                        // and a run of 3 records give a 5-slot array, with slots 0 and 1 copied
                        // over.
                        int i = this.groups == null ? 0 : this.groups.length;
                        ApiGroup[] newArray =
                                new ApiGroup[i + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.groups, 0, newArray, 0, i);
                        }
                        // Each element but the last is followed by readTag to consume the next tag
                        // 10 of the run; in the example, slots 2 and 3 are read this way and slot
                        // 4 is left for below.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new ApiGroup();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new ApiGroup();
                        // No readTag after the last element, so the tag that follows the run is
                        // left for the outer loop's readTag and the switch.
                        input.readMessage(newArray[i]);
                        // A later run of tag 10 separated by another field starts a new pass and
                        // appends again.
                        this.groups = newArray;
                        break;
                    }
                }
            }
        }
    }

    /** One group of named APIs. */
    public static final class ApiGroup extends com.google.protobuf.nano.MessageNano {

        /**
         * One zero-length array shared by every caller; volatile makes the double-checked setup in
         * emptyArray publish it fully to other threads.
         */
        private static volatile ApiGroup[] _emptyArray;

        /**
         * Returns the same instance on every call, so the array must stay empty;
         * ApiGroupList.clear() uses it as the default for groups.
         */
        public static ApiGroup[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                // Locks on the library's shared lazy-init lock and checks again inside, so only
                // one thread creates the array.
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ApiGroup[0];
                    }
                }
            }
            return _emptyArray;
        }

        // repeated ApiEntry apis = 1;
        public ApiEntry[] apis;

        /**
         * apis starts as ApiEntry's shared empty array via clear().
         */
        public ApiGroup() {
            clear();
        }

        /**
         * Resets apis to the shared empty array rather than null, keeping iteration safe after
         * clear().
         */
        public ApiGroup clear() {
            apis = ApiEntry.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Null entries are skipped here and in computeSerializedSize alike.
            if (this.apis != null && this.apis.length > 0) {
                for (int i = 0; i < this.apis.length; i++) {
                    ApiEntry element = this.apis[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each non-null entry adds tag, length and the entry's own size.
            int size = super.computeSerializedSize();
            if (this.apis != null && this.apis.length > 0) {
                for (int i = 0; i < this.apis.length; i++) {
                    ApiEntry element = this.apis[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano
                                .computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        /**
         * Same run-based append as ApiGroupList: entries already in apis are kept and new ones
         * follow.
         */
        @Override
        public ApiGroup mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        int arrayLength = com.google.protobuf.nano.WireFormatNano
                                .getRepeatedFieldArrayLength(input, 10);
                        // Existing entries are copied to the front; with 0 present and a run of 1
                        // record, the loop below runs zero times and only the final read happens.
                        int i = this.apis == null ? 0 : this.apis.length;
                        ApiEntry[] newArray =
                                new ApiEntry[i + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.apis, 0, newArray, 0, i);
                        }
                        // Every element but the last consumes the following tag 10 with readTag.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new ApiEntry();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new ApiEntry();
                        // The last element reads no tag, so the next different tag reaches the
                        // outer switch.
                        input.readMessage(newArray[i]);
                        this.apis = newArray;
                        break;
                    }
                }
            }
        }
    }

    /** One API: its name and URL. */
    public static final class ApiEntry extends com.google.protobuf.nano.MessageNano {

        /**
         * Shared zero-length array for ApiGroup.clear(), published through volatile like
         * ApiGroup's.
         */
        private static volatile ApiEntry[] _emptyArray;

        /**
         * Creates the array once under the library lock and returns that single instance
         * afterwards.
         */
        public static ApiEntry[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ApiEntry[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string name = 1;
        public String name;

        // string url = 2;
        public String url;

        /**
         * name and url start empty via clear().
         */
        public ApiEntry() {
            clear();
        }

        /**
         * Empty strings are the defaults, so an entry with neither field set writes nothing of its
         * own.
         */
        public ApiEntry clear() {
            name = "";
            url = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // name and url follow the same null-or-empty skip as every other string field.
            if (this.name != null && !this.name.equals("")) {
                output.writeString(1, this.name);
            }
            if (this.url != null && !this.url.equals("")) {
                output.writeString(2, this.url);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Mirrors writeTo; a url of 20 ASCII characters adds 1 + 1 + 20 = 22 bytes.
            if (this.name != null && !this.name.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(1, this.name);
            }
            if (this.url != null && !this.url.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(2, this.url);
            }
            return size;
        }

        @Override
        public ApiEntry mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
            // Reads name and url, last value winning; other tags are skipped.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // Tag 10 is (1 << 3) | 2, the name string.
                        this.name = input.readString();
                        break;
                    }
                    case 18: {
                        // Tag 18 is (2 << 3) | 2, the url string.
                        this.url = input.readString();
                        break;
                    }
                }
            }
        }
    }
}
